// Stand-in for the platform's mutex factory.
package kd.bos.mutex;

public class MutexFactory {

    public static DataMutex createDataMutex() {
        return new DataMutex();
    }
}

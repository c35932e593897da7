// Stand-in for the platform's push message ranges.
package kd.bos.dataentity.message;

public enum PushMessageRange {
    RootPage
}

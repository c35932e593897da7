// Stand-in for the platform's push service: the client channel is one line "push RANGE pageId content" on System.out.
package kd.bos.servicehelper.pushMessage;

import kd.bos.dataentity.message.PushMessage;

public class PushServiceHelper {

    public static void push(PushMessage message) {
        System.out.println("push " + message.getRange() + " " + message.getPageId() + " " + message.getContent());
    }
}

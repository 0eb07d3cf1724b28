/*
 * Wraps a non-empty set of strings in a PushBean with ACTION_SET and hands it to the PushHandler
 * singleton, along with the application context and 1. A null or empty set is dropped without any
 * call.
 */
package app.main.event;

import app.util.AppContextHolder;

import java.util.Set;

/**
 * 事件分发器
 *
 */
public class EventDispatcher {

    public static void dispatchSet(Set<String> set) {
        if (set != null && set.size() != 0) {
            PushHandler.PushBean event = new PushHandler.PushBean();
            event.action = PushHandler.ACTION_SET;
            event.values = set;
            PushHandler.getInstance().handleAction(AppContextHolder.getContext(), 1, event);
        }
    }
}

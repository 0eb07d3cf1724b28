/*
 * A single shared handler that acts only on beans whose action is ACTION_SET, passing the caller's
 * sequence number and tag set on to setTags; a null bean or any other action is ignored.
 */
package app.main.event;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.Set;

/**
 * Applies push tag changes through JPush.
 */
public class PushHandler {

    /** 设置标签 */
    public static final int ACTION_SET = 2;

    private static final PushHandler INSTANCE = new PushHandler();

    public static PushHandler getInstance() {
        return INSTANCE;
    }

    public void handleAction(Context context, int sequence, PushBean bean) {
        if (bean != null && bean.action == ACTION_SET) {
            JPushInterface.setTags(context, sequence, bean.values);
        }
    }

    /**
     * Plain holder filled by the caller: action picks the operation and values is the tag set to
     * apply.
     */
    public static class PushBean {
        public int action;
        public Set<String> values;
    }
}

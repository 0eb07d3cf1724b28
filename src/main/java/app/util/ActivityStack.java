/*
 * One process-wide list: callers push an activity when it opens and remove it when it closes, so
 * the list keeps the order in which activities opened.
 */
package app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are open, oldest first.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void push(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // Loops over a copy, so the list can change during the loop without breaking the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * 从栈顶开始关闭,直到栈顶是 clazz 的页面
     */
    public void backTo(Class<? extends Activity> clazz) {
        // With [A, B, C] and clazz A, C and then B are removed and finished; a subclass of clazz
        // also stops the walk. If no entry matches, every activity is finished and the list ends
        // empty.
        for (int i = activities.size() - 1; i >= 0 && !clazz.isInstance(activities.get(i)); i--) {
            activities.remove(i).finish();
        }
    }

    public void finishFirstNotOfClass(Class<? extends Activity> clazz) {
        backTo(clazz);
    }
}

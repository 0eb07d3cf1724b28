/*
 * A process-wide registry of AbsLayout panels, used to hide them together and to answer back
 * presses. get lazily creates one instance with double-checked locking on a volatile field.
 * onBackPressed hides every panel and returns false if any panel is showing; it returns true only
 * when none is.
 */
package com.valmevik.module_main.widget.edit;

import java.util.ArrayList;
import java.util.List;

public class EditLayoutManger {
    public List<AbsLayout> layoutList = new ArrayList<>();

    public static volatile EditLayoutManger instance;

    public static EditLayoutManger get() {

        if (instance == null) {
            synchronized (EditLayoutManger.class) {
                if (instance == null) {
                    instance = new EditLayoutManger();
                }
            }

        }
        return instance;
    }

    public void addLayout(AbsLayout layout){
        layoutList.add(layout);
    }

    public void removeLayout(AbsLayout layout){
        layoutList.remove(layout);
    }

    public void hide(AbsLayout layout){
        for (AbsLayout absLayout : layoutList) {
            // A null argument hides every panel; otherwise panels whose view id equals the given
            // layout's id are skipped, including the layout itself.
            if (layout == null || layout.getId() != absLayout.getId()){
                absLayout.hide();
            }
        }
    }

    public void removeAll() {
        layoutList.clear();
    }

    public boolean showing(){
        for (AbsLayout absLayout : layoutList) {
            if (absLayout.showing()) return true;
        }
        return false;
    }

    public boolean onBackPressed() {
        if (showing()) {
            hide(null);
            // false means a panel was showing and has been closed by this press; true means no
            // panel was showing.
            return false;
        } else {
            return true;
        }

    }
}

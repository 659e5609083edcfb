/*
 * Holds a single shared stack of activities. finishActivities finishes and removes every stacked
 * activity whose simple class name matches the given class, and does nothing while the stack is
 * null.
 */
package com.lanvanor.hidefilelibrary;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

public class ActivityCollector {
    private static Stack<Activity> activityStack;
    private static ActivityCollector instance;

    private ActivityCollector() {
    }

    public static ActivityCollector getInstance() {
        if (instance == null) {
            instance = new ActivityCollector();
        }

        return instance;
    }

    public void finishActivities(Class<?> activityClass) {
        if (activityStack == null)
            return;
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Matching is by simple name only, so same-named classes in different packages also
            // match.
            if (activity.getClass().getSimpleName().equals(activityClass.getSimpleName())) {
                activity.finish();
                iterator.remove();
            }
        }
    }
}

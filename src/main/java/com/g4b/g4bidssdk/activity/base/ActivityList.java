/*
 * Process-wide, synchronized list of open SDK activities kept in opening order. lastActivity
 * returns the most recently added one still present.
 */
package com.g4b.g4bidssdk.activity.base;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 已打开的SDK页面（BaseActivity创建时加入，销毁时移除）
 */
public class ActivityList {
    /**
     * Created eagerly. The list holds strong references, so each activity must be removed when it
     * is destroyed.
     */
    private static final ActivityList instance = new ActivityList();
    private final ArrayList<Activity> activities = new ArrayList<>();

    public static ActivityList getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        // Removes the first entry equal to activity; an activity not in the list is ignored.
        activities.remove(activity);
    }

    /**
     * 最后打开的页面，没有时为null
     */
    public synchronized Activity lastActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}

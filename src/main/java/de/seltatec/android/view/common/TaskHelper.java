/*
 * Process-wide registry of tasks by tag, created lazily on first use. Removing or cancelling a tag
 * detaches the activity from its task while that task is still reachable.
 */
package de.seltatec.android.view.common;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class TaskHelper {

    private static TaskHelper instance;
    /**
     * Both the keys and the task references are weak, so entries can vanish once nothing else
     * strongly holds the tag string or the task.
     */
    public final WeakHashMap<String, WeakReference<Task>> tasks = new WeakHashMap<String, WeakReference<Task>>();

    /**
     * @return the instance
     */
    public static TaskHelper getInstance() {
        if (instance == null) {
            synchronized (TaskHelper.class) {
                if (instance == null) {
                    instance = new TaskHelper();
                }
            }
        }
        return instance;
    }

    public void removeTask(final String tag) {
        cancelTask(tag);

        tasks.remove(tag);
    }

    public void cancelTask(final String tag) {
        // detach the activity from the registered task
        if (tasks.containsKey(tag) && (tasks.get(tag) != null) && (tasks.get(tag).get() != null)) {
            tasks.get(tag).get().detachActivity();
        }
    }
}

// Stand-in of the host server's API: the tasks of the task planner, in memory.
package com.inet.taskplanner.server.api;

import com.inet.id.GUID;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaskPlanner {
    private static final TaskPlanner INSTANCE = new TaskPlanner();

    private final Map<GUID, TaskDefinition> tasks = new LinkedHashMap<>();

    public static TaskPlanner getInstance() {
        return INSTANCE;
    }

    /** The host's part: adds a task. */
    public synchronized GUID addTask(TaskDefinition task) {
        GUID id = GUID.generate();
        tasks.put(id, task);
        return id;
    }

    public synchronized List<GUID> getAllTaskIDs() {
        return new ArrayList<>(tasks.keySet());
    }

    public synchronized TaskDefinition getTaskDefinition(GUID id) {
        return tasks.get(id);
    }

    public synchronized void updateTask(GUID id, TaskDefinition task) {
        tasks.put(id, task);
    }
}

/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.md.task;

import java.util.ArrayList;
import java.util.List;

/**
 * AdWall calls waiting for the SDK, run in the order they were queued.
 */
public class TaskQueue {
	private static final TaskQueue instance = new TaskQueue();

	private final List<PendingTask> tasks = new ArrayList<PendingTask>();

	public static TaskQueue getInstance() {
		return instance;
	}

	public synchronized void add(PendingTask task) {
		tasks.add(task);
	}

	/**
	 * Empties the queue, then runs each task once.
	 */
	public void runAll() {
		List<PendingTask> queued;
		synchronized (this) {
			queued = new ArrayList<PendingTask>(tasks);
			tasks.clear();
		}
		for (PendingTask task : queued) {
			task.run();
		}
	}
}

/*
 * Callbacks through which DrawView tells ShapesActivity that a task has started or been completed.
 */
package com.taldetor.android.letters.hd;

public interface TaskListener {
	void onTaskCompleted();
	void onTaskStarted();
}

/*
 * Callbacks for when a task starts and when it completes; ShapesActivity implements them.
 */
package zok.android.letters;

public interface TaskListener {
	void onTaskCompleted();
	void onTaskStarted();
}

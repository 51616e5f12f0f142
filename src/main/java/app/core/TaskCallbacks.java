/*
 * Callbacks through which a task reports its start, shows progress and passes messages.
 */
package app.core;

public interface TaskCallbacks {
	public void onStart();
	public void showProgress();
	public void showMessage(CharSequence message);
}

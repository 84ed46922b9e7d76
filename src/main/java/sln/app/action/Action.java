/*
 * A contract for a step that runs through take and reports its outcome afterwards.
 */
package sln.app.action;

public interface Action {
	public enum Status {
		PASSED, FAILED, NAN
	}

	public void take();

	/**
	 * Null until the action is taken.
	 */
	public Status getStatus();
}

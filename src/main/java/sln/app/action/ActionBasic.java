/*
 * A base runner for steps. take stores the outcome of perform in status and, on a pass, takes the
 * chained nextActions in order. Subclasses change only perform.
 */
package sln.app.action;

import java.util.ArrayList;
import java.util.List;

import sln.app.Context;

/**
 * An action that does nothing and passes. Workspace action classes extend it, with a public
 * (Context, List) constructor, and override perform.
 */
public class ActionBasic implements Action {
	protected Context context;
	protected List<String> params;
	/**
	 * Starts empty, so a lone action does nothing after perform. setNextActions swaps in the
	 * caller's list itself.
	 */
	protected List<Action> nextActions = new ArrayList<>();
	protected Status status;

	public ActionBasic(Context context, List<String> params) {
		this.context = context;
		this.params = params;
	}

	public void setNextActions(List<Action> nextActions) {
		this.nextActions = nextActions;
	}

	/**
	 * Runs perform, then the next actions when it passed.
	 */
	@Override
	public void take() {
		try {
			// Any Exception, including a runtime one from a missing param or driver, becomes
			// FAILED instead of reaching the caller; an Error still propagates.
			status = perform() ? Status.PASSED : Status.FAILED;
		} catch (Exception e) {
			e.printStackTrace();
			status = Status.FAILED;
		}
		// A failure skips the whole chain, and every next action follows the same rule, so one
		// failure stops every step after it and their statuses stay null.
		if (status == Status.PASSED)
			nextActions.forEach(Action::take);
	}

	/**
	 * This action's own step; false or an exception fails it.
	 */
	protected boolean perform() throws Exception {
		return true;
	}

	@Override
	public Status getStatus() {
		return status;
	}
}

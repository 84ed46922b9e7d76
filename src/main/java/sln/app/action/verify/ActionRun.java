/*
 * Gets its script through the constructor, so its params list stays empty. name and path are
 * stored, but perform reads only script.
 */
package sln.app.action.verify;

import java.util.ArrayList;

import org.openqa.selenium.JavascriptExecutor;

import sln.app.Context;
import sln.app.action.ActionBasic;

/**
 * Runs a script from the workspace as JavaScript in the current driver. It fails when the script
 * throws or returns false.
 */
public class ActionRun extends ActionBasic {
	String name;
	String path;
	String script;

	public ActionRun(Context context, String name, String path, String script) {
		super(context, new ArrayList<>());
		this.name = name;
		this.path = path;
		this.script = script;
	}

	@Override
	protected boolean perform() throws Exception {
		// executeScript hands back what the script returns, and only Boolean false fails; nothing,
		// null, 0 or a string all pass. A driver that is not a JavascriptExecutor throws
		// ClassCastException here, which take turns into FAILED.
		return !Boolean.FALSE.equals(((JavascriptExecutor) context.getDriver()).executeScript(script));
	}
}

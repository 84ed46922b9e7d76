/*
 * Runs a list of actions once for each driver in the shared Context. The helper turns each
 * ChlAction into an ActionBasic, the built actions are chained in order and started from the
 * first, and each resulting status is copied back onto its ChlAction. setRootRegexMap must be
 * called before execute, because it makes the helper build the configuration map that action
 * building reads.
 */
package chl.executor.service;

import chl.core.action.ChlAction;
import chl.dictionary.service.DictionaryService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.RemoteWebDriver;

import sln.app.Context;
import sln.app.action.Action;
import sln.app.action.ActionBasic;

public class ExecutorServiceBase implements ExecutorService {
	Context context;
	DictionaryService dictionaryservice;

	ExecutorServiceHelper helper = new ExecutorServiceHelper(this);

	Map<String, String> rootRegexMap;

	public ExecutorServiceBase(Context context, DictionaryService dictionaryservice) {
		this.context = context;
		this.dictionaryservice = dictionaryservice;
	}

	@Override
	public void execute(List<ChlAction> actions, String token) {
		for (WebDriver curDriver : context.getDrivers()) {
			// Every driver must be a RemoteWebDriver, or this cast throws ClassCastException.
			RemoteWebDriver remoteDriver = (RemoteWebDriver) curDriver;
			System.out.println("Session: " + remoteDriver.getSessionId());
			// Without a token, each driver gets its own fresh UUID appended to its string form.
			String guid = curDriver.toString() + (token != null ? token : helper.generateToken());
			context.resetContext();
			context.setDriver(curDriver);

			List<ActionBasic> runningActions = new ArrayList<ActionBasic>();
			// One entry per ChlAction, null where it failed to build.
			List<ActionBasic> builtActions = new ArrayList<ActionBasic>();
			actions.forEach(act -> {
				act.setToken(guid);
				ActionBasic action = helper.buildAction(act);
				builtActions.add(action);
				if (action != null)
					runningActions.add(action);
			});

			// Links the built actions into a chain, e.g. A, B, C runs A, then B, then C. At least
			// one action must build, or get(0) throws.
			ActionBasic curAction = runningActions.get(0);
			for (int i = 1; i < runningActions.size(); i++) {
				ActionBasic nextAction = runningActions.get(i);
				if (nextAction != null) {
					curAction.setNextActions(Arrays.asList(nextAction));
					curAction = nextAction;
				}
			}

			ActionBasic startAction = runningActions.get(0);
			startAction.take();
			// Quits the driver only when the last ChlAction's name starts with "quit", ignoring
			// case.
			if (actions.get(actions.size() - 1).getName().toLowerCase().startsWith("quit")) {
				curDriver.quit();
			}

			// builtActions lines up index by index with actions. A ChlAction whose build failed
			// gets status NAN, and so does one whose action left no status.
			for (int i = 0; i < builtActions.size(); i++) {
				ActionBasic action = builtActions.get(i);
				ChlAction act = actions.get(i);
				if (action != null && action.getStatus() != null)
					act.setStatus(action.getStatus().name());
				else
					act.setStatus(Action.Status.NAN.name());
			}
		}
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public DictionaryService getDictionaryservice() {
		return dictionaryservice;
	}

	public void setDictionaryservice(DictionaryService dictionaryservice) {
		this.dictionaryservice = dictionaryservice;
	}

	public Map<String, String> getRootRegexMap() {
		return rootRegexMap;
	}

	public void setRootRegexMap(Map<String, String> rootRegexMap) {
		this.rootRegexMap = rootRegexMap;

		// Needs the context and its resource map to be set already.
		helper.buildConfigMap(context.getResourceMap());
	}
}

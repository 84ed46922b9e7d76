/*
 * Turns parsed ChlActions into runnable ActionBasic objects. buildConfigMap loads the workspace
 * classes, then reads .param and .amap files into one map. The map goes from a lowercased action
 * name plus extension to either a regex that pulls out parameters or an action class name.
 * buildAction uses both entries, resolves each parameter through the dictionary and creates the
 * mapped class through the shared loader. "Run" actions instead take a named script block out of a
 * resource file.
 */
package chl.executor.service;

import chl.core.action.ChlAction;
import chl.core.io.ChlContent;
import chl.core.util.Resource;

import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openqa.selenium.WebDriver;

import sln.app.Context;
import sln.app.action.ActionBasic;
import sln.app.action.verify.ActionRun;

public class ExecutorServiceHelper {
	public static final String DEL = " ";
	public static final String OPEN_CHAR = "{{";
	public static final String CLOSE_CHAR = "}}";
	public static String PARAM_SPLIT = "paramSplit";
	public static String AMAP_SPLIT = "amapSplit";

	ExecutorServiceBase service;
	Map<String, String> configMap;
	/**
	 * Holds every class loaded from the workspace, and buildAction resolves mapped class names
	 * through it.
	 */
	ChlClassLoader chlLoader = new ChlClassLoader(ExecutorServiceHelper.class.getClassLoader());

	public ExecutorServiceHelper(ExecutorServiceBase service) {
		this.service = service;
	}

	protected Map<String, String> buildConfigMap(Map<String, Path> resourceMap) {
		loadClasses(resourceMap);
		configMap = new HashMap<>();
		Map<String, String> rootRegexMap = service.getRootRegexMap();

		// Keys are lowercased to match readRootRegex. When a .param or .amap file exists, its
		// split pattern must be present, because split with a null pattern throws
		// NullPointerException.
		String paramPattern = rootRegexMap.get(PARAM_SPLIT.toLowerCase());
		String amapPattern = rootRegexMap.get(AMAP_SPLIT.toLowerCase());

		for (String sPath : resourceMap.keySet()) {
			if (sPath.endsWith(ExeBoss.PARAM_EXT)) {
				List<String> lines = Resource.readFile(sPath);
				for (String line : lines) {
					String[] items = line.split(paramPattern, 2);
					if (items.length == 2) {
						// A line split into "Click" and a pattern becomes key "click.param". All
						// .param files share one map, so a repeated name keeps whichever file is
						// read last.
						configMap.put(Resource.toANSI(items[0].trim().toLowerCase() + ExeBoss.PARAM_EXT),
								items[1].trim());
					}
				}
			} else if (sPath.endsWith(ExeBoss.AMAP_EXT)) {
				List<String> lines = Resource.readFile(sPath);
				for (String line : lines) {
					String[] items = line.split(amapPattern, 2);
					if (items.length == 2) {
						configMap.put(Resource.toANSI(items[0].trim().toLowerCase() + ExeBoss.AMAP_EXT),
								items[1].trim());
					}
				}
			}
		}

		return configMap;
	}

	protected void loadClasses(Map<String, Path> resourceMap) {
		chlLoader.loadLibJars(resourceMap);
		try {
			for (String sPath : resourceMap.keySet()) {
				if (sPath.endsWith(ChlClassLoader.CLASS_EXT)) {
					chlLoader.loadClass(resourceMap.get(sPath));
				} else if (sPath.endsWith(ChlClassLoader.JAVA_EXT)) {
					chlLoader.loadJava(resourceMap.get(sPath));
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public ActionBasic buildAction(ChlAction cAction) {
		ActionBasic result = null;
		String data = cAction.getParam().getContent();
		String actionName = cAction.getName();

		if ("Run".equalsIgnoreCase(actionName))
			return buildRun(cAction);

		Context context = service.getContext();

		WebDriver driver = context.getDriver();
		String prefix = "";
		// For an Appium driver, action "Click" tries "appclick.param" first and falls back to
		// "click.param"; the .amap lookup does the same.
		if (driver.getClass().getSimpleName().contains("Appium"))
			prefix = "App";

		// param process
		String actionNameKey = prefix + actionName + ExeBoss.PARAM_EXT;
		String paramPattern = configMap.get(Resource.toANSI(actionNameKey.toLowerCase()));

		if (paramPattern == null) {
			actionNameKey = actionName + ExeBoss.PARAM_EXT;
			paramPattern = configMap.get(Resource.toANSI(actionNameKey.toLowerCase()));
		}

		List<String> params = new ArrayList<>();
		// Each regex match becomes one parameter, and with no pattern the whole content is a
		// single parameter.
		if (paramPattern != null) {
			Matcher match = Pattern.compile(paramPattern).matcher(data);
			while (match.find()) {
				params.add(lookupDic(data.substring(match.start(), match.end())));
			}
		} else {
			params.add(lookupDic(data));
		}

		// amap process
		String exeClassNameKey = prefix + actionName + ExeBoss.AMAP_EXT;
		String exeClassName = configMap.get(Resource.toANSI(exeClassNameKey.toLowerCase()));

		if (exeClassName == null) {
			exeClassNameKey = actionName + ExeBoss.AMAP_EXT;
			exeClassName = configMap.get(Resource.toANSI(exeClassNameKey.toLowerCase()));
		}

		if (exeClassName != null) {
			try {
				// getConstructor matches exact types, so the mapped class needs a public
				// constructor that takes the context's runtime class and a List. Any failure
				// leaves result null, which execute records as NAN.
				Constructor<?> constructor = Class.forName(exeClassName, false, chlLoader)
						.getConstructor(context.getClass(), List.class);
				result = (ActionBasic) constructor.newInstance(context, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			result = new ActionBasic(context, params);
		}

		return result;
	}

	protected String lookupDic(String data) {
		ChlContent content = service.getDictionaryservice().lookup(data);
		// Falls back to the raw text when the dictionary has no entry.
		return content != null ? content.getData() : data;
	}

	/*
	 * Parameter content: script name, then the resource path suffix of the file
	 * holding the script.
	 */
	public ActionBasic buildRun(ChlAction cAction) {
		ActionRun run = null;

		String data = cAction.getParam().getContent();
		// The content is split at the first space, e.g. "login flows/main.txt" gives script name
		// "login" and suffix "flows/main.txt".
		String items[] = data.split(DEL, 2);
		String name = items[0];
		String path = items.length == 2 ? items[1].toLowerCase() : "";
		Context context = service.getContext();

		for (String rPath : context.getResourceMap().keySet()) {
			String lrPath = rPath.toLowerCase();
			// The first resource whose lowercased path ends with the suffix is used. An empty
			// suffix matches any resource, and no match returns null.
			if (lrPath.endsWith(path)) {
				run = new ActionRun(context, name, path, loadScript(name, rPath));
				break;
			}
		}
		return run;
	}

	protected String loadScript(String name, String path) {
		String content = Resource.loadResouce(path);
		// Takes the text between the first "{{" after the name and the next "}}", e.g. "login {{
		// open }}" gives "open". If the name is absent, the search starts at the beginning of the
		// file.
		int begin = content.indexOf(name);
		int open = content.indexOf(OPEN_CHAR, begin);
		int close = content.indexOf(CLOSE_CHAR, open);
		return content.substring(open + OPEN_CHAR.length(), close).trim();
	}

	public String generateToken() {
		return UUID.randomUUID().toString();
	}

}

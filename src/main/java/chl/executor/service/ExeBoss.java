/*
 * Builds an ExecutorService for a workspace. It scans the workspace files into a resource map and
 * builds a Context from it, with a local browser or a remote hub. It then initializes the
 * dictionary from the workspace and gives the executor the patterns read from root.regex. Setting
 * those patterns also builds the executor's configuration and loads the workspace classes, so it
 * must come after the executor is constructed.
 */
package chl.executor.service;

import chl.core.io.ChlTestSuite;
import chl.core.util.Resource;
import chl.dictionary.service.DictionaryBoss;
import chl.dictionary.service.DictionaryService;
import chl.dictionary.service.DictionaryServiceBase;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sln.app.AppBoss;
import sln.app.Context;

public class ExeBoss {
	public static String ROOT_REGEX_FILENAME = "root.regex";
	public static String PARAM_EXT = ".param";
	public static String AMAP_EXT = ".amap";
	public static List<String> RESOUCES_EXT_LIST = Arrays.asList(".exe", ".sh", ".js", ".csv",
			ChlTestSuite.TESTCASE_EXT, PARAM_EXT, AMAP_EXT, ROOT_REGEX_FILENAME, ChlClassLoader.CLASS_EXT,
			ChlClassLoader.JAVA_EXT, ChlClassLoader.JAR_EXT);

	/**
	 * Created on the first buildLiveExecutorService call and reused after that.
	 */
	private static ExecutorService liveExecuteService = null;

	public static ExecutorService setUpExecutorService(String browserString, String workspacePath) {
		Context context = AppBoss.buildContext(browserString, workspacePath, scanResources(workspacePath));
		DictionaryBoss.initDictionaryFrom(workspacePath);
		DictionaryService dictionaryservice = new DictionaryServiceBase();
		ExecutorServiceBase executor = new ExecutorServiceBase(context, dictionaryservice);
		executor.setRootRegexMap(readRootRegex(workspacePath));

		return executor;
	}

	public static ExecutorService setUpExecutorService(String hubUrl, String browserString, String workspacePath) {
		Context context = AppBoss.buildContext(hubUrl, browserString, workspacePath, scanResources(workspacePath));
		DictionaryBoss.initDictionaryFrom(workspacePath);
		DictionaryService dictionaryservice = new DictionaryServiceBase();
		ExecutorServiceBase executor = new ExecutorServiceBase(context, dictionaryservice);
		executor.setRootRegexMap(readRootRegex(workspacePath));

		return executor;
	}

	/**
	 * Reads the workspace's root.regex: one "name=pattern" a line, keyed by the lowercased name.
	 */
	static Map<String, String> readRootRegex(String workspacePath) {
		Map<String, String> rootRegexMap = new HashMap<>();
		for (String line : Resource.readFile(Paths.get(workspacePath, ROOT_REGEX_FILENAME).toString())) {
			// The limit of 2 keeps any later '=' in the pattern, e.g. "paramSplit=a=b" stores key
			// "paramsplit" with value "a=b". Lines without '=' are skipped.
			String[] items = line.split("=", 2);
			if (items.length == 2)
				rootRegexMap.put(items[0].trim().toLowerCase(), items[1].trim());
		}
		return rootRegexMap;
	}

	public static Map<String, Path> scanResources(String workspacePath) {
		// The predicate is true for hidden files and for directories.
		return Resource.scanPath(workspacePath, path -> {
			File file = path.toFile();
			return file.isHidden() || file.isDirectory();
		});
	}

	public static ExecutorService buildLiveExecutorService(String browserString, String workspacePath) {
		// Once an instance exists, the arguments of later calls are ignored.
		if (liveExecuteService == null)
			liveExecuteService = setUpExecutorService(browserString, workspacePath);
		return liveExecuteService;
	}
}

/*
 * Builds the single static dictionary from a workspace and shares it with DictionaryServiceBase
 * through package access. initDictionaryFrom must run before any lookup; until then every lookup
 * returns null.
 */
package chl.dictionary.service;

import chl.core.io.ChlContent;
import chl.core.util.Resource;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the dictionary that every DictionaryServiceBase reads.
 */
public class DictionaryBoss {
	public static String DICTIONARY_EXT = ".csv";

	/**
	 * The map is replaced whole rather than edited, so a reader holds either the old map or the
	 * new one.
	 */
	static Map<String, ChlContent> dictionary = new HashMap<>();

	/**
	 * Replaces the dictionary with the entries of the workspace's .csv files, each line "key,value"
	 * split at the first comma.
	 */
	public static void initDictionaryFrom(String workspacePath) {
		Map<String, ChlContent> entries = new HashMap<>();
		// The predicate skips every path that does not end in .csv, which also drops directories
		// unless a folder name ends in .csv.
		for (String sPath : Resource.scanPath(workspacePath, path -> !path.toString().endsWith(DICTIONARY_EXT))
				.keySet()) {
			for (String line : Resource.readFile(sPath)) {
				// The limit of 2 keeps later commas in the value: "a, b,c" gives key "a" and value
				// "b,c". A line without a comma is ignored. A repeated key keeps the last value
				// read, and files are read in HashMap key order.
				String[] items = line.split(",", 2);
				if (items.length == 2)
					entries.put(items[0].trim(), new ChlContent(items[1].trim()));
			}
		}
		dictionary = entries;
	}
}

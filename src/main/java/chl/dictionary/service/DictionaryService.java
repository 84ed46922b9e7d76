/*
 * Lookup contract for dictionary text; DictionaryServiceBase answers it from DictionaryBoss.
 */
package chl.dictionary.service;

import chl.core.io.ChlContent;

public interface DictionaryService {

	/**
	 * Returns null when the text has no entry.
	 */
	public ChlContent lookup(String text);
}

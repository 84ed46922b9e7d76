/*
 * Looks text up in DictionaryBoss's shared map by exact key, with no trimming or accent stripping.
 */
package chl.dictionary.service;

import chl.core.io.ChlContent;

public class DictionaryServiceBase implements DictionaryService {

	@Override
	public ChlContent lookup(String text) {
		return DictionaryBoss.dictionary.get(text);
	}
}

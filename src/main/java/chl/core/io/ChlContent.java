/*
 * Holds the trimmed value text of one entry that DictionaryBoss read from a .csv line.
 */
package chl.core.io;

/**
 * A dictionary entry.
 */
public class ChlContent {
	String data;

	public ChlContent(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}

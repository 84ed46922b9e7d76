/*
 * Wraps one action's raw content string unchanged, with no parsing.
 */
package chl.core.action;

public class ChlParam {
	String content;

	public ChlParam(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}

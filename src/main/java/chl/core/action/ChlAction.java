/*
 * A plain holder passed between caller and executor. The constructor sets only name and param, so
 * token and status stay null until their setters run.
 */
package chl.core.action;

/**
 * One action handed in by the caller: its name, its param, the run's token and, after the run,
 * its status.
 */
public class ChlAction {
	String name;
	ChlParam param;
	String token;
	String status;

	public ChlAction(String name, String content) {
		this.name = name;
		// The content is stored whole in a ChlParam; nothing is split or checked here.
		this.param = new ChlParam(content);
	}

	public String getName() {
		return name;
	}

	public ChlParam getParam() {
		return param;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Null until set. Example and the tests read it after execute and expect strings such as
	 * PASSED, FAILED or NAN.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

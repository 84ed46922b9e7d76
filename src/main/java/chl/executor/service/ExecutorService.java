/*
 * Contract for running a list of actions under a token.
 */
package chl.executor.service;

import chl.core.action.ChlAction;

import java.util.List;

public interface ExecutorService {

	public void execute(List<ChlAction> actions, String token);
}

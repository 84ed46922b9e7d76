/*
 * A command-line runner. It builds an executor through ExeBoss, turns the remaining arguments into
 * ChlActions, runs them and prints each name with its status.
 */
package chl.executor.example;

import chl.core.action.ChlAction;
import chl.executor.service.ExeBoss;
import chl.executor.service.ExecutorService;

import java.util.ArrayList;
import java.util.List;

/**
 * Arguments: a browser string, a workspace folder, then actions, each "Name content". A hub URL
 * may be given as the system property hubUrl.
 */
public class Example {
	public static void main(String[] args) {
		String hubUrl = System.getProperty("hubUrl");
		// Takes the hub overload only when -DhubUrl is set. With fewer than two arguments this
		// throws ArrayIndexOutOfBoundsException before any driver opens.
		ExecutorService service = hubUrl == null ? ExeBoss.setUpExecutorService(args[0], args[1])
				: ExeBoss.setUpExecutorService(hubUrl, args[0], args[1]);
		List<ChlAction> actions = new ArrayList<>();
		for (int i = 2; i < args.length; i++) {
			// Splits at the first space only: "Open home greeting" gives name Open and content
			// "home greeting". An argument without a space gets empty content.
			String[] items = args[i].split(" ", 2);
			actions.add(new ChlAction(items[0], items.length == 2 ? items[1] : ""));
		}
		service.execute(actions, null);
		// An action whose status execute left unset prints as null.
		actions.forEach(act -> System.out.println(act.getName() + ": " + act.getStatus()));
	}
}

/*
 * A workspace step class; ActionBasic.take runs its perform against the context's current driver
 * and records the outcome.
 */
import java.util.List;

import sln.app.Context;
import sln.app.action.ActionBasic;

/**
 * Opens the page the first param names; passes when its title is the second param.
 */
public class OpenPage extends ActionBasic {
	public OpenPage(Context context, List<String> params) {
		super(context, params);
	}

	@Override
	protected boolean perform() {
		context.getDriver().get(params.get(0));
		// The title must match exactly, including case. Fewer than two params throws, and take
		// records that as FAILED.
		return context.getDriver().getTitle().equals(params.get(1));
	}
}

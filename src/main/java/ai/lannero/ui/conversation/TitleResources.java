package ai.lannero.ui.conversation;

/** String ids of the reading-pack titles. Each member is the id of the resource of the same name. */
public final class TitleResources {
	private TitleResources() {
	}

	public static int strpop_interval_10_time = R.string.strpop_interval_10_time;
	public static int strpop_interval_1_time = R.string.strpop_interval_1_time;
	public static int strpop_interval_20_time = R.string.strpop_interval_20_time;
	public static int strpop_interval_3_time = R.string.strpop_interval_3_time;
	public static int strpop_interval_5_time = R.string.strpop_interval_5_time;
}

/*
 * Static int fields that copy R.drawable ids. There are four variants (big, gray, plain and
 * reach), each with the same five suffixes: One, Three, Five, Ten and Twenty.
 */
package ai.lannero.ui.conversation;

/** Drawable ids of the reading-pack icons. Each member is the id of the resource of the same name. */
public final class IconResources {
	/**
	 * Private, so the class cannot be instantiated; only its static fields are used.
	 */
	private IconResources() {
	}

	/**
	 * Fields are grouped by variant, each in alphabetical order, not by pack size. Adding a size
	 * means adding one field to each of the four groups.
	 */
	public static int bigIconFive = R.drawable.bigIconFive;
	public static int bigIconOne = R.drawable.bigIconOne;
	public static int bigIconTen = R.drawable.bigIconTen;
	public static int bigIconThree = R.drawable.bigIconThree;
	public static int bigIconTwenty = R.drawable.bigIconTwenty;
	public static int grayIconFive = R.drawable.grayIconFive;
	public static int grayIconOne = R.drawable.grayIconOne;
	public static int grayIconTen = R.drawable.grayIconTen;
	public static int grayIconThree = R.drawable.grayIconThree;
	public static int grayIconTwenty = R.drawable.grayIconTwenty;
	public static int iconFive = R.drawable.iconFive;
	public static int iconOne = R.drawable.iconOne;
	public static int iconTen = R.drawable.iconTen;
	public static int iconThree = R.drawable.iconThree;
	public static int iconTwenty = R.drawable.iconTwenty;
	public static int reachIconFive = R.drawable.reachIconFive;
	public static int reachIconOne = R.drawable.reachIconOne;
	public static int reachIconTen = R.drawable.reachIconTen;
	public static int reachIconThree = R.drawable.reachIconThree;
	public static int reachIconTwenty = R.drawable.reachIconTwenty;
}

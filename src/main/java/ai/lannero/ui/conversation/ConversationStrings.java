/*
 * Static int fields that copy R.string ids, so callers can reach them through this class; each
 * value is read once, when the class initializes.
 */
package ai.lannero.ui.conversation;

/** String ids of the discount, drawing and message screens. Each member is the id of the resource of the same name. */
public final class ConversationStrings {
	/**
	 * Private, so the class cannot be instantiated; only its static fields are used.
	 */
	private ConversationStrings() {
	}

	/**
	 * The fields are not final, so they are not compile-time constants: callers read them at run
	 * time rather than inlining the number.
	 */
	public static int discountBadge = R.string.discountBadge;
	public static int discountBuyButton = R.string.discountBuyButton;
	public static int discountCardFooter = R.string.discountCardFooter;
	public static int discountNote = R.string.discountNote;
	public static int discountPlanDescription = R.string.discountPlanDescription;
	public static int discountPlanName = R.string.discountPlanName;
	public static int discountTimerPrefix = R.string.discountTimerPrefix;
	public static int discountTimerSuffix = R.string.discountTimerSuffix;
	public static int discountTitle = R.string.discountTitle;
	public static int drawingScreenTitle = R.string.drawingScreenTitle;
	public static int exitLabel = R.string.exitLabel;
	public static int in_app_message_title = R.string.in_app_message_title;
	public static int message_action_default = R.string.message_action_default;
	public static int message_list_empty = R.string.message_list_empty;
	public static int offlineDrawLabel = R.string.offlineDrawLabel;
	public static int onlineDrawLabel = R.string.onlineDrawLabel;
}

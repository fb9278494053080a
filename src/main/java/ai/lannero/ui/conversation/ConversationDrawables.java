package ai.lannero.ui.conversation;

/** Drawable ids of the discount, drawing and message screens. Each member is the id of the resource of the same name. */
public final class ConversationDrawables {
	private ConversationDrawables() {
	}

	public static int debugPushBadCardIcon = R.drawable.debugPushBadCardIcon;
	public static int discountHeader = R.drawable.discountHeader;
	public static int drawingBackground = R.drawable.drawingBackground;
	public static int exitIcon = R.drawable.exitIcon;
	public static int ic_message_empty = R.drawable.ic_message_empty;
	public static int ic_message_header = R.drawable.ic_message_header;
	public static int switchDrawModeIcon = R.drawable.switchDrawModeIcon;
}

/*
 * Static int fields that copy R.string ids, so Java and Kotlin callers can reach them through this
 * class; each value is copied once, at class initialization.
 */
package ai.lannero.ui.conversation;

/** String ids of the account profile screens. Each member is the id of the resource of the same name. */
public final class Strings {
	/**
	 * Private, so the class cannot be instantiated; only its static fields are used.
	 */
	private Strings() {
	}

	/**
	 * The values are not final, so callers read each id at run time rather than inlining it.
	 */
	public static int account = R.string.account;
	public static int bios = R.string.bios;
	public static int birthday = R.string.birthday;
	public static int deleteAccount = R.string.deleteAccount;
	public static int deleteAccountConfirm = R.string.deleteAccountConfirm;
	public static int deleteAccountDismiss = R.string.deleteAccountDismiss;
	public static int deleteAccountMessage = R.string.deleteAccountMessage;
	public static int deleteAccountTitle = R.string.deleteAccountTitle;
	public static int editNickname = R.string.editNickname;
	public static int gender = R.string.gender;
	public static int manageSubscription = R.string.manageSubscription;
	public static int nickname = R.string.nickname;
	public static int nicknameLabel = R.string.nicknameLabel;
	public static int profileTitle = R.string.profileTitle;
	public static int requireManageSubscriptionMessage = R.string.requireManageSubscriptionMessage;
	public static int signOut = R.string.signOut;
}

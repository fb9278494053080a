package ai.lannero;

/** String ids of the tarot masters and the privacy screen. Each member is the id of the resource of the same name. */
public final class PersonaStrings {
	private PersonaStrings() {
	}

	public static int agree = R.string.agree;
	public static int disagree = R.string.disagree;
	public static int irisIntroduction = R.string.irisIntroduction;
	public static int irisRoleName = R.string.irisRoleName;
	public static int learnMore = R.string.learnMore;
	public static int phoebeIntroduction = R.string.phoebeIntroduction;
	public static int phoebeRoleName = R.string.phoebeRoleName;
	public static int privacyAgreementHint = R.string.privacyAgreementHint;
	public static int privacyPolicy = R.string.privacyPolicy;
	public static int privacyTitle = R.string.privacyTitle;
	public static int rosaIntroduction = R.string.rosaIntroduction;
	public static int rosaRoleName = R.string.rosaRoleName;
	public static int scarlettIntroduction = R.string.scarlettIntroduction;
	public static int scarlettRoleName = R.string.scarlettRoleName;
}

package ai.lannero;

/** Drawable ids of the splash backgrounds and the app logo. Each member is the id of the resource of the same name. */
public final class PersonaBackgrounds {
	private PersonaBackgrounds() {
	}

	public static int appLogo = R.drawable.appLogo;
	public static int irisSplash = R.drawable.irisSplash;
	public static int phoebeSplash = R.drawable.phoebeSplash;
	public static int rosaSplash = R.drawable.rosaSplash;
	public static int scarlettSplash = R.drawable.scarlettSplash;
}

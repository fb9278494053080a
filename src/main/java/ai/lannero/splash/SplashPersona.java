/*
 * Defines the four splash-screen personas, each pairing a role-name id, an introduction id and a
 * splash-background id from PersonaStrings and PersonaBackgrounds with a text color; callers walk
 * getEntries() and read each value through its getter.
 */
package ai.lannero.splash;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import ai.lannero.PersonaBackgrounds;
import ai.lannero.PersonaStrings;

import androidx.compose.ui.graphics.ColorKt;

public enum SplashPersona {
    /**
     * Iris and Phoebe pass the same color argument, so they share a text color.
     */
    Iris(PersonaStrings.irisRoleName, PersonaStrings.irisIntroduction, PersonaBackgrounds.irisSplash, ColorKt.Color(4284961270L)),
    Phoebe(PersonaStrings.phoebeRoleName, PersonaStrings.phoebeIntroduction, PersonaBackgrounds.phoebeSplash, ColorKt.Color(4284961270L)),
    Rosa(PersonaStrings.rosaRoleName, PersonaStrings.rosaIntroduction, PersonaBackgrounds.rosaSplash, ColorKt.Color(4290337339L)),
    Scarlett(PersonaStrings.scarlettRoleName, PersonaStrings.scarlettIntroduction, PersonaBackgrounds.scarlettSplash, ColorKt.Color(4287512744L));
    
    /**
     * Returns the list built once at class init from values(), in declaration order: Iris, Phoebe,
     * Rosa, Scarlett.
     */
    public static final EnumEntries<SplashPersona> getEntries() {
        return entries;
    }
    
    /**
     * The first three parameters are all int, so swapping them in a constant above would compile
     * yet mix up role name, introduction and background.
     */
    private SplashPersona(int roleName, int introduction, int splashBackground, long textColor) {
        this.roleName = roleName;
        this.introduction = introduction;
        this.splashBackground = splashBackground;
        this.textColor = textColor;
    }
    
    private static final EnumEntries<SplashPersona> entries = EnumEntriesKt.enumEntries(values());
    private final int introduction;
    private final int roleName;
    private final int splashBackground;
    private final long textColor;

    public final int getIntroduction() {
        return introduction;
    }

    public final int getRoleName() {
        return roleName;
    }

    public final int getSplashBackground() {
        return splashBackground;
    }

    // Packed Compose color value.
    public final long getTextColor() {
        return textColor;
    }
}

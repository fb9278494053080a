/*
 * Static palette of fixed Compose colours, plus four composable lookups that fetch colours from
 * ColorTokens through QuinColorsKt. Static fields are initialised top to bottom when the class
 * loads, and a few of them are derived from fields declared above them. The getters, some placed
 * above the fields they return, only read those fields once loading has finished. The composable
 * functions need the caller's Composer and wrap each token read in paired calls that must stay
 * balanced.
 */
package net.fenbevo.donut.common.ui.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.y0_2;

/**
 * Abstract and made only of static members, so it serves as a namespace and cannot be instantiated
 * directly.
 */
public abstract class AppColors {
    private static final long color01 = ColorKt.Color(4294923581L);

    /**
     * Returning a field declared further down is legal, and by the time outside code calls this,
     * class initialisation has assigned every field.
     */
    public static final long getColor03() {
        return color03;
    }

    private static final long color02 = ColorKt.Color(4294000948L);
    private static final long color03 = ColorKt.Color(4282549748L);
    private static final long color04 = ColorKt.Color(4294177779L);
    private static final long color05 = ColorKt.Color(4285100242L);
    private static final long color06 = ColorKt.Color(4294967295L);
    private static final long color07 = ColorKt.Color(4285100242L);
    private static final long color08 = ColorKt.Color(4294967295L);
    private static final long color09 = ColorKt.Color(4285939142L);
    private static final long color10 = ColorKt.Color(4294967295L);
    /**
     * color11 and color42 share this value, as do color15 and color46, color18 and color50, and
     * color32 and color60; each pair is two fields, so they have to be kept in step by hand if
     * they must match.
     */
    private static final long color11 = ColorKt.Color(4293713151L);
    private static final long color12 = ColorKt.Color(4280811606L);
    private static final long color13 = ColorKt.Color(4286924428L);
    private static final long color14 = ColorKt.Color(4294967295L);
    private static final long color15 = ColorKt.Color(4294956797L);
    private static final long color16 = ColorKt.Color(4281729086L);

    public static final long getColor58() {
        return color58;
    }

    private static final long color17 = ColorKt.Color(4290386458L);
    private static final long color18 = ColorKt.Color(4294957782L);

    public static final long getColor59() {
        return color59;
    }

    private static final long color19 = ColorKt.Color(4294967295L);
    private static final long color20 = ColorKt.Color(4282449922L);
    private static final long color21 = ColorKt.Color(4294967295L);
    private static final long color22 = ColorKt.Color(4278190080L);
    private static final long color23 = ColorKt.Color(4293388526L);
    private static final long color24 = ColorKt.Color(4278190080L);
    private static final long color25 = ColorKt.Color(4294507002L);
    private static final long color26 = ColorKt.Color(4278190080L);
    private static final long color27 = ColorKt.Color(4286281087L);
    private static final long color28 = ColorKt.Color(4294307828L);
    private static final long color29 = ColorKt.Color(4281478963L);
    private static final long color30 = ColorKt.Color(4292459007L);
    private static final long color31 = ColorKt.Color(4278190080L);
    private static final long color32 = ColorKt.Color(4286395089L);
    private static final long color33 = ColorKt.Color(4291609807L);
    private static final long color34 = ColorKt.Color(4278190080L);
    private static final long color35 = ColorKt.Color(4284112824L);
    private static final long color36 = ColorKt.Color(4294967295L);
    private static final long color37 = ColorKt.Color(4284112824L);

    public static final long getColor42() {
        return color42;
    }

    private static final long color38 = ColorKt.Color(4294967295L);
    private static final long color39 = ColorKt.Color(4292262655L);
    private static final long color40 = ColorKt.Color(4282581129L);
    private static final long color41 = ColorKt.Color(4284292780L);
    private static final long color42 = ColorKt.Color(4293713151L);

    public static final long getColor46() {
        return color46;
    }

    private static final long color43 = ColorKt.Color(4294487547L);
    private static final long color44 = ColorKt.Color(4283503706L);
    private static final long color45 = ColorKt.Color(4285214066L);
    private static final long color46 = ColorKt.Color(4294956797L);

    public static final long getColor57() {
        return color57;
    }

    private static final long color47 = ColorKt.Color(4294948011L);
    private static final long color48 = ColorKt.Color(4287823882L);
    private static final long color49 = ColorKt.Color(4285071365L);
    private static final long color50 = ColorKt.Color(4294957782L);
    /**
     * color51 and color53 repeat the values of AltColorScheme's color02 and color03.
     */
    private static final long color51 = ColorKt.Color(4279440148L);
    /**
     * This value is below 4278190080 (0xFF000000), so its alpha byte is under 255 and the colour
     * is translucent; every other literal in this class is at or above that mark.
     */
    private static final long color52 = ColorKt.Color(3774873599L);
    private static final long color53 = ColorKt.Color(4281150767L);

    public static final long getColor63() {
        return color63;
    }

    /**
     * This uses the qualified AppColors.color52 rather than plain color52. A qualified name
     * compiles even before the field is declared and would then read 0, so the copy is correct
     * only because color52 is initialised above it.
     */
    private static final long color54 = AppColors.color52;
    private static final long color55 = ColorKt.Color(4281282871L);
    /**
     * Chains through color54, so it also ends up equal to color52, and it depends on color54
     * staying above it.
     */
    private static final long color56 = AppColors.color54;
    private static final long color57 = ColorKt.Color(4287991449L);
    private static final long color58 = ColorKt.Color(4280097566L);
    private static final long color59 = ColorKt.Color(4293386725L);
    private static final long color60 = ColorKt.Color(4286395089L);
    private static final long color61 = ColorKt.Color(4278190080L);
    /**
     * Computed by a call during class initialisation instead of taken from a literal, so its value
     * is fixed once the class has loaded.
     */
    private static final long color62 = y0_2.b.f();
    private static final long color63 = ColorKt.Color(4283057486L);
    private static final long color64 = ColorKt.Color(4278190080L);

    public static final long getColor64() {
        return color64;
    }

    public static final long getColor39() {
        return color39;
    }

    public static final long getColor41() {
        return color41;
    }

    public static final long getColor62() {
        return color62;
    }

    public static final long getColor43() {
        return color43;
    }

    public static final long getColor45() {
        return color45;
    }

    public static final long getColor28() {
        return color28;
    }

    public static final long getColor29() {
        return color29;
    }

    public static final long getColor12() {
        return color12;
    }

    public static final long getColor16() {
        return color16;
    }

    public static final long getColor27() {
        return color27;
    }

    public static final long getColor33() {
        return color33;
    }

    public static final long getColor34() {
        return color34;
    }

    public static final long getColor09() {
        return color09;
    }

    public static final long getColor11() {
        return color11;
    }

    public static final long getColor32() {
        return color32;
    }

    public static final long getColor13() {
        return color13;
    }

    public static final long getColor15() {
        return color15;
    }

    /**
     * Takes the caller's Composer and an int that is forwarded into the ComposerKt.Q call, and
     * returns the fill background overlay token from ColorTokens. Because it needs a Composer, it
     * can only be called where one is at hand.
     */
    public static final long fillOverlayMuted(Composer composer, int i) {
        // Opens a bracket with a key that differs from the other three lookups. composer.K() below
        // closes it, and since the method has no early return, every path keeps the two balanced.
        composer.U(1482973965);
        // Q here and P below sit behind the same ComposerKt.H() test, so any edit must keep them
        // paired.
        if (ComposerKt.H()) {
            ComposerKt.Q(1482973965, i, -1, "net.fenbevo.donut.common.ui.theme.fillOverlayMuted (Color.kt:76)");
        }
        // Reads the token while the bracket opened above is still open, so this read has to stay
        // between the opening and closing calls.
        long fillBgOverlay = QuinColorsKt.getFillBgOverlay(ColorTokens.INSTANCE, composer, 6);
        if (ComposerKt.H()) {
            ComposerKt.P();
        }
        composer.K();
        return fillBgOverlay;
    }

    /**
     * Same bracket pattern as fillOverlayMuted, with its own key, but it returns the bold material
     * fill token.
     */
    public static final long fillTextfieldMaterial(Composer composer, int i) {
        composer.U(-800483722);
        if (ComposerKt.H()) {
            ComposerKt.Q(-800483722, i, -1, "net.fenbevo.donut.common.ui.theme.fillTextfieldMaterial (Color.kt:82)");
        }
        long fillMaterialBold = QuinColorsKt.getFillMaterialBold(ColorTokens.INSTANCE, composer, 6);
        if (ComposerKt.H()) {
            ComposerKt.P();
        }
        composer.K();
        return fillMaterialBold;
    }

    /**
     * Same bracket pattern with its own key; it returns the secondary line separator token from
     * ColorTokens.
     */
    public static final long lineSeparatorSecondary(Composer composer, int i) {
        composer.U(-372498904);
        if (ComposerKt.H()) {
            ComposerKt.Q(-372498904, i, -1, "net.fenbevo.donut.common.ui.theme.lineSeparatorSecondary (Color.kt:88)");
        }
        long lineSeparatorSecondary = QuinColorsKt.getLineSeparatorSecondary(ColorTokens.INSTANCE, composer, 6);
        if (ComposerKt.H()) {
            ComposerKt.P();
        }
        composer.K();
        return lineSeparatorSecondary;
    }

    /**
     * Same bracket pattern with its own key; it returns the muted mask fill token from
     * ColorTokens.
     */
    public static final long maskMuted(Composer composer, int i) {
        composer.U(250186312);
        if (ComposerKt.H()) {
            ComposerKt.Q(250186312, i, -1, "net.fenbevo.donut.common.ui.theme.maskMuted (Color.kt:79)");
        }
        long fillMaskMuted = QuinColorsKt.getFillMaskMuted(ColorTokens.INSTANCE, composer, 6);
        if (ComposerKt.H()) {
            ComposerKt.P();
        }
        composer.K();
        return fillMaskMuted;
    }
}

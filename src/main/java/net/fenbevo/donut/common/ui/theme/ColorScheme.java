package net.fenbevo.donut.common.ui.theme;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Counterpart to AltColorScheme with the same names and getters but different values. Swapping
 * which INSTANCE a caller reads swaps every colour together.
 */
public final class ColorScheme {
    public static final ColorScheme INSTANCE = new ColorScheme();
    private static final long color02 = ColorKt.Color(4294967295L);
    private static final long color03 = ColorKt.Color(4293388526L);
    private static final long color04 = ColorKt.Color(4294967295L);
    private static final long color05 = ColorKt.Color(4294967295L);
    private static final long color06 = ColorKt.Color(4294112247L);
    /**
     * 3102206190 is below 4278190080 (0xFF000000), so this carries partial alpha. So do color08,
     * color09, color14 to color21 and color24 to color28.
     */
    private static final long color07 = ColorKt.Color(3102206190L);
    private static final long color08 = ColorKt.Color(3103784959L);
    private static final long color09 = ColorKt.Color(3959422975L);
    private static final long color10 = ColorKt.Color(4285820151L);
    private static final long color11 = ColorKt.Color(4294967295L);
    private static final long color12 = ColorKt.Color(4293210674L);
    private static final long color13 = ColorKt.Color(4281309522L);
    /**
     * The int overload takes values up to 2147483647; 337386527 fits, as does every literal here
     * without the L suffix.
     */
    private static final long color14 = ColorKt.Color(337386527);
    private static final long color15 = ColorKt.Color(689708063);
    private static final long color16 = ColorKt.Color(1291845632);
    private static final long color17 = ColorKt.Color(1726474478);
    private static final long color18 = ColorKt.Color(3943895828L);
    private static final long color19 = ColorKt.Color(3088257812L);
    private static final long color20 = ColorKt.Color(2735936276L);
    private static final long color21 = ColorKt.Color(2048070420);
    private static final long color22 = ColorKt.Color(4284961270L);
    private static final long color23 = ColorKt.Color(4294967295L);
    /**
     * color11 and color23 through color26 hold the same values in both schemes. They are still
     * separate fields, so changing one doesn't change the other.
     */
    private static final long color24 = ColorKt.Color(3103784959L);
    private static final long color25 = ColorKt.Color(2164260863L);
    private static final long color26 = ColorKt.Color(1308622847);
    private static final long color27 = ColorKt.Color(1376981780);
    private static final long color28 = ColorKt.Color(521343764);

    private ColorScheme() {
    }

    public final long getColor22() {
        return color22;
    }

    public final long getColor23() {
        return color23;
    }

    public final long getColor18() {
        return color18;
    }

    public final long getColor21() {
        return color21;
    }

    public final long getColor19() {
        return color19;
    }

    public final long getColor20() {
        return color20;
    }

    public final long getColor02() {
        return color02;
    }

    public final long getColor05() {
        return color05;
    }

    public final long getColor06() {
        return color06;
    }

    public final long getColor04() {
        return color04;
    }

    public final long getColor03() {
        return color03;
    }

    public final long getColor10() {
        return color10;
    }

    public final long getColor12() {
        return color12;
    }

    public final long getColor11() {
        return color11;
    }

    public final long getColor17() {
        return color17;
    }

    public final long getColor14() {
        return color14;
    }

    public final long getColor08() {
        return color08;
    }

    public final long getColor07() {
        return color07;
    }

    public final long getColor28() {
        return color28;
    }
}

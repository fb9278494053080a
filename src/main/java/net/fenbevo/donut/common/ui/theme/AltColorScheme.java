/*
 * Singleton table of fixed Compose colours, each built once at class load from a packed 32-bit
 * value and read through instance getters on INSTANCE. It has the same field names and getters as
 * ColorScheme, with some slots holding equal values in both tables and others differing.
 */
package net.fenbevo.donut.common.ui.theme;

import androidx.compose.ui.graphics.ColorKt;

public final class AltColorScheme {
    /**
     * The getters are instance methods, so callers reach the colours through this object, and the
     * private constructor below keeps it the only instance.
     */
    public static final AltColorScheme INSTANCE = new AltColorScheme();
    /**
     * Color(long) reads the low 32 bits as alpha, red, green and blue bytes, so any value below
     * 4278190080 (0xFF000000) has an alpha byte under 255 and draws translucent.
     */
    private static final long color02 = ColorKt.Color(4279440148L);
    private static final long color03 = ColorKt.Color(4281150767L);
    private static final long color04 = ColorKt.Color(4280427044L);
    private static final long color05 = ColorKt.Color(4282137664L);
    private static final long color06 = ColorKt.Color(4278190080L);
    private static final long color07 = ColorKt.Color(3088849951L);
    private static final long color08 = ColorKt.Color(3089244708L);
    private static final long color09 = ColorKt.Color(3945606447L);
    private static final long color10 = ColorKt.Color(4284961270L);
    private static final long color11 = ColorKt.Color(4294967295L);
    private static final long color12 = ColorKt.Color(4290718250L);
    private static final long color13 = ColorKt.Color(4280778820L);
    /**
     * Literals that fit in an int use the Color(int) overload, which reads the same
     * alpha-red-green-blue layout.
     */
    private static final long color14 = ColorKt.Color(352321535);
    private static final long color15 = ColorKt.Color(704643071);
    private static final long color16 = ColorKt.Color(2147483648L);
    private static final long color17 = ColorKt.Color(2568164116L);
    /**
     * Holds the same value as color11 and color23 but is a separate field, so editing one leaves
     * the others unchanged.
     */
    private static final long color18 = ColorKt.Color(4294967295L);
    private static final long color19 = ColorKt.Color(3103784959L);
    private static final long color20 = ColorKt.Color(2751463423L);
    private static final long color21 = ColorKt.Color(2063597567);
    private static final long color22 = ColorKt.Color(4285820151L);
    private static final long color23 = ColorKt.Color(4294967295L);
    private static final long color24 = ColorKt.Color(3103784959L);
    private static final long color25 = ColorKt.Color(2164260863L);
    private static final long color26 = ColorKt.Color(1308622847);
    private static final long color27 = ColorKt.Color(1392508927);
    private static final long color28 = ColorKt.Color(536870911);

    private AltColorScheme() {
    }

    /**
     * Each getter returns the raw long that backs Compose's inline Color type, so Java callers
     * pass it on as a long.
     */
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

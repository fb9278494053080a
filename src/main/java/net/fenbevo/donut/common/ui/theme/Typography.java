/*
 * Builds every text style once, in a static block that passes sizes, weights, letter spacing and
 * line heights to ThemeUnits.textStyle, then exposes the styles through getters on INSTANCE.
 * Nested holder classes re-export the same TextStyle objects under other group names by copying
 * references rather than making new styles, so changing a style in the static block changes every
 * alias. The holders read Typography's fields when they are first used, which forces Typography to
 * finish initialising first.
 */
package net.fenbevo.donut.common.ui.theme;

import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;
import net.fenbevo.donut.common.ui.Fonts;

public final class Typography {
    /**
     * Created before the static block assigns the styles; this works only because the constructor
     * touches no style field, and those fields are still null at that point.
     */
    public static final Typography INSTANCE = new Typography();
    public static final TextStyle displayLarge;
    public static final TextStyle displayMedium;
    public static final TextStyle displaySmall;
    public static final TextStyle headlineLarge;
    public static final TextStyle headlineMedium;
    public static final TextStyle headlineSmall;
    public static final TextStyle titleLarge;
    public static final TextStyle titleMedium;
    public static final TextStyle titleSmall;
    public static final TextStyle bodyLarge;
    public static final TextStyle bodyMedium;
    public static final TextStyle bodySmall;
    public static final TextStyle labelLarge;
    public static final TextStyle labelMedium;
    public static final TextStyle labelSmall;
    public static final TextStyle captionMedium;
    public static final TextStyle caption;

    static {
        // Fonts.INSTANCE is fetched once and reused for every style. bodyLarge and bodyMedium
        // share size 17, weight 400 and line height 27.2, and differ only in the family argument
        // (null against the default family) and letter spacing (0.09 against 0.1).
        Fonts fonts = Fonts.INSTANCE;

        // textStyle arguments: base, colour, font size, weight, font family, letter spacing, start
        // alignment, line height; sizes in sp, NaN and null leave the default.
        displayLarge = ThemeUnits.textStyle(null, 0L, 64f, new FontWeight(496), fonts.getDefaultFamily(), Float.NaN, false, Float.NaN);

        // Line height is NaN here as in displayLarge, so only the size separates the two largest
        // display styles, and both keep the default letter spacing.
        displayMedium = ThemeUnits.textStyle(null, 0L, 40f, new FontWeight(496), fonts.getDefaultFamily(), Float.NaN, false, Float.NaN);

        // Line height is 1.35 times the size: 32 × 1.35 = 43.2.
        displaySmall = ThemeUnits.textStyle(null, 0L, 32f, new FontWeight(496), fonts.getDefaultFamily(), 0.19f, false, 43.2f);

        headlineLarge = ThemeUnits.textStyle(null, 0L, 27f, new FontWeight(496), fonts.getDefaultFamily(), 0.16f, false, Float.NaN);

        headlineMedium = ThemeUnits.textStyle(null, 0L, 21f, new FontWeight(496), fonts.getDefaultFamily(), 0.13f, false, Float.NaN);

        // 28.5 is 1.5 times the size of 19, a looser ratio than the display style above.
        headlineSmall = ThemeUnits.textStyle(null, 0L, 19f, new FontWeight(496), fonts.getDefaultFamily(), 0.11f, false, 28.5f);

        // 24 is 1.6 × 15, and titleLarge is the only title style given the default family.
        titleLarge = ThemeUnits.textStyle(null, 0L, 15f, new FontWeight(496), fonts.getDefaultFamily(), 0.09f, false, 24f);

        // titleMedium is 19 sp, larger than titleLarge at 15 and equal to headlineSmall, so the
        // names do not order the sizes.
        titleMedium = ThemeUnits.textStyle(null, 0L, 19f, new FontWeight(500), null, 0.11f, false, Float.NaN);

        titleSmall = ThemeUnits.textStyle(null, 0L, 17f, new FontWeight(500), null, Float.NaN, false, 27.2f);

        // 27.2 is 1.6 × 17, the same ratio that titleLarge uses.
        bodyLarge = ThemeUnits.textStyle(null, 0L, 17f, new FontWeight(400), null, 0.09f, false, 27.2f);

        bodyMedium = ThemeUnits.textStyle(null, 0L, 17f, new FontWeight(400), fonts.getDefaultFamily(), 0.1f, false, 27.2f);

        bodySmall = ThemeUnits.textStyle(null, 0L, 15f, new FontWeight(400), null, 0.08f, false, 24f);

        labelLarge = ThemeUnits.textStyle(null, 0L, 15f, new FontWeight(500), null, 0.08f, false, 24f);

        // 17.55 is 1.35 × 13, and labelSmall below uses 16.2 = 1.35 × 12, which is the same ratio
        // as displaySmall.
        labelMedium = ThemeUnits.textStyle(null, 0L, 13f, new FontWeight(500), null, 0.08f, false, 17.55f);

        labelSmall = ThemeUnits.textStyle(null, 0L, 12f, new FontWeight(400), null, 0.07f, false, 16.2f);

        // captionMedium and caption leave line height at its default, unlike the label styles
        // above.
        captionMedium = ThemeUnits.textStyle(null, 0L, 12f, new FontWeight(500), null, 0.07f, false, Float.NaN);

        caption = ThemeUnits.textStyle(null, 0L, 10f, new FontWeight(400), null, 0.06f, false, Float.NaN);
    }

    private Typography() {
    }

    /**
     * The getters are instance methods over static fields, so callers go through INSTANCE, and
     * each returns the one shared TextStyle rather than a copy.
     */
    public final TextStyle getDisplayLarge() {
        return displayLarge;
    }

    public final TextStyle getDisplayMedium() {
        return displayMedium;
    }

    public final TextStyle getDisplaySmall() {
        return displaySmall;
    }

    public final TextStyle getHeadlineLarge() {
        return headlineLarge;
    }

    public final TextStyle getHeadlineMedium() {
        return headlineMedium;
    }

    public final TextStyle getHeadlineSmall() {
        return headlineSmall;
    }

    public final TextStyle getTitleLarge() {
        return titleLarge;
    }

    public final TextStyle getTitleMedium() {
        return titleMedium;
    }

    public final TextStyle getTitleSmall() {
        return titleSmall;
    }

    public final TextStyle getBodyLarge() {
        return bodyLarge;
    }

    public final TextStyle getBodyMedium() {
        return bodyMedium;
    }

    public final TextStyle getLabelLarge() {
        return labelLarge;
    }

    public final TextStyle getBodySmall() {
        return bodySmall;
    }

    public final TextStyle getLabelMedium() {
        return labelMedium;
    }

    public final TextStyle getLabelSmall() {
        return labelSmall;
    }

    public final TextStyle getCaptionMedium() {
        return captionMedium;
    }

    public final TextStyle getCaption() {
        return caption;
    }

    /**
     * Its static fields are copied from the getters of Typography.INSTANCE when this class is
     * first used. That access makes Typography finish its static block first, so each copy is
     * taken after the style was assigned.
     */
    public static final class SecondaryTypography {
        /**
         * INSTANCE is built before the fields below are set, so a constructor that read them would
         * see null.
         */
        public static final SecondaryTypography INSTANCE = new SecondaryTypography();

        private SecondaryTypography() {}

        public static final TextStyle titleMedium = Typography.INSTANCE.getTitleMedium();
        public static final TextStyle titleSmall = Typography.INSTANCE.getTitleSmall();
        public static final TextStyle bodyLarge = Typography.INSTANCE.getBodyLarge();
        public static final TextStyle bodyMedium = Typography.INSTANCE.getBodyMedium();
        public static final TextStyle bodySmall = Typography.INSTANCE.getBodySmall();
        public static final TextStyle labelLarge = Typography.INSTANCE.getLabelLarge();
        public static final TextStyle labelMedium = Typography.INSTANCE.getLabelMedium();
        public static final TextStyle labelSmall = Typography.INSTANCE.getLabelSmall();

        public final TextStyle getTitleMedium() {
            return titleMedium;
        }

        public final TextStyle getTitleSmall() {
            return titleSmall;
        }

        public final TextStyle getBodyLarge() {
            return bodyLarge;
        }

        public final TextStyle getLabelLarge() {
            return labelLarge;
        }

        public final TextStyle getBodySmall() {
            return bodySmall;
        }

        public final TextStyle getLabelMedium() {
            return labelMedium;
        }

        public final TextStyle getLabelSmall() {
            return labelSmall;
        }
    }

    /**
     * Same copying scheme as SecondaryTypography, applied to the two caption styles.
     */
    public static final class CaptionTypography {
        public static final CaptionTypography INSTANCE = new CaptionTypography();

        private CaptionTypography() {}

        public static final TextStyle captionMedium = Typography.INSTANCE.getCaptionMedium();
        public static final TextStyle caption = Typography.INSTANCE.getCaption();

        public final TextStyle getCaptionMedium() {
            return captionMedium;
        }

        public final TextStyle getCaption() {
            return caption;
        }
    }

    /**
     * Same copying scheme, applied to the display and headline styles and titleLarge.
     */
    public static final class HeadlineTypography {
        public static final HeadlineTypography INSTANCE = new HeadlineTypography();

        private HeadlineTypography() {}

        public static final TextStyle displayLarge = Typography.INSTANCE.getDisplayLarge();
        public static final TextStyle displayMedium = Typography.INSTANCE.getDisplayMedium();
        public static final TextStyle displaySmall = Typography.INSTANCE.getDisplaySmall();
        public static final TextStyle headlineLarge = Typography.INSTANCE.getHeadlineLarge();
        public static final TextStyle headlineMedium = Typography.INSTANCE.getHeadlineMedium();
        public static final TextStyle headlineSmall = Typography.INSTANCE.getHeadlineSmall();
        public static final TextStyle titleLarge = Typography.INSTANCE.getTitleLarge();

        public final TextStyle getDisplayLarge() {
            return displayLarge;
        }

        public final TextStyle getDisplayMedium() {
            return displayMedium;
        }

        public final TextStyle getDisplaySmall() {
            return displaySmall;
        }

        public final TextStyle getHeadlineLarge() {
            return headlineLarge;
        }

        public final TextStyle getHeadlineMedium() {
            return headlineMedium;
        }

        public final TextStyle getHeadlineSmall() {
            return headlineSmall;
        }

        public final TextStyle getTitleLarge() {
            return titleLarge;
        }
    }

    /**
     * The same styles under the group names other screens use; each field is one of the styles
     * above.
     */
    public static final class Body {
        /**
         * extraSmall points at labelSmall rather than a body style, so it takes the 12 sp label
         * settings.
         */
        public static final TextStyle large = bodyLarge;
        public static final TextStyle medium = bodyMedium;
        public static final TextStyle small = bodySmall;
        public static final TextStyle extraSmall = labelSmall;
    }

    /**
     * medium, style and titleMedium all refer to the same TextStyle, as do small and titleSmall;
     * each is a reference, so none of them can drift from the others.
     */
    public static final class Title {
        public static final TextStyle large = titleLarge;
        public static final TextStyle medium = Typography.titleMedium;
        public static final TextStyle small = Typography.titleSmall;
        public static final TextStyle style = Typography.titleMedium;
        public static final TextStyle titleMedium = Typography.titleMedium;
        public static final TextStyle titleSmall = Typography.titleSmall;
    }

    public static final class Headline {
        public static final TextStyle large = headlineLarge;
        public static final TextStyle medium = headlineMedium;
        public static final TextStyle small = headlineSmall;
    }

    public static final class Label {
        public static final TextStyle large = labelLarge;
        public static final TextStyle medium = labelMedium;
        public static final TextStyle small = labelSmall;
    }

    /**
     * title points at titleLarge rather than a display style, so it uses 15 sp instead of the 64,
     * 40 or 32 of the display styles.
     */
    public static final class Display {
        public static final TextStyle displayMedium = Typography.displayMedium;
        public static final TextStyle title = titleLarge;
    }

    public static final class Emphasis {
        public static final TextStyle headlineSmall = Typography.headlineSmall;
    }

    public static final class Standard {
        public static final TextStyle bodyLarge = Typography.bodyLarge;
        public static final TextStyle bodyMedium = Typography.bodyMedium;
        public static final TextStyle bodySmall = Typography.bodySmall;
        public static final TextStyle titleSmall = Typography.titleSmall;
    }

    /**
     * base is bodyMedium, the only body style that passes the default family, while body is
     * bodyLarge.
     */
    public static final class Styles {
        public static final TextStyle base = bodyMedium;
        public static final TextStyle body = bodyLarge;
        public static final TextStyle title = titleLarge;
    }

    /**
     * Static initialisers run in textual order, so these two copy labelSmall and displaySmall
     * after the static block has assigned them. Moved above that block, they would not compile,
     * because the blank finals would be read before assignment.
     */
    public static final TextStyle badge = labelSmall;
    public static final TextStyle priceLarge = displaySmall;
}

package net.fenbevo.donut.common.ui.theme;

import X0.w_2;

import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;
import net.fenbevo.donut.common.ui.Fonts;

/**
 * Every style is built once in the static block, so the getters return the same TextStyle objects
 * each time.
 */
public final class Typography {
    /**
     * INSTANCE exists before the static block runs, but the getters read static fields. Calls made
     * after class initialisation therefore see the built styles.
     */
    public static final Typography INSTANCE = new Typography();
    private static final TextStyle displayLarge;
    private static final TextStyle displayMedium;
    private static final TextStyle displaySmall;
    private static final TextStyle headlineLarge;
    private static final TextStyle headlineMedium;
    private static final TextStyle headlineSmall;
    private static final TextStyle titleLarge;
    private static final TextStyle titleMedium;
    private static final TextStyle titleSmall;
    private static final TextStyle bodyLarge;
    private static final TextStyle bodyMedium;
    private static final TextStyle bodySmall;
    private static final TextStyle labelLarge;
    private static final TextStyle labelMedium;
    private static final TextStyle labelSmall;
    private static final TextStyle captionMedium;
    private static final TextStyle caption;

    static {
        // Fonts.INSTANCE is read once here, so its default family must be ready when Typography
        // initialises. Every style is fixed then and never rebuilt.
        Fonts fonts = Fonts.INSTANCE;

        // Positional TextStyle arguments: 2nd is font size, 3rd weight, 6th font family, 8th
        // letter spacing, 18th line height. The trailing int and null follow Kotlin's
        // default-argument convention. The int masks parameters left at their defaults, so 0L, 0
        // and null in those slots are placeholders. Setting a new slot needs the mask updated, or
        // the value is ignored.
        displayLarge = new TextStyle(
                0L,
                w_2.g(64),
                new FontWeight(496),
                null,
                null,
                fonts.getDefaultFamily(),
                null,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0,
                0,
                0L,
                null,
                null,
                null,
                0,
                0,
                null,
                16777177,
                null
        );

        displayMedium = new TextStyle(
                0L,
                w_2.g(40),
                new FontWeight(496),
                null,
                null,
                fonts.getDefaultFamily(),
                null,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0,
                0,
                0L,
                null,
                null,
                null,
                0,
                0,
                null,
                16777177,
                null
        );

        // A line height of 43.2 over size 32 gives a ratio of 1.35. labelMedium (17.55 / 13) and
        // labelSmall (16.2 / 12) use the same ratio.
        displaySmall = new TextStyle(
                0L,
                w_2.g(32),
                new FontWeight(496),
                null,
                null,
                fonts.getDefaultFamily(),
                null,
                w_2.e(0.19),
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0,
                0,
                w_2.e(43.2),
                null,
                null,
                null,
                0,
                0,
                null,
                16645977,
                null
        );

        headlineLarge = new TextStyle(
                0L,
                w_2.g(27),
                new FontWeight(496),
                null,
                null,
                fonts.getDefaultFamily(),
                null,
                w_2.e(0.16),
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0,
                0,
                0L,
                null,
                null,
                null,
                0,
                0,
                null,
                16777049,
                null
        );

        headlineMedium = new TextStyle(
                0L,
                w_2.g(21),
                new FontWeight(496),
                null,
                null,
                fonts.getDefaultFamily(),
                null,
                w_2.e(0.13),
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0,
                0,
                0L,
                null,
                null,
                null,
                0,
                0,
                null,
                16777049,
                null
        );

        // A line height of 28.5 over size 19 gives a ratio of 1.5.
        headlineSmall = new TextStyle(
                0L,
                w_2.g(19),
                new FontWeight(496),
                null,
                null,
                fonts.getDefaultFamily(),
                null,
                w_2.e(0.11),
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0,
                0,
                w_2.e(28.5),
                null,
                null,
                null,
                0,
                0,
                null,
                16645977,
                null
        );

        // A line height of 24 over size 15 gives 1.6. titleSmall, bodyLarge and bodyMedium get the
        // same ratio from 27.2 over 17.
        titleLarge = new TextStyle(
                0L,
                w_2.g(15),
                new FontWeight(496),
                null,
                null,
                fonts.getDefaultFamily(),
                null,
                w_2.e(0.09),
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0,
                0,
                w_2.g(24),
                null,
                null,
                null,
                0,
                0,
                null,
                16645977,
                null
        );

        // Null leaves the font family unset, so it comes from whatever style this is merged with.
        // The display, headline, titleLarge and bodyMedium styles instead set
        // fonts.getDefaultFamily().
        titleMedium = new TextStyle(
                0L,
                w_2.g(19),
                new FontWeight(500),
                null,
                null,
                null,
                null,
                w_2.e(0.11),
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0,
                0,
                0L,
                null,
                null,
                null,
                0,
                0,
                null,
                16777081,
                null
        );

        titleSmall = new TextStyle(
                0L,
                w_2.g(17),
                new FontWeight(500),
                null,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0,
                0,
                w_2.e(27.2),
                null,
                null,
                null,
                0,
                0,
                null,
                16646137,
                null
        );

        bodyLarge = new TextStyle(
                0L,
                w_2.g(17),
                new FontWeight(400),
                null,
                null,
                null,
                null,
                w_2.e(0.09),
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0,
                0,
                w_2.e(27.2),
                null,
                null,
                null,
                0,
                0,
                null,
                16646009,
                null
        );

        // Shares size 17 and line height with bodyLarge. The only differences are the explicit
        // default family and 0.1 letter spacing instead of 0.09.
        bodyMedium = new TextStyle(
                0L,
                w_2.g(17),
                new FontWeight(400),
                null,
                null,
                fonts.getDefaultFamily(),
                null,
                w_2.e(0.1),
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0,
                0,
                w_2.e(27.2),
                null,
                null,
                null,
                0,
                0,
                null,
                16645977,
                null
        );

        bodySmall = new TextStyle(
                0L,
                w_2.g(15),
                new FontWeight(400),
                null,
                null,
                null,
                null,
                w_2.e(0.08),
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0,
                0,
                w_2.g(24),
                null,
                null,
                null,
                0,
                0,
                null,
                16646009,
                null
        );

        labelLarge = new TextStyle(
                0L,
                w_2.g(15),
                new FontWeight(500),
                null,
                null,
                null,
                null,
                w_2.e(0.08),
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0,
                0,
                w_2.g(24),
                null,
                null,
                null,
                0,
                0,
                null,
                16646009,
                null
        );

        labelMedium = new TextStyle(
                0L,
                w_2.g(13),
                new FontWeight(500),
                null,
                null,
                null,
                null,
                w_2.e(0.08),
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0,
                0,
                w_2.e(17.55),
                null,
                null,
                null,
                0,
                0,
                null,
                16646009,
                null
        );

        labelSmall = new TextStyle(
                0L,
                w_2.g(12),
                new FontWeight(400),
                null,
                null,
                null,
                null,
                w_2.e(0.07),
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0,
                0,
                w_2.e(16.2),
                null,
                null,
                null,
                0,
                0,
                null,
                16646009,
                null
        );

        // captionMedium and caption leave line height unset, like titleMedium.
        captionMedium = new TextStyle(
                0L,
                w_2.g(12),
                new FontWeight(500),
                null,
                null,
                null,
                null,
                w_2.e(0.07),
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0,
                0,
                0L,
                null,
                null,
                null,
                0,
                0,
                null,
                16777081,
                null
        );

        caption = new TextStyle(
                0L,
                w_2.g(10),
                new FontWeight(400),
                null,
                null,
                null,
                null,
                w_2.e(0.06),
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0,
                0,
                0L,
                null,
                null,
                null,
                0,
                0,
                null,
                16777081,
                null
        );
    }

    private Typography() {
    }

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
     * Nested holders copy references from Typography when first used. Reading Typography.INSTANCE
     * initialises Typography first, so they never see null. That holds only while Typography's
     * static block doesn't touch these nested classes, since such a cycle would let them read
     * unset fields.
     */
    public static final class SecondaryTypography {
        public static final SecondaryTypography INSTANCE = new SecondaryTypography();

        /**
         * INSTANCE is created before the style fields below are assigned. The constructor reads
         * none of them, so that order is harmless.
         */
        private SecondaryTypography() {}

        /**
         * The getter returns the field itself, so this holds the same object as Typography, and
         * both paths give identical styles.
         */
        private static final TextStyle titleMedium = Typography.INSTANCE.getTitleMedium();
        private static final TextStyle titleSmall = Typography.INSTANCE.getTitleSmall();
        private static final TextStyle bodyLarge = Typography.INSTANCE.getBodyLarge();
        private static final TextStyle bodyMedium = Typography.INSTANCE.getBodyMedium();
        private static final TextStyle bodySmall = Typography.INSTANCE.getBodySmall();
        private static final TextStyle labelLarge = Typography.INSTANCE.getLabelLarge();
        private static final TextStyle labelMedium = Typography.INSTANCE.getLabelMedium();
        private static final TextStyle labelSmall = Typography.INSTANCE.getLabelSmall();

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
     * Exposes only the two caption styles; the same initialisation rules as SecondaryTypography
     * apply.
     */
    public static final class CaptionTypography {
        public static final CaptionTypography INSTANCE = new CaptionTypography();

        private CaptionTypography() {}

        private static final TextStyle captionMedium = Typography.INSTANCE.getCaptionMedium();
        private static final TextStyle caption = Typography.INSTANCE.getCaption();

        public final TextStyle getCaptionMedium() {
            return captionMedium;
        }

        public final TextStyle getCaption() {
            return caption;
        }
    }

    /**
     * Groups the display, headline and titleLarge styles; the same initialisation rules as
     * SecondaryTypography apply.
     */
    public static final class HeadlineTypography {
        public static final HeadlineTypography INSTANCE = new HeadlineTypography();

        private HeadlineTypography() {}

        private static final TextStyle displayLarge = Typography.INSTANCE.getDisplayLarge();
        private static final TextStyle displayMedium = Typography.INSTANCE.getDisplayMedium();
        private static final TextStyle displaySmall = Typography.INSTANCE.getDisplaySmall();
        private static final TextStyle headlineLarge = Typography.INSTANCE.getHeadlineLarge();
        private static final TextStyle headlineMedium = Typography.INSTANCE.getHeadlineMedium();
        private static final TextStyle headlineSmall = Typography.INSTANCE.getHeadlineSmall();
        private static final TextStyle titleLarge = Typography.INSTANCE.getTitleLarge();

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
}

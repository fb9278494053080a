package net.fenbevo.donut.common.ui.theme;

import X0.w_2;

import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextAlign;
import net.fenbevo.donut.common.ui.Fonts;

/**
 * Holds the app's fixed text styles as one shared instance. Every style is built once when the
 * class loads, so any change here reaches every screen that reads these getters.
 */
public final class DonutTypography {
    public static final DonutTypography INSTANCE = new DonutTypography();
    /**
     * This style and headlineBold share size, font family, alignment and line height and differ
     * only in the weight member. Keep the numbers matched so the two headlines line up.
     */
    private static final TextStyle headlineRegular = new TextStyle(0, w_2.g(32), FontWeight.Companion.b(), null, null, Fonts.INSTANCE.getPrimaryFontFamily(), null, 0, null, null, null, 0, null, null, null, TextAlign.Companion.a(), 0, w_2.e(38.19d), null, null, null, 0, 0, null, 16613337, null);
    private static final TextStyle headlineBold = new TextStyle(0, w_2.g(32), FontWeight.Companion.f(), null, null, Fonts.INSTANCE.getPrimaryFontFamily(), null, 0, null, null, null, 0, null, null, null, TextAlign.Companion.a(), 0, w_2.e(38.19d), null, null, null, 0, 0, null, 16613337, null);
    private static final TextStyle displayLarge = new TextStyle(0, w_2.g(32), FontWeight.Companion.a(), null, null, Fonts.INSTANCE.getPrimaryFontFamily(), null, 0, null, null, null, 0, null, null, null, TextAlign.Companion.a(), 0, w_2.e(44.8d), null, null, null, 0, 0, null, 16613337, null);
    private static final TextStyle titleBold = new TextStyle(0, w_2.g(12), FontWeight.Companion.g(), null, null, null, null, 0, null, null, null, 0, null, null, null, TextAlign.Companion.a(), 0, w_2.g(15), null, null, null, 0, 0, null, 16613369, null);
    private static final TextStyle bodyLarge = new TextStyle(0, w_2.g(14), FontWeight.Companion.g(), null, null, null, null, 0, null, null, null, 0, null, null, null, TextAlign.Companion.a(), 0, w_2.g(20), null, null, null, 0, 0, null, 16613369, null);
    private static final TextStyle titleSmall = new TextStyle(0, w_2.g(17), FontWeight.Companion.g(), null, null, null, null, 0, null, null, null, 0, null, null, null, TextAlign.Companion.a(), 0, w_2.g(24), null, null, null, 0, 0, null, 16613369, null);
    private static final TextStyle bodySmall = new TextStyle(0, w_2.g(15), FontWeight.Companion.f(), null, null, null, null, 0, null, null, null, 0, null, null, null, TextAlign.Companion.a(), 0, w_2.e(17.9d), null, null, null, 0, 0, null, 16613369, null);
    private static final TextStyle buttonBold = TextStyle.e(TextStyle.Companion.getDefault(), 0, w_2.g(17), FontWeight.Companion.b(), null, null, null, null, 0, null, null, null, 0, null, null, null, 0, 0, w_2.g(23), null, null, null, 0, 0, null, 16646137, null);
    private static final TextStyle buttonLarge = TextStyle.e(TextStyle.Companion.getDefault(), 0, w_2.g(17), FontWeight.Companion.g(), null, null, null, null, 0, null, null, null, 0, null, null, null, 0, 0, w_2.g(21), null, null, null, 0, 0, null, 16646137, null);
    /**
     * Only the color and the font family are set here. Every other attribute stays unspecified, so
     * it comes from whatever style this is combined with.
     */
    private static final TextStyle accent = new TextStyle(ColorKt.Color(4284112824L), 0, null, null, null, Fonts.INSTANCE.getPrimaryFontFamily(), null, 0, null, null, null, 0, null, null, null, 0, 0, 0, null, null, null, 0, 0, null, 16777182, null);
    /**
     * Built from the display-small style of Typography.HeadlineTypography. That class must finish
     * initializing before this one does; a static cycle between them would hand this line a null
     * base.
     */
    private static final TextStyle hero = TextStyle.e(Typography.HeadlineTypography.INSTANCE.getDisplaySmall(), 0, 0, FontWeight.Companion.l(), null, null, Fonts.INSTANCE.getHeroFontFamily(), null, 0, null, null, null, 0, null, null, null, 0, 0, w_2.g(48), null, null, null, 0, 0, null, 16646107, null);
    /**
     * The weight is given as a raw number (568), not a named constant. A font family without a
     * face near that weight will fall back to the nearest available one.
     */
    private static final TextStyle subtitle = new TextStyle(0, w_2.g(24), new FontWeight(568), null, null, Fonts.INSTANCE.getPrimaryFontFamily(), null, 0, null, null, null, 0, null, null, null, 0, 0, w_2.g(24), null, null, null, 0, 0, null, 16646105, null);
    private static final TextStyle bodyMedium = new TextStyle(0, w_2.g(16), FontWeight.Companion.g(), null, null, null, null, 0, null, null, null, 0, null, null, null, 0, 0, w_2.e(20.8d), null, null, null, 0, 0, null, 16646137, null);
    private static final TextStyle sectionTitle = new TextStyle(0, w_2.g(19), FontWeight.Companion.h(), null, null, Fonts.INSTANCE.getPrimaryFontFamily(), null, 0, null, null, null, 0, null, null, null, 0, 0, w_2.g(32), null, null, null, 0, 0, null, 16646105, null);
    /**
     * Starts from the title-small style of Typography.SecondaryTypography, so edits to that style
     * carry through here. The same class-initialization order as the hero style applies.
     */
    private static final TextStyle heading = TextStyle.e(Typography.SecondaryTypography.INSTANCE.getTitleSmall(), 0, 0, FontWeight.Companion.k(), null, null, null, null, 0, null, null, null, 0, null, null, null, 0, 0, w_2.e(27.2d), null, null, null, 0, 0, null, 16646139, null);
    /**
     * Matches labelRegular in size and line height and differs only in weight (510 against 400).
     * Keeping the metrics equal lets the two labels swap in place without shifting the layout.
     */
    private static final TextStyle labelMedium = new TextStyle(0, w_2.g(15), new FontWeight(510), null, null, null, null, 0, null, null, null, 0, null, null, null, 0, 0, w_2.e(17.9d), null, null, null, 0, 0, null, 16646137, null);
    private static final TextStyle labelRegular = new TextStyle(0, w_2.g(15), new FontWeight(400), null, null, null, null, 0, null, null, null, 0, null, null, null, 0, 0, w_2.e(17.9d), null, null, null, 0, 0, null, 16646137, null);

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private DonutTypography() {
    }

    public final TextStyle getHero() {
        return hero;
    }

    public final TextStyle getHeadlineRegular() {
        return headlineRegular;
    }

    public final TextStyle getBodyLarge() {
        return bodyLarge;
    }

    public final TextStyle getTitleSmall() {
        return titleSmall;
    }

    public final TextStyle getDisplayLarge() {
        return displayLarge;
    }

    public final TextStyle getAccent() {
        return accent;
    }

    public final TextStyle getHeadlineBold() {
        return headlineBold;
    }

    public final TextStyle getHeading() {
        return heading;
    }

    public final TextStyle getLabelMedium() {
        return labelMedium;
    }

    public final TextStyle getLabelRegular() {
        return labelRegular;
    }

    public final TextStyle getSubtitle() {
        return subtitle;
    }

    public final TextStyle getButtonLarge() {
        return buttonLarge;
    }

    public final TextStyle getButtonBold() {
        return buttonBold;
    }
}

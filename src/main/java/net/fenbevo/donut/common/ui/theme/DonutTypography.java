/*
 * Defines the app's fixed Compose text styles as static constants. Each one is built once, while
 * the class initializes, by a single call to ThemeUnits.textStyle with positional arguments. Most
 * styles pass null first. The two button styles pass TextStyle's default, and hero and heading
 * pass styles held by Typography's nested singletons, so those classes must initialize before this
 * one. Screens read the constants directly or through the getters on INSTANCE, which return the
 * same objects.
 */
package net.fenbevo.donut.common.ui.theme;

import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextAlign;
import net.fenbevo.donut.common.ui.Fonts;

public final class DonutTypography {
    public static final DonutTypography INSTANCE = new DonutTypography();
    /**
     * headlineRegular and headlineBold share every argument except the FontWeight, medium against
     * bold.
     */
    public static final TextStyle headlineRegular = ThemeUnits.textStyle(null, 0L, 32f, FontWeight.Companion.getMedium(), Fonts.INSTANCE.getPrimaryFontFamily(), Float.NaN, true, 38.19f);
    public static final TextStyle headlineBold = ThemeUnits.textStyle(null, 0L, 32f, FontWeight.Companion.getBold(), Fonts.INSTANCE.getPrimaryFontFamily(), Float.NaN, true, 38.19f);
    public static final TextStyle displayLarge = ThemeUnits.textStyle(null, 0L, 32f, FontWeight.Companion.getBlack(), Fonts.INSTANCE.getPrimaryFontFamily(), Float.NaN, true, 44.8f);
    public static final TextStyle titleBold = ThemeUnits.textStyle(null, 0L, 12f, FontWeight.Companion.getNormal(), null, Float.NaN, true, 15f);
    public static final TextStyle bodyLarge = ThemeUnits.textStyle(null, 0L, 14f, FontWeight.Companion.getNormal(), null, Float.NaN, true, 20f);
    public static final TextStyle titleSmall = ThemeUnits.textStyle(null, 0L, 17f, FontWeight.Companion.getNormal(), null, Float.NaN, true, 24f);
    public static final TextStyle bodySmall = ThemeUnits.textStyle(null, 0L, 15f, FontWeight.Companion.getMedium(), null, Float.NaN, true, 17.9f);
    /**
     * Both button styles start from TextStyle.Companion.getDefault() instead of null and pass
     * false where the headline and body styles pass true. They differ from each other only in
     * weight and the final float, 23 against 21.
     */
    public static final TextStyle buttonBold = ThemeUnits.textStyle(TextStyle.Companion.getDefault(), 0L, 17f, FontWeight.Companion.getBold(), null, Float.NaN, false, 23f);
    public static final TextStyle buttonLarge = ThemeUnits.textStyle(TextStyle.Companion.getDefault(), 0L, 17f, FontWeight.Companion.getNormal(), null, Float.NaN, false, 21f);
    /**
     * accent is the only style that passes a colour instead of 0L. ColorKt.Color reads the long as
     * packed ARGB bits. accent also passes NaN in both float slots that the other styles mostly
     * fill.
     */
    public static final TextStyle accent = ThemeUnits.textStyle(null, ColorKt.Color(4284112824L), Float.NaN, null, Fonts.INSTANCE.getPrimaryFontFamily(), Float.NaN, false, Float.NaN);
    /**
     * hero builds on HeadlineTypography's display-small style and replaces its weight with W300
     * and its font family with the hero family.
     */
    public static final TextStyle hero = ThemeUnits.textStyle(Typography.HeadlineTypography.INSTANCE.getDisplaySmall(), 0L, Float.NaN, FontWeight.Companion.getW300(), Fonts.INSTANCE.getHeroFontFamily(), Float.NaN, false, 48f);
    /**
     * FontWeight accepts integer weights from 1 to 1000 and throws outside that range. A bad
     * custom weight here, or at 510 or 400 below, would fail class initialization.
     */
    public static final TextStyle subtitle = ThemeUnits.textStyle(null, 0L, 24f, new FontWeight(568), Fonts.INSTANCE.getPrimaryFontFamily(), Float.NaN, false, 24f);
    public static final TextStyle bodyMedium = ThemeUnits.textStyle(null, 0L, 16f, FontWeight.Companion.getNormal(), null, Float.NaN, false, 20.8f);
    public static final TextStyle sectionTitle = ThemeUnits.textStyle(null, 0L, 19f, FontWeight.Companion.getSemiBold(), Fonts.INSTANCE.getPrimaryFontFamily(), Float.NaN, false, 32f);
    /**
     * heading derives from SecondaryTypography's titleSmall, not from this class's own titleSmall
     * field.
     */
    public static final TextStyle heading = ThemeUnits.textStyle(Typography.SecondaryTypography.INSTANCE.getTitleSmall(), 0L, Float.NaN, FontWeight.Companion.getW200(), null, Float.NaN, false, 27.2f);
    /**
     * labelMedium and labelRegular differ only in weight. FontWeight(400) equals
     * FontWeight.Normal, because FontWeight compares by numeric weight.
     */
    public static final TextStyle labelMedium = ThemeUnits.textStyle(null, 0L, 15f, new FontWeight(510), null, Float.NaN, false, 17.9f);
    public static final TextStyle labelRegular = ThemeUnits.textStyle(null, 0L, 15f, new FontWeight(400), null, Float.NaN, false, 17.9f);

    private DonutTypography() {
    }

    /**
     * The getters return the static fields unchanged, so INSTANCE.getHero() and
     * DonutTypography.hero are the same object.
     */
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

    /** Body text, links and tags under the names other screens use. */
    public static final TextStyle body = bodyMedium;
    /**
     * link and tagLabel, like body, are further references to existing TextStyle objects. They
     * must stay below their targets, because static initializers run in textual order.
     */
    public static final TextStyle link = accent;
    public static final TextStyle tagLabel = labelMedium;
}

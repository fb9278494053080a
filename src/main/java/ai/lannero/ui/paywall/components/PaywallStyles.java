package ai.lannero.ui.paywall.components;

import X0.w_2;

import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextAlign;

import net.fenbevo.donut.common.ui.Fonts;

public final class PaywallStyles {

   /**
    * This is a singleton. The styles are built once in the static block and shared by every caller
    * of the getters.
    */
   public static final PaywallStyles instance = new PaywallStyles();
   private static final TextStyle headingStyle;
   private static final TextStyle bodyStyle;
   private static final TextStyle captionStyle;
   private static final TextStyle labelStyle;
   private static final TextStyle buttonStyle;
   private static final TextStyle priceStyle;

   static {
      // Each style copies the default TextStyle and overrides a few arguments. The trailing
      // integer must agree with which arguments are passed, so edit both together.
      headingStyle = TextStyle.e(TextStyle.Companion.getDefault(), 0L, w_2.g(32), new FontWeight(568), null, null, Fonts.INSTANCE.getFontFamily(), null, 0L, null, null, null, 0L, null, null, null, TextAlign.Companion.a(), 0, w_2.e(38.19), null, null, null, 0, 0, null, 16613337, null);
      bodyStyle = TextStyle.e(TextStyle.Companion.getDefault(), 0L, 0L, FontWeight.Companion.b(), null, null, Fonts.INSTANCE.getFontFamily(), null, 0L, null, null, null, 0L, null, null, null, TextAlign.Companion.a(), 0, w_2.e(27.45), null, null, null, 0, 0, null, 16613339, null);
      // Caption, label and button styles keep the default font family and alignment, and set only
      // size and line height.
      captionStyle = TextStyle.e(TextStyle.Companion.getDefault(), 0L, w_2.g(13), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, w_2.g(12), null, null, null, 0, 0, null, 16646141, null);
      labelStyle = TextStyle.e(TextStyle.Companion.getDefault(), 0L, w_2.g(12), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, w_2.g(16), null, null, null, 0, 0, null, 16646141, null);
      buttonStyle = TextStyle.e(TextStyle.Companion.getDefault(), 0L, w_2.g(17), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, w_2.g(20), null, null, null, 0, 0, null, 16646141, null);
      priceStyle = TextStyle.e(TextStyle.Companion.getDefault(), 0L, w_2.g(9), null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, TextAlign.Companion.a(), 0, w_2.e(10.74), null, null, null, 0, 0, null, 16613373, null);
   }

   private PaywallStyles() {
   }

   public final TextStyle getLabelStyle() {
      return labelStyle;
   }

   public final TextStyle getHeadingStyle() {
      return headingStyle;
   }
}

/*
 * Builds a fixed set of paywall text styles once, in the static initializer, and hands them out
 * through one shared object. The getters are instance methods but read static fields, so every
 * caller gets the same TextStyle objects.
 */
package ai.lannero.ui.paywall.components;

import androidx.compose.ui.text.TextStyle;

public final class PaywallStyles {

   /**
    * The only object of this class, because the constructor is private; use it to reach the
    * getters.
    */
   public static final PaywallStyles instance = new PaywallStyles();
   private static final TextStyle headingStyle;
   private static final TextStyle bodyStyle;
   private static final TextStyle captionStyle;
   private static final TextStyle labelStyle;
   private static final TextStyle buttonStyle;
   private static final TextStyle priceStyle;

   static {
      // Each style is the default TextStyle with its size, line height and, for some, weight,
      // font and alignment set.
      headingStyle = PaywallTextStyles.paywallTextStyle(32f, 38.19f, 568, true, true);
      bodyStyle = PaywallTextStyles.paywallTextStyle(0f, 27.45f, 400, true, true);
      captionStyle = PaywallTextStyles.paywallTextStyle(13f, 12f, 0, false, false);
      labelStyle = PaywallTextStyles.paywallTextStyle(12f, 16f, 0, false, false);
      buttonStyle = PaywallTextStyles.paywallTextStyle(17f, 20f, 0, false, false);
      priceStyle = PaywallTextStyles.paywallTextStyle(9f, 10.74f, 0, false, true);
   }

   /**
    * Private so that instance stays the only object.
    */
   private PaywallStyles() {
   }

   public final TextStyle getLabelStyle() {
      return labelStyle;
   }

   public final TextStyle getCaptionStyle() {
      return captionStyle;
   }

   public final TextStyle getHeadingStyle() {
      return headingStyle;
   }
}

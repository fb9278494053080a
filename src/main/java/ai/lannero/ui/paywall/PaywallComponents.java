/*
 * Composable builders for paywall legal text and its styles. The two text builders resolve string
 * resources through Q0.g_2.b and assemble an androidx.compose.ui.text.d_2 with a d_2.a_2 builder,
 * taking link styles from clickableTextSpanStyle or linkTextStyle. Each function calls composer.U
 * with its own fixed key first and composer.K last, and calls ComposerKt.Q and ComposerKt.P only
 * while ComposerKt.H() is true. hintTextStyle and clickableTextSpanStyle read the same D0_2 color
 * and differ in the y0_2.n factor, 0.48F against 0.72F.
 */
package ai.lannero.ui.paywall;

import X0.w_2;

import ai.lannero.ui.conversation.ConversationResourceIds;

import androidx.compose.material3.D0_2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.A0_2;
import androidx.compose.ui.graphics.y0_2;
import androidx.compose.ui.text.D_2;
import androidx.compose.ui.text.U_2;
import androidx.compose.ui.text.font.B_2;
import androidx.compose.ui.text.i_2;
import androidx.compose.ui.text.style.j_2;
import androidx.compose.ui.text.style.k_2;

import kotlin.Unit;

import app.appconfig.WebUrls;

public abstract class PaywallComponents {
  /**
   * Appends terms label, space, conjunction, space and privacy label in that order; only the two
   * labels are appended between the n and l calls and their matching k calls, while the spaces and
   * conjunction are appended outside them.
   */
  public static final androidx.compose.ui.text.d_2 buildTermsPrivacyPolicyText(Composer composer, int changed) {
    composer.U(-651237997);
    if (ComposerKt.H()) {
      ComposerKt.Q(-651237997, changed, -1, "ai.lannero.ui.paywall.buildTermsPrivacyPolicyText (PaywallComponents.kt:23)");
    }

    String str = Q0.g_2.b(ConversationResourceIds.termsLinkText, composer, 0);
    String str2 = Q0.g_2.b(ConversationResourceIds.privacyLinkText, composer, 0);
    // Resolved once and handed to both n calls, so the two labels share one D_2 instance.
    D_2 clickableTextSpanStyle = clickableTextSpanStyle(composer, 0);
    androidx.compose.ui.text.d_2.a_2 builder = new androidx.compose.ui.text.d_2.a_2(0, 1, null);
    int styleIndex = builder.n(clickableTextSpanStyle);

    try {
      int linkIndex = builder.l(new i_2.b_2(WebUrls.INSTANCE.getTermsUrl(), null, null, 6, null));

      try {
        builder.i(str);
        Unit unit = Unit.a;
      } finally {
        // Each k gets the index from its matching l or n, inner index first, and sits in finally
        // so the calls stay paired even if builder.i throws.
        builder.k(linkIndex);
      }
    } finally {
      builder.k(styleIndex);
    }

    builder.i(" ");
    builder.i(Q0.g_2.b(ConversationResourceIds.termsPrivacyConjunction, composer, 0));
    builder.i(" ");
    int privacyStyleIndex = builder.n(clickableTextSpanStyle);

    try {
      int privacyLinkIndex = builder.l(new i_2.b_2(WebUrls.INSTANCE.getPrivacyUrl(), null, null, 6, null));

      try {
        builder.i(str2);
      } finally {
        builder.k(privacyLinkIndex);
      }
    } finally {
      builder.k(privacyStyleIndex);
    }

    androidx.compose.ui.text.d_2 termsPrivacyPolicyText = builder.o();
    if (ComposerKt.H()) {
      ComposerKt.P();
    }

    composer.K();
    return termsPrivacyPolicyText;
  }

  /**
   * Font size and line height come from w_2.g(12) and w_2.g(16); the color is recomputed from the
   * current D0_2 value on every call.
   */
  public static final U_2 hintTextStyle(Composer composer, int changed) {
    composer.U(875504735);
    if (ComposerKt.H()) {
      ComposerKt.Q(875504735, changed, -1, "ai.lannero.ui.paywall.hintTextStyle (PaywallComponents.kt:93)");
    }

    long fontSize = w_2.g(12);
    long lineHeight = w_2.g(16);
    int textAlign = j_2.b.a();
    long color = y0_2.n(D0_2.a.a(composer, D0_2.b).C(), 0.48F, 0.0F, 0.0F, 0.0F, 14, null);
    U_2 style = new U_2(color, fontSize, null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, textAlign, 0, lineHeight, null, null, null, 0, 0, null, 16613372, null);
    if (ComposerKt.H()) {
      ComposerKt.P();
    }

    composer.K();
    return style;
  }

  public static final D_2 clickableTextSpanStyle(Composer composer, int changed) {
    composer.U(858362315);
    if (ComposerKt.H()) {
      ComposerKt.Q(858362315, changed, -1, "ai.lannero.ui.paywall.clickableTextSpanStyle (PaywallComponents.kt:102)");
    }

    long color = y0_2.n(D0_2.a.a(composer, D0_2.b).C(), 0.72F, 0.0F, 0.0F, 0.0F, 14, null);
    D_2 style = new D_2(color, 0L, null, null, null, null, null, 0L, null, null, null, 0L, k_2.b.d(), null, null, null, 61438, null);
    if (ComposerKt.H()) {
      ComposerKt.P();
    }

    composer.K();
    return style;
  }

  public static final androidx.compose.ui.text.d_2 buildPaidAgreementTextForCn(D_2 linkStyle, Composer composer, int changed, int defaultFlags) {
    composer.U(-704825293);
    // Kotlin default-argument convention: bit 0 of defaultFlags set means linkStyle was omitted,
    // so it is replaced by linkTextStyle; with defaultFlags 1 any passed value is ignored, with 0
    // it is kept.
    if ((defaultFlags & 1) != 0) {
      linkStyle = linkTextStyle(composer, 0);
    }

    if (ComposerKt.H()) {
      ComposerKt.Q(-704825293, changed, -1, "ai.lannero.ui.paywall.buildPaidAgreementTextForCn (PaywallComponents.kt:49)");
    }

    String str = Q0.g_2.b(ConversationResourceIds.paidAgreementLinkText, composer, 0);
    androidx.compose.ui.text.d_2.a_2 builder = new androidx.compose.ui.text.d_2.a_2(0, 1, null);
    // The prefix is appended before the link section and no separator is added, so any spacing
    // must live in the resource strings.
    builder.i(Q0.g_2.b(ConversationResourceIds.paidAgreementPrefix, composer, 0));
    int styleIndex = builder.n(linkStyle);

    try {
      int linkIndex = builder.l(new i_2.b_2("https://app.example/terms/paid-membership", null, null, 6, null));

      try {
        builder.i(str);
        Unit unit = Unit.a;
      } finally {
        builder.k(linkIndex);
      }
    } finally {
      builder.k(styleIndex);
    }

    androidx.compose.ui.text.d_2 paidAgreementTextForCn = builder.o();
    if (ComposerKt.H()) {
      ComposerKt.P();
    }

    composer.K();
    return paidAgreementTextForCn;
  }

  /**
   * Built only from fixed values, A0_2.d, w_2.g(17) and B_2.b.j(), without reading the theme, so
   * the result is the same in dark and light mode.
   */
  private static final D_2 linkTextStyle(Composer composer, int changed) {
    composer.U(-151984299);
    if (ComposerKt.H()) {
      ComposerKt.Q(-151984299, changed, -1, "ai.lannero.ui.paywall.linkTextStyle (PaywallComponents.kt:76)");
    }

    D_2 style = new D_2(A0_2.d(4285100242L), w_2.g(17), B_2.b.j(), null, null, null, null, 0L, null, null, null, 0L, null, null, null, null, 65528, null);
    if (ComposerKt.H()) {
      ComposerKt.P();
    }

    composer.K();
    return style;
  }
}

/*
 * Theme-dependent values for composable callers: each getter asks ComposableExtsKt.isDarkTheme and
 * returns one of two choices. Every getter calls composer.U with its own fixed key first and
 * composer.K last on every path, and calls ComposerKt.Q and ComposerKt.P only while ComposerKt.H()
 * is true; an edit that adds an early return should keep that order. Both brush getters build an
 * o0_2 from a two-entry y0_2 list through o0_2.a_2.d, passing the same trailing arguments, while
 * getActiveTagTextColor returns a long.
 */
package ai.lannero.ui.invitation.components;

import androidx.compose.material3.D0_2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.A0_2;
import androidx.compose.ui.graphics.o0_2;
import androidx.compose.ui.graphics.y0_2;

import kotlin.collections.CollectionsKt;

import net.fenbevo.donut.common.exts.ComposableExtsKt;

public abstract class InvitationComponentUtils {
  public static final o0_2 getRootTitleBrush(Composer composer, int i) {
    composer.U(-235203681);
    if (ComposerKt.H()) {
      ComposerKt.Q(-235203681, i, -1, "ai.lannero.ui.invitation.components.<get-rootTitleBrush> (ComponentUtil.kt:25)");
    }

    o0_2 brush;
    if (ComposableExtsKt.isDarkTheme(composer, 0)) {
      brush = o0_2.a_2.d(o0_2.b, CollectionsKt.q(new y0_2[]{y0_2.j(A0_2.d(4284895419L)), y0_2.j(A0_2.d(4278191720L))}), 0L, 0L, 0, 14, null);
    } else {
      brush = o0_2.a_2.d(o0_2.b, CollectionsKt.q(new y0_2[]{y0_2.j(A0_2.d(4294967295L)), y0_2.j(A0_2.d(4294961061L))}), 0L, 0L, 0, 14, null);
    }

    if (ComposerKt.H()) {
      ComposerKt.P();
    }

    composer.K();
    return brush;
  }

  public static final o0_2 getActiveTagBrush(Composer composer, int i) {
    composer.U(2129112927);
    if (ComposerKt.H()) {
      ComposerKt.Q(2129112927, i, -1, "ai.lannero.ui.invitation.components.<get-activeTagBrush> (ComponentUtil.kt:9)");
    }

    o0_2 brush;
    if (ComposableExtsKt.isDarkTheme(composer, 0)) {
      brush = o0_2.a_2.d(o0_2.b, CollectionsKt.q(new y0_2[]{y0_2.j(A0_2.d(4288781311L)), y0_2.j(A0_2.d(4285820151L))}), 0L, 0L, 0, 14, null);
    } else {
      // The light branch uses the same two constants as getRootTitleBrush, so these two brushes
      // differ only in dark theme.
      brush = o0_2.a_2.d(o0_2.b, CollectionsKt.q(new y0_2[]{y0_2.j(A0_2.d(4294967295L)), y0_2.j(A0_2.d(4294961061L))}), 0L, 0L, 0, 14, null);
    }

    if (ComposerKt.H()) {
      ComposerKt.P();
    }

    composer.K();
    return brush;
  }

  public static final long getActiveTagTextColor(Composer composer, int i) {
    composer.U(-274180522);
    if (ComposerKt.H()) {
      ComposerKt.Q(-274180522, i, -1, "ai.lannero.ui.invitation.components.<get-activeTagTextColor> (ComponentUtil.kt:22)");
    }

    long color;
    if (ComposableExtsKt.isDarkTheme(composer, 0)) {
      color = y0_2.b.h();
    } else {
      // In light theme the color comes from P() on D0_2.a.a(composer, D0_2.b) at call time, rather
      // than from the fixed y0_2.b.h() used in the dark branch.
      color = D0_2.a.a(composer, D0_2.b).P();
    }

    if (ComposerKt.H()) {
      ComposerKt.P();
    }

    composer.K();
    return color;
  }
}

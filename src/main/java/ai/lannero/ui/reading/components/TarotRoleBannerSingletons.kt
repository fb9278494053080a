/*
 * Keeps composable lambdas as object properties, so each is created once and every use receives
 * the same instance; each wraps a tarot role component with fixed arguments.
 */
package ai.lannero.ui.reading.components

import androidx.compose.foundation.layout.h
import androidx.compose.foundation.layout.j_2
import androidx.compose.foundation.layout.q_2
import androidx.compose.foundation.layout.z
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import tech.cylato.api.reading.model.Status
import tech.cylato.api.reading.model.TarotRole

/** Shared composable lambdas used by the tarot role banner and its previews. */
object TarotRoleBannerSingletons {
    /**
     * Forwards the received role unchanged to TarotRoleBanner.
     */
    val bannerWithRole: @Composable (TarotRole) -> Unit = {
        TarotRoleBanner(Modifier.h(), it)
    }

    // Empty content slots passed to TarotRoleIconAndBackground
    val iconBackground: @Composable j_2.() -> Unit = {}

    val iconBackgroundAlt: @Composable j_2.() -> Unit = {}

    /**
     * Empty slot for the q_2 receiver, unlike the two j_2 slots above.
     */
    val iconBackgroundScoped: @Composable q_2.() -> Unit = {}

    /**
     * Uses TarotRole.sample() and a no-op lambda as the third argument.
     */
    val roleBannerPreview: @Composable () -> Unit = {
        TarotRoleBannerButton(Modifier.h().z(), TarotRole.sample(), {})
    }

    val inactiveStatusBanner: @Composable () -> Unit = {
        TarotRoleStatusBadge(Status.INACTIVE)
    }

    /**
     * Renders a one-element list and ignores selection.
     */
    val roleListBanner: @Composable () -> Unit = {
        TarotRoleList(listOf(TarotRole.sample()), modifier = Modifier.h(), onRoleSelected = {})
    }
}

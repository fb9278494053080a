package ai.lannero.ui.explore

import I8.j_2
import I8.n_2
import I8.p_2
import I8.t_2
import I8.y_2
import I8.z_2
import kotlin.time.Duration

data class DiscountUiState(
    val startDateTime: t_2? = null,
    val remainingTime: Duration = Duration.ZERO,
    val manualControl: Boolean = true,
    val hasSubscription: Boolean = false,
) {
    val isDiscountActive: Boolean
        get() = remainingTime > Duration.ZERO && !hasSubscription

    val isManualControlActive: Boolean
        get() = remainingTime > Duration.ZERO && manualControl && !hasSubscription

    companion object {
        /**
         * The result is not clamped, so it can be zero or negative; both getters above then report
         * inactive.
         */
        fun calculateRemainingTime(initDateTime: t_2): Duration {
            val now: n_2 = I8.a_2.a_3.a.a()
            return p_2.a(z_2.b(initDateTime, y_2.Companion.a()), 30, j_2.Companion.b())
                .q(now)
        }
    }
}

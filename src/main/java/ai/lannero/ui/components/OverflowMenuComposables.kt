package ai.lannero.ui.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import u9.C_2

/**
 * Each slot lambda is created once and shared, because an object's vals are initialised a single
 * time.
 */
object OverflowMenuComposables {
    val lambda1 =
        @Composable {
            // With a null contentDescription, accessibility services skip these icons.
            Icon(u0.q_2.a(s0.a_2.a.a()), contentDescription = null)
        }
    val lambda2 =
        @Composable {
            Icon(u0.a_2.a(s0.a_2.a.a()), contentDescription = null)
        }
    val lambda3 =
        @Composable {
            C_2("hhh")
        }
    val lambda4 =
        @Composable {
            Icon(u0.g_2.a(s0.a_2.a.a()), contentDescription = null)
        }
    val lambda5 =
        @Composable {
            C_2("show count")
        }
}

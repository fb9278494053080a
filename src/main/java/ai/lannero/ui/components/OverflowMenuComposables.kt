/*
 * Holds five fixed parameterless composable lambdas: share, add and delete icons and two text
 * labels. Each can be passed wherever a `@Composable () -> Unit` is expected.
 */
package ai.lannero.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object OverflowMenuComposables {
    val lambda1 =
        @Composable {
            // These icons use a null contentDescription, so accessibility services get no label
            // from them.
            Icon(Icons.Default.Share, contentDescription = null)
        }
    val lambda2 =
        @Composable {
            Icon(Icons.Default.Add, contentDescription = null)
        }
    val lambda3 =
        @Composable {
            Text("hhh")
        }
    val lambda4 =
        @Composable {
            Icon(Icons.Default.Delete, contentDescription = null)
        }
    val lambda5 =
        @Composable {
            Text("show count")
        }
}

/*
 * Shows msgOrError as a long toast, showing it again whenever the value changes.
 */
package ai.lannero.ui.account.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import net.fenbevo.donut.common.utils.ToastUtils

@Composable
fun ShowMessageEffect(msgOrError: Any) {
    LaunchedEffect(msgOrError) {
        ToastUtils.showLongToast(msgOrError)
    }
}

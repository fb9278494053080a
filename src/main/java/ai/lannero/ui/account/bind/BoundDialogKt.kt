/*
 * Shows a prompt that the phone number is already bound, offering direct sign-in or cancel;
 * visibility is controlled entirely by the caller through isAvailable, and a preview shows that
 * pattern with local state.
 */
package ai.lannero.ui.account.bind

import ai.lannero.ui.components.showConfirmDialog
import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

/**
 * 展示“手机号已被绑定”提示弹窗。
 *
 * @param isAvailable 控制弹窗是否展示（true 展示 / false 不展示）
 * @param onSignInDirectly 用户选择直接登录时的回调
 * @param onCancel 用户取消时的回调
 */
@Composable
internal fun PhoneBoundDialog(
    isAvailable: Boolean = false,
    onSignInDirectly: () -> Unit = {},
    onCancel: () -> Unit = {},
) {
    // The dialog keeps no visibility state of its own: it is composed only while isAvailable is
    // true, so the caller must set it to false in its callbacks to hide the dialog.
    if (isAvailable) {
        // Any dismissal that showConfirmDialog reports through onDismiss reaches the caller as
        // onCancel, so it is handled the same way as the dismiss button.
        showConfirmDialog(
            title = stringResource(ConversationResourceIds.phoneBoundTitle),
            content = {
                // 正文文本：在当前文本样式基础上覆盖字号/字重/行高
                Text(
                    text = stringResource(ConversationResourceIds.phoneBoundMessage),
                    style = LocalTextStyle.current.copy(
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 27.sp,
                    ),
                )
            },
            confirmText = stringResource(ConversationResourceIds.phoneBoundConfirm),
            dismissText = stringResource(ConversationResourceIds.phoneBoundDismiss),
            onDismiss = onCancel,
            onConfirm = onSignInDirectly,
        )
    }
}

/**
 * Lets the dialog be rendered in the IDE preview with its real string resources and text style.
 */
@Preview
@Composable
private fun PhoneBoundDialogPreview() {
    Surface(modifier = Modifier.fillMaxWidth()) {
        // 维护弹窗显示状态，点击取消后关闭弹窗
        var showDialog by remember { mutableStateOf(true) }

        // Only the cancel path changes state: setting showDialog to false recomposes with
        // isAvailable false, which removes the dialog; the confirm callback here changes nothing.
        PhoneBoundDialog(
            isAvailable = showDialog,
            onSignInDirectly = {},
            onCancel = {
                showDialog = false
            },
        )
    }
}

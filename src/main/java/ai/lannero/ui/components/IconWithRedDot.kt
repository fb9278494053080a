/*
 * Shows a 24dp icon with an optional small red circle over its top-end corner, drawn only when
 * showDot is true. The icon is tinted with the current content color unless another tint is
 * passed.
 */
package ai.lannero.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

@Composable
fun IconWithRedDot(
    modifier: Modifier = Modifier, // 外部传入的 Modifier，如 padding, size 等
    icon: ImageVector, // ImageVector 类型的图标，如 Icons.Outlined.Info
    iconTint: Color = LocalContentColor.current, // 默认使用当前内容颜色
    contentDescription: String?, // 无障碍描述
    showDot: Boolean // 是否显示红点
) {
    // The Box stacks its children, so the dot, declared after the icon, is drawn on top of it.
    // Without a size from the caller's modifier, the Box wraps the icon.
    Box(
        modifier = modifier
    ) {
        // 图标
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            tint = iconTint,
            modifier = Modifier.size(24.dp) // 默认图标大小，可按需调整
        )


        if (showDot) {
            // The offset is applied after align, so it moves the dot 2dp further toward the end
            // side and 2dp up, leaving it partly outside the icon's bounds.
            Box(
                modifier = Modifier
                    .size(8.dp) // 红点直径，可按需调整
                    .background(color = Color.Red, shape = CircleShape)
                    .align(Alignment.TopEnd)
                    .offset(x = 2.dp, y = (-2).dp) // 微调位置，可按需要调整
            )
        }
    }
}

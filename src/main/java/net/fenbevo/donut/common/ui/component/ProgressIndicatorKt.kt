/*
 * Shows a loading overlay: a translucent scrim that fills its space, has emptyClickable applied,
 * and centers a spinner chosen by ProgressStyle above optional description text.
 * AnimatedVisibility fades the overlay in and out as isLoading changes. ProgressIndicatorLayout
 * puts caller content in a full-size Box and adds the overlay after it, so the overlay draws on
 * top of that content.
 */
package net.fenbevo.donut.common.ui.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.common.exts.emptyClickable

// Cylato 风格的加载动画组件
@Composable
fun CylatoProgressIndicator() {
    // 创建旋转动画
    val infiniteTransition = rememberInfiniteTransition(label = "rotation")
    // Runs from 0 to 360 over 1000 ms, then jumps back to 0 (Restart) and repeats for as long as
    // this composable stays in composition.
    val rotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000),
            repeatMode = RepeatMode.Restart
        ),
        label = "rotation"
    )
}

/**
 * The caller's modifier goes on the AnimatedVisibility wrapper, not the scrim. The default scrim
 * is black with alpha 0x2D of 0xFF, about 18% opacity.
 */
@Composable
fun ProgressIndicator(
    modifier: Modifier = Modifier,
    isLoading: Boolean = true,
    scrimColor: Color = Color(0x2D000000),
    type: ProgressStyle = ProgressStyle.Circular,
    progressDescription: String? = null,
) = AnimatedVisibility(
    isLoading,
    modifier = modifier,
    enter = fadeIn(),
    exit = fadeOut(),
) {
    // Fills whatever space the wrapper gets, so inside ProgressIndicatorLayout it covers the whole
    // layout.
    Box(
        modifier = Modifier.fillMaxSize()
            .background(scrimColor)
            .emptyClickable(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Styles other than Circular and Cylato draw no spinner, only the optional
            // description.
            when (type) {
                ProgressStyle.Circular -> CircularProgressIndicator(
                    color = MaterialTheme.colorScheme.primary
                )
                ProgressStyle.Cylato -> CylatoProgressIndicator()
                else -> {}
            }
            // Draws text only when a description is given. Its shadow is chosen by the brightness
            // of the current text color: white text (luminance 1.0, above 0.5) gets an onSurface
            // shadow, while dark text (luminance near 0) gets a primary shadow.
            progressDescription?.let { desc ->
                Text(
                    desc,
                    style = LocalTextStyle.current.copy(
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Medium,
                        shadow = Shadow(
                            color = if (LocalTextStyle.current.color.luminance() > 0.5) {
                                MaterialTheme.colorScheme.onSurface
                            } else {
                                MaterialTheme.colorScheme.primary
                            },
                            blurRadius = 1f
                        ),
                    ),
                )
            }
        }
    }
}

@Composable
fun ProgressIndicatorLayout(
    modifier: Modifier = Modifier,
    isLoading: Boolean = true,
    scrimColor: Color = Color(0x2D000000),
    type: ProgressStyle = ProgressStyle.Circular,
    contentAlignment: Alignment = Alignment.Center,
    progressDescription: String? = null,
    content: @Composable BoxScope.() -> Unit
) {
    // contentAlignment positions the children of this Box, which include the caller's content.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = contentAlignment
    ) {
        content()

        // Declared after content so it draws above it. When isLoading turns false, it fades out
        // and then leaves composition.
        ProgressIndicator(
            modifier = Modifier,
            isLoading = isLoading,
            scrimColor = scrimColor,
            type = type,
            progressDescription = progressDescription,
        )
    }
}

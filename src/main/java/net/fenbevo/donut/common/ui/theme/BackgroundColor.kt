package net.fenbevo.donut.common.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The page background of the current theme. */
@Composable
fun backgroundColor(): Color = MaterialTheme.colorScheme.background

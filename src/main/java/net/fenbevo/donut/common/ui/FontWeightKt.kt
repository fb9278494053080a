package net.fenbevo.donut.common.ui

import androidx.compose.ui.text.font.FontWeight

// Weight 350, which has no predefined constant.
val FontWeight.Companion.lightWeight get() = FontWeight(350)

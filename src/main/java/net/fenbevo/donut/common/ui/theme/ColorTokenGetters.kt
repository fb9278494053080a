package net.fenbevo.donut.common.ui.theme

import androidx.compose.runtime.Composable

// The colour tokens of QuinColors.kt in the getter form some screens call them by.

@Composable
fun ColorTokens.getContentAccent() = contentAccent

@Composable
fun ColorTokens.getContentPrimary() = contentPrimary

@Composable
fun ColorTokens.getContentQuarternary() = contentQuarternary

@Composable
fun ColorTokens.getContentSecondary() = contentSecondary

@Composable
fun ColorTokens.getContentTertiary() = contentTertiary

@Composable
fun ColorTokens.getFillBgContainer() = fillBgContainer

@Composable
@JvmName("getFillBgContainerOf")
fun getFillBgContainer(tokens: ColorTokens) = tokens.fillBgContainer

@Composable
fun ColorTokens.getFillBgOverlay() = fillBgOverlay

@Composable
fun ColorTokens.getFillBgPop() = fillBgPop

@Composable
fun ColorTokens.getFillFoundationOnAccent() = fillFoundationOnAccent

@Composable
fun ColorTokens.getFillMaskMuted() = fillMaskMuted

@Composable
fun ColorTokens.getFillMaterialRegular() = fillMaterialRegular

@Composable
fun ColorTokens.getLineSeparatorSecondary() = lineSeparatorSecondary

/** The same tokens, for callers that name them DonutColors. */
typealias DonutColors = ColorTokens

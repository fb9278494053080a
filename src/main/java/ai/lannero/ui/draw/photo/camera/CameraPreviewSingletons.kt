/*
 * Holds fixed composable lambdas that draw white icons for camera preview controls; each is
 * created once in the object, so callers reuse the same instance on every composition. Every icon
 * passes a null content description, so accessibility services get no label from them.
 */
package ai.lannero.ui.draw.photo.camera

import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

internal object CameraPreviewSingletons {

  /**
   * Empty slot content, for parameters that need a composable but should draw nothing.
   */
  val emptyContent: @Composable () -> Unit = {}

  val iconButtonContent: @Composable () -> Unit = {
    Icon(imageVector = u0.f_2.a(Icons.Default), null, tint = Color.White)
  }

  val previewIconContent: @Composable () -> Unit = {
    Icon(painterResource(ConversationResources.cameraPreviewIcon), null, Modifier, Color.White)
  }

  val iconContent: @Composable () -> Unit = {
    Icon(imageVector = u0.i_2.a(Icons.Default), null, tint = Color.White)
  }

  val actionIconContent: @Composable () -> Unit = {
    Icon(painterResource(ConversationResources.cameraActionIcon), null, tint = Color.White)
  }

  val secondaryActionIconContent: @Composable () -> Unit = {
    Icon(painterResource(ConversationResources.cameraSecondaryActionIcon), null, tint = Color.White)
  }
}

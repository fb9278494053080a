package ai.lannero.ui.components

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp

/**
 * Quin button components.
 *
 * [DebouncedPrimaryButton] ignores clicks that arrive within [debounceMillis] of the previous
 * accepted click. [QuinButton] is a button with a text label in the colour that reads on its primary container.
 * [StatefulQuinButton] switches its content via [LoadState]: Idle shows the text label, Loading
 * shows a spinner.
 */
@Composable
fun DebouncedPrimaryButton(
  modifier: Modifier = Modifier,
  text: String = stringResource(ConversationResourceIds.defaultActionLabel),
  enabled: Boolean = true,
  shape: CornerBasedShape = MaterialTheme.shapes.small,
  debounceMillis: Long = 300,
  onClick: () -> Unit = {}
) {
  // Starting at 0 lets the first click always pass. The value is remembered apart from the lambda,
  // so it survives when the lambda is rebuilt for a new onClick or debounceMillis.
  var lastClickTime by remember { mutableLongStateOf(0L) }
  val debouncedOnClick: () -> Unit =
    remember(debounceMillis, onClick) {
      {
        val currentTime = System.currentTimeMillis()
        // Only accepted clicks move lastClickTime, so ignored taps do not extend the window. With
        // debounceMillis 300 and an accepted click at 1000, a click at 1200 is dropped (200 < 300)
        // and one at 1300 passes (300 >= 300).
        if (currentTime - lastClickTime >= debounceMillis) {
          lastClickTime = currentTime
          onClick()
        }
      }
    }

  QuinButton(
    modifier = modifier,
    text = text,
    enabled = enabled,
    shape = shape,
    onClick = debouncedOnClick
  )
}

/**
 * This overload takes no enabled flag, so its button is always enabled.
 */
@Composable
fun QuinButton(
  modifier: Modifier = Modifier,
  text: AnnotatedString,
  shape: CornerBasedShape = MaterialTheme.shapes.small,
  color: ButtonColors = ButtonDefaults.buttonColors(
    contentColor = MaterialTheme.colorScheme.onPrimary
  ),
  onClick: () -> Unit = {}
) {
  Button(
    modifier = modifier,
    onClick = onClick,
    shape = shape,
    colors = color
  ) {
    Text(text = text)
  }
}

/**
 * Button showing different content based on [LoadState]: Idle (text label) or Loading (spinner).
 * Clicks are ignored and the button is disabled while loading.
 */
@Composable
fun StatefulQuinButton(
  modifier: Modifier = Modifier,
  text: String = stringResource(ConversationResourceIds.defaultActionLabel),
  enabled: Boolean = true,
  state: LoadState = LoadState.Idle,
  indicatorStrokeWidth: Dp = ProgressIndicatorDefaults.CircularStrokeWidth,
  shape: Shape = ButtonDefaults.shape,
  color: ButtonColors =
    ButtonDefaults.buttonColors(
      contentColor = MaterialTheme.colorScheme.onPrimary
    ),
  onClick: () -> Unit = {}
) {
  val isEnabled = enabled && state != LoadState.Loading
  // The lambda also refuses clicks while Loading, separate from the enabled flag.
  val debouncedOnClick: () -> Unit =
    remember(state, onClick) { { if (state != LoadState.Loading) onClick() } }

  Button(
    modifier = modifier,
    onClick = debouncedOnClick,
    enabled = isEnabled,
    shape = shape,
    colors = color
  ) {
    // States other than Loading and Idle render no content, yet the button stays enabled and
    // clickable.
    when (state) {
      // The spinner is sized to the standard icon size so it fits inside the button.
      LoadState.Loading ->
        CircularProgressIndicator(
          modifier = Modifier.size(ButtonDefaults.IconSize),
          color = color.contentColor,
          strokeWidth = indicatorStrokeWidth
        )
      LoadState.Idle -> Text(text)
      else -> {}
    }
  }
}

/** Button with a text label in the colour that reads on its primary container. */
@Composable
fun QuinButton(
  modifier: Modifier = Modifier,
  text: String = stringResource(ConversationResourceIds.defaultActionLabel),
  enabled: Boolean = true,
  shape: CornerBasedShape = MaterialTheme.shapes.small,
  color: ButtonColors =
    ButtonDefaults.buttonColors(
      contentColor = MaterialTheme.colorScheme.onPrimary
    ),
  onClick: () -> Unit = {}
) {
  Button(
    modifier = modifier,
    onClick = onClick,
    enabled = enabled,
    shape = shape,
    colors = color
  ) {
    Text(text)
  }
}

/** A filled button labelled with text, the label centred. */
@Composable
fun QuinTextButton(
  modifier: Modifier = Modifier,
  text: String,
  enabled: Boolean = true,
  shape: Shape = ButtonDefaults.shape,
  colors: ButtonColors = ButtonDefaults.buttonColors(),
  onClick: () -> Unit,
) {
  Button(
    modifier = modifier,
    onClick = onClick,
    enabled = enabled,
    shape = shape,
    colors = colors
  ) {
    Text(text = text, textAlign = TextAlign.Center)
  }
}

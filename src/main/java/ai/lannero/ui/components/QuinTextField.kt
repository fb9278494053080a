/*
 * Renders a text input bound to a caller-owned TextFieldState by wrapping the foundation
 * BasicTextField in Material 3 filled text field decoration. Edits go straight into the state, and
 * the decorator reads the state's text back to decide whether the placeholder shows. A single
 * interaction source is shared by the field, the decoration box and the container, so focus and
 * press events drive their styling together. Padding, shape, line limits and keyboard options come
 * from parameters, while the enabled and error flags are fixed.
 */
package ai.lannero.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.TextFieldDecorator
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.theme.DonutTypography

/**
 * TextField component that works with TextFieldState.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuinTextField(
    modifier: Modifier = Modifier,
    textFieldState: TextFieldState,
    hint: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    lineLimits: TextFieldLineLimits = TextFieldLineLimits.Default,
    paddingValues: PaddingValues? = null,
    textStyle: TextStyle = LocalTextStyle.current.copy(color = MaterialTheme.colorScheme.onSurface),
    shape: Shape = RoundedCornerShape(48.dp)
) {
    // remember keeps one MutableInteractionSource across recompositions; a new instance each time
    // would lose ongoing focus or press interactions and split the field from its decoration.
    val interactionSource = remember { MutableInteractionSource() }
    // BasicTextField does the editing and draws the cursor in onSurface, and the decorator places
    // innerTextField inside the Material decoration box so the container and placeholder surround
    // the editable text.
    BasicTextField(
        state = textFieldState,
        modifier = modifier,
        textStyle = textStyle,
        keyboardOptions = keyboardOptions,
        lineLimits = lineLimits,
        cursorBrush = SolidColor(MaterialTheme.colorScheme.onSurface),
        interactionSource = interactionSource,
        decorator = { innerTextField ->
            // Fall back to a uniform 16dp padding when none is given
            val actualPaddingValues = paddingValues ?: PaddingValues(16.dp)
            
            TextFieldDefaults.DecorationBox(
                value = textFieldState.text.toString(),
                innerTextField = innerTextField,
                enabled = true,
                singleLine = false,
                visualTransformation = VisualTransformation.None,
                interactionSource = interactionSource,
                isError = false,
                placeholder = if (hint != null) {
                    {
                        // Built only when a hint is given; DecorationBox shows it while the value
                        // is empty, in titleSmall at 48% of onSurface's alpha rather than in
                        // textStyle.
                        Text(
                            text = hint,
                            style = DonutTypography.titleSmall,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f)
                        )
                    }
                } else null,
                contentPadding = actualPaddingValues,
                container = {
                    TextFieldDefaults.Container(
                        interactionSource = interactionSource,
                        colors = TextFieldDefaults.colors(),
                        enabled = true,
                        isError = false,
                        shape = shape
                    )
                }
            )
        }
    )
}

/*
 * Wraps Material 3 controls and colour defaults in the app's look, each a thin layer that passes
 * its arguments on. DonutCheckbox passes a null onCheckedChange, so the box itself takes no input
 * and its parent must make the row toggleable. ScrollableColumn evaluates rememberScrollState() at
 * the call site as a default, and remembers its own when a caller passes null, so the column
 * scrolls either way. Passing a state lets the caller read or move the position. The text field
 * colours hide every indicator line and reuse the unfocused container for the disabled state.
 */
package net.fenbevo.donut.common.ui.component

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** A check mark that shows a state; the row around it handles the tap. */
@Composable
fun DonutCheckbox(checked: Boolean, modifier: Modifier = Modifier) = Checkbox(
    checked = checked,
    onCheckedChange = null,
    modifier = modifier,
    colors = CheckboxDefaults.colors(checkedColor = MaterialTheme.colorScheme.primary),
)

/** A column that scrolls when its content is taller than the space; a null state scrolls with its own. */
@Composable
fun ScrollableColumn(
    modifier: Modifier = Modifier,
    scrollState: ScrollState? = rememberScrollState(),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit,
) = Column(
    modifier = modifier.verticalScroll(scrollState ?: rememberScrollState()),
    verticalArrangement = verticalArrangement,
    horizontalAlignment = horizontalAlignment,
    content = content,
)

/** Text field colours with the given container colours and no indicator line. */
@Composable
fun TextFieldDefaults.donutTextFieldColors(focusedContainer: Color, unfocusedContainer: Color): TextFieldColors = colors(
    focusedContainerColor = focusedContainer,
    unfocusedContainerColor = unfocusedContainer,
    disabledContainerColor = unfocusedContainer,
    focusedIndicatorColor = Color.Transparent,
    unfocusedIndicatorColor = Color.Transparent,
    disabledIndicatorColor = Color.Transparent,
)

/**
 * Gives the same colours as donutTextFieldColors, which it calls with both containers unchanged,
 * so a change of look belongs there and reaches both names. It is composable because the colors
 * call reads theme values.
 */
@Composable
fun TextFieldDefaults.customTextFieldColors(focusedContainer: Color, unfocusedContainer: Color): TextFieldColors =
    donutTextFieldColors(focusedContainer, unfocusedContainer)

/** Accent-filled icon button; dimmed while disabled. */
@Composable
fun IconButtonDefaults.donutIconButtonColors(): IconButtonColors = iconButtonColors(
    containerColor = MaterialTheme.colorScheme.primary,
    contentColor = MaterialTheme.colorScheme.onPrimary,
    disabledContainerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.3f),
    disabledContentColor = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.6f),
)

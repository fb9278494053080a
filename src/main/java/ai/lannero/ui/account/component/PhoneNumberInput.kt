/*
 * Renders a pill-shaped phone entry row, with a country-code dropdown on the left and a
 * single-line phone field on the right, above a full-width continue button. The phone text lives
 * in a caller-supplied or locally remembered TextFieldState, and the button's enabled flag is
 * derived from that same state. The dropdown's open flag and the chosen code are local Compose
 * state. Clicking the button hands the current field text to onContinue.
 */
package ai.lannero.ui.account.component

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.TextFieldDecorator
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.common.ui.theme.DonutTypography

/**
 * Used when the caller passes no list, so the dropdown then offers exactly one entry, which is
 * also the initial selection.
 */
private val DefaultCountryCodes = listOf("+86")

/**
 * ExposedDropdownMenuBox is marked experimental in Material 3, so the opt-in is needed to call it.
 * countryCodes must not be empty, because the initial selection is read with first().
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhoneNumberInput(
    modifier: Modifier = Modifier,
    countryCodes: List<String> = DefaultCountryCodes,
    hint: String? = null,
    phoneNumberState: androidx.compose.foundation.text.input.TextFieldState = androidx.compose.foundation.text.input.rememberTextFieldState(),
    buttonStr: String = stringResource(ConversationResourceIds.continueButton),
    isLoading: Boolean = false,
    onContinue: (String) -> Unit,
) {
    // region derived
    val canContinue by remember { derivedStateOf { phoneNumberState.text.isNotBlank() } }
    // endregion

    var expanded by remember { mutableStateOf(false) }
    // The initial value is evaluated once on first composition. If the caller later passes a
    // different list, the shown code is not reset; it changes only through a menu click.
    var countryCode by remember { mutableStateOf(countryCodes.first()) }

    // The 24.dp spacing separates the input row from the button; the row and the button are the
    // only two children.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        // The row's corner radius equals its height (48.dp), which gives the outline fully rounded
        // ends.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(48.dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Every anchor tap flips expanded, so a second tap closes an open menu.
            ExposedDropdownMenuBox(
                expanded = expanded,
                onExpandedChange = { expanded = !expanded }
            ) {
                // menuAnchor() ties the menu's position and tap handling to this label, so the
                // code text itself acts as the dropdown trigger.
                Text(
                    text = countryCode,
                    modifier = Modifier
                        .menuAnchor()
                        .padding(start = 24.dp, end = 12.dp)
                )
                // A dismiss request, such as a tap outside the menu, only closes it and leaves the
                // selected code unchanged.
                ExposedDropdownMenu(
                    expanded = expanded,
                    onDismissRequest = { expanded = false }
                ) {
                    // Items appear in list order. Duplicate entries show as separate rows that set
                    // the same value.
                    countryCodes.forEach { code ->
                        DropdownMenuItem(
                            text = { Text(code) },
                            onClick = {
                                countryCode = code
                                expanded = false
                            }
                        )
                    }
                }
            }
            // The vertical padding keeps the divider 8.dp short of the row's top and bottom
            // border.
            VerticalDivider(modifier = Modifier.padding(vertical = 8.dp))
            // The field writes straight into phoneNumberState, so the caller's state and
            // canContinue both see every keystroke without a separate onValueChange.
            BasicTextField(
                state = phoneNumberState,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 0.dp),
                textStyle = LocalTextStyle.current.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 17.sp,
                    lineHeight = 24.sp,
                ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                lineLimits = TextFieldLineLimits.SingleLine,
                decorator = object : TextFieldDecorator {
                    // Draws only placeholder and padding around innerTextField. Passing an empty
                    // container suppresses the default filled background, so the row's outline is
                    // the only frame.
                    @Composable
                    override fun Decoration(innerTextField: @Composable () -> Unit) {
                        // The source is remembered inside the decorator, so it is not shared with
                        // the BasicTextField. The decoration box does not observe the field's
                        // actual focus or press events.
                        val interactionSource = remember { MutableInteractionSource() }
                        // Decoration without a container and without vertical padding
                        TextFieldDefaults.DecorationBox(
                            value = phoneNumberState.text.toString(),
                            innerTextField = innerTextField,
                            enabled = true,
                            singleLine = false,
                            visualTransformation = VisualTransformation.None,
                            interactionSource = interactionSource,
                            placeholder = {
                                hint?.let {
                                    // The hint is drawn at 48% alpha of onSurface to set it apart
                                    // from typed text. When hint is null, the placeholder slot
                                    // stays empty.
                                    Text(
                                        text = it,
                                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f),
                                        style = DonutTypography.bodyMedium,
                                    )
                                }
                            },
                            contentPadding = TextFieldDefaults.contentPaddingWithLabel(
                                top = 0.dp,
                                bottom = 0.dp,
                            ),
                            container = {},
                        )
                    }
                },
            )
        }
        // The enabled flag follows canContinue, so whitespace-only input such as "  " leaves the
        // button disabled. The click reads the text at click time and passes only the phone
        // digits; the selected country code is not included.
        ai.lannero.ui.components.DebouncedPrimaryButton(
            text = buttonStr,
            enabled = canContinue,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            onClick = {
                onContinue(phoneNumberState.text.toString())
            },
        )
    }
}

/*
 * Adds the divination entries to a host menu, choosing them by whether the view model says a chat
 * is in progress. Outside a chat it offers a new-divination item that calls finishDivination.
 * During a chat it offers the share item instead.
 */
package ai.lannero.ui.divination

import ai.lannero.ui.components.MenuItemHost
import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.conversation.R
import ai.lannero.ui.navigation.ShareDropDownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Sword
import org.koin.androidx.compose.koinViewModel

@Composable
fun MenuItemHost.DivinationDropDownMenuActions(finishDivination: () -> Unit) {
    val vm = koinViewModel<DivinationViewModel>()

    // isChatting() is read separately here and at the second check, each time this composes.
    if (!vm.isChatting()) {

        // The same string resource serves as both the icon's accessibility description and the
        // visible label.
        menuItem(
            onClick = finishDivination,
            icon = {
                Icon(
                    Lucide.Sword,
                    tint = MenuDefaults.itemColors().leadingIconColor,
                    contentDescription = stringResource(R.string.dropdown_menu_new_divination),
                )
            },
            text = {
                Text(
                    text = stringResource(R.string.dropdown_menu_new_divination),
                )
            },
        )
    }

    if (vm.isChatting()) {
        ShareDropDownMenuItem()
    }
}

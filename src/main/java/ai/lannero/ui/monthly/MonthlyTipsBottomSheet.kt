/*
 * Shows a modal bottom sheet that layers a background image, an icon, a title, a description and
 * one button per popup action. Local isVisible state keeps the sheet in the composition, and
 * hidePopup is the shared way out for the close icon and every action button. Each button hides
 * the sheet and then reports its action type to the caller. The background image takes its height
 * from the measured text column, so the image sizes itself after the column has been measured.
 */
package ai.lannero.ui.monthly

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import events.PopupActionType
import kotlinx.coroutines.launch
import tech.cylato.api.events.model.PopupAction

/**
 * The sheet state's confirmValueChange always returns false, so the sheet refuses state changes
 * proposed through the sheet state. The sheet leaves only when isVisible turns false.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MonthlyTipsBottomSheet(
    backgroundUrl: String,
    iconUrl: String,
    title: String,
    desc: String,
    actions: List<PopupAction>,
    onActionClick: (PopupActionType) -> Unit,
) {
    // 1 -- Visibility state
    var isVisible by remember { mutableStateOf(true) }

    // 2 -- Bottom sheet state that rejects every value change
    val bottomSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = {
            false
        }
    )

    // Once isVisible is false, ModalBottomSheet leaves the composition. Nothing in this function
    // sets it back to true.
    if (isVisible) {
        // 3 -- Bottom sheet
        ModalBottomSheet(
            onDismissRequest = {
                isVisible = false
            },
            modifier = Modifier,
            sheetState = bottomSheetState,
            containerColor = Color.Transparent,
            dragHandle = null,
            properties = ModalBottomSheetDefaults.properties(),
        ) {
            // The height is in pixels and starts at 0, so the background image has zero height
            // until the column's first size report.
            var contentHeight by remember { mutableIntStateOf(0) }
            // The pixel height is divided by the screen density to get dp. For example, 900 px at
            // density 3.0 gives 300 dp.
            val density = LocalDensity.current
            // The background image takes the measured height of the content column
            val contentHeightDp = remember(contentHeight) { (contentHeight / density.density).dp }

            // 4 -- Coroutine scope for hiding the sheet
            val scope = rememberCoroutineScope()

            // Clears isVisible and asks the sheet state to hide. Both steps run in a coroutine
            // because hide() is a suspend function.
            fun hidePopup() {
                scope.launch {
                    isVisible = false
                    bottomSheetState.hide()
                }
            }

            Box(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp)
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp))
            ) {
                // zIndex(1f) draws the icon above the image and the column. Those are declared
                // later in the Box and would otherwise paint over it. The close icon always
                // reports CLOSE, whatever the actions list holds.
                IconButton(
                    onClick = {
                        hidePopup()
                        onActionClick(PopupActionType.CLOSE)
                    },
                    modifier = Modifier.align(Alignment.TopEnd).zIndex(1f)
                ) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = null)
                }
                AsyncImage(
                    model = backgroundUrl,
                    contentScale = ContentScale.Crop,
                    contentDescription = null,
                    modifier = Modifier
                        .height(contentHeightDp)
                        .clip(RoundedCornerShape(16.dp))
                )

                // onSizeChanged sits after the horizontal padding but before the vertical padding.
                // The reported height therefore includes the 12 dp top and bottom padding but not
                // the side padding.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 32.dp)
                        .onSizeChanged { contentHeight = it.height }
                        .padding(vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    AsyncImage(
                        model = iconUrl,
                        contentDescription = null,
                        modifier = Modifier.size(128.dp)
                    )
                    Text(text = title, style = MaterialTheme.typography.titleLarge)
                    Text(text = desc, style = MaterialTheme.typography.bodyMedium)

                    // Buttons appear in list order. An empty list shows only the icon and the
                    // texts.
                    actions.forEach { action ->
                        when (action.type) {
                            // SKIP actions get a low-emphasis TextButton, and every other type
                            // gets a filled Button. Both call hidePopup before onActionClick.
                            PopupActionType.SKIP -> {
                                TextButton(
                                    onClick = {
                                        hidePopup()
                                        onActionClick(action.type)
                                    },
                                    modifier = Modifier.fillMaxWidth()
                                ) {
                                    Text(action.text.capitalize())
                                }
                            }

                            else -> {
                                Button(
                                    onClick = {
                                        hidePopup()
                                        onActionClick(action.type)
                                    },
                                    modifier = Modifier.fillMaxWidth()
                                ) {
                                    Text(action.text.capitalize())
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}

/**
 * Uppercases only a lowercase first character, so "skip" becomes "Skip", "OK" stays "OK", and an
 * empty string comes back unchanged.
 */
private fun String.capitalize(): String {
   return this.replaceFirstChar {
        if (it.isLowerCase()) it.uppercase() else it.toString()
    }
}

/*
 * Holds three composable lambdas as fields of one internal object, so each lambda is created once
 * and reused wherever it is referenced. Two of them show a string resource in a Text. The third
 * draws a PhotoGridItem from a hard-coded PhotoTarotTaskInfo that has an empty Uri and the current
 * Date. The lambdas share no state, and they can be called in any order.
 */
package ai.lannero.ui.yourtarot.component

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.yourtarot.PhotoTarotTaskInfo
import android.net.Uri
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tarot.TaskStatus
import java.util.Date
import tech.cylato.api.generatecard.model.GeneratedPhotoTarot

internal object PhotoGridItemComposables {

    /**
     * The padding modifier wraps the Text, so the 12dp side and 8dp top and bottom insets add to
     * its measured size.
     */
    val photoGridItemLambda1: @Composable () -> Unit = {
        Text(
            stringResource(ConversationResourceIds.photoGridItemPaddedText),
            Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
        )
    }

    /**
     * fillMaxWidth makes the Text as wide as its parent's maximum width allows.
     */
    val photoGridItemLambda2: @Composable () -> Unit = {
        Text(
            stringResource(ConversationResourceIds.photoGridItemFullWidthText),
            Modifier.fillMaxWidth()
        )
    }

    // Sample completed task with three placeholder cards
    val photoGridItemLambda3: @Composable () -> Unit = {
        PhotoGridItem(
            Modifier,
            PhotoTarotTaskInfo(TaskStatus.COMPLETED, Uri.EMPTY, -1, mutableListOf<GeneratedPhotoTarot>(GeneratedPhotoTarot("",
                0,
                "",
                "-1",
                ""), GeneratedPhotoTarot("",
                0,
                "",
                "-1",
                ""), GeneratedPhotoTarot("",
                0,
                "",
                "-1",
                "")), "", Date()),
            false,
            {
            }
        )
    }
}

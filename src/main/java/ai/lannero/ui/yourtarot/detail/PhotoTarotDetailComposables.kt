/*
 * Keeps three composable lambdas in one internal object: a Text showing a string resource, an Icon
 * whose painter and description come from resource ids, and a PhotoTarotDetailScreen given a
 * sample card.
 */
package ai.lannero.ui.yourtarot.detail

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.yourtarot.samplePhotoTarotCard
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

internal object PhotoTarotDetailComposables {

    val photoTarotDetailLambda1: @Composable () -> Unit = {
        Text(stringResource(ConversationResourceIds.photoTarotDetailText))
    }

    /**
     * The second argument is the content description that accessibility services read for this
     * icon.
     */
    val photoTarotDetailLambda2: @Composable () -> Unit = {
        Icon(
            painterResource(ConversationResources.photoTarotDetailIcon),
            stringResource(ConversationResourceIds.photoTarotDetailIconDescription)
        )
    }

    /**
     * Fed by samplePhotoTarotCard; the three empty callbacks make each screen action a no-op.
     */
    val photoTarotDetailLambda3: @Composable () -> Unit = {
        PhotoTarotDetailScreen(
            samplePhotoTarotCard,
            {
            },
            {
            },
            {
            }
        )
    }
}

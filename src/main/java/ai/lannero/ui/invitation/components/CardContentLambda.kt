/*
 * Builds the body of the rule card: a bold, centered title sits above a row of three rule items,
 * with a separator image between each pair. All text and images come from ConversationResourceIds
 * and ConversationResources. Each item gets its own icon and string and passes them to RuleItem.
 */
package ai.lannero.ui.invitation.components

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object CardContentLambda {
    @Composable
    fun ColumnScope.CardContent() {
        // The inner column fills the width, has 16dp padding and 16dp gaps, and centers the title
        // and the row horizontally.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 标题
            Text(
                text = stringResource(
                    ConversationResourceIds.ruleCardTitle
                ),
                style = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold)
            )

            // 规则说明：三个规则项，之间用分隔图标隔开
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp)),
                horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally)
            ) {
                // Each of the three items uses weight 1f. After the two separators and the four
                // 16dp gaps take their space, the remaining width is split into equal thirds, so
                // the items stay the same width whatever their text length.
                RuleItem(
                    Modifier.weight(1f),
                    painterResource(ConversationResources.firstRuleIcon),
                    stringResource(
                        ConversationResourceIds.firstRuleText
                    )
                )

                // The 24dp top padding lowers the separator below the top of the items. It is
                // decorative, so it has no content description.
                Image(
                    painter = painterResource(ConversationResources.ruleSeparatorIcon),
                    contentDescription = null,
                    modifier = Modifier.padding(top = 24.dp)
                )
                RuleItem(
                    Modifier.weight(1f),
                    painterResource(ConversationResources.secondRuleIcon),
                    stringResource(
                        ConversationResourceIds.secondRuleText
                    )
                )
                Image(
                    painter = painterResource(ConversationResources.ruleSeparatorIcon),
                    contentDescription = null,
                    modifier = Modifier.padding(top = 24.dp)
                )
                // The row holds three items and two separators in alternating order, so adding or
                // removing an item means adjusting the separators too.
                RuleItem(
                    Modifier.weight(1f),
                    painterResource(
                        ConversationResources.thirdRuleIcon
                    ),
                    stringResource(
                        ConversationResourceIds.thirdRuleText
                    )
                )
            }
        }
    }
}

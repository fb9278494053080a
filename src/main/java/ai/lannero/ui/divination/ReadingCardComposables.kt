/*
 * Supplies the composable content for the reading card's two buttons and a preview of the card
 * itself. ButtonContent and OutlinedButtonContent are each invoked inside a button's RowScope, and
 * each lays out a 24dp icon, an 8dp gap and a bold 17sp label, with icons and strings looked up
 * from ConversationResources and ConversationResourceIds. PreviewContent builds a CardsDecided
 * state around an Analysis state and six cards, then renders ReadingCard with that state and a
 * long body of text.
 */
package ai.lannero.ui.divination

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.conversation.ConversationState
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType

/**
 * Shared composable lambdas used by [ReadingCard]'s buttons and its preview.
 */
object ReadingCardComposables {
    /**
     * Used for the filled button: the icon is tinted onPrimary and the label sets no colour, so it
     * takes whatever content colour the enclosing button provides. The label copies the ambient
     * LocalTextStyle and overrides only size, weight, alignment and line height, so other style
     * attributes carry through. contentDescription is null, so accessibility services skip the
     * icon and rely on the label text.
     */
    val ButtonContent: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Icon(
            painter = painterResource(ConversationResources.readingCardButtonIcon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.onPrimary
        )
        Spacer(modifier = Modifier.width(8.dp))
        androidx.compose.material3.Text(
            text = stringResource(ConversationResourceIds.readingCardButtonLabel),
            style = androidx.compose.material3.LocalTextStyle.current.copy(
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 24.sp
            )
        )
    }

    /**
     * Same layout as ButtonContent, but both icon tint and label colour are set explicitly to
     * primary, so the outlined button's content does not depend on the content colour the button
     * supplies.
     */
    val OutlinedButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            painter = painterResource(ConversationResources.readingCardOutlinedButtonIcon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.primary
        )
        Spacer(modifier = Modifier.width(8.dp))
        androidx.compose.material3.Text(
            text = stringResource(ConversationResourceIds.readingCardOutlinedButtonLabel),
            style = LocalTextStyle.current.copy(
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 24.sp
            ),
            color = MaterialTheme.colorScheme.primary
        )
    }

    /**
     * The state is nested by hand: an Analysis with empty question, pattern and patternData (its
     * prev is a WaitConfirm) is wrapped in CardsDecided. The cards are the two leading choices,
     * the second with its flag set to true, followed by four THE_FOOL choices with false, for six
     * in total. In the text argument, repeat(10) binds to the last string literal only, so the
     * earlier lines appear once and the final line is appended ten more times.
     */
    val PreviewContent: @Composable () -> Unit = {
        val state = ConversationState.Analysis(
            question = "",
            pattern = "",
            patternData = emptyList(),
            prev = ConversationState.WaitConfirm("")
        )
        val leadingCards = listOf(
            TarotCardChoice(TarotCardType.THE_SUN, false),
            TarotCardChoice(TarotCardType.THE_STAR, true),
        )
        val sixCards = leadingCards + List(4) { TarotCardChoice(TarotCardType.THE_FOOL, false) }
        val cardsDecided = ConversationState.CardsDecided(
            analysis = state,
            cards = sixCards
        )

        // 预览解读卡片组件
        ReadingCard(
            state = cardsDecided,
            text = "综合爱情建议\n" +
                "打破信息差：宝剑2+宝剑9逆位指向“沟通窒息后的复苏”，建议用书面或冷静对话代替猜测。\n" +
                "例：“下次沟通时，可以用‘我感受到……’代替‘你总是……’。”\n" +
                "警惕‘虚假和谐’：圣杯3的欢乐可能掩盖问题，需辨别“这段关系是两个人的事，还是表演给外人看？”\n" +
                "逆位宝剑9的契机：如果对方持续回避（宝剑2），逆位宝剑9可能是你设定底线的信号。\n\n" +
                "综合爱情建议\n" +
                "打破信息差：宝剑2+宝剑9逆位指向“沟通窒息后的复苏”，建议用书面或冷静对话代替猜测。\n" +
                "例：“下次沟通时，可以用‘我感受到……’代替‘你总是……’。”\n" +
                "警惕‘虚假和谐’：圣杯3的欢乐可能掩盖问题，需辨别“这段关系是两个人的事，还是表演给外人看？”\n" +
                "逆位宝剑9的契机：如果对方持续回避（宝剑2），逆位宝剑9可能是你设定底线的信号。\n\n".repeat(10),
        )
    }
}

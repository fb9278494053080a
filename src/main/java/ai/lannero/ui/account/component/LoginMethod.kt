/*
 * Lists the login options a screen can offer, each pairing an icon and a label resource with an
 * optional LoginType; tint is true unless set off.
 */
package ai.lannero.ui.account.component

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import net.fenbevo.donut.login.api.LoginType

enum class LoginMethod(
    val icon: Int,
    val label: Int,
    val loginWay: LoginType? = null,
    val tint: Boolean = true,
) {
    Google(
        icon = ConversationResources.resLowerO1,
        label = ConversationResourceIds.conversationResourceIdLowerG0,
        loginWay = LoginType.Google,
        tint = false,
    ),
    WeChat(
        icon = ConversationResources.resLowerF2,
        label = ConversationResourceIds.conversationResourceIdLowerI0,
        loginWay = LoginType.WeChat,
        tint = false,
    ),
    /**
     * Email and Phone set no LoginType, so loginWay is null for them and tint keeps its default of
     * true.
     */
    Email(
        icon = ConversationResources.resLowerK1,
        label = ConversationResourceIds.conversationResourceIdLowerF0,
    ),
    Phone(
        icon = ConversationResources.resD1,
        label = ConversationResourceIds.conversationResourceIdLowerH0,
    ),
}

package ai.lannero.ui.divination

import kotlinx.serialization.Serializable

/**
 * 多态列表 item：每段内容
 * （头部 / 分割线 / 用户问句 / 服务模型回复 / 继续聊天切片 / 失败原因 / 加载占位 / 分享）
 * 统一封成可序列化的 sealed interface。
 *
 * 入参通过 data class 携带必要的文本 / id。
 */
@Serializable
sealed interface OverviewItem {
    @Serializable
    data object Header : OverviewItem
    @Serializable
    data object Divider : OverviewItem
    @Serializable
    data class UserMessageItem(val text: String, val id: String) : OverviewItem
    @Serializable
    data class ServerMessageItem(val text: String, val id: String) : OverviewItem
    @Serializable
    data object ContinuationChatSlice : OverviewItem
    @Serializable
    data object FailReason : OverviewItem
    @Serializable
    data object Loading : OverviewItem
    @Serializable
    data object Share : OverviewItem
}

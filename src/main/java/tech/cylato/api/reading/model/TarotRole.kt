/*
 * Models one tarot reader role as a serializable record of color lists, image and video addresses
 * and greeting texts, with helpers that turn the raw status string into a Status, decide premium
 * access from the tier list and pick a tint color in Compose. The companion builds a fixed sample
 * role from hard-coded colors, URLs joined to WebUrls.BASE_URL and strings read through
 * AppContext.storedContext, so that context must be set before defaultRole or createSample runs.
 */
package tech.cylato.api.reading.model

import androidx.annotation.Keep
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import kotlinx.serialization.Serializable
import net.fenbevo.donut.common.exts.toColor
import tech.cylato.api.ResourceIds
import app.appconfig.AppContext
import app.appconfig.WebUrls

@Keep
@Serializable
data class TarotRole(
    val animatedAvatarRes: String,
    val availableOn: List<String>?,
    val avatarBgRes: List<String>?,
    val avatarRes: String,
    val bgGradientRes: List<String>?,
    val bgImgRes: String,
    val bgRes: List<String>?,
    val btnBgRes: List<String>?,
    val btnGradientRes: List<String>?,
    val btnShadowRes: List<String>?,
    val description: String,
    val bgOverlayRes: String,
    val id: String,
    val name: String,
    private val status: String,
    val tags: List<String>?,
    val greeting: String,
    val avatarBgImgRes: String,
    val greetingV2: String,
    val greetingTitle: String,
    val chatTint1Res: String,
    val chatTint2Res: String,
) {

    fun getRoleStatus(): Status {
        // Matching is exact and case-sensitive: "Active", an empty string or any unknown value all
        // become INACTIVE.
        return when (status) {
            "active" -> Status.ACTIVE
            "coming" -> Status.COMING
            else -> Status.INACTIVE
        }
    }

    fun isPremium(): Boolean {
        // A null list gives null == false, which is false, so a role with no tier list is not
        // premium; ["pro", "max"] gives true, while the sample's list containing "basic" gives
        // false.
        return availableOn?.contains("basic") == false
    }

    // First button background color, or the theme color when none is set
    @Composable
    fun tintColor(): Color {
        // Every entry is parsed before the first is taken; a null or empty list yields null and
        // falls through to the theme color.
        val color = btnBgRes?.map { it.toColor() }?.getOrNull(0)
        return color ?: MaterialTheme.colorScheme.primary
    }

    companion object {

        /** The built-in role (Iris) used wherever no role from the role list is known. */
        fun defaultRole(): TarotRole = createSample()

        fun createSample(): TarotRole {
            // Each call builds a new instance and reads the string resources again; each !! throws
            // if the stored context is null.
            return TarotRole(
                animatedAvatarRes = "asset:///tarot-role/iris.mp4",
                availableOn = listOf("basic", "pro", "max"),
                avatarBgRes = listOf("#d4d3e5", "#d4d3e5"),
                avatarRes = WebUrls.BASE_URL + "/images/tarot-role/Iris/avatar.png",
                bgGradientRes = listOf("#FFFDC6", "#FFFDC6"),
                bgImgRes = WebUrls.BASE_URL + "/images/tarot-role/Iris/bg-img.png",
                bgRes = listOf("#3A3667", "#3A3667"),
                btnBgRes = listOf("#746CF7", "#746CF7"),
                btnGradientRes = listOf("#fffdc6", "#fffdc6"),
                btnShadowRes = listOf("#8c5cb0", "#8c5cb0"),
                description = AppContext.storedContext!!.getString(ResourceIds.roleDescription),
                bgOverlayRes = WebUrls.BASE_URL + "/images/tarot-role/Iris/bg-overlay.png",
                id = "Iris",
                name = "Iris",
                status = "active",
                tags = listOf(
                    AppContext.storedContext!!.getString(ResourceIds.roleTag1),
                    AppContext.storedContext!!.getString(ResourceIds.roleTag2),
                ),
                greeting = AppContext.storedContext!!.getString(ResourceIds.roleGreeting),
                avatarBgImgRes = WebUrls.BASE_URL + "/images/tarot-role/Iris/avatar-bg.png",
                greetingV2 = "每一次占卜都是通往希望的旅程，为你点亮前行的微光。请保持专注，告诉我你的问题吧。",
                greetingTitle = "你好，我是艾瑞丝。",
                chatTint1Res = "#dbdebe",
                chatTint2Res = "#1b1f6b",
            )
        }
    }

}

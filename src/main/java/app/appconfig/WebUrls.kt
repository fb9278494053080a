/*
 * Builds the app's web addresses on each read from one fixed base. Paths are chosen by
 * ChannelConfig.isGlobal, and language values come from LanguageSupport.
 */
package app.appconfig

object WebUrls {
    const val BASE_URL = "https://webhome.example"

    /**
     * getBaseUrl reads only this value, so every address below shares the same base as BASE_URL.
     */
    private val defaultBaseUrl by lazy { BASE_URL }

    /** 挑战页面地址 */

    val challengeUrl: String
        get() = "${getBaseUrl()}/challenge"

    /** 获取前端基础地址 */
    fun getBaseUrl(): String = defaultBaseUrl

    /**
     * 人格测试相关地址
     */

    fun getQuizUrl(): String = "${getBaseUrl()}${LanguageSupport.languageNum}/q"

    /** 邀请码地址 */
    fun getInviteCodeUrl(): String =
        if (ChannelConfig.isGlobal) "${getBaseUrl()}/invite-code" else "${getBaseUrl()}/cn/invite-code"

    /** QQ 群 / Discord 链接 */
    val qqGroupUrl: String
        get() = if (ChannelConfig.isGlobal)
            "https://discord.gg/exampleCode"
        else
            "${getBaseUrl()}${LanguageSupport.languageNum}/qq-group"

    val shareThumbnailUrl: String
        get() = "${getBaseUrl()}/images/personality_share_thumbnail.png"

    val shareIntroUrl: String
        get() = "${getBaseUrl()}/card-test-intro?os=android&entry=share_icon"

    /**
     * Adds the short language code plus fixed platform and app-version query parameters, so the
     * page knows who opened it.
     */
    fun getIntroUrlWithLang(): String = "${getBaseUrl()}/card-test-intro?lang=${LanguageSupport.languageShort}&ap=android&av=2.9.3"

    /**
     * 法律条款相关地址
     */
    val privacyUrl: String get() = if (ChannelConfig.isGlobal) "${getBaseUrl()}/privacy-terms" else "${getBaseUrl()}/privacy-cn"
    /**
     * Global builds send privacy and terms to one shared page, while other builds get separate
     * privacy and terms pages.
     */
    val termsUrl: String get() = if (ChannelConfig.isGlobal) "${getBaseUrl()}/privacy-terms" else "${getBaseUrl()}/terms-cn"

    /**
     * These are aliases: they return exactly what privacyUrl and termsUrl return under the same
     * channel.
     */
    val privacyPolicyUrl: String get() = privacyUrl
    val userAgreementUrl: String get() = termsUrl
}

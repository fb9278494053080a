package tech.cylato.api

import androidx.annotation.Keep

/** Sent to the server as the ordinal; stringId is the label shown. */
@Keep
enum class WhereDidYouHear(val stringId: Int) {
    FriendsRecommendation(R.string.heard_friends),
    TikTok(R.string.heard_tiktok),
    Twitter(R.string.heard_twitter),
    Facebook(R.string.heard_facebook),
    Instagram(R.string.heard_instagram),
    Douyin(R.string.heard_douyin),
    Red(R.string.heard_red),
    Kwai(R.string.heard_kwai),
    QZoneAndWeChatMoments(R.string.heard_moments),
    Others(R.string.heard_others),
}

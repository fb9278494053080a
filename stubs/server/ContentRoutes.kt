// Stand-in for the app's backend: invites, WeChat Pay (a billing stand-in: orders stay unpaid unless a test calls
// ReplacementServer.markPaid), in-app messages, events, stories and likes, reader roles, suggested questions and
// placeholder images under /images/.
package stubs.server

import java.time.OffsetDateTime
import java.time.YearMonth

/** Reader roles: id, name, tiers it is available on, status. */
val ROLES = listOf(Triple("Iris", "Iris", listOf("basic", "pro", "max")), Triple("Leo", "Leo", listOf("pro", "max")), Triple("Mira", "Mira", listOf("max")))

private fun Call.role(r: Triple<String, String, List<String>>, i: Int): Map<String, Any?> {
    val img = "${baseUrl}images/tarot-role/${r.first}"
    val c = listOf("#746CF7", "#E0795A", "#4BA58C")[i]
    return linkedMapOf("id" to r.first, "name" to r.second, "status" to if (i < 2) "active" else "coming", "availableOn" to r.third,
        "description" to "${r.second} reads the cards with care.", "greeting" to "Hello, I am ${r.second}.",
        "greetingV2" to "Tell me your question and we will look at it together.", "greetingTitle" to "Hello, I am ${r.second}.",
        "tags" to listOf("warm", "clear"), "avatarRes" to "$img/avatar.png", "animatedAvatarRes" to "$img/avatar.png",
        "bgImgRes" to "$img/bg-img.png", "bgOverlayRes" to "$img/bg-overlay.png", "avatarBgImgRes" to "$img/avatar-bg.png",
        "avatarBgRes" to listOf("#d4d3e5", "#d4d3e5"), "bgGradientRes" to listOf("#FFFDC6", "#FFFDC6"), "bgRes" to listOf("#3A3667", "#3A3667"),
        "btnBgRes" to listOf(c, c), "btnGradientRes" to listOf("#fffdc6", "#fffdc6"), "btnShadowRes" to listOf("#8c5cb0", "#8c5cb0"),
        "chatTint1Res" to "#dbdebe", "chatTint2Res" to "#1b1f6b")
}

private fun Call.events(localDates: Boolean): List<Map<String, Any?>> {
    val month = YearMonth.from(today())
    fun at(d: java.time.LocalDate, end: Boolean): Any = if (localDates) d.toString() else (if (end) d.atTime(23, 59, 59) else d.atStartOfDay()).atOffset(java.time.ZoneOffset.UTC).toString()
    val theme = mapOf("dark" to "#1b1f6b", "light" to "#f3f0ff")
    val icon = mapOf("dark" to "${baseUrl}images/events/icon-dark.png", "light" to "${baseUrl}images/events/icon-light.png")
    return listOf(
        mapOf("id" to "2405", "type" to "INVITE", "startAt" to at(month.atDay(1), false), "endAt" to at(month.atEndOfMonth(), true),
            "info" to mapOf("action" to "/invite", "imageUrl" to "${baseUrl}images/events/invite.png"),
            "popup" to mapOf("title" to "Invite a friend", "desc" to "You both get a free reading.", "canClose" to true, "background" to theme, "icon" to icon,
                "actions" to listOf(mapOf("text" to "Invite", "type" to "CONTINUE", "url" to "/invite"), mapOf("text" to "Later", "type" to "SKIP")))),
        mapOf("id" to "month-$month", "type" to "MONTH", "startAt" to at(month.atDay(1), false), "endAt" to at(month.atEndOfMonth(), true),
            "pattern" to "three_card", "patternData" to listOf(mapOf("name" to "Past", "desc" to "last month"), mapOf("name" to "Present", "desc" to "this month"),
                mapOf("name" to "Future", "desc" to "next month")),
            "recommendQuestion" to "What will ${month.month.name.lowercase().replaceFirstChar(Char::uppercaseChar)} bring me?",
            "popup" to mapOf("title" to "Your month ahead", "desc" to "Draw three cards for the month.", "canClose" to true, "background" to theme, "icon" to icon,
                "actions" to listOf(mapOf("text" to "Start", "type" to "CONTINUE"), mapOf("text" to "Later", "type" to "SKIP")))),
        mapOf("id" to "daily-${today()}", "type" to "DAILY", "startAt" to at(today(), false), "endAt" to at(today(), true),
            "recommendQuestion" to "What should I keep in mind today?"))
}

private val QUESTIONS = mapOf(
    "GENERAL" to listOf("What should I focus on this week?", "What is holding me back?", "What do I need to hear right now?"),
    "LUCK" to listOf("How will my luck be this month?", "Where will good news come from?", "Is this a good time to take a chance?"),
    "CAREER" to listOf("Should I change jobs this year?", "How can I get on with my boss?", "Will my project succeed?"),
    "GROWING" to listOf("How can I become more confident?", "What habit should I start?", "What lesson is this year teaching me?"),
    "RELATIONSHIP" to listOf("How does he really feel about me?", "Will we get back together?", "How can I meet someone new?"),
    "PET" to listOf("Is my pet happy?", "What does my cat want to tell me?", "How can I help my dog settle in?"))

private fun Call.story(s: Story, a: Account?) = linkedMapOf("sid" to s.sid, "title" to s.title, "desc" to s.desc, "tarotRole" to s.role,
    "category" to s.category, "type" to s.category, "activated" to true, "isDraft" to false, "locale" to (s("lang") ?: "cn"),
    "cards" to s.cards.map { mapOf("key" to it.first, "direction" to it.second) }, "contentS3Key" to "stories/${s.sid}.json", "data" to s.question,
    "hasLiked" to (a?.id in s.likers), "initLikes" to s.initLikes, "likes" to s.initLikes + s.likers.size,
    "patternType" to positionsOf(if (s.cards.size == 1) "qi_spread" else "three_card", s.cards.size).joinToString(" / "),
    "patternTypeKey" to if (s.cards.size == 1) "qi_spread" else "three_card")

private fun Call.like(add: Boolean): Reply {
    val who = user?.id ?: s("uid")?.takeIf { it in st.accounts } ?: throw Halt(401, 401, "login expired")
    val s = st.stories[need("sid")] ?: return fail(404, "no such story")
    if (add) s.likers += who else s.likers -= who
    return ok(mapOf("sid" to s.sid, "likes" to s.initLikes + s.likers.size, "message" to if (add) "liked" else "like cancelled"))
}

private fun Call.order(a: Account) = st.orders[need("outTradeNo")]?.takeIf { it.owner == a.id } ?: throw Halt(404, 404, "no such order")

fun ReplacementServer.contentRoutes() {
    route("/api/invite/info") {
        val a = me()
        ok(mapOf("friendCount" to a.invitees.size, "freeChatCount" to a.freeChatFromInvites, "maxFreeChatCount" to 5, "invitedCount" to a.invitees.size))
    }
    route("/api/invite/generate-code") {
        val a = me()
        val code = a.inviteCode ?: generateSequence { newId("", 6).uppercase() }.first { it !in st.invites }.also { a.inviteCode = it; st.invites[it] = a.id }
        ok(mapOf("code" to code))
    }
    route("/api/invite/use-code") {
        val a = me()
        val code = need("code", "inviteCode").trim().uppercase()
        val owner = st.invites[code]?.let { st.accounts[it] }
        when {
            owner == null -> fail(10017, "no such invite code")
            owner === a -> fail(10020, "your own code can't be used")
            a.invitedBy == owner.id -> fail(10018, "this code is already claimed")
            a.invitedBy != null -> fail(10019, "an invite code was used already")
            else -> {
                a.invitedBy = owner.id; owner.invitees += a.id
                a.counts.add("FREE", 1)
                if (owner.freeChatFromInvites < 5) { owner.freeChatFromInvites++; owner.counts.add("FREE", 1) }
                owner.message("Invitation", "A friend joined", "A friend used your invite code: one free reading added.")
                ok()
            }
        }
    }

    route("/api/payment/wechat-pay/create") {
        val a = me()
        val key = need("planKey")
        if (!PLAN_KEYS.matches(key)) return@route Reply.Json(200, mapOf("errorCode" to 10040, "success" to false, "errorMessage" to "unknown plan $key", "data" to emptyMap<String, Any>()))
        val o = Order(newId("wx", 24), a.id, key).also { st.orders[it.no] = it }
        // The prepay id is random text from newId, while in WeChat Pay a prepay id is issued by
        // WeChat's order API for the merchant's order.
        val nonce = newId("", 32); val ts = (System.currentTimeMillis() / 1000).toString(); val prepay = newId("wx-prepay-", 20)
        log("WeChat Pay order ${o.no} for $key (unpaid until a test marks it paid)")
        // The signature is a stand-in (a digest of the order fields), not a merchant signature.
        val sign = java.util.Base64.getEncoder().encodeToString(sha("${o.no}\n$nonce\n$ts\n$prepay"))
        Reply.Json(200, mapOf("errorCode" to 0, "success" to true, "errorMessage" to "", "data" to mapOf("outTradeNo" to o.no,
            "payParams" to mapOf("nonceStr" to nonce, "timeStamp" to ts, "package" to "Sign=WXPay", "paySign" to sign, "prepayId" to prepay, "signType" to "RSA"))))
    }
    route("/api/payment/wechat-pay/query") {
        when (order(me()).state) { "SUCCESS" -> ok(); "CLOSED" -> fail(60011, "order closed"); else -> fail(60010, "order not paid") }
    }
    route("/api/payment/wechat-pay/close") {
        val o = order(me())
        if (o.state == "SUCCESS") fail(60012, "order already paid") else { o.state = "CLOSED"; ok() }
    }

    route("/api/message/pull") {
        val a = me()
        val since = s("timeAt")?.takeIf { it.isNotBlank() }?.let { t ->
            t.toLongOrNull()?.let { java.time.Instant.ofEpochMilli(it).atOffset(java.time.ZoneOffset.UTC) } ?: runCatching { OffsetDateTime.parse(t) }.getOrNull()
        }
        ok(mapOf("messages" to a.messages.filter { since == null || OffsetDateTime.parse(it["createdAt"] as String).isAfter(since) }))
    }

    route("/api/activity/list") { ok(events(false)) }
    // The month event is served with the list, where MonthlyEventDialog shows it and starts its reading; the popup list,
    // which EventPopups and the explore banners read, holds the others.
    route("/api/activity/popup", "/api/activity/explore") { ok(events(true).filter { it["type"] != "MONTH" }) }

    route("/api/stories/get-stories") { val a = user; ok(st.stories.values.map { story(it, a) }) }
    route("/api/stories/get-content") {
        val s = st.stories[need("sid")] ?: return@route fail(404, "no such story")
        val cards = s.cards.map { DrawnCard(it.first, it.second, null) }
        val pattern = if (cards.size == 1) "qi_spread" else "three_card"
        ok(mapOf("sid" to s.sid, "tarotRole" to s.role, "content" to listOf(
            mapOf("role" to "user", "type" to "text", "text" to s.question, "_state" to "done"),
            mapOf("role" to "assistant", "type" to "card", "text" to "", "_state" to "done", "cards" to s.cards.map { mapOf("key" to it.first, "direction" to it.second) }),
            mapOf("role" to "assistant", "type" to "text", "_state" to "done",
                // the story page shows its text as it comes: plain, without the chat's markdown
                "text" to chatReading(s.role, s.question, cards, pattern, positionsOf(pattern, cards.size)).joinToString("\n").replace("**", "")))))
    }
    route("/api/stories/add-like") { like(true) }
    route("/api/stories/cancel-like") { like(false) }

    route("/api/tarot/role-list") { ok(ROLES.mapIndexed { i, r -> role(r, i) }) }
    route("/api/question/recommend-questions") {
        val cat = s("category")?.uppercase()?.takeIf { it in QUESTIONS } ?: "GENERAL"
        ok(mapOf("result" to QUESTIONS.getValue(cat).map { mapOf("category" to cat, "question" to it) }))
    }
    route("/images/**") { Reply.Bytes("image/png", png(path)) }
}

// Stand-in for the app's backend: the replacement server's state, kept in memory only (accounts, sessions,
// quota and credits, daily cards, invites, tasks, tests, stories, messages, WeChat Pay orders).
package stubs.server

import java.security.SecureRandom
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset

val rnd = SecureRandom()
fun newId(prefix: String, n: Int = 16) = prefix + (1..n).map { "abcdefghijkmnpqrstuvwxyz23456789"[rnd.nextInt(32)] }.joinToString("")
fun now(): OffsetDateTime = OffsetDateTime.now(ZoneOffset.UTC).withNano(0)

/** One line of quota-usage: type FREE, VIP or add-on. */
class Count(val type: String, var used: Int, var total: Int) {
    fun wire() = mapOf("type" to type, "usedCount" to used, "totalCount" to total)
}

/** Spends one unit, FREE first, then add-on, then VIP; false when nothing is left. */
fun MutableList<Count>.spend(): Boolean =
    sortedBy { listOf("FREE", "add-on", "VIP").indexOf(it.type) }.firstOrNull { it.used < it.total }?.let { it.used++; true } ?: false
fun MutableList<Count>.add(type: String, n: Int) = (firstOrNull { it.type == type } ?: Count(type, 0, 0).also { add(it) }).let { it.total += n }

class Subscription(val plan: String, val level: String, val unit: String, val count: Int, val expiredAt: OffsetDateTime)

class Account(val id: String, var phone: String? = null, var email: String? = null) {
    var external: String? = null      // Google or WeChat user behind the account
    val profile = linkedMapOf<String, Any?>("currentTarotCard" to "rider_waite", "purchasedTarotCards" to mutableListOf("rider_waite"))
    var subscription: Subscription? = null
    val counts = mutableListOf(Count("FREE", 0, 3))          // readings (countV2)
    val cardCounts = mutableListOf(Count("FREE", 0, 3))      // generated photo cards (quinCardCount)
    val futureCounts = mutableListOf<Count>()                // past daily cards (futureTarotCount)
    var tokensUsed = 0
    var tokenLimit = 20000
    var testReports = 1                                      // payAsYouGo.testReportCount; the first report is free
    val chargedChats = HashSet<String>()
    val freeSingles = HashSet<String>()                      // roles whose one free single-card reading is used
    val dailyCards = sortedMapOf<String, DailyCard>()
    var inviteCode: String? = null
    var invitedBy: String? = null
    val invitees = mutableListOf<String>()
    var freeChatFromInvites = 0
    val messages = mutableListOf<Map<String, Any?>>()
    val feedback = mutableListOf<Map<String, Any?>>()

    fun message(type: String, title: String, content: String) {
        messages += linkedMapOf("messageId" to newId("m"), "messageType" to type, "region" to "cn", "title" to title,
            "content" to content, "intensity" to "Normal", "createdAt" to now().toString())
    }
}

class Session(val accountId: String, val isNewUser: Boolean, val expires: OffsetDateTime)

class DailyCard(val date: String, val key: String, val direction: Int) {
    var tagType = ""                 // empty until the app sends the tag chosen on the reading page, with its question
    var question = ""
    var reading = ""
    var summary = ""
}

class Task(val id: String, val owner: String, val type: String, val inputImageKey: String) {
    var step = 0            // 0 PENDING, 1 PROCESSING, 2 COMPLETED; each status read moves it on one step
    var selected = -1
    var visible = true
    val created = now()
    val cards = mutableListOf<Map<String, Any?>>()
    val status get() = listOf("PENDING", "PROCESSING", "COMPLETED")[step]
}

class PersonalityTest(val id: String, val owner: String) {
    val answers = sortedMapOf<Int, Int>()
    var unlocked = false
    val created = now()
    var updated = now()
    val finished get() = answers.size == TEST_QUESTIONS.size
}

class Order(val no: String, val owner: String, val planKey: String) {
    var state = "NOTPAY"    // NOTPAY, SUCCESS, CLOSED
}

class Story(val sid: String, val title: String, val desc: String, val role: String, val category: String,
            val cards: List<Pair<String, Int>>, val question: String, val initLikes: Int) {
    val likers = HashSet<String>()
}

/**
 * All state lives in these in-memory maps for the life of the process only. Stopping the server
 * loses every account, session, order and task, and each start brings back just the three seeded
 * stories.
 */
class State {
    val accounts = HashMap<String, Account>()
    val sessions = HashMap<String, Session>()
    val csrf = HashSet<String>()
    val codes = HashMap<String, String>()
    val invites = HashMap<String, String>()       // invite code -> account id
    val tasks = LinkedHashMap<String, Task>()
    val images = HashMap<String, String>()        // image key -> Base64 PNG
    val tests = LinkedHashMap<String, PersonalityTest>()
    val orders = HashMap<String, Order>()
    val stories = seedStories()

    fun byPhone(phone: String) = accounts.values.firstOrNull { it.phone == phone }
    fun byEmail(email: String) = accounts.values.firstOrNull { it.email.equals(email, true) }

    fun newAccount(phone: String? = null, email: String? = null) = Account(newId("u", 12), phone, email).also {
        accounts[it.id] = it
        it.message("ManualText", "Welcome", "Your account is ready: three free readings are waiting.")
        log("new account ${it.id} (${phone ?: email ?: "third-party"})")
    }

    fun quota(a: Account): Map<String, Any?> {
        a.subscription?.takeIf { it.expiredAt.isBefore(now()) }?.let {
            a.subscription = null; a.counts.removeIf { c -> c.type == "VIP" }; a.cardCounts.removeIf { c -> c.type == "VIP" }
        }
        val sub = a.subscription
        return linkedMapOf(
            "subscription" to sub?.let {
                mapOf("subscriptionType" to it.level, "paymentType" to "wechat", "expiredAt" to it.expiredAt.toString(),
                    "plan" to it.plan, "period" to mapOf("count" to it.count, "unit" to it.unit))
            },
            "countV2" to a.counts.map { it.wire() },
            "quinCardCount" to a.cardCounts.map { it.wire() },
            "futureTarotCount" to a.futureCounts.map { it.wire() },
            "token" to mapOf("hasToken" to (a.tokensUsed < a.tokenLimit), "outputUsedTokens" to a.tokensUsed,
                "remainingTokens" to (a.tokenLimit - a.tokensUsed).coerceAtLeast(0)),
            "payAsYouGo" to mapOf("testReportCount" to a.testReports),
        )
    }

    /** Grants what the order's plan key buys: a subscription, reading times, a test report or a card skin. */
    fun markPaid(no: String): Boolean {
        // No payment provider is ever contacted. An order becomes SUCCESS only when a test calls
        // this through ReplacementServer.markPaid, and a second call on the same order returns
        // false, so its purchase is never granted twice.
        val o = orders[no]?.takeIf { it.state == "NOTPAY" } ?: return false
        val a = accounts[o.owner] ?: return false
        o.state = "SUCCESS"
        val key = o.planKey
        val times = Regex("^(\\d+)-times$").find(key)?.groupValues?.get(1)?.toInt()
        val sub = Regex("^(basic|pro|max)-(\\d+)-(month|quarter|year)").find(key)
        when {
            times != null -> { a.counts.add("add-on", times); a.message("PurchaseTimes", "Readings added", "$times readings were added.") }
            sub != null -> {
                val (level, n, unit) = sub.destructured
                val months = n.toInt() * mapOf("month" to 1, "quarter" to 3, "year" to 12).getValue(unit)
                a.subscription = Subscription(key, level, unit, n.toInt(), now().plusMonths(months.toLong()))
                a.counts.removeIf { it.type == "VIP" }
                a.counts.add("VIP", months * mapOf("basic" to 30, "pro" to 100, "max" to 300).getValue(level))
                // photo card generations a month by plan, as the paywall's plans list them (PlanTier)
                a.cardCounts.removeIf { it.type == "VIP" }
                a.cardCounts.add("VIP", months * mapOf("basic" to 0, "pro" to 5, "max" to 10).getValue(level))
                a.futureCounts.add("VIP", months * 10)
                a.tokenLimit += months * 50000
                a.message("Subscription", "Membership active", "Your $level membership runs until ${a.subscription!!.expiredAt.toLocalDate()}.")
            }
            key.startsWith("test-report") -> a.testReports++
            key in SKINS -> @Suppress("UNCHECKED_CAST") (a.profile["purchasedTarotCards"] as MutableList<String>).let { if (key !in it) it += key }
        }
        log("order $no paid: $key for ${a.id}")
        return true
    }

    private fun seedStories() = listOf(
        Story("s1", "Will the new job suit me?", "A three-card look at a career change", "Iris", "CAREER",
            listOf("the_chariot" to 1, "eight_of_pentacles" to 1, "five_of_cups" to 0), "Will the new job suit me?", 128),
        Story("s2", "Is my friend still angry?", "Mending a quarrel between friends", "Iris", "RELATIONSHIP",
            listOf("three_of_cups" to 1, "five_of_swords" to 0, "temperance" to 1), "Is my friend still angry with me?", 86),
        Story("s3", "Luck for the coming month", "One card for the month ahead", "Leo", "LUCK",
            listOf("the_wheel_of_fortune" to 1), "How will my luck be next month?", 203),
    ).associateBy { it.sid }
}

val SKINS = listOf("cat-tarot", "love-tarot", "puppet-tarot")
val PLAN_KEYS = Regex("^(\\d+-times|(basic|pro|max)-\\d+-(month|quarter|year)(-discount)?|test-report(-discount)?|cat-tarot|love-tarot|puppet-tarot)$")
fun today(): LocalDate = LocalDate.now(ZoneOffset.UTC)

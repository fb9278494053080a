// Stand-in for the app's backend: plain stand-ins where a language, speech or image model would answer
// (chat readings, spread patterns, summaries, question checks, speech audio, generated card images, card
// detection, personality reports). Each is built from the request: the question, each card and its orientation.
package stubs.server

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.security.MessageDigest
import java.util.zip.CRC32
import java.util.zip.Deflater
import kotlin.math.sin

val MAJORS = listOf("the_fool", "the_magician", "the_high_priestess", "the_empress", "the_emperor", "the_hierophant",
    "the_lovers", "the_chariot", "strength", "the_hermit", "the_wheel_of_fortune", "justice", "the_hanged_man", "death",
    "temperance", "the_devil", "the_tower", "the_star", "the_moon", "the_sun", "judgement", "the_world")
private val MAJOR_THEMES = listOf("a fresh start", "skill and will", "inner knowing", "care and growth", "order and structure",
    "tradition and guidance", "a heartfelt choice", "drive toward a goal", "quiet courage", "time alone to reflect",
    "a turn of fortune", "fairness and truth", "a pause that changes the view", "an ending that clears the way",
    "balance and patience", "a tie that binds", "sudden change", "hope and healing", "unclear feelings", "joy and clarity",
    "a wake-up call", "completion")
private val SUITS = mapOf("wands" to "drive and new action", "cups" to "feelings and close bonds",
    "swords" to "thoughts and hard choices", "pentacles" to "work, money and daily life")
val CARD_KEYS = MAJORS + SUITS.keys.flatMap { s ->
    listOf("ace", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "page", "knight", "queen", "king").map { "${it}_of_$s" }
}

fun sha(bytes: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(bytes)
fun sha(s: String) = sha(s.toByteArray())
fun cardTitle(key: String) = key.split('_').joinToString(" ") { if (it == "of") it else it.replaceFirstChar(Char::uppercaseChar) }
fun orientation(direction: Int) = if (direction == 0) "reversed" else "upright"
fun theme(key: String) = MAJORS.indexOf(key).takeIf { it >= 0 }?.let { MAJOR_THEMES[it] } ?: SUITS[key.substringAfterLast('_')] ?: "a message of its own"
fun cardLine(key: String, direction: Int) = if (direction == 0) "${cardTitle(key)}, reversed: ${theme(key)}, held back or turned inward"
    else "${cardTitle(key)}, upright: ${theme(key)}, flowing freely"
private fun clean(s: String) = s.replace('#', ' ').replace('\n', ' ').trim()

/** A card as the app sends it: key, direction (0 reversed, 1 upright) and, for photo tarot, the photo's description. */
class DrawnCard(val key: String, val direction: Int, val desc: String?)

/**
 * The text is fixed wording filled in from the question, the cards' keys and directions, and the
 * position names, so the same request always yields the same lines.
 */
fun chatReading(role: String, question: String, cards: List<DrawnCard>, pattern: String, positions: List<String>): List<String> {
    val q = clean(question)
    val lines = mutableListOf("**$role** reads the cards for your question: \"$q\"", "",
        "Spread ${pattern.ifBlank { "free" }}, ${cards.size} card${if (cards.size == 1) "" else "s"}:", "")
    cards.forEachIndexed { i, c ->
        lines += "${i + 1}. **${positions.getOrNull(i) ?: "Card ${i + 1}"}**: ${cardLine(c.key, c.direction)}."
        c.desc?.takeIf { it.isNotBlank() }?.let { lines += "   Your photo shows ${clean(it)}; it colours this card." }
    }
    val reversed = cards.count { it.direction == 0 }
    lines += listOf("", when {
        reversed * 2 > cards.size -> "**In short:** most cards are reversed, so \"$q\" asks for patience before you act."
        reversed > 0 -> "**In short:** the upright cards lead, so \"$q\" can move on once the reversed ones are faced."
        else -> "**In short:** every card stands upright, so the way ahead on \"$q\" is open."
    })
    return lines
}

fun followUpReading(role: String, asked: String, cards: List<DrawnCard>): List<String> {
    val c = cards.firstOrNull()
    return listOf("**$role** answers: \"${clean(asked)}\"", "",
        if (c == null) "The cards already drawn still speak to this; look at what you can change today."
        else "Looking again at ${cards.joinToString(", ") { "${cardTitle(it.key)} (${orientation(it.direction)})" }}:",
        c?.let { "${cardTitle(it.key)} ties your follow-up to ${theme(it.key)}." } ?: "")
}

/** The app's spreads (SpreadPattern): its ids, each with as many positions as the app draws for it. */
private val PATTERNS = mapOf(
    "qi_spread" to listOf("The answer" to "the heart of the matter"),
    "three_card" to listOf("Past" to "what brought you here", "Present" to "where you stand now", "Future" to "where this is heading"),
    "two_choices" to listOf("Where you stand" to "the choice as it is", "Option one" to "what the first path asks", "Option two" to "what the second path asks",
        "Where option one leads" to "the first path's outcome", "Where option two leads" to "the second path's outcome"),
    "relationship" to listOf("You" to "how you stand in it", "The other" to "how they stand in it", "The bond" to "what joins you",
        "The obstacle" to "what stands between you", "Where it goes" to "the likely way ahead"),
    "celtic_cross" to listOf("Present" to "the heart of the matter", "Challenge" to "what crosses you", "Foundation" to "what lies beneath",
        "Recent past" to "what is passing", "Crown" to "what could be", "Near future" to "what comes next", "Yourself" to "how you meet it",
        "Surroundings" to "the people around you", "Hopes and fears" to "what you hope and dread", "Outcome" to "where it ends"))

fun positionsOf(pattern: String, n: Int) = PATTERNS[pattern]?.map { it.first } ?: List(n) { "Card ${it + 1}" }

/** The generate-pattern stream: a reply naming the question, then the `#` block: `# <pattern id>` and one `- <name>: <desc>` line per position. */
fun patternStream(question: String, patternId: String?): List<String> {
    val q = clean(question)
    // With no pattern id given, the spread is picked by simple rules on the cleaned question. A
    // question containing "or", "vs" or 还是 gets two_choices; one over 60 characters gets
    // relationship; one under 12 gets qi_spread; anything else gets three_card.
    val id = patternId ?: when {
        Regex("\\bor\\b|还是|vs", RegexOption.IGNORE_CASE).containsMatchIn(q) -> "two_choices"
        q.length > 60 -> "relationship"
        q.length < 12 -> "qi_spread"
        else -> "three_card"
    }
    val positions = PATTERNS[id] ?: List(3) { "Card ${it + 1}" to "one side of the question" }
    val reply = if (patternId != null) emptyList() else
        listOf("You asked: \"$q\".", "A ${id.replace('_', ' ')} spread of ${positions.size} card${if (positions.size == 1) "" else "s"} suits this question.", "")
    return reply + "# $id" + positions.map { "- ${it.first}: ${it.second}" }
}

fun questionCheck(question: String): Map<String, Any?> {
    val q = question.trim()
    if (q.length < 4) return mapOf("isCanTarot" to false, "isSuitable" to false,
        "editQuestion" to "What should I know about ${q.ifEmpty { "my week" }}?", "reply" to "Tell me a little more, so the cards have a question to answer.")
    val edited = q.trimEnd('?', '？', '.', '。', '!', ' ') + "?"
    return mapOf("isCanTarot" to true, "isSuitable" to (q == edited || q.endsWith("？")), "editQuestion" to edited,
        "reply" to "Let us ask the cards: \"$edited\"")
}

fun summarize(content: String): Map<String, Any?> {
    // a summary is shown as plain text (the share card): the reading's markdown emphasis is dropped
    val sentences = content.split(Regex("(?<=[.!?。！？])\\s*|\\n+")).map { it.replace("**", "").trim().trim('*', '-', ' ') }.filter { it.length > 3 }
    val low = content.lowercase()
    val theme = when {
        listOf("worr", "anx", "fear", "担心", "焦虑").any { it in low } -> "WORRY"
        listOf("conflict", "tension", "angry", "stress", "矛盾", "压力").any { it in low } -> "TENSION"
        listOf("joy", "happy", "love", "success", "开心", "幸福").any { it in low } -> "JOY"
        else -> "CALM"
    }
    return mapOf("summary" to (sentences.firstOrNull()?.take(140) ?: "No reading to sum up."),
        "advice" to (sentences.lastOrNull { s -> listOf("should", "try", "start", "patience", "建议").any { it in s.lowercase() } }?.take(140)
            ?: "Take one small step on this today."), "theme" to theme)
}

fun dailyReading(question: String, key: String, direction: Int, tagType: String) = listOf(
    "**${cardTitle(key)}** (${orientation(direction)}) is your card of the day.", "",
    "Your question: \"${clean(question)}\"", "", cardLine(key, direction) + ".", "",
    "For $tagType today: let ${theme(key)} guide one choice you make.")

/** Speech stand-in: a WAV (8 kHz, 8-bit mono) with one short tone per word of the text. */
fun speech(text: String): ByteArray {
    // Speaks no words: each word becomes a tone whose pitch comes from its hash. A text with at
    // most one word is cut into two-character pieces instead, and only the first 60 words or
    // pieces are kept, so a long text is voiced only in part.
    val words = text.split(Regex("\\s+")).filter { it.isNotBlank() }.let { if (it.size > 1) it else text.chunked(2) }.take(60)
    val pcm = ByteArrayOutputStream()
    words.forEach { w ->
        val f = 260 + (w.hashCode() and 0x1ff)
        repeat(960) { pcm.write((128 + 60 * sin(2 * Math.PI * f * it / 8000)).toInt()) }
        repeat(240) { pcm.write(128) }
    }
    val data = pcm.toByteArray()
    val out = ByteArrayOutputStream()
    fun le(v: Int, n: Int) = repeat(n) { out.write(v shr (8 * it) and 0xff) }
    out.write("RIFF".toByteArray()); le(36 + data.size, 4); out.write("WAVEfmt ".toByteArray())
    le(16, 4); le(1, 2); le(1, 2); le(8000, 4); le(8000, 4); le(1, 2); le(8, 2)
    out.write("data".toByteArray()); le(data.size, 4); out.write(data)
    return out.toByteArray()
}

/** Image stand-in: a small PNG card face, its colours worked out from [seed], with a frame and a band. */
fun png(seed: String, w: Int = 90, h: Int = 150): ByteArray {
    // Draws no card art: the three colours of the inner area and the band come from the SHA-256 of
    // the seed, so equal seeds always give identical images.
    val d = sha(seed)
    val raw = ByteArrayOutputStream()
    for (y in 0 until h) {
        raw.write(0)
        for (x in 0 until w) {
            val frame = x < 4 || y < 4 || x >= w - 4 || y >= h - 4
            val band = y in h / 2 - 8..h / 2 + 8
            val k = if (frame) 0 else if (band) 3 else 6
            repeat(3) { raw.write(if (frame) 40 else (d[k + it].toInt() and 0xff) / 2 + 100) }
        }
    }
    val out = ByteArrayOutputStream()
    val dos = DataOutputStream(out)
    fun chunk(type: String, body: ByteArray) {
        dos.writeInt(body.size); val tb = type.toByteArray() + body; dos.write(tb)
        dos.writeInt(CRC32().apply { update(tb) }.value.toInt())
    }
    dos.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
    chunk("IHDR", ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(w); writeInt(h); write(byteArrayOf(8, 2, 0, 0, 0)) } }.toByteArray())
    val z = Deflater().apply { setInput(raw.toByteArray()); finish() }
    val buf = ByteArray(65536); val idat = ByteArrayOutputStream()
    while (!z.finished()) idat.write(buf, 0, z.deflate(buf))
    chunk("IDAT", idat.toByteArray()); chunk("IEND", ByteArray(0))
    return out.toByteArray()
}

/** Card-detection stand-in: one to three distinct cards and orientations worked out from the photo's bytes. */
fun detectCards(image: ByteArray): List<Map<String, Any>> {
    // Nothing in the picture is examined. The card count and keys come from the SHA-256 of the
    // file's bytes, so the same file always gives the same cards, and a different file of the same
    // cards can give others. Because distinct() drops repeated keys, fewer cards than the count
    // drawn can come back.
    val d = sha(image)
    return (1..(1 + (d[0].toInt() and 0xff) % 3)).map { CARD_KEYS[(d[it].toInt() and 0xff) % CARD_KEYS.size] }.distinct().mapIndexed { i, k ->
        val up = d[10 + i].toInt() and 1
        mapOf("cardKey" to k, "key" to k, "orientation" to if (up == 1) "UPRIGHT" else "REVERSE", "direction" to up)
    }
}

val TEST_QUESTIONS = listOf("I feel at ease in a crowd of new people.", "I plan my week before it starts.",
    "I trust my feelings more than facts.", "I speak up when something seems unfair.", "I enjoy time alone to recharge.",
    "I finish what I start, even when it bores me.", "I fall for people quickly.", "I would change jobs for a bigger dream.")
private val TRAITS = listOf("Outgoing", "Planner", "Feeler", "Outspoken", "Inward", "Steady", "Romantic", "Dreamer")

/** Personality-report stand-in: the card, traits and texts follow from the answers given (a higher answer means "more like me"). */
fun personalityReport(answers: Map<Int, Int>): Map<String, Any?> {
    val key = MAJORS[answers.values.sum() % MAJORS.size]
    val dir = if (answers.values.count { it >= 3 } * 2 >= answers.size) 1 else 0
    val partner = MAJORS[(MAJORS.indexOf(key) + 7) % MAJORS.size]
    fun traits(ids: List<Int>) = ids.map { i ->
        val a = answers[i] ?: 0
        mapOf("subTitle" to TRAITS[i], "desc" to "You rated \"${TEST_QUESTIONS[i]}\" $a, so \"${TRAITS[i]}\" fits you ${if (a >= 3) "well" else "little"}.")
    }
    return mapOf(
        "overview" to mapOf("tarotCard" to mapOf("name" to key, "direction" to dir), "tarotCardDesc" to cardLine(key, dir)),
        "personality" to mapOf("title" to "Your nature", "list" to traits(listOf(0, 2, 4))),
        "romance" to mapOf("title" to "In love", "list" to traits(listOf(6, 3))),
        "profession" to mapOf("title" to "At work", "list" to traits(listOf(1, 5, 7))),
        "cp" to mapOf("leadingTitle" to "You match best with ", "highlightTitle" to cardTitle(partner), "trailingTitle" to " people",
            "tarotCards" to listOf(mapOf("name" to key, "direction" to dir), mapOf("name" to partner, "direction" to 1)),
            "desc" to "${cardTitle(partner)} brings ${theme(partner)}, which answers your ${theme(key)}."),
        "cosmic" to mapOf("title" to "Your card in the world", "list" to listOf(mapOf("leadingTitle" to "You carry ", "highlightTitle" to theme(key),
            "trailingTitle" to " wherever you go", "desc" to cardLine(key, dir), "heroDesc" to "${cardTitle(key)} leads your way."))))
}

// Stand-in for the app's backend: quota, readings and other model answers (texts from StandIns.kt), daily cards,
// photo-card generation tasks and personality tests. Readings spend reading counts, follow-ups spend tokens.
// tarot-chat takes both spellings the app uses: cards|tarots, tarotRole|role_id, patternData|pattern_data,
// isSingleFree|singleTarot, and the follow-up text as content or as a string history.
package stubs.server

import java.time.LocalDate
import java.util.Base64

private fun Call.drawnCards() = arr("cards", "tarots").mapNotNull { e ->
    val o = e.takeIf { it.isJsonObject }?.asJsonObject ?: return@mapNotNull null
    fun f(vararg k: String) = k.firstNotNullOfOrNull { o[it]?.takeUnless { v -> v.isJsonNull }?.asString }
    DrawnCard(f("name", "cardName", "key") ?: return@mapNotNull null, f("direction")?.toIntOrNull() ?: 1, f("tarotCardDesc", "cardDesc", "desc"))
}

/** The last user message of `messages` (or of `history` given as a list), for requests that carry no question. */
private fun Call.lastUserText() = (arr("messages").takeIf { it.size() > 0 } ?: arr("history")).mapNotNull { it.takeIf { e -> e.isJsonObject }?.asJsonObject }
    .lastOrNull { it["role"]?.asString == "user" }?.get("content")?.asString.orEmpty()

private fun Call.question() = s("question")?.takeIf { it.isNotBlank() } ?: lastUserText()

private fun Call.date(key: String): LocalDate = runCatching { LocalDate.parse(need(key)) }.getOrElse { throw Halt(400, 400, "bad $key") }

private fun b64(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)
private fun unb64(s: String): ByteArray? = runCatching { Base64.getMimeDecoder().decode(s.substringAfter("base64,")) }.getOrNull()?.takeIf { it.isNotEmpty() }

private fun Account.daily(c: DailyCard) = mapOf("date" to c.date, "description" to cardLine(c.key, c.direction), "direction" to c.direction,
    "key" to c.key, "locale" to "en", "question" to c.question, "reading" to c.reading, "summary" to c.summary, "tagType" to c.tagType,
    "title" to cardTitle(c.key), "userId" to id)

private fun Call.task(a: Account): Task = st.tasks[need("taskId")]?.takeIf { it.owner == a.id } ?: throw Halt(404, 404, "no such task")

/** Each status read moves a task one step on; on completion its generated cards (stand-in images) are made. */
private fun Call.advance(t: Task) {
    if (t.step >= 2) return
    if (++t.step < 2) return
    val d = sha(st.images[t.inputImageKey].orEmpty() + t.id)
    repeat(if ("TRIPLE" in t.type.uppercase()) 3 else 1) { i ->
        val key = CARD_KEYS[(d[i].toInt() and 0xff) % CARD_KEYS.size]
        val out = newId("img-").also { st.images[it] = b64(png(t.id + key)) }
        t.cards += mapOf("cardTotalDescription" to "Your photo as ${cardTitle(key)}: ${theme(key)}.", "errorCode" to 0,
            "inputImageKey" to t.inputImageKey, "outputImageKey" to out, "title" to cardTitle(key))
    }
}

private fun Task.chosen() = cards.getOrNull(selected) ?: cards.firstOrNull()

private fun Task.wire() = linkedMapOf("type" to type, "media" to inputImageKey, "taskId" to id, "sessionId" to id, "status" to status,
    "visible" to visible, "isVisible" to visible, "createTime" to created.toString(), "createdAt" to created.toString(),
    "context" to mapOf("cardList" to cards, "inputImageKey" to inputImageKey, "outputImageKey" to (chosen()?.get("outputImageKey") ?: ""),
        "userSelectedCardIndex" to selected,
        "recommendQuestions" to chosen()?.takeIf { selected >= 0 }?.let { listOf("What does ${it["title"]} ask of me this week?", "How can my card help me now?") }))

private fun Call.test(a: Account) = st.tests[need("testId")]?.takeIf { it.owner == a.id } ?: throw Halt(404, 404, "no such test")

fun ReplacementServer.aigcRoutes() {
    route("/api/aigc/quota-usage") { ok(st.quota(me())) }
    route("/api/aigc/question") { me(); Reply.Json(200, questionCheck(question())) }
    route("/api/aigc/generate-pattern") { me(); Reply.Text(patternStream(question(), s("patternId"))) }
    route("/api/aigc/tarot-chat") {
        val a = me()
        val chatId = s("chatId") ?: newId("chat-")
        val cards = drawnCards()
        val roleId = s("tarotRole", "role_id", "tarotRoleId") ?: "Iris"
        val role = ROLES.firstOrNull { it.first == roleId }?.second ?: roleId
        val followUp = chatId in a.chargedChats || cards.isEmpty()
        if (followUp) {
            if (a.tokensUsed >= a.tokenLimit) throw Halt(403, 60002, "no remaining tokens")
        } else {
            val singleFree = b("isSingleFree", "singleTarot") == true && cards.size == 1 && a.freeSingles.add(roleId)
            if (!singleFree && !a.counts.spend()) throw Halt(403, 60020, "no free count left")
            a.chargedChats += chatId
        }
        val positions = arr("patternData", "pattern_data").mapNotNull { it.takeIf { e -> e.isJsonObject }?.asJsonObject?.get("name")?.asString }
        val pattern = s("pattern").orEmpty()
        val lines = if (followUp) followUpReading(role, listOf("content", "history").firstNotNullOfOrNull { k ->
                el(k)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() } } ?: question(), cards)
            else chatReading(role, question(), cards, pattern, positions.ifEmpty { positionsOf(pattern, cards.size) })
        a.tokensUsed += lines.sumOf { it.length }
        Reply.Text(lines)
    }
    route("/api/aigc/summarize-json") { me(); Reply.Json(200, summarize(need("content"))) }
    route("/api/aigc/tts") { me(); Reply.Bytes("audio/wav", speech(need("text"))) }
    route("/api/feedback/post-feedback") {
        val a = me()
        val rating = i("rating")?.takeIf { it in 0..5 } ?: return@route fail(400, "rating must be 0 to 5")
        a.feedback += mapOf("chatId" to s("chatId"), "rating" to rating, "format" to s("format"), "improve" to s("improve"), "detail" to s("detail"))
        ok()
    }

    // Daily cards: one per user and date, drawn on first ask; dates over a week old need "consume" and a past-card count.
    route("/api/tarot/daily-card") {
        val a = me()
        val date = date("date")
        a.dailyCards[date.toString()]?.let { return@route ok(a.daily(it)) }
        if (date.isAfter(today())) return@route fail(10004, "that day has not come yet")
        if (date.isBefore(today().minusDays(7))) {
            if (s("action", "chargeType") != "consume") return@route ok(null)
            if (!a.futureCounts.spend()) return@route fail(60020, "no count left for past cards")
        }
        val d = sha(a.id + date)
        val card = DailyCard(date.toString(), CARD_KEYS[(d[0].toInt() and 0xff) % CARD_KEYS.size], d[1].toInt() and 1)
        a.dailyCards[card.date] = card
        ok(a.daily(card))
    }
    route("/api/tarot/list-daily-card") {
        val a = me()
        val range = date("startDate").toString()..date("endDate").toString()
        ok(mapOf("cards" to a.dailyCards.values.filter { it.date in range }.map {
            mapOf("date" to it.date, "direction" to it.direction, "isReversed" to (it.direction == 0), "key" to it.key)
        }))
    }
    route("/api/aigc/tarot-reading") {
        val a = me()
        val card = drawnCards().firstOrNull() ?: throw Halt(400, 400, "no card")
        val tag = s("tagType") ?: "general"
        val lines = dailyReading(question(), card.key, card.direction, tag)
        s("readingId")?.removePrefix("CardOfDay_")?.let { a.dailyCards[it] }?.let { it.tagType = tag; it.question = question(); it.reading = lines.joinToString("\n") }
        Reply.Text(lines)
    }
    route("/api/aigc/daily-tarot-summary") {
        val a = me()
        val summary = summarize(need("content"))["summary"] as String
        a.dailyCards[date("date").toString()]?.summary = summary
        ok(mapOf("summary" to summary))
    }

    // Photo tarot: card detection and generation tasks (PENDING -> PROCESSING -> COMPLETED, one step per status read).
    route("/api/aigc/card-detection") {
        me()
        val image = unb64(need("image")) ?: return@route fail(400, "image is not Base64")
        ok(detectCards(image))
    }
    route("/api/aigc/create-generate-task") {
        val a = me()
        val input = need("inputImage", "sessionId")
        if (!a.cardCounts.spend()) return@route fail(60020, "no card generations left")
        val key = newId("img-").also { st.images[it] = if (unb64(input) != null) input else b64(png(input)) }
        val t = Task(newId("task-"), a.id, s("taskType", "cardType") ?: "GENERATE_TRIPLE_TAROT_CARD", key)
        st.tasks[t.id] = t
        ok(mapOf("taskId" to t.id))
    }
    route("/api/aigc/check-generate-task") {
        val t = task(me()).also { advance(it) }
        if (s("version") == "v1") ok(mapOf("taskId" to t.id, "status" to t.status, "showUrl" to t.chosen()?.let { st.images[it["outputImageKey"]] }))
        else ok(t.wire())
    }
    route("/api/aigc/list-generate-task") {
        val a = me()
        ok(st.tasks.values.filter { it.owner == a.id && it.visible }.onEach { advance(it) }.map { it.wire() })
    }
    route("/api/aigc/get-card-img") { me(); st.images[need("imageKey")]?.let { ok(mapOf("imageBase64" to it)) } ?: fail(404, "no such image") }
    route("/api/aigc/update-task-context") {
        val t = task(me())
        val i = i("userSelectedCardIndex")?.takeIf { it in t.cards.indices } ?: return@route fail(400, "no such card in the task")
        t.selected = i
        ok()
    }
    route("/api/aigc/unlist-generate-task") { task(me()).visible = false; ok() }
    route("/api/aigc/init-image-gen-count") { me().cardCounts.let { if (it.isEmpty()) it.add("FREE", 3) }; ok() }

    // Personality tests: questions, answers, a report unlocked by a test-report count.
    route("/api/test-report/create-test") {
        val t = PersonalityTest(newId("test-"), me().id).also { st.tests[it.id] = it }
        ok(mapOf("testId" to t.id))
    }
    route("/api/test-report/get-unfinished-test") {
        val a = me()
        ok(mapOf("unfinishedTestId" to (st.tests.values.lastOrNull { it.owner == a.id && !it.finished }?.id ?: "")))
    }
    route("/api/test-report/question-list") {
        val t = test(me())
        ok(mapOf("items" to TEST_QUESTIONS.mapIndexed { i, q ->
            mapOf("questionId" to i + 1, "id" to i + 1, "question" to q, "title" to q, "answer" to t.answers[i])
        }))
    }
    route("/api/test-report/question-select") {
        val t = test(me())
        val q = i("questionId", "id")?.takeIf { it in 1..TEST_QUESTIONS.size } ?: return@route fail(400, "no such question")
        val answer = i("answer", "rate", "score", "value")?.takeIf { it in 0..10 } ?: return@route fail(400, "answer must be 0 to 10")
        t.answers[q - 1] = answer
        t.updated = now()
        ok(mapOf("finished" to t.finished))
    }
    route("/api/test-report/result") {
        val a = me()
        val t = test(a)
        if (!t.finished) return@route fail(10030, "the test is not finished")
        if (!t.unlocked) {
            if (a.testReports <= 0) return@route fail(60020, "a test report must be bought")
            a.testReports--; t.unlocked = true
        }
        ok(mapOf("report" to personalityReport(t.answers)))
    }
    route("/api/test-report/history") {
        val a = me()
        ok(mapOf("items" to st.tests.values.filter { it.owner == a.id }.map {
            mapOf("testId" to it.id, "title" to "Personality test", "description" to "${it.answers.size} of ${TEST_QUESTIONS.size} answered",
                "createdAt" to it.created.toString(), "updatedAt" to it.updated.toString(), "isFinished" to it.finished)
        }))
    }
}

package ai.lannero.ui.divination

import org.junit.Assert.assertEquals
import org.junit.Test

class MarkdownChunkerTest {
    @Test
    fun readingIsSplitIntoPagesAtBlocks() {
        val long = (1..25).joinToString(" ") { "word$it" }
        val pages = splitMarkdown("The Fool, upright.\n\nA new start.\n\n$long\n\n- a list item")
        // Short paragraphs are merged until a page holds 20 words; a list item stays a page of its own.
        assertEquals(listOf("The Fool, upright.\n\nA new start.\n\n$long", "- a list item"), pages)
    }
}

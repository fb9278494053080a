/*
 * Splits markdown text into display chunks: it parses only block structure, cuts each top-level
 * block's raw source out of the text by line and column offsets, then merges short prose blocks.
 * Lists and code fences stay separate.
 */
package ai.lannero.ui.divination

import org.commonmark.node.Node
import org.commonmark.parser.IncludeSourceSpans
import org.commonmark.parser.InlineParser
import org.commonmark.parser.InlineParserContext
import org.commonmark.parser.Parser

/**
 * A single character in these ranges anywhere switches the whole accumulator to character
 * counting.
 */
private fun containsCjk(builder: StringBuilder): Boolean =
    (0 until builder.length).any { i ->
        val ch = builder[i]
        ch.code in 0x3040..0x30FF ||  // Hiragana and Katakana
        ch.code in 0x4E00..0x9FFF ||  // CJK Unified Ideographs
        ch.code in 0xAC00..0xD7AF     // Hangul syllables
    }

/**
 * Non-CJK length is the number of pieces split on single spaces only; "Hi there\n\nSecond para"
 * gives 3, since the newlines don't split.
 */
private fun measureLength(builder: StringBuilder): Int =
    if (containsCjk(builder)) builder.length else builder.split(" ").size

private fun extractBlockTexts(
    text: String,
    rootNode: Node,
    lineStarts: List<Int>,
): List<String> {
    val blocks = mutableListOf<String>()
    // Walks only the root's direct children; nested blocks stay inside their parent's text, and
    // the blank lines between blocks are dropped.
    var block: Node? = rootNode.firstChild
    while (block != null) {
        val lines = block.sourceSpans
        if (lines.isNotEmpty()) {
            val first = lines.first()
            val last = lines.last()
            val start = lineStarts[first.lineIndex] + first.columnIndex
            // The end is clamped to the text length so substring cannot overrun.
            val end = minOf(lineStarts[last.lineIndex] + last.columnIndex + last.length, text.length)
            blocks.add(text.substring(start, end))
        }
        block = block.next
    }
    return blocks
}

/**
 * Joins consecutive paragraph blocks with a blank line while the pending chunk is
 * shorter than 20 words (or 20 characters for CJK text). Code fences and list
 * items are emitted as chunks of their own and flush the pending chunk first.
 */
private fun mergeChunks(chunks: List<String>): List<String> {
    val merged = mutableListOf<String>()
    val accumulator = StringBuilder()

    fun flush() {
        if (accumulator.isNotEmpty()) {
            merged.add(accumulator.toString())
            accumulator.clear()
        }
    }

    chunks.forEach { chunk ->
        val isCode    = chunk.startsWith("```")
        // matches needs the whole chunk to match, and . stops at newlines, so only single-line
        // numbered chunks count as list items here.
        val isList    = chunk.startsWith("- ") || chunk.startsWith("* ") || chunk.matches(Regex("""\d+\..+"""))
        val isAtomic  = isCode || isList

        when {
            isAtomic -> {
                flush()
                merged.add(chunk)
            }
            accumulator.isEmpty() -> {
                accumulator.append(chunk)
            }
            // The length is measured before appending, so a merged chunk can end up well past the
            // limit.
            measureLength(accumulator) < 20 -> {
                accumulator.append("\n\n").append(chunk)
            }
            else -> {
                flush()
                accumulator.append(chunk)
            }
        }
    }

    flush()  // trailing chunk flushed unconditionally
    return merged
}

fun splitMarkdown(text: String): List<String> {
    // Must be built from the same text that is parsed, because span line indexes index into it.
    val lineStarts = lineStartOffsets(text)

    val doc = Parser
        .builder()
        .inlineParserFactory { ignoreBlock(it) }
        .includeSourceSpans(IncludeSourceSpans.BLOCKS)
        .build()
        .parse(text)

    val chunks = extractBlockTexts(text, doc, lineStarts)
    return mergeChunks(chunks)
}

/**
 * Each offset is the index just after a newline; "a\nb" gives [0, 2].
 */
private fun lineStartOffsets(s: String): List<Int> = buildList {
    add(0)
    var i = 0
    for (ch in s) {
        i++
        if (ch == '\n') add(i)
    }
}

/**
 * An inline parser that does nothing, so inline markup is left unparsed.
 */
private fun ignoreBlock(c: InlineParserContext): InlineParser = InlineParser { _, _ -> }

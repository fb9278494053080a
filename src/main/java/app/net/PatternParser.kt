package app.net

import tech.cylato.api.Pattern
import tech.cylato.api.PatternData

/**
 * Reads the text of a generate-pattern stream: the reply, then a block that starts at the first
 * line holding '#'. That line names the spread ("# three_card" or "#pattern: three_card"); each
 * following non-blank line is one position, "name: desc" (a leading "-", "*" or "1." is dropped;
 * a full-width colon works too). Gives null when the block, its spread id or its positions are
 * missing.
 */
class PatternParser {
    fun parse(text: String): Pattern? {
        val lines = text.lines()
        val head = lines.indexOfFirst { it.contains('#') }
        if (head < 0) return null
        val pattern = lines[head].substringAfter('#').trimStart('#').trim()
            .removePrefix("pattern").trimStart(':', '：', ' ').trim()
        if (pattern.isEmpty()) return null
        val positions = lines.drop(head + 1).map { it.trim() }.filter { it.isNotEmpty() }.map { line ->
            val item = line.removePrefix("-").removePrefix("*").trim().replace(Regex("^\\d+[.)、]\\s*"), "")
            val cut = item.indexOfFirst { it == ':' || it == '：' }
            if (cut < 0) PatternData(item, "") else PatternData(item.take(cut).trim(), item.substring(cut + 1).trim())
        }
        if (positions.isEmpty()) return null
        return Pattern(lines.take(head).joinToString("\n").trim(), pattern, positions)
    }
}

/*
 * Returns the trimmed, space-collapsed rest of the line after the first colon, or null when empty.
 */
package ai.lannero.ui.divination

fun extractAfterColon(text: String): String? {
    val regex = """(?:\p{Zs}|[\t\r\n])*+([:：])(?:\p{Zs}|[\t\r\n])*+([^\r\n]*)""".toRegex()
    return regex.find(text)?.let {
        it.groupValues[2].trim().replace(Regex("\\p{Zs}+"), " ").takeIf { it.isNotEmpty() }
    }
}

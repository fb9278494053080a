/*
 * Shows a loading screen with a small spinner and the step's label at the top, and a looping
 * animated headline below it. Entries from a resource text array are split into lines at ASCII or
 * full-width commas. Each line is then cut into characters for CJK text or into words otherwise,
 * and the entries are shuffled once. When the animated row finishes an entry, its callback swaps
 * in the next entry after half a second, wrapping after the last.
 */
package ai.lannero.ui.divination

import ai.lannero.ui.conversation.ConversationAttrs
import ai.lannero.ui.onboarding.MultipleLineAnimatedTextRow
import ai.lannero.ui.onboarding.splitIntoWords
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.appconfig.LanguageSupport
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.ui.Fonts

@Composable
private fun AnimatedTextPerCharacters() {
    Box(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
        contentAlignment = Alignment.Center,
    ) {
        val textStyle = TextStyle(
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 36.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Fonts.pickFamily(),
            lineHeight = 48.6.sp,
        )
        val context = LocalContext.current
        // Kept in remember so the shuffle runs only once while this composable stays in the
        // composition, and the cycle order stays fixed across recompositions.
        val allTexts = remember {
            context.resources.getTextArray(ConversationAttrs.loadingTexts).map { text ->
                text.split(",", "，")
            }.map { line ->
                line.map {
                    // For example "你好世界" gives four one-character tokens, while any other text is
                    // split into words using the current locale.
                    if (it.containsCJK()) it.map { c -> c.toString() } else it.splitIntoWords(LanguageSupport.locale()).map { w -> w.toString() }
                }
            }.shuffled().withIndex().toList()
        }
        // The index is stored with the tokens so the callback can step by position; with five
        // entries, index 4 moves on to 0.
        var indexedText by remember { mutableStateOf(allTexts.first()) }
        val scope = rememberCoroutineScope()
        MultipleLineAnimatedTextRow(
            indexedText.value,
            textStyle = textStyle,
            lineInterval = 500,
            finishedListener = {
                val nextIndex = (indexedText.index + 1) % allTexts.size
                scope.launch {
                    // Pauses so the finished entry stays on screen for a moment before the next
                    // one replaces it.
                    delay(500)
                    indexedText = allTexts[nextIndex]
                }
            }
        )
    }
}

@Composable
fun Loading(modifier: Modifier = Modifier, loadingTarget: ReadingStep) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CircularProgressIndicator(
                Modifier.size(16.dp),
                strokeWidth = 3.dp,
                strokeCap = StrokeCap.Round
            )
            Text(text = stringResource(loadingTarget.stringId))
        }

        // The 1 : 2.4 weights split the leftover height so the animated text sits above the
        // vertical center.
        Spacer(Modifier.weight(1f))
        key(Unit) {
            AnimatedTextPerCharacters()
        }
        Spacer(Modifier.weight(2.4f))
    }
}

// Kana, CJK ideographs and Hangul syllables are animated per character instead of per word.
private fun CharSequence.containsCJK(): Boolean {
    for (c in this) {
        // One matching character marks the whole part as CJK, so mixed text such as "AI占い" is
        // split per character.
        if (c in '\u3040' until '\u3100' || c in '\u4e00' until '\ua000' || c in '\uac00' until '\ud7b0') {
            return true
        }
    }
    return false
}

// Stand-in for the haze blur library (dev.chrisbanes.haze): its served versions need a newer Compose than the
// app's. Only the members the app calls; the blur itself is a renderer effect and is not drawn here: the
// child area gets its background colour, the source area is drawn as it is.
package dev.chrisbanes.haze

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class HazeState

class HazeChildScope {
    var backgroundColor: Color = Color.Unspecified
    var blurEnabled: Boolean = false
    var blurRadius: Dp = 0.dp
}

fun Modifier.haze(state: HazeState): Modifier = this

fun Modifier.hazeChild(state: HazeState, block: HazeChildScope.() -> Unit = {}): Modifier {
    val scope = HazeChildScope().apply(block)
    return if (scope.backgroundColor.isSpecified) background(scope.backgroundColor) else this
}

/*
 * Creates the right keyboard-arrow ImageVector at most once per cache fill and saves it for reuse.
 * The KeyboardArrowRight extension delegates to getKeyboardArrowRight, which returns the cached
 * vector once it is set.
 */
package icons2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.o_2
import icons.Icons
import unit.DensityDp

/**
 * Holds the right-arrow vector once built. It stays null until the first property read.
 */
private var cachedKeyboardArrowRight: ImageVector? = null

private fun getKeyboardArrowRight(icons: Icons.AutoMirrored.Filled): ImageVector {
  val current = cachedKeyboardArrowRight
  if (current != null) return current
  // The 24-unit viewport matches the 24 dp width and height, so coordinates such as 8.59 map
  // directly to dp.
  return ImageVector.Builder("AutoMirrored.Filled.KeyboardArrowRight",
      DensityDp.of(24.0f), DensityDp.of(24.0f),
      24.0f, 24.0f, autoMirror = true).addPath(PathBuilder().apply {
    j(8.59f, 16.59f)
    h(13.17f, 12.0f)
    h(8.59f, 7.41f)
    h(10.0f, 6.0f)
    i(6.0f, 6.0f)
    i(-6.0f, 6.0f)
    i(-1.41f, -1.41f)
    b()
  }.e(), o_2.a(), "", SolidColor(Color.b.a()), 1.0f, null, 1.0f, 1.0f,
      StrokeCap.a.a(), StrokeJoin.a.a(), 1.0f).f().also { cachedKeyboardArrowRight = it }
}

val Icons.AutoMirrored.Filled.KeyboardArrowRight: ImageVector
  get() = getKeyboardArrowRight(this)

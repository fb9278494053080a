/*
 * Builds the 24 by 24 auto-mirrored back-arrow vector on first use and caches it in a file-level
 * variable. Every later read of the ArrowBack extension property returns that same ImageVector
 * instead of building it again.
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
 * Stays null until the first read of ArrowBack and holds the built vector after that.
 */
private var cachedArrowBack: ImageVector? = null

private fun getArrowBack(icons: Icons.AutoMirrored.Filled): ImageVector {
  val current = cachedArrowBack
  if (current != null) return current
  // The viewport is 24 units, the same as the 24 dp size, so one path unit equals one dp.
  // autoMirror lets the icon flip in right-to-left layouts.
  return ImageVector.Builder("AutoMirrored.Filled.ArrowBack",
      DensityDp.of(24.0f), DensityDp.of(24.0f),
      24.0f, 24.0f, autoMirror = true).addPath(PathBuilder().apply {
    j(20.0f, 11.0f)
    f(7.83f)
    i(5.59f, -5.59f)
    h(12.0f, 4.0f)
    i(-8.0f, 8.0f)
    i(8.0f, 8.0f)
    i(1.41f, -1.41f)
    h(7.83f, 13.0f)
    f(20.0f)
    o(-2.0f)
    b()
  }.e(), o_2.a(), "", SolidColor(Color.b.a()), 1.0f, null, 1.0f, 1.0f,
      StrokeCap.a.a(), StrokeJoin.a.a(), 1.0f).f().also { cachedArrowBack = it }
}

val Icons.AutoMirrored.Filled.ArrowBack: ImageVector
  get() = getArrowBack(this)

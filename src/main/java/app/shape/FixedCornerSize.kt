/*
 * Supplies a Compose CornerSize that resolves to the same pixel radius whatever the shape's size,
 * converting its Dp through the given density. Equality and hashing depend only on that Dp, so
 * equal sizes compare equal.
 */
package app.shape

import androidx.compose.foundation.shape.CornerSize
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

private class FixedCornerSize(private val size: Dp) : CornerSize {

    override fun toPx(
        shapeSize: Size,
        density: Density,
    ) = with(density) { size.toPx() }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FixedCornerSize) return false
        return size == other.size
    }

    override fun hashCode(): Int {
        return size.hashCode()
    }

    override fun toString(): String {
        return "CornerSize(size = ${size.value}.dp)"
    }
}

package vectors

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import iconset.IconSet

private var _qrCode: ImageVector? = null

/**
 * The share footer's code mark: three finder squares and a few modules on white, a plain drawn mark that
 * carries no link. Built on first read, then served from the cache above.
 */
@Suppress("UnusedReceiverParameter")
val IconSet.qrCode: ImageVector
    get() = _qrCode ?: ImageVector.Builder(name = "QrCode", defaultWidth = 56.dp, defaultHeight = 56.dp,
            viewportWidth = 21f, viewportHeight = 21f).apply {
        path(fill = SolidColor(Color.White)) { moveTo(0f, 0f); lineTo(21f, 0f); lineTo(21f, 21f); lineTo(0f, 21f); close() }
        path(fill = SolidColor(Color.Black), pathFillType = PathFillType.EvenOdd) {
            // Each finder is a 7x7 ring around a 3x3 centre; EvenOdd leaves the ring's middle white.
            for ((x, y) in listOf(0f to 0f, 14f to 0f, 0f to 14f)) {
                moveTo(x, y); lineTo(x + 7f, y); lineTo(x + 7f, y + 7f); lineTo(x, y + 7f); close()
                moveTo(x + 1f, y + 1f); lineTo(x + 6f, y + 1f); lineTo(x + 6f, y + 6f); lineTo(x + 1f, y + 6f); close()
            }
        }
        path(fill = SolidColor(Color.Black)) {
            for ((x, y) in listOf(2f to 2f, 16f to 2f, 2f to 16f)) {
                moveTo(x, y); lineTo(x + 3f, y); lineTo(x + 3f, y + 3f); lineTo(x, y + 3f); close()
            }
            for ((x, y) in listOf(9f to 1f, 11f to 4f, 8f to 8f, 12f to 10f, 9f to 12f, 15f to 9f, 18f to 12f, 10f to 16f, 14f to 15f, 17f to 18f)) {
                moveTo(x, y); lineTo(x + 2f, y); lineTo(x + 2f, y + 2f); lineTo(x, y + 2f); close()
            }
        }
    }.build().also { _qrCode = it }

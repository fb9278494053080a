/*
 * Provides two elevation presets as Modifier extensions. Each one stacks two Compose shadows drawn
 * with the caller's shape, so a wide faint shadow and a tighter darker one render together.
 */
package net.fenbevo.donut.common.ui.theme

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * Both colors are black with only alpha set: 0x26 gives the fainter 6.dp layer and 0x4D the darker
 * 2.dp layer. Modifier.shadow also clips content to the shape by default.
 */
fun Modifier.shadowLight(shape: Shape): Modifier {
    return this.shadow(
            elevation = 6.dp,
            shape = shape,
            spotColor = Color(0x26000000),
            ambientColor = Color(0x26000000)
        )
        .shadow(
            elevation = 2.dp,
            shape = shape,
            spotColor = Color(0x4D000000),
            ambientColor = Color(0x4D000000)
        )
}

/**
 * Uses the same pairing as shadowLight but spreads further, with the darker layer at 3.dp and the
 * fainter one at 10.dp.
 */
fun Modifier.shadowHeavy(shape: Shape): Modifier {
    return this.shadow(
            elevation = 3.dp,
            shape = shape,
            spotColor = Color(0x4D000000),
            ambientColor = Color(0x4D000000)
        )
        .shadow(
            elevation = 10.dp,
            shape = shape,
            spotColor = Color(0x26000000),
            ambientColor = Color(0x26000000)
        )
}

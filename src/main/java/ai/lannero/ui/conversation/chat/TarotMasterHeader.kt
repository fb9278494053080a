/*
 * Composables that draw a tarot role's identity. TarotRoleAvatar loads role.avatarRes with Coil
 * into a circle, and the role header and the salutation reuse it at 96, 72 or 28 dp.
 * PhotoTarotHeaderContent puts a photographed card where the avatar would be. In both header
 * layouts the reverse flag moves the picture from above the texts to below them. onState is passed
 * down to the avatar's AsyncImage, so callers can follow the image load.
 */
package ai.lannero.ui.conversation.chat

import ai.lannero.ui.conversation.PhotoTarotCard
import ai.lannero.ui.yourtarot.PhotoTarot
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.compose.AsyncImagePainter
import tech.cylato.api.reading.model.TarotRole

/** The role's avatar in a circle on its avatar colour. */
@Composable
fun TarotRoleAvatar(
    modifier: Modifier = Modifier,
    size: Dp = 72.dp,
    role: TarotRole,
    onState: ((AsyncImagePainter.State) -> Unit)? = null,
) {
    // Only the first entry of avatarBgRes is parsed. A null or empty list, or a string that
    // parseColor rejects by throwing, falls back to surfaceVariant.
    val bg = role.avatarBgRes?.firstOrNull()?.let { runCatching { Color(android.graphics.Color.parseColor(it)) }.getOrNull() }
        ?: MaterialTheme.colorScheme.surfaceVariant
    // The size is set, then the clip, then the background, so the colour fills only the circle and
    // shows while the image loads or behind its transparent pixels.
    AsyncImage(
        model = role.avatarRes,
        contentDescription = role.name,
        contentScale = ContentScale.Crop,
        onState = onState,
        modifier = modifier.size(size).clip(CircleShape).background(bg),
    )
}

/** The role's name above its greeting, or the name alone when [isHeader] is false. */
@Composable
fun TarotMasterHeaderContent(
    modifier: Modifier = Modifier,
    role: TarotRole,
    isHeader: Boolean = true,
    reverse: Boolean = false,
    onState: ((AsyncImagePainter.State) -> Unit)? = null,
    useStill: Boolean = onState != null,
) {
    // The texts and the avatar stack in a centred column, 8 dp apart.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The picture's size follows reverse: 96 dp above the texts, or 72 dp below them.
        if (!reverse) TarotRoleAvatar(size = 96.dp, role = role, onState = onState)
        // greetingTitle is the headline in both orders; the greeting under it appears only when
        // isHeader is true.
        Text(role.greetingTitle, fontSize = 20.sp, fontWeight = FontWeight.W500)
        if (isHeader) Text(role.greeting, fontSize = 15.sp, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f))
        if (reverse) TarotRoleAvatar(size = 72.dp, role = role, onState = onState)
    }
}

/** The photographed card with the role's name beside it. */
@Composable
fun PhotoTarotHeaderContent(
    modifier: Modifier = Modifier,
    role: TarotRole,
    photoTarot: PhotoTarotCard,
    reverse: Boolean = false,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The card is 120 by 210 dp in both positions, unlike the role header, whose avatar size
        // changes with reverse.
        if (!reverse) PhotoTarot(width = 120.dp, height = 210.dp, photoTarot = photoTarot)
        Text(photoTarot.name, fontSize = 20.sp, fontWeight = FontWeight.W500)
        // The role's name is shown smaller and dimmed to 70% alpha, under the card's own name.
        Text(role.name, fontSize = 15.sp, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f))
        if (reverse) PhotoTarot(width = 120.dp, height = 210.dp, photoTarot = photoTarot)
    }
}

/** A small avatar and the role's name over an assistant reply. */
@Composable
fun TarotMasterSalutation(role: TarotRole) {
    // The avatar and the name are centred vertically and spaced 8 dp apart.
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        TarotRoleAvatar(size = 28.dp, role = role)
        Text(role.name, fontSize = 14.sp, fontWeight = FontWeight.W500)
    }
}

/*
 * Renders one grid cell for a photo tarot task, choosing among three bodies: a single tarot image
 * with its title, a blurred source photo when nothing has been generated, or a collage of up to
 * three outputs under an open button when several tarots exist but none is chosen. A status
 * overlay is then stacked on top: a failure icon, or an estimated progress ring with a percentage
 * while the task is pending or processing. When showMenu is true, a dropdown offers delete and
 * reports through onDelete. rememberImagePainter supplies the generated-image painters and reloads
 * them whenever the task status changes.
 */
package ai.lannero.ui.yourtarot.component

import ai.lannero.R
import ai.lannero.common.rememberEstimateProgress
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.yourtarot.PhotoTarotImage
import ai.lannero.ui.yourtarot.PhotoTarotTaskInfo
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImagePainter
import coil3.compose.rememberAsyncImagePainter
import java.util.Locale
import kotlin.collections.firstOrNull
import net.fenbevo.donut.common.utils.Logging
import tarot.TaskStatus

/**
 * The body branches on whether a single tarot could be chosen, then on the task status, then on
 * showMenu, so every layer is independent of the others.
 */
@Composable
internal fun PhotoGridItem(
    modifier: Modifier = Modifier,
    photoTask: PhotoTarotTaskInfo,
    showMenu: Boolean,
    onDelete: (String?) -> Unit,
) {
    val chosenIndex = photoTask.effectiveChosenIndex
    val tarotList = photoTask.generatedPhotoTarots
    // The valid chosen index wins; otherwise a list of exactly one item is used. For example,
    // index -1 with two tarots gives null and leads to the collage, while index -1 with one tarot
    // shows that tarot; getOrNull returns null for negative or out-of-range indexes.
    val tarot = tarotList.getOrNull(chosenIndex)
        ?: tarotList.takeIf { it.size == 1 }?.firstOrNull()
    // Keyed on photoTask, so the log line is written once per distinct task value rather than on
    // every recomposition.
    LaunchedEffect(photoTask) {
        Logging.logger("Donut.QuinCard")
            .info("show ${photoTask.taskId}: ${tarotList.size}, $chosenIndex,$tarot")
    }
    // Keyed on showMenu, so each change of that flag recreates the state with its value; closing
    // the menu only flips this local copy until the caller changes showMenu.
    val expandedState = remember(showMenu) { mutableStateOf(showMenu) }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // A null tarot means either nothing has been generated yet or several exist without a
        // valid choice.
        if (tarot == null) {
            // With no tarots at all, the original photo is shown blurred by 8 dp as a background
            // for the status overlay.
            if (tarotList.isEmpty()) {
                Image(
                    painter = rememberAsyncImagePainter(photoTask.originPhotoUri),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .blur(8.dp),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // This is the several-tarots-but-no-choice case; the centered Box stacks the
                // button over the collage.
                Box(contentAlignment = Alignment.Center) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        // Up to three finished images: one large on top, the rest side by side below
                        val images = tarotList
                            .filter { it.outputImageKey != null }
                            .take(3)
                            .map { rememberImagePainter(photoTask.status, photoTask.taskId, it.outputImageKey!!) }
                        // The first image and the row below each take weight 1f, so each fills
                        // half the height; with only one image, the empty row still reserves the
                        // lower half.
                        images.getOrNull(0)?.let {
                            Image(
                                painter = it,
                                contentDescription = null,
                                modifier = Modifier.weight(1f).fillMaxWidth(),
                                contentScale = ContentScale.Crop,
                            )
                        }
                        Row(
                            modifier = Modifier.weight(1f),
                            horizontalArrangement = Arrangement.spacedBy(2.dp),
                        ) {
                            // The second and third images split the row width equally through
                            // weight 1f.
                            images.drop(1)
                                .forEach {
                                    Image(
                                        painter = it,
                                        contentDescription = null,
                                        modifier = Modifier.weight(1f).fillMaxHeight(),
                                        contentScale = ContentScale.Crop,
                                    )
                                }
                        }
                    }
                    // The Button role is applied only through semantics, so accessibility services
                    // announce the label as a button.
                    Surface(
                        modifier = Modifier
                            .defaultMinSize(40.dp, 40.dp)
                            .semantics { role = Role.Button },
                        shape = RoundedCornerShape(12.dp),
                        color = MaterialTheme.colorScheme.primary,
                    ) {
                        Text(
                            text = stringResource(R.string.chat_quin_open_realm),
                        )
                    }
                }
            }
        } else {
            // matchParentSize fills the outer Box without adding to its measured size; the image
            // takes all height left over after the title.
            Column(modifier = Modifier.matchParentSize()) {
                Image(
                    painter = rememberImagePainter(
                        photoTask.status,
                        photoTask.taskId,
                        tarot.outputImageKey ?: tarot.inputImageKey,
                    ),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    contentScale = ContentScale.FillWidth,
                )
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    text = tarot.title,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }

        // Drawn after the content, the overlay stacks above it and is centered by the Box's
        // contentAlignment.
        when (photoTask.status) {
            TaskStatus.FAILED -> {
                Image(
                    painter = painterResource(ConversationResources.ic_photo_failed),
                    contentDescription = null,
                    modifier = Modifier
                        .size(56.dp)
                        .align(Alignment.Center),
                )
            }

            TaskStatus.PROCESSING, TaskStatus.PENDING -> {
                // Progress is estimated from the task's creation time against an expected 30000 ms
                // run, not reported by the task.
                val progress = rememberEstimateProgress(
                    startTime = photoTask.createdTime.time,
                    expectedDurationMillis = 30000L,
                )
                // Passing progress as a lambda lets the indicator read the state itself as it
                // changes.
                CircularProgressIndicator(
                    progress = { progress.value },
                    modifier = Modifier.size(48.dp),
                    strokeCap = StrokeCap.Round,
                    gapSize = 0.dp,
                )
                // The fraction is scaled and rounded with no decimals, so a value of 0.427 is
                // shown as "43%" using the default locale's digits.
                Text(
                    text = "%.0f".format(Locale.getDefault(), progress.value * 100) + "%",
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.64f),
                    fontSize = 12.sp,
                )
            }

            // Completed tasks and any other status add no overlay.
            TaskStatus.COMPLETED -> {}
            else -> {}
        }

        // The menu exists only while showMenu is true; its visibility then follows expandedState.
        if (showMenu) {
            DropdownMenu(
                expanded = expandedState.value,
                onDismissRequest = {
                    expandedState.value = false
                    // Dismissing reports no task id
                    onDelete(null)
                },
            ) {
                // The menu is closed before the task id is reported, so it does not stay open
                // while the caller handles the delete.
                DropdownMenuItem(
                    text = { Text(text = stringResource(R.string.common_delete)) },
                    onClick = {
                        expandedState.value = false
                        onDelete(photoTask.taskId)
                    },
                    modifier = Modifier,
                )
            }
        }
    }
}

/**
 * Returns a painter for one generated image, identified by the pair of task id and image key.
 */
@Composable
private fun rememberImagePainter(
    taskStatus: TaskStatus,
    taskId: String,
    imageKey: String,
): Painter {
    // In previews and inspection, a static placeholder is returned and no image request is made.
    if (LocalInspectionMode.current) {
        return painterResource(ConversationResources.ic_photo_placeholder)
    }
    // The model wraps both ids, and the painter is remembered across recompositions of the same
    // call site.
    val painter = rememberAsyncImagePainter(
        model = PhotoTarotImage(taskId, imageKey),
    )
    // Reload the image whenever the task status changes
    LaunchedEffect(taskStatus) {
        // The restart is skipped while the painter is still loading.
        if (painter.state.value !is AsyncImagePainter.State.Loading) {
            // Restarting runs the image request again, so an image loaded under an earlier status
            // can be replaced after the task moves on.
            painter.restart()
        }
    }
    return painter
}

/*
 * Shows the detail screen for one story. StoryScreen gets a StoryLikeViewModel from Koin, built
 * with the story, and collects its uiState in a lifecycle-aware way. It passes that state, the
 * like count, the liked flag and the toggle callback into the stateless StoryScreenContent.
 * StoryScreenContent builds a Scaffold with a back app bar, a like button and a body that animates
 * whenever uiState changes. UserText and AssistantText draw selectable text in two styles.
 */
package ai.lannero.ui.explore

import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.fenbevo.donut.common.ui.Fonts
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun StoryScreen(
    story: StoryInfo,
    onNavigationUp: () -> Unit,
) {
    // The story goes to the Koin definition as a parameter, so the view model is built for this
    // story.
    val viewModel: StoryLikeViewModel = koinViewModel { parametersOf(story) }
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The like count and liked flag are read straight from view model properties, not from
    // uiState.
    StoryScreenContent(
        title = story.title,
        uiState = uiState,
        likeCount = viewModel.displayedLikes,
        onLikeClick = viewModel::toggleLike,
        isLiked = viewModel.isHasLiked,
        onNavigationUp = onNavigationUp,
    )
}

@Composable
fun StoryScreenContent(
    title: String,
    uiState: ExploreState,
    likeCount: Int,
    onLikeClick: () -> Unit,
    isLiked: Boolean,
    onNavigationUp: () -> Unit,
) {
    // The second positional argument of Scaffold is topBar; the title is cut to one line and ends
    // in an ellipsis when it is too long.
    Scaffold(
        Modifier,
        {
            BackAppBarWithBackHandler(
                title = { Text(title, overflow = TextOverflow.Ellipsis, maxLines = 1) },
                onBack = onNavigationUp,
            )
        },
        floatingActionButton = {
            AnimatedVisibility(
                visible = uiState is ExploreState.Success,
                enter = fadeIn() + slideInVertically { it / 2 },
                exit = fadeOut() + slideOutVertically { it / 2 },
            ) {
                // The button shows only while uiState is ExploreState.Success. It enters and
                // leaves with a fade plus a slide of half its height, so a 56-pixel button starts
                // 28 pixels below its resting place.
                FloatingActionButton(
                    onClick = onLikeClick,
                    shape = CircleShape,
                    containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.88f),
                    contentColor = MaterialTheme.colorScheme.onSurface,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        FavoriteIcon(isLiked)
                        // The font size and line height are both 10 sp, so the count fits beside
                        // the icon in the small round button.
                        Text(likeCount.toString(), fontSize = 10.sp, lineHeight = 10.sp)
                    }
                }
            }
        },
        content = { paddingValues ->
            AnimatedContent(
                targetState = uiState,
                Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                content = ComposableSingletons.storyDetailContent,
            )
        },
    )
}

@Composable
internal fun UserText(
    modifier: Modifier = Modifier,
    text: String,
) {
    // SelectionContainer lets the user select and copy the text.
    SelectionContainer {
        Text(
            modifier = modifier,
            text = text,
            color = MaterialTheme.colorScheme.primary,
            fontSize = 19.sp,
            fontStyle = FontStyle.Italic,
            fontWeight = FontWeight.Medium,
            fontFamily = Fonts.defaultFamily,
        )
    }
}

@Composable
internal fun AssistantText(
    modifier: Modifier = Modifier,
    text: String,
) {
    // Unlike UserText, this keeps the default text colour and upright style, uses 17 sp type and
    // sets a 27 sp line height for longer passages.
    SelectionContainer {
        Text(
            modifier = modifier,
            text = text,
            fontSize = 17.sp,
            lineHeight = 27.sp,
            fontFamily = Fonts.defaultFamily,
        )
    }
}

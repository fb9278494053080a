/*
 * Runs the onboarding card cover flow as a three-step navigation graph: Choose, then Saving, then
 * Preview. The Choose screen keeps its own pending selection and hands it to commitCardCover
 * before moving to Saving. Saving shows an animated waiting screen and reacts to the CommitState
 * passed in from outside. On Success it replaces itself with Preview, and on Failed it returns to
 * Choose. A cover that is already set skips Choose once, tracked by a flag that lives across the
 * graph's destinations.
 */
package ai.lannero.ui.onboarding

import ai.lannero.model.ThemeVariant
import ai.lannero.ui.components.drawing.StaticCircularCardLayout
import ai.lannero.ui.components.rememberProgressAnimatable
import ai.lannero.ui.components.tarot.TarotCoverGrid
import ai.lannero.ui.conversation.R
import ai.lannero.ui.onboarding.OnboardingViewModel.CommitState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import java.util.Locale
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.utils.ToastUtils
import tech.cylato.api.TarotCardType

/** 动画文字：两段标题按词逐段出现，第二段在第一段播完后开始。 */
@Composable
private fun AnimatedTextPerCharacters() {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // Both title rows share one style so their size, weight and line height match.
        val style =
            TextStyle(
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 36.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = Fonts.defaultFamily,
                lineHeight = 48.6.sp
            )
        // The title is split into words with the device's default locale, and each word becomes
        // one animated item.
        val paragraphs1 = stringResource(R.string.card_cover_saving_title_1).splitIntoWords(Locale.getDefault()).map { it.toString() }
        AnimatedTextRow(characters = paragraphs1, textStyle = style)
        Spacer(modifier = Modifier.height(16.dp))
        val paragraphs2 = stringResource(R.string.card_cover_saving_title_2).splitIntoWords(Locale.getDefault()).map { it.toString() }
        // The second row starts after a delay of 250 ms per word in the first row plus 500 ms, so
        // a four-word first title gives 4 * 250 + 500 = 1500 ms.
        AnimatedTextRow(
            characters = paragraphs2,
            textStyle = style,
            delayMillis = (paragraphs1.size * 250L) + 500L
        )
    }
}

/**
 * 保存中页面：
 * - 背景图
 * - 动画文字
 * - 底部进度条 + 提示文案
 */
@Composable
fun CardCoverAndProfileSavingScreen(
    modifier: Modifier = Modifier
) {
    // The background image fills the box and crops, while the title column stays centred.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(R.drawable.card_cover_saving_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // IntrinsicSize.Max sizes the column to its widest row, so both start-aligned titles share
        // one left edge and are centred as a single block.
        Column(modifier = Modifier.width(IntrinsicSize.Max)) {
            AnimatedTextPerCharacters()

            // This trailing spacer lifts the titles slightly above the exact centre.
            Spacer(modifier = Modifier.height(48.dp))
        }

        // 进度条 + 提示文案
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 32.dp)
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Progress is passed as a lambda, so the indicator reads the animated value itself
            // each time it is needed.
            val progress = rememberProgressAnimatable()
            // A zero gap and an empty stop indicator draw one continuous bar with no dot at the
            // end of the track.
            LinearProgressIndicator(
                progress = { progress.value },
                modifier = Modifier
                    .padding(vertical = 14.dp)
                    .fillMaxWidth(),
                color = MaterialTheme.colorScheme.primary,
                trackColor = Color(0x336970D2),
                gapSize = 0.dp,
                drawStopIndicator = {}
            )
            Text(
                text = stringResource(R.string.card_cover_saving_hint),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 15.sp,
                lineHeight = 22.5.sp
            )
        }
    }
}

/**
 * 卡背选择页（Choose）：标题 + 引导语 + 卡背网格 + 底部按钮。
 * 选中卡背后才可继续。
 */
@Composable
fun CardCoverChooseScreen(
    modifier: Modifier = Modifier,
    initCardCover: ThemeVariant?,
    onBack: () -> Unit,
    onContinue: (ThemeVariant) -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .statusBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(48.dp))
        Title(text = stringResource(R.string.card_cover_choose_title))
        QuestionLabelText(text = stringResource(R.string.card_cover_choose_subtitle))
        // The state is remembered without a key, so initCardCover seeds the selection only the
        // first time and later changes to it do not reset the user's choice.
        var cardCover by remember {
            mutableStateOf(initCardCover)
        }
        Box(modifier = Modifier.navigationBarsPadding()) {
            // The grid reports each pick through onUpdateCardCover, which overwrites the local
            // selection.
            TarotCoverGrid(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 48.dp),
                onUpdateCardCover = { cardCover = it }
            )
            // The bar is laid over the bottom of the grid, and the grid's 48 dp bottom padding
            // leaves room for it. Continue stays disabled until a cover is chosen, and the action
            // checks for null again before calling onContinue.
            OnboardingBottomBar(
                modifier = Modifier.align(Alignment.BottomCenter),
                primaryActionEnabled = cardCover != null,
                primaryActionText = stringResource(R.string.continue_text),
                onPrimaryAction = {
                    cardCover?.let(onContinue)
                },
                secondaryActionText = stringResource(R.string.backButtonText),
                onSecondaryAction = onBack
            )
        }
    }
}

/** 预览页：展示选中的卡背环形布局 + 确认/返回按钮。 */
@Composable
fun CardCoverPreviewScreen(
    modifier: Modifier = Modifier,
    nickname: String,
    cardCover: ThemeVariant,
    onFinished: () -> Unit,
    onBack: () -> Unit
) {
    // The background image sits in the outer box, and the caller's modifier is applied to the
    // inner column.
    Box {
        Image(
            painter = painterResource(R.drawable.card_cover_preview_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        Column(
            modifier = modifier
                .fillMaxSize()
                .statusBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(48.dp))
            Title(text = stringResource(R.string.card_cover_preview_title))
            QuestionLabelText(
                modifier = Modifier.padding(horizontal = 24.dp),
                text = stringResource(R.string.card_cover_preview_subtitle, nickname)
            )
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // 预览模式下用静态图代替环形卡背布局
                if (LocalInspectionMode.current) {
                    Image(
                        painter = painterResource(R.drawable.card_cover_preview_placeholder),
                        contentDescription = null,
                        modifier = Modifier
                            .scale(2f)
                            .offset(x = 140.dp)
                    )
                } else {
                    // One card is laid out per TarotCardType entry, all using the chosen cover.
                    StaticCircularCardLayout(
                        modifier = Modifier.fillMaxSize(),
                        cardCover = cardCover,
                        count = TarotCardType.entries.size
                    )
                }
                // The four evenly spaced gradient stops fade from transparent to the background
                // colour over the top third of this column. The rest stays opaque, so the circular
                // layout fades out behind the buttons.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color.Transparent,
                                    MaterialTheme.colorScheme.background,
                                    MaterialTheme.colorScheme.background,
                                    MaterialTheme.colorScheme.background
                                )
                            )
                        )
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The top padding gives the gradient room to fade before the button appears.
                    PrimaryButton(
                        modifier = Modifier
                            .padding(top = 48.dp)
                            .padding(horizontal = 24.dp),
                        text = stringResource(R.string.card_cover_preview_confirm),
                        onClick = onFinished
                    )

                    // This is an icon-only back action with no text label.
                    TextButton(
                        onClick = onBack,
                        modifier = Modifier
                            .padding(bottom = 16.dp)
                            .height(48.dp),
                        colors =
                            ButtonDefaults.textButtonColors(
                                contentColor = MaterialTheme.colorScheme.onBackground
                            )
                    ) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                }
            }
        }
    }
}

/**
 * 卡牌封面流程入口：依次展示 Choose → Saving → Preview。
 * 已有 [cardCover] 时跳过选择，直接提交并进入 Saving。
 */
@Composable
fun CardCoverScreen(
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    commitCardCover: (ThemeVariant) -> Unit,
    state: CommitState,
    nickname: String,
    cardCover: ThemeVariant?,
    onContinue: () -> Unit
) {
    // The controller is scoped to this composable, so the flow always starts fresh at Choose.
    val nav = rememberNavController()
    // This flag lives outside the NavHost, so it survives moving between destinations. It makes
    // the automatic skip happen at most once.
    var hasSkipChoose by remember {
        mutableStateOf(false)
    }
    NavHost(navController = nav, startDestination = CardCoverRoute.Choose) {
        composable<CardCoverRoute.Choose> {
            // The effect runs every time the Choose destination enters composition, including when
            // it is reached again by popping Saving.
            LaunchedEffect(Unit) {
                // Without the flag, coming back to Choose after a failed save would commit and
                // navigate to Saving again straight away, looping on each failure.
                if (cardCover != null && !hasSkipChoose) {
                    commitCardCover(cardCover)
                    nav.navigate(CardCoverRoute.Saving)
                    hasSkipChoose = true
                }
            }
            CardCoverChooseScreen(
                modifier = modifier,
                initCardCover = cardCover,
                onBack = onBack,
                onContinue = {
                    commitCardCover(it)
                    nav.navigate(CardCoverRoute.Saving)
                }
            )
        }

        // The effect restarts whenever a new state value arrives. States other than Success and
        // Failed leave the saving screen in place.
        composable<CardCoverRoute.Saving> {
            LaunchedEffect(state) {
                when (state) {
                    CommitState.Success -> {
                        // Saving is popped before Preview is pushed, so the back stack becomes
                        // Choose then Preview, and going back from Preview never lands on the
                        // saving screen.
                        nav.popBackStack()
                        nav.navigate(CardCoverRoute.Preview)
                    }
                    // On failure the user is returned to Choose to pick again. Because
                    // hasSkipChoose is already true by then, no automatic re-commit happens.
                    CommitState.Failed -> {
                        ToastUtils.showLongToast(R.string.card_cover_save_failed)
                        nav.popBackStack()
                    }
                    else -> {}
                }
            }
            CardCoverAndProfileSavingScreen(modifier = modifier)
        }

        composable<CardCoverRoute.Preview> {
            // Preview shows the cardCover parameter rather than the value picked in Choose, and
            // falls back to ThemeVariant.Dark when it is null. Going back pops to Choose.
            CardCoverPreviewScreen(
                modifier = modifier,
                nickname = nickname,
                cardCover = cardCover ?: ThemeVariant.Dark,
                onFinished = onContinue,
                onBack = { nav.popBackStack() }
            )
        }
    }
}

/*
 * Runs a paged onboarding questionnaire that asks only for answers the route did not already
 * supply. The screen turns the route's answers into an initial state, gives it to a view model,
 * and works out the list of steps to show. Each step is one page of a horizontal pager that the
 * user cannot swipe. A step's callback writes its answer into the view model and animates to the
 * next page, and back moves one page back or leaves the screen from the first page. Choice steps
 * share AnswerCard and the row splitting of chunkedByWidth, text steps share OnboardingTextField,
 * and the self-description step passes the view model's state to onContinue.
 */
package ai.lannero.ui.onboarding

import ai.lannero.ui.components.ZodiacSignWithDatePicker
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.navigation.BackAppBar
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.fastForEach
import app.appconfig.ChannelConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.exts.currentWindowSizeClass
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.component.ScrollableColumn
import net.fenbevo.donut.common.ui.theme.QuinColors
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.ui.theme.shadowLight
import net.fenbevo.donut.common.ui.theme.contentPrimary
import net.fenbevo.donut.common.ui.theme.fillBgContainer
import net.fenbevo.donut.common.ui.theme.lineSeparatorSecondary
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import tech.cylato.api.Gender
import tech.cylato.api.TarotExperienceLevel
import tech.cylato.api.WhereDidYouHear

/**
 * New users always get the where-did-you-hear, experience and expectations steps first. Nickname,
 * gender, birthday and self-description are each added only when the state built from the route
 * has no value for them. If no step is left, onContinue receives the state at once and no pager is
 * drawn.
 */
@Composable
fun UserQuestionScreen(
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    onContinue: (UserQuestionState) -> Unit,
    userAnswer: OnboardingRoute.UserQuestion,
) {
    val context = LocalContext.current
    // The view model is created from the state built out of the route, so vm.state starts with the
    // prefilled answers and the step list below can read it.
    val vm = koinViewModel<UserQuestionViewModel>(
        parameters = { parametersOf(buildUserQuestionState(userAnswer)) }
    )

    // remember has no keys, so the step list is fixed for the life of this composition and
    // answering a question does not remove its page. For example, with isNewUser false, nickname
    // "Ann" and empty gender, birthday and description, the list is Gender, Birthday,
    // SelfDescription.
    val displaySteps =
        remember {
            buildList {
                if (userAnswer.isNewUser) {
                    add(UserQuestionStep.WhereDidYouHear)
                    add(UserQuestionStep.Experience)
                    add(UserQuestionStep.Expectations)
                }
                if (vm.state.nickname == null) {
                    add(UserQuestionStep.Nickname)
                }
                if (vm.state.gender == null) {
                    add(UserQuestionStep.Gender)
                }
                if (vm.state.birthday.isEmpty()) {
                    add(UserQuestionStep.Birthday)
                }
                if (vm.state.selfDescription == null) {
                    add(UserQuestionStep.SelfDescription)
                }
            }
        }

    // LaunchedEffect(Unit) calls onContinue once after composition rather than during it. The
    // early return skips the pager, which would otherwise have zero pages.
    if (displaySteps.isEmpty()) {
        // If no steps to show, directly continue
        LaunchedEffect(Unit) {
            onContinue(vm.state)
        }
        return
    }

    Column(
        modifier = modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface),
    ) {
        val scope = rememberCoroutineScope()
        // The page count reads the remembered list, so the pager has one page per shown step.
        val pagerState = rememberPagerState(pageCount = { displaySteps.size })

        // The target is clamped to lastIndex, so calling this on the last page animates to that
        // same page instead of past the end. The Job it returns is ignored by the callers here.
        val scrollToNext: () -> Job = {
            scope.launch {
                pagerState.animateScrollToPage(
                    (pagerState.currentPage + 1).coerceAtMost(displaySteps.lastIndex)
                )
            }
        }
        // Page 0 has no earlier step, so back leaves the screen through onBack instead of
        // scrolling.
        val scrollToPrevious: () -> Unit = {
            if (pagerState.currentPage == 0) onBack() else scope.launch {
                pagerState.animateScrollToPage(pagerState.currentPage - 1)
            }
        }
        // The app bar follows the same rule: from the first page it exits, and from any other page
        // it moves back one step.
        val handleBack = {
            if (pagerState.currentPage == 0) {
                onBack()
            } else {
                scrollToPrevious()
            }
        }
        BackAppBar(onNavigationIconClick = handleBack)
        // Pages are only changed through the step buttons
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            beyondViewportPageCount = displaySteps.size,
            userScrollEnabled = false,
        ) { page ->
            val step = displaySteps[page]
            // Each callback first hands the answer to the view model and then moves on, so the
            // pages read vm.state for their shown selection.
            when (step) {
                UserQuestionStep.WhereDidYouHear -> {
                    // Tapping a card records the choice and advances at once, because this step
                    // has no separate next button.
                    WhereDidYouHearStep(
                        where = vm.state.whereDidYouHear,
                        onContinue = {
                            vm.updateSource(context, it)
                            scrollToNext()
                        }
                    )
                }
                UserQuestionStep.Experience -> {
                    ExperienceStep(
                        selected = vm.state.tarotExperienceLevel, onContinue = {
                        vm.updateExperienceLevel(context, it)
                        scrollToNext()
                    })
                }

                UserQuestionStep.Expectations -> {
                    ExpectationsStep(
                        expectation = vm.state.expectations,
                        onBack = scrollToPrevious,
                        onContinue = {
                            vm.updateExpectations(context, it)
                            scrollToNext()
                        },
                    )
                }

                UserQuestionStep.Nickname -> {
                    // A text page counts as active only while it is the current page and no scroll
                    // animation runs, so the keyboard is asked for only after the page settles.
                    // Because beyondViewportPageCount keeps every page composed, the inactive text
                    // pages stay in composition and use this flag to give up focus.
                    val isActivePage = pagerState.currentPage == page && !pagerState.isScrollInProgress
                    NicknameStep(
                        nickname = vm.state.nickname,
                        isActivePage = isActivePage,
                        onBack = scrollToPrevious,
                        onContinue = {
                            vm.updateNickname(it)
                            scrollToNext()
                        },
                    )
                }

                UserQuestionStep.Gender -> {
                    GenderStep(
                        gender = vm.state.gender,
                        onContinue = {
                            vm.updateGender(context, it)
                            scrollToNext()
                        },
                    )
                }

                UserQuestionStep.Birthday -> {
                    BirthdayStep(
                        birthday = vm.state.birthday,
                        onBack = scrollToPrevious,
                        onContinue = {
                            vm.updateBirthday(it)
                            scrollToNext()
                        },
                    )
                }

                // The self-description step does not scroll. Its continue ends the screen by
                // passing vm.state to onContinue.
                UserQuestionStep.SelfDescription -> {
                    val isActivePage = pagerState.currentPage == page && !pagerState.isScrollInProgress
                    DescriptionStep(
                        description = vm.state.selfDescription,
                        isActivePage = isActivePage,
                        onBack = scrollToPrevious,
                        onContinue = {
                            vm.updateSelfDescription(it)
                            onContinue(vm.state)
                        },
                    )
                }

                // The age from this card is stored before the state is handed on, so onContinue
                // sees it.
                UserQuestionStep.PersonalizedCard -> {
                    val isActivePage = pagerState.currentPage == page && !pagerState.isScrollInProgress
                    PersonalizedCardStep(
                        isActivePage,
                        vm.state,
                    ) {
                        vm.updateAge(it)
                        onContinue(vm.state)
                    }
                }

                else -> {}
            }
        }
    }
}

/**
 * An empty route string becomes null, so the screen treats that field as unanswered. A non-empty
 * gender has to match a Gender constant name exactly, because valueOf throws for any other text.
 * The birthday stays a string, and the screen checks it for emptiness instead of null. For
 * example, gender "" gives null and birthday "" makes the Birthday step appear.
 */
private fun buildUserQuestionState(userAnswer: OnboardingRoute.UserQuestion): UserQuestionState {
    return UserQuestionState(
        nickname = userAnswer.nickname.ifEmpty { null },
        gender = userAnswer.gender.ifEmpty { null }?.let { Gender.valueOf(it) },
        birthday = userAnswer.birthday,
        selfDescription = userAnswer.selfDescription.ifEmpty { null },
    )
}

// Short lists stay on one row; longer ones are split depending on the screen width
@Composable
internal fun <T> List<T>.chunkedByWidth(
    widthSizeClassCompact: Int = 2,
    widthSizeClassExpanded: Int = 3,
): List<List<T>> {
    // A list of six with the default sizes becomes three rows of two on a compact width and two
    // rows of three on any other width. A list of three or fewer is returned as one row.
    if (size <= 3) {
        return listOf(this)
    }
    // Reading the window size class is why this function is composable. Every width class other
    // than Compact uses widthSizeClassExpanded.
    return if (currentWindowSizeClass().widthSizeClass == WindowWidthSizeClass.Compact) {
        chunked(widthSizeClassCompact)
    } else {
        chunked(widthSizeClassExpanded)
    }
}

@Composable
private fun WhereDidYouHearStep(
    where: WhereDidYouHear?,
    onContinue: (WhereDidYouHear) -> Unit,
) {
    StepLayout(UserQuestionStep.WhereDidYouHear) {
        Column(
            modifier = Modifier.fillMaxSize().padding(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Both channel lists have six entries, so chunkedByWidth gives the same grid on either
            // build.
            val list = if (ChannelConfig.isGlobal) {
                listOf(
                    WhereDidYouHear.FriendsRecommendation,
                    WhereDidYouHear.TikTok,
                    WhereDidYouHear.Twitter,
                    WhereDidYouHear.Facebook,
                    WhereDidYouHear.Instagram,
                    WhereDidYouHear.Others,
                )
            } else {
                listOf(
                    WhereDidYouHear.Douyin,
                    WhereDidYouHear.Red,
                    WhereDidYouHear.Kwai,
                    WhereDidYouHear.QZoneAndWeChatMoments,
                    WhereDidYouHear.FriendsRecommendation,
                    WhereDidYouHear.Others,
                )
            }
            val chunked = list.chunkedByWidth()
            chunked.forEach { rowItems ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    rowItems.forEach { item ->
                        val isSelected = where == item
                        val label = stringResource(item.stringId)
                        // Each card takes equal weight in its row, so the cards in a row share the
                        // width evenly.
                        AnswerCard(
                            modifier = Modifier.weight(1f),
                            isChecked = isSelected,
                            onClick = { onContinue(item) },
                            content = { Text(text = label) },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun ExpectationsStep(
    expectation: Set<Int>,
    onBack: () -> Unit,
    onContinue: (Set<Int>) -> Unit,
) {
    // This holds indexes into expectationIds, not string resource ids. The passed set is only the
    // starting value, so later changes to expectation are not picked up. rememberSaveable keeps
    // the selection across recreation.
    var checkedIndexs by rememberSaveable { mutableStateOf(expectation) }
    StepLayout(UserQuestionStep.Expectations) {
        QuestionLabelText(text = stringResource(ConversationResourceIds.expectationsLabel))
        Box(modifier = Modifier.navigationBarsPadding()) {
            // The 48dp of bottom padding keeps the last cards from sitting fully under the bottom
            // bar, which is aligned over the bottom of the same Box.
            ScrollableColumn(
                Modifier.fillMaxSize(1f).padding(vertical = 8.dp).padding(bottom = 48.dp),
                null,
                Arrangement.spacedBy(8.dp),
            ) {
                expectationIds.forEachIndexed { index, id ->
                    val isChecked = index in checkedIndexs
                    AnswerCard(
                        modifier = Modifier.fillMaxWidth(),
                        isChecked = isChecked,
                        onClick = {
                            checkedIndexs = if (isChecked) checkedIndexs - index else checkedIndexs + index
                        },
                        content = { Text(text = stringResource(id)) },
                    )
                }
            }
            // canContinue is recomputed from the delegated state whenever the selection changes.
            // Next stays disabled until at least one option is checked.
            val canContinue by remember {
                derivedStateOf { checkedIndexs.isNotEmpty() }
            }
            val selected = checkedIndexs.map {
                stringResource(expectationIds[it])
            }
            OnboardingBottomBar(
                modifier = Modifier.align(Alignment.BottomCenter),
                primaryActionEnabled = canContinue,
                primaryActionText = stringResource(ConversationResourceIds.nextButtonText),
                onPrimaryAction = { onContinue(checkedIndexs) },
                secondaryActionText = stringResource(ConversationResourceIds.backButtonText),
                onSecondaryAction = onBack,
            )
        }
    }
}

@Composable
private fun ExperienceStep(
    selected: TarotExperienceLevel?,
    onContinue: (TarotExperienceLevel) -> Unit,
) {
    StepLayout(UserQuestionStep.Experience) {
        Column(
            modifier = Modifier.fillMaxSize().padding(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Every TarotExperienceLevel constant is shown in declaration order, one full-width
            // card per row.
            TarotExperienceLevel.entries.fastForEach { item ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    val isSelected = selected == item
                    val label = stringResource(item.stringId)
                    AnswerCard(
                        modifier = Modifier.weight(1f),
                        isChecked = isSelected,
                        onClick = { onContinue(item) },
                        content = { Text(text = label) },
                    )
                }
            }
        }
    }
}

@Composable
private fun GenderStep(
    gender: Gender?,
    onContinue: (Gender) -> Unit,
) {
    StepLayout(UserQuestionStep.Gender) {
        Column(
            modifier = Modifier.fillMaxSize().padding(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Both sizes are 2, so more than three genders become rows of two on any width, and
            // three or fewer share one row.
            val chunked = Gender.entries.chunkedByWidth(widthSizeClassCompact = 2, widthSizeClassExpanded = 2)
            chunked.forEach { rowItems ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    rowItems.forEach { item ->
                        val isSelected = gender == item
                        val label = stringResource(item.stringId)
                        AnswerCard(
                            modifier = Modifier.weight(1f),
                            isChecked = isSelected,
                            onClick = { onContinue(item) },
                            content = { Text(text = label) },
                        )
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun BirthdayStep(
    birthday: String,
    onBack: () -> Unit,
    onContinue: (String) -> Unit,
) {
    StepLayout(UserQuestionStep.Birthday) {
        // The saved birthday is read as epoch milliseconds, and an empty or non-numeric string
        // falls back to the current time. Dates are selectable only up to the current moment,
        // comparing UTC milliseconds.
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = birthday.toLongOrNull() ?: System.currentTimeMillis(),
            selectableDates = object : SelectableDates {
                override fun isSelectableDate(utcTimeMillis: Long): Boolean =
                    utcTimeMillis <= System.currentTimeMillis()
            },
        )
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            ZodiacSignWithDatePicker(
                modifier = Modifier.fillMaxWidth(),
                datePickerState = datePickerState
            )
            OnboardingBottomBar(
                Modifier,
                primaryActionText = stringResource(ConversationResourceIds.nextButtonText),
                onPrimaryAction = {
                    datePickerState.selectedDateMillis?.let { onContinue(it.toString()) }
                },
                secondaryActionText = stringResource(ConversationResourceIds.backButtonText),
                onSecondaryAction = onBack,
            )
        }
    }
}

/**
 * Each step puts its title from step.titleRes, a 12dp gap and then its content in one padded
 * column. Content runs in ColumnScope, so steps can use weight modifiers such as the spacers that
 * push the bottom bars down.
 */
@Composable
fun StepLayout(
    step: UserQuestionStep,
    content: @Composable ColumnScope.() -> Unit,
) {
    return Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.fillMaxSize()
            .padding(24.dp)
    ) {
        Title(text = stringResource(step.titleRes))
        Spacer(Modifier.height(12.dp))
        content()
    }
}

@Composable
private fun NicknameStep(
    nickname: String?,
    isActivePage: Boolean,
    onBack: () -> Unit,
    onContinue: (String) -> Unit,
) {
    StepLayout(UserQuestionStep.Nickname) {
        QuestionLabelText(text = stringResource(ConversationResourceIds.nicknameLabel))
        // The field starts with the saved nickname or empty text, and rememberTextFieldState keeps
        // the user's edits across recompositions.
        val nicknameState = rememberTextFieldState(nickname ?: "")
        val focusRequester = remember { FocusRequester() }
        OnboardingTextField(
            isActivePage,
            nicknameState,
            focusRequester,
        )
        // The weighted spacer takes the leftover height and pushes the bottom bar to the bottom of
        // the column.
        Spacer(Modifier.weight(1f))
        // Next is enabled only for a nickname with a non-whitespace character. The text is passed
        // on as typed, without trimming.
        val canContinue by remember {
            derivedStateOf { nicknameState.text.isNotBlank() }
        }
        val keyboard = LocalSoftwareKeyboardController.current
        OnboardingBottomBar(
            Modifier.navigationBarsPadding().imePadding(),
            primaryActionEnabled = canContinue,
            primaryActionText = stringResource(ConversationResourceIds.nextButtonText),
            onPrimaryAction = {
                focusRequester.freeFocus()
                keyboard?.hide()
                onContinue(nicknameState.text.toString())
            },
            secondaryActionText = stringResource(ConversationResourceIds.backButtonText),
            onSecondaryAction = onBack,
        )
    }
}

@Composable
private fun DescriptionStep(
    description: String?,
    isActivePage: Boolean,
    onBack: () -> Unit,
    onContinue: (String) -> Unit,
) {
    StepLayout(UserQuestionStep.SelfDescription) {
        QuestionLabelText(text = stringResource(ConversationResourceIds.descriptionLabel))
        val descriptionState = rememberTextFieldState(description ?: "")
        val focusRequester = remember { FocusRequester() }
        val keyboard = LocalSoftwareKeyboardController.current
        // The description uses the multi-line default limits and a smaller line height than the
        // single-line nickname field.
        OnboardingTextField(
            isActivePage,
            descriptionState,
            focusRequester,
            lineHeight = 31.5.sp,
            lineLimits = TextFieldLineLimits.Default,
        )
        LaunchedEffect(isActivePage) {
            if (!isActivePage) {
                focusRequester.freeFocus()
                keyboard?.hide()
            }
        }
        Spacer(Modifier.weight(1f))
        // Unlike the nickname step, this bar sets no enabled condition, and the text is passed on
        // exactly as typed.
        OnboardingBottomBar(
            Modifier.navigationBarsPadding().imePadding(),
            primaryActionText = stringResource(ConversationResourceIds.nextButtonText),
            onPrimaryAction = {
                focusRequester.freeFocus()
                keyboard?.hide()
                onContinue(descriptionState.text.toString())
            },
            secondaryActionText = stringResource(ConversationResourceIds.backButtonText),
            onSecondaryAction = onBack,
        )
    }
}

/**
 * By default the field is single-line with a 36.45sp line height. The box keeps at least 144dp of
 * height and centers the text in it.
 */
@Composable
private fun OnboardingTextField(
    isActivePage: Boolean,
    state: TextFieldState,
    focusRequester: FocusRequester,
    lineHeight: TextUnit = 36.45.sp,
    lineLimits: TextFieldLineLimits = TextFieldLineLimits.SingleLine,
) {
    Box(
        modifier = Modifier
            .defaultMinSize(minHeight = 144.dp),
        contentAlignment = Alignment.Center,
    ) {
        BasicTextField(
            state = state,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester),
            textStyle = Typography.Display.displayMedium.copy(
                color = QuinColors.contentPrimary,
                fontFamily = Fonts.primary,
                textAlign = TextAlign.Center,
                lineHeight = lineHeight,
            ),
            lineLimits = lineLimits,
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        )
    }

    val keyboard = LocalSoftwareKeyboardController.current
    // Focus the field once its page has settled, release it when the page is left
    LaunchedEffect(isActivePage) {
        if (!isActivePage) {
            focusRequester.freeFocus()
            keyboard?.hide()
        } else {
            delay(150)
            focusRequester.requestFocus()
        }
    }
}

/**
 * A checked card gets a 2dp border in the primary content color and no shadow. An unchecked card
 * gets a hairline separator border and a light shadow. The text style is provided through
 * LocalTextStyle, so a plain Text inside switches between titleMedium and titleSmall with the
 * checked state.
 */
@Composable
internal fun AnswerCard(
    modifier: Modifier = Modifier,
    isChecked: Boolean,
    onClick: () -> Unit,
    content: @Composable BoxScope.() -> Unit,
) {
    // The caller's modifier comes first, so a weight or fillMaxWidth from the caller applies
    // before the minimum height and the borders.
    val minHeightModifier = modifier.defaultMinSize(minHeight = 120.dp)
    val cardModifier = if (isChecked) {
        minHeightModifier.border(2.dp, QuinColors.contentPrimary, RoundedCornerShape(20.dp))
    } else {
        minHeightModifier
            .border(Dp.Hairline, QuinColors.lineSeparatorSecondary, RoundedCornerShape(20.dp))
            .shadowLight(RoundedCornerShape(20.dp))
    }
    Card(
        onClick = onClick,
        modifier = cardModifier,
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = QuinColors.fillBgContainer,
            contentColor = QuinColors.contentPrimary,
        ),
    ) {
        // The inner box has a fixed 120dp height, equal to the card's minimum, so every answer
        // card has the same content area whatever the label length.
        Box(
            modifier = Modifier.fillMaxWidth().height(120.dp).padding(horizontal = 16.dp, vertical = 8.dp),
            contentAlignment = Alignment.Center,
        ) {
            CompositionLocalProvider(
                LocalTextStyle provides (
                    if (isChecked) Typography.Title.titleMedium
                    else Typography.Title.titleSmall
                    ),
            ) {
                content()
            }
        }
    }
}

/**
 * ExpectationsStep stores positions in this list, so reordering it changes which options a saved
 * index set refers to.
 */
internal val expectationIds = listOf(
    ConversationResourceIds.expectationOption1,
    ConversationResourceIds.expectationOption2,
    ConversationResourceIds.expectationOption3,
    ConversationResourceIds.expectationOption4,
    ConversationResourceIds.expectationOption5,
    ConversationResourceIds.expectationOption6,
    ConversationResourceIds.expectationOption7,
    ConversationResourceIds.expectationOption8,
)

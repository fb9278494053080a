/*
 * Shows the photo tarot tasks from YourTarotViewModel in a grid whose first cell is a card for
 * starting a new photo, followed by one card per task. A new photo goes through three launchers in
 * a fixed chain: camera permission, then a picture saved to a cache file, then a 4:7 crop whose
 * result goes to handleCropResult. Each launcher is declared before the one that launches it, so
 * every callback can reach the next step. When the view model sets focusTaskId, the grid scrolls
 * to that task and its card flashes its border twice before clearing the focus.
 */
package ai.lannero.ui.yourtarot

import ai.lannero.snackbars.QuinAppSnackbarHost
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import ai.lannero.ui.router.AppRoute
import ai.lannero.ui.yourtarot.component.PhotoGridItem
import android.content.ContextWrapper
import android.graphics.Color
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import kotlinx.coroutines.delay
import tarot.TaskStatus
import net.fenbevo.donut.common.exts.calculateWindowSizeClass
import net.fenbevo.donut.common.exts.isPortrait
import net.fenbevo.donut.common.exts.plus
import net.fenbevo.donut.common.exts.toContentUri
import net.fenbevo.donut.common.ui.component.ProgressIndicatorLayout
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.fillBgContainer
import net.fenbevo.donut.common.ui.theme.fillMaskMuted
import net.fenbevo.donut.common.utils.showMessage
import net.fenbevo.donut.common.utils.showToast
import org.koin.androidx.compose.koinViewModel
import java.io.File

/** 新建拍照塔罗的入口卡片。 */
@Composable
fun NewCard(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The card has no content, so what it shows comes only from the muted fill and the hairline
    // border; taps go straight to onClick.
    Card(
        modifier = modifier,
        onClick = onClick,
        shape = MaterialTheme.shapes.medium,
        colors =
            CardDefaults.cardColors(
                containerColor = ColorTokens.fillMaskMuted,
            ),
        border =
            BorderStroke(
                width = Dp.Hairline,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.16f),
            ),
    ) {
    }
}

/**
 * Shows one task card; a long press opens the delete menu inside PhotoGridItem, and a focused card
 * flashes its border before calling clearFocus.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PhotoTarotCard(
    modifier: Modifier = Modifier,
    item: PhotoTarotTaskInfo,
    isFocused: Boolean,
    clearFocus: () -> Unit,
    onItemClick: () -> Unit,
    onDelete: (String) -> Unit,
) {
    // Starts at 0 so that no focus border is drawn until a flash runs.
    val borderAlpha = remember { Animatable(0f) }
    // Keyed on isFocused, so a change cancels a running flash and starts a new one; when the card
    // is not focused the effect returns at once.
    LaunchedEffect(isFocused) {
        if (!isFocused) return@LaunchedEffect
        // From focus to clearFocus takes 2500 ms in all: a 500 ms pause, then two pulses of 500 ms
        // up and 500 ms down each.
        delay(500)
        repeat(2) {
            borderAlpha.animateTo(
                1f,
                animationSpec = tween(durationMillis = 500),
            )
            borderAlpha.animateTo(
                0f,
                animationSpec = tween(durationMillis = 500),
            )
        }
        // Reached only when both pulses finish; if the effect is cancelled first, the focus is not
        // cleared here.
        clearFocus()
    }
    var showMenu by remember { mutableStateOf(false) }
    // A task that is PENDING or PROCESSING disables both tap and long press, so it can't be opened
    // and its delete menu can't be shown.
    val clickable = !(item.status == TaskStatus.PROCESSING || item.status == TaskStatus.PENDING)
    // The extra border is added only while the alpha is above zero, so cards at rest carry no
    // focus modifier.
    val focusModifier =
        if (borderAlpha.value > 0f) {
            Modifier
                .border(
                    4.dp,
                    MaterialTheme.colorScheme.primary.copy(alpha = borderAlpha.value),
                    MaterialTheme.shapes.medium,
                )
        } else {
            Modifier
        }
    Card(
        modifier =
            modifier
                .combinedClickable(
                    enabled = clickable,
                    onLongClick = {
                        showMenu = true
                    },
                    onClick = onItemClick,
                ).then(focusModifier),
        shape = MaterialTheme.shapes.medium,
        colors =
            CardDefaults.cardColors(
                containerColor = ColorTokens.fillBgContainer,
            ),
        border =
            BorderStroke(
                width = Dp.Hairline,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.16f),
            ),
    ) {
        // A null task id from the menu only closes it; a non-null id also closes it and passes the
        // id on to onDelete.
        PhotoGridItem(
            modifier = Modifier.fillMaxWidth().weight(1f),
            photoTask = item,
            showMenu = showMenu,
            onDelete = { taskId ->
                if (taskId != null) {
                    showMenu = false
                    onDelete(taskId)
                } else {
                    showMenu = false
                }
            },
        )
    }
}

/**
 * Holds the screen's Scaffold, the launcher chain for new photos and the task grid; tapping a task
 * opens the choose flow when no card has been chosen yet, and otherwise opens the reading.
 */
@Composable
fun PhotoTarotScreen(
    onNavigationIconClick: () -> Unit,
    onStartChoose: (PhotoTarotTaskInfo) -> Unit,
    onPhotoTarotClick: (PhotoTarotTaskInfo) -> Unit,
) {
    val viewModel = koinViewModel<YourTarotViewModel>()
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // photoUri below is a remembered function, so each call builds the content Uri for the same
    // cache file and the camera and the cropper both get that file.
    val context = LocalContext.current

    // 拍照结果写入的临时文件 Uri
    val photoUri =
        remember {
            { File(context.cacheDir, "photo.jpg").toContentUri() }
        }

    // Gets the cropper's result together with the context and hands both to handleCropResult.
    val imageCropperLauncher =
        rememberLauncherForActivityResult(
            CropImageContract(),
        ) { result ->
            viewModel.handleCropResult(context, result)
        }

    // Read during composition because MaterialTheme.colorScheme is a composable getter and can't
    // be read inside the launcher callback below.
    val onSurfaceColor = MaterialTheme.colorScheme.onSurface

    val cameraLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.TakePicture(),
        ) { success ->
            if (success) {
                // Fixes the crop to 4:7, turns off rotation and flipping, and leaves the camera
                // out as an image source, since the picture has already been taken.
                val options =
                    CropImageOptions(
                        imageSourceIncludeCamera = false,
                        fixAspectRatio = true,
                        aspectRatioX = 4,
                        aspectRatioY = 7,
                        activityMenuTextColor = onSurfaceColor.toAndroidColor(),
                        allowRotation = false,
                        allowFlipping = false,
                        cropMenuCropButtonTitle = null,
                        toolbarColor = 0,
                        toolbarBackButtonColor = onSurfaceColor.toAndroidColor(),
                    )
                // Crops the file the camera just wrote; nothing is launched when the camera
                // reports failure or cancel.
                imageCropperLauncher.launch(CropImageContractOptions(uri = photoUri(), cropImageOptions = options))
            }
        }

    // Asks for camera permission first; if it is granted the camera saves into photoUri, and if it
    // is denied a toast is shown and the chain stops.
    val permissionLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestPermission(),
        ) { isGranted ->
            if (isGranted) {
                cameraLauncher.launch(photoUri())
            } else {
                showToast(ConversationResourceIds.no_permission)
            }
        }

    Scaffold(
        topBar = {
            BackAppBarWithBackHandler(
                title = { PhotoTarotTitleToolbar() },
                onBack = onNavigationIconClick,
            )
        },
        snackbarHost = {
            QuinAppSnackbarHost(
                snackbarHostState = viewModel.snackbarHostState,
            )
        },
        containerColor = MaterialTheme.colorScheme.surface,
    ) { paddingValues ->
        ProgressIndicatorLayout(
            isLoading = viewModel.isLoading(),
        ) {
            Column(
                modifier = Modifier.fillMaxSize().padding(paddingValues),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // 顶部剩余次数提示
                Text(
                    text =
                        stringResource(
                            ConversationResourceIds.remaining_times_format,
                            "${state.remainCount}/${state.totalCount}",
                        ),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.64f),
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Portrait with an Expanded width uses exactly two columns; otherwise Adaptive
                // fits as many columns of at least 220 dp as it can, for example 500 dp wide minus
                // 48 dp of padding leaves 452 dp, and (452 + 12) / (220 + 12) gives 2 columns.
                val windowSizeClass = calculateWindowSizeClass()
                val columns =
                    if (isPortrait() && windowSizeClass.widthSizeClass == WindowWidthSizeClass.Expanded) {
                        GridCells.Fixed(2)
                    } else {
                        GridCells.Adaptive(220.dp)
                    }
                val lazyState = rememberLazyGridState()
                // 聚焦任务变化时滚动到对应卡片（首项为新建卡片，故下标 +1）
                LaunchedEffect(viewModel.focusTaskId) {
                    // Pairs each task with its index and takes the first one whose id matches;
                    // when no task matches, nothing scrolls.
                    state.tasks.mapIndexed { index, item ->
                        index to item
                    }.firstOrNull {
                        it.second.taskId == viewModel.focusTaskId
                    }
                        ?.let {
                            lazyState.animateScrollToItem(it.first + 1)
                        }
                }
                LazyVerticalGrid(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    columns = columns,
                    contentPadding =
                        PaddingValues(24.dp, 12.dp, 24.dp, 24.dp) +
                            WindowInsets.navigationBars.asPaddingValues(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    state = lazyState,
                ) {
                    // A width-to-height ratio of 0.57, close to the 4:7 crop (4/7 ≈ 0.571); a card
                    // 200 dp wide is about 351 dp tall.
                    val itemModifier = Modifier.fillMaxWidth().aspectRatio(0.57f)
                    item {
                        // 从 Context 链中查找 ViewModelStoreOwner，预览模式下改用 LocalViewModelStoreOwner
                        val owner =
                            if (!LocalInspectionMode.current) {
                                // Walks from the current context down through each
                                // ContextWrapper's baseContext and stops at the first
                                // ViewModelStoreOwner; the result is null if the chain ends
                                // without one.
                                generateSequence(LocalContext.current) { (it as? ContextWrapper)?.baseContext }
                                    .firstOrNull { it is ViewModelStoreOwner } as ViewModelStoreOwner?
                            } else {
                                LocalViewModelStoreOwner.current
                            }
                        // checkNotNull throws IllegalStateException when no owner was found, and
                        // otherwise DrawerViewModel is resolved in that owner's store.
                        val navigationViewModel =
                            koinViewModel<DrawerViewModel>(
                                viewModelStoreOwner =
                                    checkNotNull(owner) { "No ViewModelStoreOwner found in the context chain" },
                            )
                        // Only an exact remainCount of 0 sends the user to the paywall with the
                        // "photo_tarot" source; any other value starts the camera permission
                        // request.
                        NewCard(
                            modifier = itemModifier.animateItem(),
                            onClick = {
                                if (state.remainCount == 0) {
                                    showMessage(ConversationResourceIds.no_remaining_times)
                                    navigationViewModel.requestRoute(AppRoute.Paywall("photo_tarot"))
                                } else {
                                    permissionLauncher.launch("android.permission.CAMERA")
                                }
                            },
                        )
                    }
                    // One card per task, in list order, after the new card at index 0; a delete
                    // from the menu calls refreshTaskStatus with the task id.
                    items(state.tasks) { taskInfo ->
                        PhotoTarotCard(
                            modifier =
                                itemModifier
                                    .animateItem()
                                    .clip(MaterialTheme.shapes.medium),
                            item = taskInfo,
                            isFocused = viewModel.focusTaskId == taskInfo.taskId,
                            clearFocus = viewModel::clearFocusTaskId,
                            onItemClick =
                                {
                                    if (taskInfo.effectiveChosenIndex == -1) {
                                        // An effectiveChosenIndex of -1 starts the choose flow,
                                        // and any other value opens the task through
                                        // onPhotoTarotClick.
                                        onStartChoose(taskInfo)
                                    } else {
                                        onPhotoTarotClick(taskInfo)
                                    }
                                },
                            onDelete = { viewModel.refreshTaskStatus(it) },
                        )
                    }
                }
            }
        }
    }
}

/** 将 Compose 颜色转换为 ARGB 整数颜色。 */
private fun androidx.compose.ui.graphics.Color.toAndroidColor(): Int {
    // Each channel is a float from 0 to 1, scaled by 255 and truncated rather than rounded, so an
    // alpha of 0.64 becomes 163 (from 163.2) and 0.5 becomes 127.
    val scale = 255f
    return Color.argb(
        (alpha * scale).toInt(),
        (red * scale).toInt(),
        (green * scale).toInt(),
        (blue * scale).toInt(),
    )
}

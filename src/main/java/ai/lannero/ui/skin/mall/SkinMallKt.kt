/*
 * Builds the tarot card skin mall screen as a two-page pager: a store page listing every skin and
 * an owned page listing the classic skin plus purchased ones. The public composable gets its view
 * model from Koin, collects two of its flows as state and passes them to a private overload that
 * holds no view model. That overload reports each user action as a SkinMallAction through one
 * onEvent callback, and the public composable routes it to a navigation callback or to the view
 * model's purchaseSkin. The tab row and the pager share one PagerState, so a tab tap scrolls the
 * pager and the current page picks the highlighted tab.
 */
package ai.lannero.ui.skin.mall

import ai.lannero.model.ThemeVariant
import ai.lannero.model.TarotSkinIdentify
import ai.lannero.model.trackCardSale
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import ai.lannero.ui.navigation.SimpleTextTabRow
import ai.lannero.ui.skin.SkinUiState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch
import purchase.toPurchasedSkin
import org.koin.androidx.compose.koinViewModel

@Composable
fun TarotCardSkinMallScreen(
    defaultIndex: Int,
    initSkinId: TarotSkinIdentify,
    state: SkinUiState,
    onViewDetail: (ai.lannero.model.TarotSkinIdentify) -> Unit,
    onViewAllCards: (ai.lannero.model.TarotSkinIdentify) -> Unit,
    onChangeCardBack: () -> Unit,
    onBack: () -> Unit
) {
    // koinViewModel resolves the view model from Koin, scoped to the current ViewModelStoreOwner,
    // so recompositions reuse the same instance.
    val viewModel: ai.lannero.ui.skin.mall.SkinMallViewModel = org.koin.androidx.compose.koinViewModel()
    // The lightSkin flow is passed on as cardCover and the classicSkin flow as usedSkinId;
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED.
    val cardCover by viewModel.lightSkin.collectAsStateWithLifecycle()
    val usedSkinId by viewModel.classicSkin.collectAsStateWithLifecycle()
    // Calls the private overload, which Kotlin picks by its different parameter list; the lambda
    // below is its onEvent.
    TarotCardSkinMallScreen(
        defaultIndex,
        initSkinId,
        cardCover,
        usedSkinId,
        state,
        { action ->
            when (action) {
                ai.lannero.ui.skin.mall.SkinMallAction.OnPopup -> onBack()
                ai.lannero.ui.skin.mall.SkinMallAction.OnChangeCardBack -> onChangeCardBack()
                is ai.lannero.ui.skin.mall.SkinMallAction.OnItemClick -> onViewDetail(action.tarotSkinIdentify)
                is ai.lannero.ui.skin.mall.SkinMallAction.OnUseCard -> viewModel.purchaseSkin(action.skinInAppPurchaseProductType)
                is ai.lannero.ui.skin.mall.SkinMallAction.OnViewAllCards -> onViewAllCards(action.tarotSkinIdentify)
            }
        })
}

@Composable
private fun TarotCardSkinMallScreen(
    defaultTabIndex: Int,
    initSkinId: TarotSkinIdentify,
    cardCover: ai.lannero.model.ThemeVariant,
    usedSkinId: TarotSkinIdentify,
    state: SkinUiState,
    onEvent: (ai.lannero.ui.skin.mall.SkinMallAction) -> Unit
) {
    // animateScrollToPage is a suspend function, so tab taps need a scope; this one is cancelled
    // when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // The page count of 2 must match count = 2 in the tab row and the two branches of the page
    // when; a defaultTabIndex of 1 opens on the owned page.
    val pagerState = rememberPagerState(initialPage = defaultTabIndex, pageCount = { 2 })

    Scaffold(
        topBar = {
            BackAppBarWithBackHandler(
                title = {
                    SimpleTextTabRow(
                        modifier = Modifier.padding(vertical = 16.dp),
                        selectedIndex = pagerState.currentPage,
                        count = 2,
                        onText = { index ->
                            if (index == 0)
                                stringResource(ConversationResourceIds.skinMallTabTitle)
                            else
                                stringResource(ConversationResourceIds.purchasedSkinsTabTitle)
                        },
                        onSelect = { position ->
                            coroutineScope.launch {
                                // Only the pager is scrolled here; the tab row's selectedIndex
                                // follows from pagerState.currentPage on recomposition.
                                pagerState.animateScrollToPage(position)
                            }
                        }
                    )
                },
                onBack = {
                    onEvent(ai.lannero.ui.skin.mall.SkinMallAction.OnPopup)
                },
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { innerPadding ->
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) { page ->
            when (page) {
                // Store page.
                0 -> {
                    // compareBy on a Boolean puts false before true, and the sort is stable, so [A
                    // bought, B not, C not] becomes [B, C, A].
                    val sortedSkins = state.skins.sortedWith(compareBy { it.isPurchased })
                    // A click first records a tracking event tagged "detail" for the skin, then
                    // emits OnItemClick so the caller opens the detail view.
                    SkinMallTabContent(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        skins = sortedSkins,
                        onItemClick = { skinId ->
                            ai.lannero.model.trackCardSale(skinId, "detail")
                            onEvent(
                                ai.lannero.ui.skin.mall.SkinMallAction.OnItemClick(
                                    skinId
                                )
                            )
                        },
                    )
                }

                // Owned page.
                1 -> {
                    // The classic skin always comes first, followed by the purchased ones.
                    val purchasedSkins = buildList {
                        // The classic item is added without the isPurchased filter, so the list
                        // has at least one entry even when nothing is bought.
                        add(skins.SkinItem.classicItem())
                        addAll(state.skins.filter { it.isPurchased })
                    }
                    // Each entry is converted with toPurchasedSkin; initSkinId is passed as
                    // iniSkinIdentify, and each callback wraps its argument in the matching
                    // action.
                    SkinPurchasedTabContent(
                        cardCover = cardCover,
                        usedSkinId = usedSkinId,
                        ownerSkins = purchasedSkins.map { it.toPurchasedSkin() },
                        iniSkinIdentify = initSkinId,
                        onViewAllCards = { skinId ->
                            onEvent(
                                ai.lannero.ui.skin.mall.SkinMallAction.OnViewAllCards(
                                    skinId
                                )
                            )
                        },
                        onChangeCardBack = {
                            onEvent(ai.lannero.ui.skin.mall.SkinMallAction.OnChangeCardBack)
                        },
                        onUse = { skinId ->
                            onEvent(
                                ai.lannero.ui.skin.mall.SkinMallAction.OnUseCard(
                                    skinId
                                )
                            )
                        }
                    )
                }
            }
        }
    }
}

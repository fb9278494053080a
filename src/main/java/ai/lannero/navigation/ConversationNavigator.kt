/*
 * Turns each user choice into a DivinationSelection, stores it on the DrawerViewModel through
 * updatePendingEvent, then navigates to the conversation route. Every public method keeps this
 * order, so the selection is recorded before navigate runs. Navigation itself always goes through
 * the one private helper, so all entry points share the same back-stack handling.
 */
package ai.lannero.navigation

import ai.lannero.ui.conversation.PhotoTarotCard
import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.reading.model.QuestionCategory
import ai.lannero.ui.router.AppRoute
import androidx.navigation.NavHostController
import androidx.navigation.navOptions
import tech.cylato.api.ReadingTopic
import tech.cylato.api.events.model.EventInfo
import tech.cylato.api.reading.model.TarotRole

class ConversationNavigator(
    private val navController: NavHostController,
    private val navigationViewModel: DrawerViewModel,
) {
    fun launchExistingConversation(divination: DivinationSelection.ExistingDivinationSelection) {
        navigationViewModel.updatePendingEvent(divination)
        navigateToConversation()
    }

    fun launchNewConversationWithCategory(category: QuestionCategory) {
        // The when is used as an expression with no else, so it must cover every QuestionCategory;
        // for example, MyFortune maps to ReadingTopic.LUCK.
        val topic = when (category) {
            QuestionCategory.MyCareer -> ReadingTopic.CAREER
            QuestionCategory.MyGrowth -> ReadingTopic.GROWING
            QuestionCategory.MyRelationship -> ReadingTopic.RELATIONSHIP
            QuestionCategory.MyFortune -> ReadingTopic.LUCK
        }

        navigationViewModel.updatePendingEvent(DivinationSelection.CategorySelection(topic))
        navigateToConversation()
    }

    fun launchNewConversationWithEvent(eventInfo: EventInfo) {
        navigationViewModel.updatePendingEvent(DivinationSelection.MonthEventSelection(eventInfo))
        navigateToConversation()
    }

    fun launchNewConversationWithPhotoTarot(card: PhotoTarotCard) {
        navigationViewModel.updatePendingEvent(DivinationSelection.PhotoTarotSelection(card))
        navigateToConversation()
    }

    fun launchNewConversationWithTarotMaster(tarotRole: TarotRole) {
        // Only the role's id is kept in the selection, not the TarotRole itself.
        navigationViewModel.updatePendingEvent(DivinationSelection.TarotMasterSelection(tarotRole.id))
        navigateToConversation()
    }

    /**
     * Pops up to and including the latest Conversation entry, then pushes a new instance with
     * launchSingleTop off, so a new launch replaces an open conversation instead of stacking
     * another copy.
     */
    private fun navigateToConversation() {
        navController.navigate(AppRoute.Conversation, navOptions {
            popUpTo<AppRoute.Conversation> { inclusive = true }
            launchSingleTop = false
        })
    }
}

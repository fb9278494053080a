package tech.cylato.api.generatecard;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import model.TaskType;

/**
 * Everything except observeCards suspends. requestCardBatch takes a count beside cardId, and
 * refreshCard takes a userId and a TaskType.
 */
public interface CardGenerationService {
    Flow observeCards();
    Object fetchCardCount(Continuation continuation);
    Object refreshCard(String userId, TaskType taskType, Continuation continuation);
    Object getCard(String cardId, Continuation continuation);
    Object deleteCard(String cardId, Continuation continuation);
    Object requestCard(String cardId, Continuation continuation);
    Object requestCardBatch(String cardId, int count, Continuation continuation);
    Object generateCard(String cardId, Continuation continuation);
}

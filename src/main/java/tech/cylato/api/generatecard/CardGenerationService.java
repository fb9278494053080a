package tech.cylato.api.generatecard;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import tarot.TaskType;

/**
 * Everything except observeCards suspends. requestCardBatch takes the chosen card's index beside
 * the task id, and generateCard takes the Base64 photo and a TaskType.
 */
public interface CardGenerationService {
    Flow<List<PhotoTarotTask>> observeCards();
    Object fetchCardCount(Continuation<? super Unit> continuation);
    Object refreshCard(String imageKey, Continuation<? super String> continuation);
    Object getCard(String taskId, Continuation<? super String> continuation);
    Object deleteCard(String taskId, Continuation<? super PhotoTarotTask> continuation);
    Object requestCard(String taskId, Continuation<? super Boolean> continuation);
    Object requestCardBatch(String taskId, int index, Continuation<? super Boolean> continuation);
    Object generateCard(String inputImage, TaskType type, Continuation<? super String> continuation);
}

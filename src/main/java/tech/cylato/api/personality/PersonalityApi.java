package tech.cylato.api.personality;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Only fetchPersonality and submitAnswer suspend; the other four return flows.
 */
public interface PersonalityApi {
    Object fetchPersonality(Continuation continuation);
    Flow observeTests();
    Flow observeReports();
    Flow observeReport(String reportId);
    Object submitAnswer(String testId, int questionIndex, int optionIndex, Continuation continuation);
    Flow observeTest(String testId);
}

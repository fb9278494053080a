/*
 * Personality test access in which a testId string keys observeResult, observeQuestions and
 * submitAnswer, while observePersonality and observeTraits take no argument. submitAnswer sends
 * one integer answer for an integer question id and returns a Boolean wrapped in kotlin.Result.
 */
package tech.cylato.api.personality;

import java.util.List;

import analytic.AnalyticHistoryData;
import analytic.AnalyticQuestionData;
import kotlin.Result;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Only fetchUnfinishedTestId and submitAnswer suspend; the other four return flows.
 */
public interface PersonalityApi {
    Object fetchUnfinishedTestId(Continuation<? super String> continuation);
    Flow<String> observePersonality();
    Flow<List<AnalyticHistoryData.AnalyticHistoryItem>> observeTraits();
    Flow<ReportData> observeResult(String testId);
    Object submitAnswer(String testId, int questionId, int answer, Continuation<? super Result<Boolean>> continuation);
    Flow<List<AnalyticQuestionData.QuestionItem>> observeQuestions(String testId);
}

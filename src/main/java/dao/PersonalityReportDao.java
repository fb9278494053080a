package dao;

import entity.PersonalityReportEntity;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface PersonalityReportDao
{
    /**
     * Suspending insert; completion is delivered through the Continuation.
     */
    Object insertReport(PersonalityReportEntity report, Continuation continuation);

    /**
     * Emits the report for testId, or null while none is stored.
     */
    Flow observeReport(String testId);
}

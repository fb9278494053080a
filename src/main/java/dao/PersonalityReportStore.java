package dao;

import entity.StoredReport;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Suspending insert, plus flows over one testId or over all stored reports.
 */
public interface PersonalityReportStore {

    Object insert(StoredReport report, Continuation continuation);

    Flow observeByTestId(String testId);

    Flow observeAll();
}

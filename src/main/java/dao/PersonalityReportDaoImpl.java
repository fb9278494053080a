/*
 * Saves personality reports as one row per test id in PersonalityReportEntity and streams them
 * back by id. insertReport runs an upsert inside a write transaction, pairing a plain INSERT with
 * an UPDATE keyed on testId. observeReport returns a Flow that reruns its single-row query
 * whenever the table changes. The report payload travels as a string through ReportDataConverter
 * in both directions.
 */
package dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import entity.PersonalityReportEntity;
import entity.ReportDataConverter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import tech.cylato.api.personality.ReportData;

public final class PersonalityReportDaoImpl implements PersonalityReportDao
{
    private final RoomDatabase database;
    /**
     * Pairs an insert adapter with an update adapter, so a report whose testId already has a row
     * is written through the update statement instead of failing.
     */
    private final EntityUpsertionAdapter
            < PersonalityReportEntity > insertAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public PersonalityReportDaoImpl(RoomDatabase __db)
    {
        this.database = __db;
        this.deleteAllStatement = new SharedSQLiteStatement(__db)
        {
            @Override
            public String createQuery() {
                return "DELETE FROM PersonalityReportEntity";
            }
        };
        this.insertAdapter = new EntityUpsertionAdapter(new EntityInsertionAdapter<PersonalityReportEntity>(__db) {
            @Override
            protected String createQuery() {
                // This is a plain INSERT, not INSERT OR REPLACE, so a duplicate testId raises a
                // conflict; that conflict is what sends the upsert on to the update below.
                return "INSERT INTO `PersonalityReportEntity` (`testId`,`reportData`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, PersonalityReportEntity entity) {
                bindEntity(statement, entity);
            }

            protected void bindEntity(SupportSQLiteStatement statement, PersonalityReportEntity entity) {
                statement.bindString(1, entity.getTestId());
                // ReportData is stored as text made by ReportDataConverter. A null result is
                // stored as SQL NULL, which observeReport later refuses to read back.
                String _tmp = ReportDataConverter.INSTANCE.fromReportData(entity.getReportData());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }

            }
        }, new EntityDeletionOrUpdateAdapter<PersonalityReportEntity>(__db) {
            @Override
            protected String createQuery() {
                // testId is both the new value and the key, so the update in effect rewrites only
                // reportData for the row with that id.
                return "UPDATE `PersonalityReportEntity` SET `testId` = ?,`reportData` = ? WHERE `testId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, PersonalityReportEntity entity) {
                bindEntity(statement, entity);
            }

            protected void bindEntity(SupportSQLiteStatement statement, PersonalityReportEntity entity) {
                statement.bindString(1, entity.getTestId());
                String _tmp = ReportDataConverter.INSTANCE.fromReportData(entity.getReportData());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }

                // The third placeholder is the WHERE key; it repeats the id already bound at index
                // 1.
                statement.bindString(3, entity.getTestId());
            }
        });
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insertReport(final PersonalityReportEntity report, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Unit call() {
                PersonalityReportDaoImpl.this.database.beginTransaction();

                Unit result;
                try {
                    PersonalityReportDaoImpl.this.insertAdapter.upsert(report);
                    PersonalityReportDaoImpl.this.database.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    PersonalityReportDaoImpl.this.database.endTransaction();
                }

                return result;
            }
        }, continuation);
    }

    @Override
    public Flow observeReport(String testId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PersonalityReportEntity WHERE testId = ? LIMIT 1", 1);
        _statement.bindString(1, testId);
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"PersonalityReportEntity"}, new Callable() {
            @Override
            public PersonalityReportEntity call() {
                Cursor _cursor = DBUtil.query(PersonalityReportDaoImpl.this.database, _statement, false, null);

                PersonalityReportEntity report;
                try {
                    int _cursorIndexOfTestId = CursorUtil.getColumnIndexOrThrow(_cursor, "testId");
                    int _cursorIndexOfReportData = CursorUtil.getColumnIndexOrThrow(_cursor, "reportData");
                    PersonalityReportEntity _result;
                    // LIMIT 1 together with moveToFirst means at most one row is read, and an
                    // empty result yields null rather than an exception.
                    if (_cursor.moveToFirst()) {
                        String _tmpTestId = _cursor.getString(_cursorIndexOfTestId);
                        String _tmp;
                        if (_cursor.isNull(_cursorIndexOfReportData)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfReportData);
                        }

                        ReportData _tmpReportData = ReportDataConverter.INSTANCE.toReportData(_tmp);
                        // A row whose reportData is NULL, or converts to null, ends the read with
                        // IllegalStateException instead of emitting a report.
                        if (_tmpReportData == null) {
                            throw new IllegalStateException("Expected NON-NULL 'tech.cylato.api.personality.ReportData', but it was NULL.");
                        }

                        _result = new PersonalityReportEntity(_tmpTestId, _tmpReportData);
                    } else {
                        _result = null;
                    }

                    report = _result;
                } finally {
                    _cursor.close();
                }

                return report;
            }

            // The bound query is shared by every rerun of the Flow, so it is released only when
            // this Callable is finalized.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}

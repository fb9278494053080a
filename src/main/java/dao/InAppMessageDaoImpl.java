/*
 * Stores, reads and deletes in-app messages in the tb_in_app_message table through Room. Writes
 * are suspend methods that hand a Callable to CoroutinesRoom.execute and open their own
 * transaction inside it. Reads rebuild each InAppMessageEntity column by column from a cursor,
 * turning the type and intensity strings back into enums through the shared converters and the
 * creation time through DateTimeConverter. getMessages answers once, whereas observeMessages
 * returns a Flow that reruns the same query whenever the table changes. Both reads return at most
 * 300 rows, newest creation time first.
 */
package dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import conversion.DateTimeConverter;
import conversion.InAppMessageConverters;

import entity.InAppMessageEntity;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import message.MessageIntensity;
import message.MessageType;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Every method runs against the single RoomDatabase given to the constructor, and the insert and
 * delete statements built there are reused by all later calls.
 */
public final class InAppMessageDaoImpl implements InAppMessageDao {
    /**
     * One converter instance serves both directions, enum to string when binding and string to
     * enum when reading, so a message type or intensity is written and read back with the same
     * mapping.
     */
    private final InAppMessageConverters converters = new InAppMessageConverters();
    private final RoomDatabase database;
    /**
     * Used by saveMessages. Because the statement is INSERT OR REPLACE, saving a message whose key
     * collides with a stored row overwrites that row instead of failing.
     */
    private final EntityInsertionAdapter
            < InAppMessageEntity > insertAdapter;
    /**
     * Reusable delete with one placeholder for message_id, compiled once and then acquired and
     * released per use.
     */
    private final SharedSQLiteStatement deleteByIdAdapter;
    /**
     * Reusable statement that empties the whole table; clearAll borrows it for each run and hands
     * it back.
     */
    private final SharedSQLiteStatement deleteAllAdapter;

    public InAppMessageDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<InAppMessageEntity>(__db) {
            @Override
            protected String createQuery() {
                // The eleven placeholders are filled by position in bindEntity, so this column
                // order must match bind indices 1 to 11. Adding or moving a column means
                // renumbering both places.
                return "INSERT OR REPLACE INTO `tb_in_app_message` (`message_id`,`message_type`,`region`,`title`,`content`,`image_url`,`intensity`,`action`,`action_tips`,`attach`,`created_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, InAppMessageEntity entity) {
                bindEntity(statement, entity);
            }

            // Id, type, region, content and intensity are bound directly. Title, image URL,
            // action, action tips and attach are tested first, so a missing value is stored as SQL
            // NULL rather than passed to bindString.
            protected void bindEntity(SupportSQLiteStatement statement, InAppMessageEntity entity) {
                statement.bindString(1, entity.getMessageId());
                // The enum is stored in the converter's string form, the same form toMessageType
                // parses when the row is read.
                statement.bindString(2, InAppMessageDaoImpl.this.converters.fromMessageType(entity.getMessageType()));
                statement.bindString(3, entity.getRegion());
                if (entity.getTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getTitle());
                }

                statement.bindString(5, entity.getContent());
                if (entity.getImageUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getImageUrl());
                }

                statement.bindString(7, InAppMessageDaoImpl.this.converters.fromIntensity(entity.getIntensity()));
                if (entity.getAction() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getAction());
                }

                if (entity.getActionTips() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getActionTips());
                }

                if (entity.getAttach() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getAttach());
                }

                // Both reads sort on the stored created_at value, so the form this converter
                // writes decides the newest-first order. A null result stores NULL, and the reads
                // reject such a row.
                String _tmp = DateTimeConverter.INSTANCE.fromOffsetDateTime(entity.getCreatedAt());
                if (_tmp == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, _tmp);
                }

            }
        };
        this.deleteByIdAdapter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM tb_in_app_message WHERE message_id = ?";
            }
        };
        this.deleteAllAdapter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM tb_in_app_message";
            }
        };
    }

    /**
     * Returns an empty list, so no converter instances are requested from outside; the converters
     * this class uses are created or reached directly by it.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Deletes every message. The true flag asks CoroutinesRoom.execute to run in a transaction
     * context, and the body also opens its own transaction, so the delete is committed only once
     * setTransactionSuccessful has run.
     */
    @Override
    public Object clearAll(Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Unit call() {
                // The shared statement is borrowed for this call and returned in the outer
                // finally, so it goes back even when the transaction throws.
                SupportSQLiteStatement _stmt = InAppMessageDaoImpl.this.deleteAllAdapter.acquire();

                Unit result;
                try {
                    InAppMessageDaoImpl.this.database.beginTransaction();

                    try {
                        _stmt.executeUpdateDelete();
                        // Without this call endTransaction rolls the delete back. It is reached
                        // only if executeUpdateDelete returned normally.
                        InAppMessageDaoImpl.this.database.setTransactionSuccessful();
                        result = Unit.INSTANCE;
                    } finally {
                        InAppMessageDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    InAppMessageDaoImpl.this.deleteAllAdapter.release(_stmt);
                }

                return result;
            }
        }, continuation);
    }

    /**
     * Suspends until the newest messages have been read once, and gives an empty list when the
     * table is empty. The query has no placeholders, which is why acquire is given an argument
     * count of zero.
     */
    @Override
    public Object getMessages(Continuation continuation) {
        // With the 300-row cap and newest first, 350 stored messages would come back as the 300
        // with the latest created_at, leaving out the 50 oldest.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tb_in_app_message ORDER BY created_at DESC LIMIT 300", 0);
        // The signal is passed to execute so that cancelling the calling coroutine can abort the
        // running query.
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable() {
            @Override
            public List call() {
                Cursor _cursor = DBUtil.query(InAppMessageDaoImpl.this.database, _statement, false, null);

                List messages;
                try {
                    // Column positions are resolved by name once, before the loop, so a missing
                    // column throws here rather than on the first row.
                    int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
                    int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
                    int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
                    int _cursorIndexOfIntensity = CursorUtil.getColumnIndexOrThrow(_cursor, "intensity");
                    int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
                    int _cursorIndexOfActionTips = CursorUtil.getColumnIndexOrThrow(_cursor, "action_tips");
                    int _cursorIndexOfAttach = CursorUtil.getColumnIndexOrThrow(_cursor, "attach");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
                    // The list is sized to the cursor's row count up front, so it need not grow
                    // while rows are added.
                    List<InAppMessageEntity> _result = new ArrayList(_cursor.getCount());

                    while(_cursor.moveToNext()) {
                        InAppMessageEntity _item;
                        String _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        // The stored type string is turned back into a MessageType by the same
                        // converters object that wrote it.
                        String _tmp = _cursor.getString(_cursorIndexOfMessageType);
                        MessageType _tmpMessageType = InAppMessageDaoImpl.this.converters.toMessageType(_tmp);
                        String _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                        String _tmpTitle;
                        // Only columns that may hold NULL are checked with isNull; the required
                        // ones are read straight with getString.
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }

                        String _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        String _tmpImageUrl;
                        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                            _tmpImageUrl = null;
                        } else {
                            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        }

                        String _tmp_1 = _cursor.getString(_cursorIndexOfIntensity);
                        MessageIntensity _tmpIntensity = InAppMessageDaoImpl.this.converters.toIntensity(_tmp_1);
                        String _tmpAction;
                        if (_cursor.isNull(_cursorIndexOfAction)) {
                            _tmpAction = null;
                        } else {
                            _tmpAction = _cursor.getString(_cursorIndexOfAction);
                        }

                        String _tmpActionTips;
                        if (_cursor.isNull(_cursorIndexOfActionTips)) {
                            _tmpActionTips = null;
                        } else {
                            _tmpActionTips = _cursor.getString(_cursorIndexOfActionTips);
                        }

                        String _tmpAttach;
                        if (_cursor.isNull(_cursorIndexOfAttach)) {
                            _tmpAttach = null;
                        } else {
                            _tmpAttach = _cursor.getString(_cursorIndexOfAttach);
                        }

                        String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfCreatedAt);
                        }

                        // created_at must yield a non-null time. A NULL column, or any text for
                        // which the converter returns null, aborts the whole read with
                        // IllegalStateException instead of returning a partial list.
                        OffsetDateTime _tmpCreatedAt = DateTimeConverter.INSTANCE.toOffsetDateTime(_tmp_2);
                        if (_tmpCreatedAt == null) {
                            throw new IllegalStateException("Expected NON-NULL 'java.time.OffsetDateTime', but it was NULL.");
                        }

                        // Arguments are passed in the table's column order, from message_id
                        // through created_at.
                        _item = new InAppMessageEntity(_tmpMessageId, _tmpMessageType, _tmpRegion, _tmpTitle, _tmpContent, _tmpImageUrl, _tmpIntensity, _tmpAction, _tmpActionTips, _tmpAttach, _tmpCreatedAt);
                        _result.add(_item);
                    }

                    messages = _result;
                } finally {
                    _cursor.close();
                    // This query was acquired for this one call, so it is released here together
                    // with the cursor.
                    _statement.release();
                }

                return messages;
            }
        }, continuation);
    }

    /**
     * Returns a Flow that runs the same 300-row query when collected and again each time Room
     * reports tb_in_app_message as changed, emitting a fresh list on every run.
     */
    @Override
    public Flow observeMessages() {
        // Acquired once for the whole life of the Flow, because every rerun reuses the same query
        // object.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tb_in_app_message ORDER BY created_at DESC LIMIT 300", 0);
        // Only changes to the tables listed here trigger a rerun and a new emission.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"tb_in_app_message"}, new Callable() {
            @Override
            public List call() {
                Cursor _cursor = DBUtil.query(InAppMessageDaoImpl.this.database, _statement, false, null);

                List messages;
                try {
                    int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
                    int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
                    int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
                    int _cursorIndexOfIntensity = CursorUtil.getColumnIndexOrThrow(_cursor, "intensity");
                    int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
                    int _cursorIndexOfActionTips = CursorUtil.getColumnIndexOrThrow(_cursor, "action_tips");
                    int _cursorIndexOfAttach = CursorUtil.getColumnIndexOrThrow(_cursor, "attach");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
                    List<InAppMessageEntity> _result = new ArrayList(_cursor.getCount());

                    while(_cursor.moveToNext()) {
                        InAppMessageEntity _item;
                        String _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        String _tmp = _cursor.getString(_cursorIndexOfMessageType);
                        MessageType _tmpMessageType = InAppMessageDaoImpl.this.converters.toMessageType(_tmp);
                        String _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                        String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }

                        String _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        String _tmpImageUrl;
                        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                            _tmpImageUrl = null;
                        } else {
                            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        }

                        String _tmp_1 = _cursor.getString(_cursorIndexOfIntensity);
                        MessageIntensity _tmpIntensity = InAppMessageDaoImpl.this.converters.toIntensity(_tmp_1);
                        String _tmpAction;
                        if (_cursor.isNull(_cursorIndexOfAction)) {
                            _tmpAction = null;
                        } else {
                            _tmpAction = _cursor.getString(_cursorIndexOfAction);
                        }

                        String _tmpActionTips;
                        if (_cursor.isNull(_cursorIndexOfActionTips)) {
                            _tmpActionTips = null;
                        } else {
                            _tmpActionTips = _cursor.getString(_cursorIndexOfActionTips);
                        }

                        String _tmpAttach;
                        if (_cursor.isNull(_cursorIndexOfAttach)) {
                            _tmpAttach = null;
                        } else {
                            _tmpAttach = _cursor.getString(_cursorIndexOfAttach);
                        }

                        String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfCreatedAt);
                        }

                        OffsetDateTime _tmpCreatedAt = DateTimeConverter.INSTANCE.toOffsetDateTime(_tmp_2);
                        if (_tmpCreatedAt == null) {
                            throw new IllegalStateException("Expected NON-NULL 'java.time.OffsetDateTime', but it was NULL.");
                        }

                        _item = new InAppMessageEntity(_tmpMessageId, _tmpMessageType, _tmpRegion, _tmpTitle, _tmpContent, _tmpImageUrl, _tmpIntensity, _tmpAction, _tmpActionTips, _tmpAttach, _tmpCreatedAt);
                        _result.add(_item);
                    }

                    messages = _result;
                } finally {
                    // Unlike getMessages, only the cursor is closed here, because the query must
                    // stay usable for the next rerun.
                    _cursor.close();
                }

                return messages;
            }

            // The query goes back to Room only when the garbage collector finalizes this Callable,
            // so its release is not tied to the moment collection of the Flow stops.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Writes the whole list in one transaction: either every message is saved or, if any insert
     * throws, none is. An empty list commits without writing a row. Each element goes through
     * INSERT OR REPLACE, so saving the id of a stored message replaces that row.
     */
    @Override
    public Object saveMessages(final List messages, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Unit call() {
                InAppMessageDaoImpl.this.database.beginTransaction();

                Unit result;
                try {
                    // Binds and runs the insert statement once for each element of messages.
                    InAppMessageDaoImpl.this.insertAdapter.insert(messages);
                    InAppMessageDaoImpl.this.database.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    InAppMessageDaoImpl.this.database.endTransaction();
                }

                return result;
            }
        }, continuation);
    }
}

/*
 * Maps ChatMessageEntity objects to and from rows of the message table through Room, so callers
 * work with entities instead of SQL. The constructor builds one insert adapter and one delete
 * adapter on the shared database handle, and insertAll and delete run them inside their own
 * transaction. Each read method takes a pooled query, binds any group filter, walks a cursor,
 * copies 22 named columns into new entities, and then closes the cursor and releases the query in
 * a finally block. The bind order in the insert adapter and the column names in the readers must
 * both match the table.
 */
package lorlador.mobile.dani.database.message;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MessageDao over a RoomDatabase supplied by the caller. It holds no row data, only the
 * database handle and two statement adapters, so one instance can serve any number of calls. Every
 * method blocks the calling thread, and Room's own checks in beginTransaction and query reject
 * main-thread calls unless the database was built to allow them.
 */
@SuppressWarnings("unchecked")
public final class MessageDao_Impl implements MessageDao {
    /**
     * Shared handle used by both adapters and by every query below. The message table and each
     * column named here must exist in its schema, or the column lookups throw.
     */
    private final RoomDatabase __db;

    /**
     * Writes entities with INSERT OR REPLACE. It is built once in the constructor and reused by
     * each insertAll call.
     */
    private final EntityInsertionAdapter<ChatMessageEntity> __insertionAdapterOfChatMessageEntity;

    /**
     * Deletes entities by their id column alone, so the other fields of the passed entity play no
     * part.
     */
    private final EntityDeletionOrUpdateAdapter<ChatMessageEntity> __deletionAdapterOfChatMessageEntity;

    /**
     * Both adapters are bound to the same database passed here, so their statements run inside the
     * transactions that insertAll and delete open on __db.
     */
    public MessageDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Supplies the SQL text and the rule for filling its placeholders from one entity. Room
        // compiles the text and reuses the statement for each entity in a batch rather than
        // preparing it per row.
        this.__insertionAdapterOfChatMessageEntity = new EntityInsertionAdapter<ChatMessageEntity>(__db) {
            @Override
            public String createQuery() {
                // The 22 placeholders map one-to-one, in order, to the listed columns, so the bind
                // indexes below must stay in step with this list. nullif(?, 0) turns an id of 0
                // into SQL NULL, so such an entity is inserted without an explicit key, while a
                // nonzero id is written as given. With OR REPLACE, a row that clashes on a key or
                // unique constraint, for example an existing id, is replaced instead of raising an
                // error.
                return "INSERT OR REPLACE INTO `message` (`id`,`message_id_pk`,`userId`,`mess_publisher`,`publisher_id`,`publish_type`,`destination_id`,`message_importance`,`message_channels`,`keepinqueue`,`mess_type`,`mess_title`,`mess_body`,`mess_icon`,`mess_attachment`,`sticker_id_fk`,`mess_status`,`group_id`,`mess_datetime`,`msg_status`,`chatType`,`jsContent`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChatMessageEntity value) {
                // Indexes start at 1, matching the first placeholder. Number fields go through
                // bindLong whatever their Java width.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getMessage_id_pk());
                stmt.bindLong(3, value.getUserId());
                // Each nullable text field is checked first so that a null value is stored as SQL
                // NULL through bindNull instead of being passed to bindString.
                if (value.getMess_publisher() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMess_publisher());
                }
                stmt.bindLong(5, value.getPublisher_id());
                if (value.getPublish_type() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPublish_type());
                }
                if (value.getDestination_id() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDestination_id());
                }
                if (value.getMessage_importance() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getMessage_importance());
                }
                if (value.getMessage_channels() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getMessage_channels());
                }
                if (value.getKeepinqueue() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getKeepinqueue());
                }
                if (value.getMess_type() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getMess_type());
                }
                if (value.getMess_title() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getMess_title());
                }
                if (value.getMess_body() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getMess_body());
                }
                if (value.getMess_icon() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getMess_icon());
                }
                if (value.getMess_attachment() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getMess_attachment());
                }
                if (value.getSticker_id_fk() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getSticker_id_fk());
                }
                // Like id, message_id_pk, userId and publisher_id, these number fields have no
                // null branch, so this adapter never writes NULL into them. getAll(groupId),
                // getCount and getLastMessageId all filter on the group_id value written here.
                stmt.bindLong(17, value.getMess_status());
                stmt.bindLong(18, value.getGroup_id());
                if (value.getMess_datetime() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getMess_datetime());
                }
                if (value.getMsg_status() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getMsg_status());
                }
                stmt.bindLong(21, value.getChatType());
                if (value.getJsContent() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getJsContent());
                }
            }
        };
        // Deletion adapter. Room's handle returns the number of rows removed, which delete below
        // discards.
        this.__deletionAdapterOfChatMessageEntity = new EntityDeletionOrUpdateAdapter<ChatMessageEntity>(__db) {
            @Override
            public String createQuery() {
                // Matching on id alone means an entity whose id matches no row removes nothing and
                // raises no error.
                return "DELETE FROM `message` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChatMessageEntity value) {
                // Only the key is bound, because the statement has a single placeholder.
                stmt.bindLong(1, value.getId());
            }
        };
    }

    /**
     * Inserts every entity in the varargs in one transaction and returns their row ids in argument
     * order. Either all rows are written, or none are if any insert throws. An empty argument
     * still opens and commits a transaction and returns an empty list.
     */
    @Override
    public List<Long> insertAll(final ChatMessageEntity... data) {
        // Room's guard against running this blocking call while a suspending transaction is in
        // progress.
        __db.assertNotSuspendingTransaction();
        // Opening the transaction first makes the batch atomic, and SQLite commits once for all
        // rows rather than once per row.
        __db.beginTransaction();
        try {
            // Runs the shared INSERT OR REPLACE once per entity and collects each resulting row id
            // in the order the entities were given.
            List<Long> _result = __insertionAdapterOfChatMessageEntity.insertAndReturnIdsList(data);
            // Without this mark, endTransaction rolls back. It is reached only after every insert
            // has succeeded, which keeps the batch all-or-nothing.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on success and on exception, so the transaction is always closed: it commits
            // when marked successful and rolls back otherwise.
            __db.endTransaction();
        }
    }

    /**
     * Deletes the row whose id equals data's id, inside its own transaction. The adapter's row
     * count is not returned, so the caller cannot tell whether anything was removed.
     */
    @Override
    public void delete(final ChatMessageEntity data) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Binds data's id into the shared DELETE statement and executes it.
            __deletionAdapterOfChatMessageEntity.handle(data);
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction on every path. An exception from handle skips
            // setTransactionSuccessful, so nothing is committed.
            __db.endTransaction();
        }
    }

    /**
     * Loads every row of the message table into new entities. The query has no ORDER BY, so the
     * list order is whatever SQLite returns, and callers should not rely on it. An empty table
     * gives an empty list, never null.
     */
    @Override
    public List<ChatMessageEntity> getAll() {
        // select * returns every column, but the reads below look columns up by name, so the order
        // of columns in the table does not affect them.
        final String _sql = "select * from message";
        // Takes a query object from Room's shared pool, sized for zero arguments. It must be
        // handed back with release once the cursor is done, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The null argument means no cancellation signal, so the query runs to completion once
        // started.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop. getColumnIndexOrThrow
            // throws if a name is missing, so renaming a column without updating these strings
            // fails at the first read instead of reading the wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMessageIdPk = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id_pk");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfMessPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_publisher");
            final int _cursorIndexOfPublisherId = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_id");
            final int _cursorIndexOfPublishType = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_type");
            final int _cursorIndexOfDestinationId = CursorUtil.getColumnIndexOrThrow(_cursor, "destination_id");
            final int _cursorIndexOfMessageImportance = CursorUtil.getColumnIndexOrThrow(_cursor, "message_importance");
            final int _cursorIndexOfMessageChannels = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channels");
            final int _cursorIndexOfKeepinqueue = CursorUtil.getColumnIndexOrThrow(_cursor, "keepinqueue");
            final int _cursorIndexOfMessType = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_type");
            final int _cursorIndexOfMessTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_title");
            final int _cursorIndexOfMessBody = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_body");
            final int _cursorIndexOfMessIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_icon");
            final int _cursorIndexOfMessAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_attachment");
            final int _cursorIndexOfStickerIdFk = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_id_fk");
            final int _cursorIndexOfMessStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_status");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfMessDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_datetime");
            final int _cursorIndexOfMsgStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_status");
            final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
            final int _cursorIndexOfJsContent = CursorUtil.getColumnIndexOrThrow(_cursor, "jsContent");
            // Presizing with getCount avoids regrowing the list as rows are added.
            final List<ChatMessageEntity> _result = new ArrayList<ChatMessageEntity>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and ends
            // at once on an empty result.
            while(_cursor.moveToNext()) {
                final ChatMessageEntity _item;
                _item = new ChatMessageEntity();
                final int _tmpId;
                // Integer columns come back through getInt into int setters. Text columns come
                // back through getString, which yields null for a stored NULL and so mirrors the
                // bindNull branches of the insert adapter.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpMessage_id_pk;
                _tmpMessage_id_pk = _cursor.getInt(_cursorIndexOfMessageIdPk);
                _item.setMessage_id_pk(_tmpMessage_id_pk);
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                _item.setUserId(_tmpUserId);
                final String _tmpMess_publisher;
                _tmpMess_publisher = _cursor.getString(_cursorIndexOfMessPublisher);
                _item.setMess_publisher(_tmpMess_publisher);
                final int _tmpPublisher_id;
                _tmpPublisher_id = _cursor.getInt(_cursorIndexOfPublisherId);
                _item.setPublisher_id(_tmpPublisher_id);
                final String _tmpPublish_type;
                _tmpPublish_type = _cursor.getString(_cursorIndexOfPublishType);
                _item.setPublish_type(_tmpPublish_type);
                final String _tmpDestination_id;
                _tmpDestination_id = _cursor.getString(_cursorIndexOfDestinationId);
                _item.setDestination_id(_tmpDestination_id);
                final String _tmpMessage_importance;
                _tmpMessage_importance = _cursor.getString(_cursorIndexOfMessageImportance);
                _item.setMessage_importance(_tmpMessage_importance);
                final String _tmpMessage_channels;
                _tmpMessage_channels = _cursor.getString(_cursorIndexOfMessageChannels);
                _item.setMessage_channels(_tmpMessage_channels);
                final String _tmpKeepinqueue;
                _tmpKeepinqueue = _cursor.getString(_cursorIndexOfKeepinqueue);
                _item.setKeepinqueue(_tmpKeepinqueue);
                final String _tmpMess_type;
                _tmpMess_type = _cursor.getString(_cursorIndexOfMessType);
                _item.setMess_type(_tmpMess_type);
                final String _tmpMess_title;
                _tmpMess_title = _cursor.getString(_cursorIndexOfMessTitle);
                _item.setMess_title(_tmpMess_title);
                final String _tmpMess_body;
                _tmpMess_body = _cursor.getString(_cursorIndexOfMessBody);
                _item.setMess_body(_tmpMess_body);
                final String _tmpMess_icon;
                _tmpMess_icon = _cursor.getString(_cursorIndexOfMessIcon);
                _item.setMess_icon(_tmpMess_icon);
                final String _tmpMess_attachment;
                _tmpMess_attachment = _cursor.getString(_cursorIndexOfMessAttachment);
                _item.setMess_attachment(_tmpMess_attachment);
                final String _tmpSticker_id_fk;
                _tmpSticker_id_fk = _cursor.getString(_cursorIndexOfStickerIdFk);
                _item.setSticker_id_fk(_tmpSticker_id_fk);
                final int _tmpMess_status;
                _tmpMess_status = _cursor.getInt(_cursorIndexOfMessStatus);
                _item.setMess_status(_tmpMess_status);
                final int _tmpGroup_id;
                _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
                _item.setGroup_id(_tmpGroup_id);
                final String _tmpMess_datetime;
                _tmpMess_datetime = _cursor.getString(_cursorIndexOfMessDatetime);
                _item.setMess_datetime(_tmpMess_datetime);
                final String _tmpMsg_status;
                _tmpMsg_status = _cursor.getString(_cursorIndexOfMsgStatus);
                _item.setMsg_status(_tmpMsg_status);
                final int _tmpChatType;
                _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
                _item.setChatType(_tmpChatType);
                final String _tmpJsContent;
                _tmpJsContent = _cursor.getString(_cursorIndexOfJsContent);
                _item.setJsContent(_tmpJsContent);
                // Each row becomes a fresh entity and nothing is cached, so repeated calls return
                // distinct objects.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both cleanup steps run even when a column lookup or read throws, so the cursor is
            // never left open and the pooled query always returns to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Uses the same row mapping as getAll(), limited to rows whose group_id equals groupId, and a
     * group with no messages yields an empty list. Example: if rows have group_id 4, 4 and 9,
     * getAll(4) returns the two entities from group 4, in unspecified order.
     */
    @Override
    public List<ChatMessageEntity> getAll(final int groupId) {
        // The ? is filled by bindLong below, so the group id never becomes part of the SQL text.
        final String _sql = "select * from message where group_id= ?";
        // The pool entry is sized for the single placeholder in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int group id is widened to long for binding, and index 1 is the only placeholder.
        _statement.bindLong(_argIndex, groupId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMessageIdPk = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id_pk");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfMessPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_publisher");
            final int _cursorIndexOfPublisherId = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_id");
            final int _cursorIndexOfPublishType = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_type");
            final int _cursorIndexOfDestinationId = CursorUtil.getColumnIndexOrThrow(_cursor, "destination_id");
            final int _cursorIndexOfMessageImportance = CursorUtil.getColumnIndexOrThrow(_cursor, "message_importance");
            final int _cursorIndexOfMessageChannels = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channels");
            final int _cursorIndexOfKeepinqueue = CursorUtil.getColumnIndexOrThrow(_cursor, "keepinqueue");
            final int _cursorIndexOfMessType = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_type");
            final int _cursorIndexOfMessTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_title");
            final int _cursorIndexOfMessBody = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_body");
            final int _cursorIndexOfMessIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_icon");
            final int _cursorIndexOfMessAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_attachment");
            final int _cursorIndexOfStickerIdFk = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_id_fk");
            final int _cursorIndexOfMessStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_status");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfMessDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_datetime");
            final int _cursorIndexOfMsgStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_status");
            final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
            final int _cursorIndexOfJsContent = CursorUtil.getColumnIndexOrThrow(_cursor, "jsContent");
            // Presized as in getAll(), and the loop below maps each matching row the same way.
            final List<ChatMessageEntity> _result = new ArrayList<ChatMessageEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ChatMessageEntity _item;
                _item = new ChatMessageEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpMessage_id_pk;
                _tmpMessage_id_pk = _cursor.getInt(_cursorIndexOfMessageIdPk);
                _item.setMessage_id_pk(_tmpMessage_id_pk);
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                _item.setUserId(_tmpUserId);
                final String _tmpMess_publisher;
                _tmpMess_publisher = _cursor.getString(_cursorIndexOfMessPublisher);
                _item.setMess_publisher(_tmpMess_publisher);
                final int _tmpPublisher_id;
                _tmpPublisher_id = _cursor.getInt(_cursorIndexOfPublisherId);
                _item.setPublisher_id(_tmpPublisher_id);
                final String _tmpPublish_type;
                _tmpPublish_type = _cursor.getString(_cursorIndexOfPublishType);
                _item.setPublish_type(_tmpPublish_type);
                final String _tmpDestination_id;
                _tmpDestination_id = _cursor.getString(_cursorIndexOfDestinationId);
                _item.setDestination_id(_tmpDestination_id);
                final String _tmpMessage_importance;
                _tmpMessage_importance = _cursor.getString(_cursorIndexOfMessageImportance);
                _item.setMessage_importance(_tmpMessage_importance);
                final String _tmpMessage_channels;
                _tmpMessage_channels = _cursor.getString(_cursorIndexOfMessageChannels);
                _item.setMessage_channels(_tmpMessage_channels);
                final String _tmpKeepinqueue;
                _tmpKeepinqueue = _cursor.getString(_cursorIndexOfKeepinqueue);
                _item.setKeepinqueue(_tmpKeepinqueue);
                final String _tmpMess_type;
                _tmpMess_type = _cursor.getString(_cursorIndexOfMessType);
                _item.setMess_type(_tmpMess_type);
                final String _tmpMess_title;
                _tmpMess_title = _cursor.getString(_cursorIndexOfMessTitle);
                _item.setMess_title(_tmpMess_title);
                final String _tmpMess_body;
                _tmpMess_body = _cursor.getString(_cursorIndexOfMessBody);
                _item.setMess_body(_tmpMess_body);
                final String _tmpMess_icon;
                _tmpMess_icon = _cursor.getString(_cursorIndexOfMessIcon);
                _item.setMess_icon(_tmpMess_icon);
                final String _tmpMess_attachment;
                _tmpMess_attachment = _cursor.getString(_cursorIndexOfMessAttachment);
                _item.setMess_attachment(_tmpMess_attachment);
                final String _tmpSticker_id_fk;
                _tmpSticker_id_fk = _cursor.getString(_cursorIndexOfStickerIdFk);
                _item.setSticker_id_fk(_tmpSticker_id_fk);
                final int _tmpMess_status;
                _tmpMess_status = _cursor.getInt(_cursorIndexOfMessStatus);
                _item.setMess_status(_tmpMess_status);
                final int _tmpGroup_id;
                _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
                _item.setGroup_id(_tmpGroup_id);
                final String _tmpMess_datetime;
                _tmpMess_datetime = _cursor.getString(_cursorIndexOfMessDatetime);
                _item.setMess_datetime(_tmpMess_datetime);
                final String _tmpMsg_status;
                _tmpMsg_status = _cursor.getString(_cursorIndexOfMsgStatus);
                _item.setMsg_status(_tmpMsg_status);
                final int _tmpChatType;
                _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
                _item.setChatType(_tmpChatType);
                final String _tmpJsContent;
                _tmpJsContent = _cursor.getString(_cursorIndexOfJsContent);
                _item.setJsContent(_tmpJsContent);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the number of rows in one group by having SQLite count them, without loading any
     * entities. For the rows in the example above, getCount(4) gives 2 and getCount(5) gives 0.
     */
    @Override
    public int getCount(final int group_id) {
        // count(*) counts rows regardless of NULL fields.
        final String _sql = "select count(*) from message where group_id= ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, group_id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // An aggregate without GROUP BY produces one row even for an empty group, so this
            // branch is the normal path. The fallback of 0 covers a cursor with no row.
            if(_cursor.moveToFirst()) {
                // Column 0 is the only column the count query returns.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the full entity holding the highest id within the given group, or null when the
     * group has no rows. Despite the name, the whole row is returned, not just its id. "Highest"
     * is by id, not by mess_datetime, so it is the newest message only if ids grow with insertion
     * order.
     */
    @Override
    public ChatMessageEntity getLastMessageId(final int group_id) {
        // The subquery finds max(id) for the group. Example: group 4 with ids 3, 9 and 12 gives
        // 12, and the outer query then fetches row 12. For an empty group max(id) is NULL, and id
        // = NULL matches no row, so the cursor comes back empty.
        final String _sql = "select * from message where id= (select max(id) from message where group_id= ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binds the group filter of the inner query, the only placeholder in the statement.
        _statement.bindLong(_argIndex, group_id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMessageIdPk = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id_pk");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfMessPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_publisher");
            final int _cursorIndexOfPublisherId = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_id");
            final int _cursorIndexOfPublishType = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_type");
            final int _cursorIndexOfDestinationId = CursorUtil.getColumnIndexOrThrow(_cursor, "destination_id");
            final int _cursorIndexOfMessageImportance = CursorUtil.getColumnIndexOrThrow(_cursor, "message_importance");
            final int _cursorIndexOfMessageChannels = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channels");
            final int _cursorIndexOfKeepinqueue = CursorUtil.getColumnIndexOrThrow(_cursor, "keepinqueue");
            final int _cursorIndexOfMessType = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_type");
            final int _cursorIndexOfMessTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_title");
            final int _cursorIndexOfMessBody = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_body");
            final int _cursorIndexOfMessIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_icon");
            final int _cursorIndexOfMessAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_attachment");
            final int _cursorIndexOfStickerIdFk = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_id_fk");
            final int _cursorIndexOfMessStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_status");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfMessDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "mess_datetime");
            final int _cursorIndexOfMsgStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_status");
            final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
            final int _cursorIndexOfJsContent = CursorUtil.getColumnIndexOrThrow(_cursor, "jsContent");
            final ChatMessageEntity _result;
            // Only the first row is read, since the outer query matches the single id produced by
            // the subquery.
            if(_cursor.moveToFirst()) {
                _result = new ChatMessageEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final int _tmpMessage_id_pk;
                _tmpMessage_id_pk = _cursor.getInt(_cursorIndexOfMessageIdPk);
                _result.setMessage_id_pk(_tmpMessage_id_pk);
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                _result.setUserId(_tmpUserId);
                final String _tmpMess_publisher;
                _tmpMess_publisher = _cursor.getString(_cursorIndexOfMessPublisher);
                _result.setMess_publisher(_tmpMess_publisher);
                final int _tmpPublisher_id;
                _tmpPublisher_id = _cursor.getInt(_cursorIndexOfPublisherId);
                _result.setPublisher_id(_tmpPublisher_id);
                final String _tmpPublish_type;
                _tmpPublish_type = _cursor.getString(_cursorIndexOfPublishType);
                _result.setPublish_type(_tmpPublish_type);
                final String _tmpDestination_id;
                _tmpDestination_id = _cursor.getString(_cursorIndexOfDestinationId);
                _result.setDestination_id(_tmpDestination_id);
                final String _tmpMessage_importance;
                _tmpMessage_importance = _cursor.getString(_cursorIndexOfMessageImportance);
                _result.setMessage_importance(_tmpMessage_importance);
                final String _tmpMessage_channels;
                _tmpMessage_channels = _cursor.getString(_cursorIndexOfMessageChannels);
                _result.setMessage_channels(_tmpMessage_channels);
                final String _tmpKeepinqueue;
                _tmpKeepinqueue = _cursor.getString(_cursorIndexOfKeepinqueue);
                _result.setKeepinqueue(_tmpKeepinqueue);
                final String _tmpMess_type;
                _tmpMess_type = _cursor.getString(_cursorIndexOfMessType);
                _result.setMess_type(_tmpMess_type);
                final String _tmpMess_title;
                _tmpMess_title = _cursor.getString(_cursorIndexOfMessTitle);
                _result.setMess_title(_tmpMess_title);
                final String _tmpMess_body;
                _tmpMess_body = _cursor.getString(_cursorIndexOfMessBody);
                _result.setMess_body(_tmpMess_body);
                final String _tmpMess_icon;
                _tmpMess_icon = _cursor.getString(_cursorIndexOfMessIcon);
                _result.setMess_icon(_tmpMess_icon);
                final String _tmpMess_attachment;
                _tmpMess_attachment = _cursor.getString(_cursorIndexOfMessAttachment);
                _result.setMess_attachment(_tmpMess_attachment);
                final String _tmpSticker_id_fk;
                _tmpSticker_id_fk = _cursor.getString(_cursorIndexOfStickerIdFk);
                _result.setSticker_id_fk(_tmpSticker_id_fk);
                final int _tmpMess_status;
                _tmpMess_status = _cursor.getInt(_cursorIndexOfMessStatus);
                _result.setMess_status(_tmpMess_status);
                final int _tmpGroup_id;
                _tmpGroup_id = _cursor.getInt(_cursorIndexOfGroupId);
                _result.setGroup_id(_tmpGroup_id);
                final String _tmpMess_datetime;
                _tmpMess_datetime = _cursor.getString(_cursorIndexOfMessDatetime);
                _result.setMess_datetime(_tmpMess_datetime);
                final String _tmpMsg_status;
                _tmpMsg_status = _cursor.getString(_cursorIndexOfMsgStatus);
                _result.setMsg_status(_tmpMsg_status);
                final int _tmpChatType;
                _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
                _result.setChatType(_tmpChatType);
                final String _tmpJsContent;
                _tmpJsContent = _cursor.getString(_cursorIndexOfJsContent);
                _result.setJsContent(_tmpJsContent);
            } else {
                // An empty cursor, as for a group with no messages, yields null, so callers must
                // check the result before using it.
                _result = null;
            }
            return _result;
        } finally {
            // Cleanup runs on both the found and the null path, and also when a column lookup
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}

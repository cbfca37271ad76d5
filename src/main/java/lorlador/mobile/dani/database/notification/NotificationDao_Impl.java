package lorlador.mobile.dani.database.notification;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class NotificationDao_Impl implements NotificationDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<NotificationEntity> __insertionAdapterOfNotificationEntity;

    public NotificationDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfNotificationEntity = new EntityInsertionAdapter<NotificationEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `notification` (`id`,`userId`,`type`,`title`,`text`,`htmlText`,`createDate`,`seen`,`archived`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NotificationEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getUserId());
                stmt.bindLong(3, value.getType());
                bindString(stmt, 4, value.getTitle());
                bindString(stmt, 5, value.getText());
                bindString(stmt, 6, value.getHtmlText());
                stmt.bindLong(7, value.getCreateDate());
                stmt.bindLong(8, value.isSeen() ? 1 : 0);
                stmt.bindLong(9, value.isArchived() ? 1 : 0);
            }
        };
    }

    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public List<Long> insertAll(final NotificationEntity... notificationEntity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfNotificationEntity.insertAndReturnIdsList(notificationEntity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public NotificationEntity get(final int id) {
        List<NotificationEntity> _rows = query("select * from notification where id = ?", id);
        return _rows.isEmpty() ? null : _rows.get(0);
    }

    @Override
    public NotificationEntity getLastMessageId() {
        List<NotificationEntity> _rows = query("select * from notification where id = (select max(id) from notification)", null);
        return _rows.isEmpty() ? null : _rows.get(0);
    }

    @Override
    public DataSource.Factory<Integer, NotificationEntity> getAllPaged() {
        final String _sql = "select * from notification where archived = 0 order by createDate desc, id desc";
        return new DataSource.Factory<Integer, NotificationEntity>() {
            @Override
            public LimitOffsetDataSource<NotificationEntity> create() {
                return new LimitOffsetDataSource<NotificationEntity>(__db, RoomSQLiteQuery.acquire(_sql, 0), false, true, "notification") {
                    @Override
                    protected List<NotificationEntity> convertRows(Cursor cursor) {
                        return readRows(cursor);
                    }
                };
            }
        };
    }

    /**
     * Runs a query with at most one int argument and maps every row.
     */
    private List<NotificationEntity> query(String _sql, Integer arg) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, arg == null ? 0 : 1);
        if (arg != null) {
            _statement.bindLong(1, arg);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return readRows(_cursor);
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private static List<NotificationEntity> readRows(Cursor _cursor) {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
        final int _cursorIndexOfHtmlText = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlText");
        final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
        final int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
        final int _cursorIndexOfArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "archived");
        final List<NotificationEntity> _result = new ArrayList<NotificationEntity>(_cursor.getCount());
        while (_cursor.moveToNext()) {
            final NotificationEntity _item = new NotificationEntity();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
            _item.setType(_cursor.getInt(_cursorIndexOfType));
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setText(_cursor.getString(_cursorIndexOfText));
            _item.setHtmlText(_cursor.getString(_cursorIndexOfHtmlText));
            _item.setCreateDate(_cursor.getLong(_cursorIndexOfCreateDate));
            _item.setSeen(_cursor.getInt(_cursorIndexOfSeen) != 0);
            _item.setArchived(_cursor.getInt(_cursorIndexOfArchived) != 0);
            _result.add(_item);
        }
        return _result;
    }
}

package lorlador.mobile.dani.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import lorlador.mobile.dani.database.message.MessageDao;
import lorlador.mobile.dani.database.message.MessageDao_Impl;
import lorlador.mobile.dani.database.notification.NotificationDao;
import lorlador.mobile.dani.database.notification.NotificationDao_Impl;

import java.util.HashMap;
import java.util.Set;

/**
 * Hand-written in place of the Room-generated implementation of AppDatabase (schema version 1).
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
    private static final String IDENTITY_HASH = "9d0c6b1a4f3e2d7c8b5a69e0f1d2c3b4";

    private static final String MESSAGE_COLUMNS = "id,message_id_pk,userId,mess_publisher,publisher_id,publish_type,"
            + "destination_id,message_importance,message_channels,keepinqueue,mess_type,mess_title,mess_body,mess_icon,"
            + "mess_attachment,sticker_id_fk,mess_status,group_id,mess_datetime,msg_status,chatType,jsContent";

    private static final String NOTIFICATION_COLUMNS = "id,userId,type,title,text,htmlText,createDate,seen,archived";

    private volatile MessageDao _messageDao;

    private volatile NotificationDao _notificationDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`message_id_pk` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `mess_publisher` TEXT, "
                        + "`publisher_id` INTEGER NOT NULL, `publish_type` TEXT, `destination_id` TEXT, `message_importance` TEXT, "
                        + "`message_channels` TEXT, `keepinqueue` TEXT, `mess_type` TEXT, `mess_title` TEXT, `mess_body` TEXT, "
                        + "`mess_icon` TEXT, `mess_attachment` TEXT, `sticker_id_fk` TEXT, `mess_status` INTEGER NOT NULL, "
                        + "`group_id` INTEGER NOT NULL, `mess_datetime` TEXT, `msg_status` TEXT, `chatType` INTEGER NOT NULL, "
                        + "`jsContent` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`id` INTEGER PRIMARY KEY NOT NULL, "
                        + "`userId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `text` TEXT, `htmlText` TEXT, "
                        + "`createDate` INTEGER NOT NULL, `seen` INTEGER NOT NULL, `archived` INTEGER NOT NULL)");
                _db.execSQL(RoomMasterTable.CREATE_QUERY);
                _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `message`");
                _db.execSQL("DROP TABLE IF EXISTS `notification`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                RoomOpenHelper.ValidationResult _result = validateTable(_db, "message", MESSAGE_COLUMNS);
                return _result.isValid ? validateTable(_db, "notification", NOTIFICATION_COLUMNS) : _result;
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    /**
     * Valid when the table found in the file has every expected column.
     */
    private static RoomOpenHelper.ValidationResult validateTable(SupportSQLiteDatabase _db, String table, String columns) {
        final TableInfo _existing = TableInfo.read(_db, table);
        for (String _column : columns.split(",")) {
            if (!_existing.columns.containsKey(_column)) {
                return new RoomOpenHelper.ValidationResult(false, table + ": missing column " + _column + "\n Found:\n" + _existing);
            }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "message", "notification");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `message`");
            _db.execSQL("DELETE FROM `notification`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public MessageDao messageDao() {
        if (_messageDao != null) {
            return _messageDao;
        }
        synchronized (this) {
            if (_messageDao == null) {
                _messageDao = new MessageDao_Impl(this);
            }
            return _messageDao;
        }
    }

    @Override
    public NotificationDao notificationDao() {
        if (_notificationDao != null) {
            return _notificationDao;
        }
        synchronized (this) {
            if (_notificationDao == null) {
                _notificationDao = new NotificationDao_Impl(this);
            }
            return _notificationDao;
        }
    }
}

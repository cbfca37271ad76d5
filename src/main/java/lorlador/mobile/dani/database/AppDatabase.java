package lorlador.mobile.dani.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import lorlador.mobile.dani.database.message.MessageDao;
import lorlador.mobile.dani.database.notification.NotificationDao;

/**
 * The app's Room database: support chat messages and inbox notifications. Room finds the
 * implementation as AppDatabase_Impl. Main-thread queries are allowed because the screens and
 * receivers query it directly.
 */
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public abstract MessageDao messageDao();

    public abstract NotificationDao notificationDao();

    public static synchronized AppDatabase getAppDatabase(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "app_database")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}

package lorlador.mobile.dani.database.notification;

import androidx.paging.DataSource;

import java.util.List;

public interface NotificationDao {

    /**
     * Inserts or replaces by id, so writing an entity back updates its seen/archived flags.
     */
    List<Long> insertAll(NotificationEntity... notificationEntity);

    NotificationEntity get(int id);

    /**
     * The row with the highest id, or null when the table is empty.
     */
    NotificationEntity getLastMessageId();

    /**
     * All notifications that are not archived, newest first, as a paged source that reloads when
     * the table changes.
     */
    DataSource.Factory<Integer, NotificationEntity> getAllPaged();
}

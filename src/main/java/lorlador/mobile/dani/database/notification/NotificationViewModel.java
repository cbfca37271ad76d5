package lorlador.mobile.dani.database.notification;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import lorlador.mobile.dani.database.AppDatabase;

/**
 * Holds the inbox list: the notifications that are not archived, paged from the database and
 * refreshed whenever the table changes.
 */
public class NotificationViewModel extends AndroidViewModel {

    private final LiveData<PagedList<NotificationEntity>> notificationsLiveData;

    public NotificationViewModel(@NonNull Application application) {
        super(application);
        PagedList.Config config = new PagedList.Config.Builder()
                .setPageSize(20)
                .setEnablePlaceholders(false)
                .build();
        notificationsLiveData = new LivePagedListBuilder<>(
                AppDatabase.getAppDatabase(application).notificationDao().getAllPaged(), config).build();
    }

    public LiveData<PagedList<NotificationEntity>> getNotificationsLiveData() {
        return notificationsLiveData;
    }
}

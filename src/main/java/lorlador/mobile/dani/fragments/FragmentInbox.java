/*
 * Shows the user's notifications from the local notification table and refreshes that table from
 * the server. onActivityCreated sets notificationDao and then runs initList, which needs the
 * rootView inflated by onCreateView. The list is fed only by the paged LiveData from
 * NotificationViewModel; getNotificationsFromServer writes the rows it receives into
 * notificationDao and never touches the adapter. A refresh runs on each swipe and once 500 ms
 * after setup, and opening or deleting an item writes it back with its seen or archived flags set.
 */
package lorlador.mobile.dani.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.database.AppDatabase;
import lorlador.mobile.dani.database.notification.InboxAdapter;
import lorlador.mobile.dani.database.notification.NotificationDao;
import lorlador.mobile.dani.database.notification.NotificationEntity;
import lorlador.mobile.dani.database.notification.NotificationViewModel;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.views.JustifiedTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentInbox extends BaseFragment {

    private View rootView;
    private LayoutInflater inflater;

    private NotificationViewModel viewModel;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private NotificationDao notificationDao;
    /**
     * Kept in a field so the delayed first load can call onRefresh directly;
     * SwipeRefreshLayout.setRefreshing(true) shows the spinner but does not invoke the listener.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    public FragmentInbox() {
        // Required empty public constructor
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_inbox, container, false);


        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before initList, since the click handlers, both dialogs and
        // getNotificationsFromServer use it.
        notificationDao = AppDatabase.getAppDatabase(getActivity()).notificationDao();

        initList();
    }


    @SuppressLint("NotifyDataSetChanged")
    private void initList() {
        ImageView notFound = rootView.findViewById(R.id.not_found);
        notFound.setColorFilter(Global.getAppTheme().colorDarkBlue);

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        // Each swipe goes through safeCall: onExecute runs the server fetch, and onCancel only
        // stops the spinner after 1000 ms so it does not keep spinning.
        refreshListener = () -> safeCall(new Command() {
            @Override
            public void onExecute() {
                getNotificationsFromServer();
            }

            @Override
            public void onCancel() {
                mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 1000);
            }
        }, true);
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        viewModel = ViewModelProviders.of(this).get(NotificationViewModel.class);

        final InboxAdapter adapter = new InboxAdapter(getActivity());
        // Opens the full message first, then marks it seen only when the stored row exists and is
        // still unseen; the adapter's item object, not nEntity, is what insertAll writes back.
        adapter.setOnItemClickListener((item, position) -> {
            showMassageDialog(item, position);
            NotificationEntity nEntity = notificationDao.get(item.getId());
            if (nEntity != null && !nEntity.isSeen()) {
                item.setSeen(true);
                notificationDao.insertAll(item);
            }
        });
        // Toggles the not_found placeholder from the adapter's item count; only the whole-data
        // onChanged event is handled here, not the item range events.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (adapter.getItemCount() == 0) {
                    rootView.findViewById(R.id.not_found).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.not_found).setVisibility(View.GONE);
                }

                super.onChanged();
            }
        });
        // Deleting from the list goes through a confirmation dialog first.
        adapter.setOnRemoveClickListener((item, position) -> {
            showRemoveDialog(item, position);
        });
        recyclerView.setAdapter(adapter);

        // First load: the spinner is turned on by hand and the stored listener then runs the same
        // path as a swipe.
        mSwipeRefreshLayout.postDelayed(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
            refreshListener.onRefresh();
        }, 500); //load data 500 ms after activity creation

        subscribeUi(adapter);
    }

    /**
     * Submits each non-null PagedList from the view model to the adapter; the observer is tied to
     * this fragment's lifecycle, and rows inserted by getNotificationsFromServer reach the screen
     * only through it.
     */
    private void subscribeUi(InboxAdapter adapter) {
        // Update the list when the data changes
        viewModel.getNotificationsLiveData().observe(this, new Observer<PagedList<NotificationEntity>>() {
            @Override
            public void onChanged(@NonNull PagedList<NotificationEntity> notificationEntities) {
                if (notificationEntities != null) {
                    adapter.submitList(notificationEntities);
                }


            }
        });
    }

    /**
     * Fetches notifications after the last stored one: lastId is the id from getLastMessageId, or
     * 0 for an empty table, sent with page 1 and a page size of 50.
     */
    final void getNotificationsFromServer() {

        Log.i("Notifications", "--- Getting notifications from server...");
        final NotificationEntity notificationEntity = notificationDao.getLastMessageId();
        int lastId = notificationEntity == null ? 0 : notificationEntity.getId();
        ServiceHelper.getInstance(getActivity()).getUserNotifications(lastId, 1, 50, new ServiceHelper.IReceiverResult() {
            // Only stops the spinner; the parsed JSON is handled in onReceiveJsResult.
            @Override
            public void onReceiveResult(StringBuffer output) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceiveJsResult(JSONObject output) {
                JSONArray results = output.optJSONArray("Result");
                // A missing or empty Result array ends the callback without any write.
                if (results == null || results.length() == 0) {
                    return;
                }
                try {

                    // Rows are inserted one by one, so a bad element stops the loop there: with
                    // three results where the second fails to parse, only the first is written.
                    for (int i = 0; i < results.length(); i++) {
                        NotificationEntity notificationEntity = new NotificationEntity(results.getJSONObject(i));
                        notificationDao.insertAll(notificationEntity);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void beforeDo() {
                // Turns the spinner on; onReceiveResult and onError turn it off again.
                mSwipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onError(JSONObject output, String message) {
                // Runs on the UI thread to stop the spinner and show the error message as a short
                // error toast.
                getActivity().runOnUiThread(() -> {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Tools.makeToast(getActivity(), message, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                });

            }


        });
    }

    /**
     * Shows the whole notification in a full-screen dialog without a title bar: the title as plain
     * text and the body from getHtmlText in a JustifiedTextView. Delete archives it under the same
     * rule as showRemoveDialog, and close only dismisses.
     */
    private void showMassageDialog(NotificationEntity item, int position) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Semi-transparent white behind the content, in the #AARRGGBB form that Color.parseColor
        // accepts.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99ffffff")));
        dialog.setContentView(R.layout.dialog_show_message);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);

        TextView titleTV = dialog.findViewById(R.id.title);
        titleTV.setText(item.getTitle());

        JustifiedTextView justifiedTextView = dialog.findViewById(R.id.text);
        justifiedTextView.setText(item.getHtmlText());


        View remove = dialog.findViewById(R.id.delete);
        remove.setOnClickListener(v -> {
            NotificationEntity nEntity = notificationDao.get(item.getId());
            // Archives, and marks seen, only a stored row that is not archived yet; the dialog
            // closes either way.
            if (nEntity != null && !nEntity.isArchived()) {
                item.setArchived(true);
                item.setSeen(true);
                notificationDao.insertAll(item);
            }

            dialog.dismiss();
        });


        View close = dialog.findViewById(R.id.close);
        // Close is wrapped in MyOnClickListener with R.raw.click_1; the wrapped action only
        // dismisses the dialog.
        close.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, v -> dialog.dismiss()));

        dialog.show();


    }

    /**
     * Confirmation for deleting from the list: confirm archives and marks seen a stored row that
     * is not archived yet, and cancel only dismisses.
     */
    private void showRemoveDialog(NotificationEntity item, int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //transparent background
        dialog.setContentView(R.layout.dialog_simple);
        dialog.setCanceledOnTouchOutside(true);
        TextView textTV = dialog.findViewById(R.id.text);
        textTV.setText(R.string.delete_notification_message);
        View accept = dialog.findViewById(R.id.confirm);
        accept.setOnClickListener(v -> {
            try {
                NotificationEntity nEntity = notificationDao.get(item.getId());
                if (nEntity != null && !nEntity.isArchived()) {
                    item.setArchived(true);
                    item.setSeen(true);
                    notificationDao.insertAll(item);
                }

                // dismiss sits inside the try after the write, so if the lookup or insert throws,
                // the error is printed and the dialog stays open.
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        View cancel = dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }


}

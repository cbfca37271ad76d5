/*
 * Shows the current user's notifications from the local database in a list and, on
 * pull-to-refresh, fetches notifications from the server, stores them and reloads the list. A
 * refresh also runs once, 500 ms after setup. Tapping a row opens a message dialog and marks the
 * row seen. Deleting from that dialog, or confirming the remove dialog, marks the row archived and
 * seen, writes it back and drops it from the in-memory list. listItems is the same list the
 * adapter was built with, so reloads clear and refill it in place. notificationDao is only set in
 * onActivityCreated, so the refresh listener built in onCreateView must not fire before then.
 */
package lorlador.mobile.dani.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterInbox;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.database.AppDatabase;
import lorlador.mobile.dani.database.notification.NotificationDao;
import lorlador.mobile.dani.database.notification.NotificationEntity;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.views.JustifiedTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class __FragmentInbox extends BaseFragment {

    /**
     * Replaced by the DAO result in onActivityCreated before the adapter is built, so afterwards
     * the adapter and refresh() share one list instance.
     */
    private List<NotificationEntity> listItems = new ArrayList<>();
    private View rootView;
    private AdapterInbox adapter;
    private LayoutInflater inflater;
    private NotificationDao notificationDao;
    /**
     * Package-private, unlike the other fields; the delayed lambdas and the server callbacks all
     * reach the spinner through it.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_inbox, container, false);
        ((ImageView) rootView.findViewById(R.id.not_found)).setColorFilter(Global.getAppTheme().colorDarkBlue);

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        // Runs the server request through BaseFragment.safeCall. When safeCall takes the onCancel
        // path, no request is made, so the spinner is cleared after one second instead.
        refreshListener = () -> safeCall(new Command() {
            @Override
            public void onExecute() {
                requestNotifications();
            }

            @Override
            public void onCancel() {
                mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 1000);
            }
        }, true);
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The DAO must exist before the first refresh, which is posted at the end of this method.
        notificationDao = AppDatabase.getAppDatabase(getActivity()).notificationDao();
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Loads the locally stored rows first, so cached notifications appear before any server
        // reply arrives.
        listItems = notificationDao.getAll(Authentication.getInstance(getActivity()).getCurrentUserId());
        adapter = new AdapterInbox(getActivity(), listItems);
        // The row is marked seen only after the dialog is built, and is written back through
        // insertAll. notifyItemChanged redraws just that row so its seen state shows.
        adapter.setOnItemClickListener((NotificationEntity entity, int position) -> {
            showMassageDialog(entity, position);
            entity.setSeen(true);
            notificationDao.insertAll(entity);
            adapter.notifyItemChanged(position);
        });
        // Only onChanged is overridden, so the empty placeholder updates after
        // notifyDataSetChanged, not after notifyItemRemoved or notifyItemChanged alone.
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
        adapter.setOnRemoveClickListener(this::showRemoveDialog);
        recyclerView.setAdapter(adapter);
        // setRefreshing(true) only shows the spinner and does not call the listener, so the first
        // load invokes refreshListener directly after 500 ms.
        mSwipeRefreshLayout.postDelayed(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
            refreshListener.onRefresh();
        }, 500);
    }

    /**
     * Fetches one batch from the server. Each new row is inserted locally and the displayed list
     * is rebuilt from the database.
     */
    final void requestNotifications() {
        Log.i("Notifications", "--- Getting notifications from server...");
        ServiceHelper.getInstance(getActivity()).getUserNotifications(-1, 1, 10, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveResult(StringBuffer value) {
                // Stops the spinner started in beforeDo.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceiveJsResult(JSONObject jsonResult) {
                NotificationEntity notificationEntity;
                JSONArray resultArray = jsonResult.optJSONArray("Result");
                // A missing or empty "Result" array leaves the database and the list unchanged.
                if (resultArray == null || resultArray.length() == 0)
                    return;
                try {
                    for (int i = 0; i < resultArray.length(); i++) {
                        notificationEntity = new NotificationEntity(resultArray.getJSONObject(i));
                        // Rows are inserted one at a time. The list reloads after every insert
                        // whose first returned id is positive, so 3 such rows out of 10 cause 3
                        // full reloads.
                        List<Long> ids = notificationDao.insertAll(notificationEntity);
                        if (ids != null && ids.size() > 0 && ids.get(0) > 0) {
                            refresh();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeDo() {
                mSwipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onError(JSONObject jsonResult, String message) {
                // The error callback may arrive off the main thread, so the spinner and the toast
                // are posted to the UI thread.
                getActivity().runOnUiThread(() -> {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Tools.makeToast(getActivity(), message, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                });
            }
        });
    }

    /**
     * Rebuilds the shared list from the database for the current user, keeping the adapter's list
     * reference valid.
     */
    private void refresh() {
        listItems.clear();
        listItems.addAll(notificationDao.getAll(Authentication.getInstance(getActivity()).getCurrentUserId()));
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a borderless dialog showing the notification's title and HTML text. Its delete button
     * archives the entity the same way showRemoveDialog does.
     */
    private void showMassageDialog(NotificationEntity entity, int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_show_message);
        dialog.setCanceledOnTouchOutside(true);
        Tools.setContainerBackground(getActivity(), dialog.findViewById(R.id.container), Global.getAppTheme().colorPrimary);
        dialog.findViewById(R.id.title).setBackgroundColor(Global.getAppTheme().colorPrimary);
        ((TextView) dialog.findViewById(R.id.title)).setText(entity.getTitle());
        ((JustifiedTextView) dialog.findViewById(R.id.text)).setText(entity.getHtmlText());
        dialog.findViewById(R.id.delete).setOnClickListener(view -> {
            entity.setArchived(true);
            entity.setSeen(true);
            notificationDao.insertAll(entity);
            // Removal uses the entity, but the adapter is notified with the position captured when
            // the dialog opened.
            listItems.remove(entity);
            adapter.notifyItemRemoved(position);
            // handler comes from BaseFragment. The delayed full refresh lets the removal animation
            // play first, then fires onChanged so the empty placeholder can appear.
            handler.postDelayed(() -> adapter.notifyDataSetChanged(), 500);
            dialog.dismiss();
        });
        // Close only dismisses the dialog, through MyOnClickListener with R.raw.click_1; the
        // entity keeps the seen flag set on tap.
        dialog.findViewById(R.id.close).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, view -> dialog.dismiss()));
        dialog.show();
    }

    /**
     * Confirmation dialog for the adapter's remove button. Confirming archives the entity, marks
     * it seen, saves it and removes it from the list exactly as the message dialog's delete button
     * does.
     */
    private void showRemoveDialog(NotificationEntity entity, int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_simple);
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) dialog.findViewById(R.id.text)).setText(R.string.delete_notification_message);

        dialog.findViewById(R.id.confirm).setOnClickListener(view -> {
            entity.setArchived(true);
            entity.setSeen(true);
            notificationDao.insertAll(entity);
            listItems.remove(entity);
            adapter.notifyItemRemoved(position);
            handler.postDelayed(() -> adapter.notifyDataSetChanged(), 500);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }
}

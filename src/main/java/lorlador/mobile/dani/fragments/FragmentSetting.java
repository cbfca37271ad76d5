/*
 * Builds the settings screen as a vertical list of three tappable rows: clearing cached book
 * files, checking for an app update, and opening the support chat. Cached files here are book
 * directories named by a positive number whose book has no offline record. CalculateCacheSize sums
 * their size on an AsyncTask and writes the result into the cache row. removeCache deletes the
 * current user's offline records and then those directories. checkUpdate hands the check to
 * UpdateApplication and, when a package download completes, starts a view intent for the
 * downloaded file.
 */
package lorlador.mobile.dani.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.util.Pair;

import lorlador.mobile.dani.ActivityWithFragment;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.controllers.OfflineBookController;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.helper.UpdateApplication;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class FragmentSetting extends BaseFragment {
    private LinearLayout itemsContainer;
    private MySharedPreferences sp;
    private LayoutInflater inflater;
    /**
     * Kept so the click handler can refresh this row's size text after clearing.
     */
    private View viewRemoveCache;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Rows are added to this container in onActivityCreated, not here.
        itemsContainer = (LinearLayout) view.findViewById(R.id.container);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sp = new MySharedPreferences(getActivity());

        Authentication.getInstance(getActivity()).isProfileCompleted();

        viewRemoveCache = getSettingItemView(getString(R.string.delete_cache), "", R.drawable.ic_clear_cache, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion runs synchronously inside the click; a fresh background size count then
                // replaces the value shown.
                removeCache();
                calculateCacheSize(viewRemoveCache);
            }
        });
        // The size is filled in asynchronously. Until the task finishes, the row shows the
        // description passed in above.
        calculateCacheSize(viewRemoveCache);
        itemsContainer.addView(viewRemoveCache);

        // The update row's description shows the installed version name.
        itemsContainer.addView(getSettingItemView(getString(R.string.update), Config.getAppVersionName(getActivity()), R.drawable.ic_check_for_updates, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkUpdate();
            }
        }));

        View viewContact = getSettingItemView(getString(R.string.contact_support), "", R.drawable.ic_support, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes an empty Pair array, so no extra values go with the navigation.
                ActivityWithFragment.navigate(getActivity(), ActivityWithFragment.FRAGMENT_CHAT, getString(R.string.contact_support), false, new Pair[0]);
            }
        });
        itemsContainer.addView(viewContact);
    }

    private void getSubscriptionInfo(final View viewSubscription) {
        ServiceHelper.getInstance(getActivity()).getSubscriptionExpireDate(new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(final JSONObject jsonObject) {
                try {
                    ((TextView) viewSubscription.findViewById(R.id.description)).setText(jsonObject.optString("Result"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void calculateCacheSize(View viewMyDownloads) {
        // R.id.text is the row's description view, so the computed size replaces whatever
        // description the row had.
        TextView tvDescription = (TextView) viewMyDownloads.findViewById(R.id.text);
        CalculateCacheSize task = new CalculateCacheSize(tvDescription);
        task.execute();
    }

    public void removeCache() {
        try {
            Tools.showLoading(getActivity());

            //delete all cached book json info
            {
                // Records are removed first; a directory then counts as unreferenced once
                // getProductCount for its id is zero.
                OfflineBookController.getInstance(getActivity()).delete(Authentication.getInstance(getActivity()).getCurrentUserId());
            }

            //delete book files that are no longer referenced
            {
                File directory = new File(Global.getBooksDirectory(getActivity()));
                if (directory.isDirectory()) {
                    String[] children = directory.list();
                    for (int i = 0; i < children.length; i++) {
                        File oldFile = new File(directory, children[i]);
                        if (oldFile.isDirectory()) {
                            // Directory names that aren't integers map to -1 and, like 0, fail the
                            // bookId > 0 test, so only directories with positive numeric names are
                            // deleted.
                            int bookId = Utils.toInt32(oldFile.getName(), -1);
                            if (bookId > 0 && OfflineBookController.getInstance(getActivity()).getProductCount(bookId) == 0) {
                                Global.deleteDir(oldFile);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the normal path and the exception path, so the loading indicator is
            // dismissed either way.
            Tools.hideLoading();
        }
    }

    private View getSettingItemView(String title, String description, int imageResourceId, View.OnClickListener onClickListener) {
        // itemsContainer is passed as the parent only for layout parameters; the caller adds the
        // row itself.
        View view = inflater.inflate(R.layout.list_item_setting, itemsContainer, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        tvTitle.setText(title);
        ImageView image = (ImageView) view.findViewById(R.id.icon);
        image.setImageResource(imageResourceId);
        TextView tvDescription = (TextView) view.findViewById(R.id.text);
        tvDescription.setText(description);

        // The click is attached to the row's inner R.id.container view, wrapped in
        // MyOnClickListener with the click_2 raw resource.
        MyOnClickListener myOnClickListener = new MyOnClickListener(getActivity(), R.raw.click_2, onClickListener);
        view.findViewById(R.id.container).setOnClickListener(myOnClickListener);
        return view;
    }

    private void checkUpdate() {
        try {
            UpdateApplication updateApplication = UpdateApplication.getInstance(getActivity(), new UpdateApplication.IReceiverResult() {
                @Override
                public void onForceUpdate() {
                }

                @Override
                public void onHasNewVersion(boolean b) {
                    // Only the no-update case is handled here; a true value leads to no action in
                    // this callback.
                    if (!b) {
                        getActivity().runOnUiThread(
                                () -> Tools.makeToast(getActivity(), getString(R.string.update_not_needed), EnumToastType.TOAST_TYPE_SUCCESS));
                    }
                }

                @Override
                public void onError(boolean forceUpdate, String message) {
                    // Messages from the updater are shown on the UI thread as they arrive.
                    getActivity().runOnUiThread(() -> Tools.makeToast(getActivity(), message, EnumToastType.TOAST_TYPE_ERROR));
                }

                @Override
                public void onDownloadCompleted(String outputPath) {
                    try {
                        Tools.makeToast(getActivity(), getString(R.string.downloadSuccess), EnumToastType.TOAST_TYPE_SUCCESS);
                        Intent intent = new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(Uri.parse("file://" + outputPath), "application/vnd.android.package-archive");
                        // From Android 7 a file:// link can't leave the app: the installer gets it through the FileProvider.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            intent.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider",
                                    new File(outputPath)), "application/vnd.android.package-archive").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Request code 1000 goes with the install intent; any failure while
                        // building or starting it is only logged.
                        startActivityForResult(intent, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(boolean canceled) {

                }
            });
            updateApplication.checkUpdate(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background size count for the cache row. It uses the same directory test as removeCache: a
     * positive numeric name and a zero product count.
     */
    class CalculateCacheSize extends AsyncTask<Object, Void, String> {

        private TextView tvDes;

        public CalculateCacheSize(TextView tvDes) {
            this.tvDes = tvDes;
        }

        @Override
        protected String doInBackground(Object... params) {
            long result = 0;
            try {
                //sum the size of book files that are no longer referenced
                {
                    File directory = new File(Global.getBooksDirectory(getActivity()));
                    if (directory.isDirectory()) {
                        String[] children = directory.list();
                        for (int i = 0; i < children.length; i++) {
                            File oldFile = new File(directory, children[i]);
                            if (oldFile.isDirectory()) {
                                int bookId = Utils.toInt32(oldFile.getName(), -1);
                                if (bookId > 0 && OfflineBookController.getInstance(getActivity()).getProductCount(bookId) == 0) {
                                    result += dirSize(oldFile);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failure partway through keeps the bytes counted so far and still returns a
            // formatted size.
            return readableFileSize(result);
        }


        public String readableFileSize(long size) {
            // Zero or negative sizes skip the logarithm, which is undefined at zero.
            if (size <= 0) return "0.0B";
            try {
                final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
                // digitGroups is the base-1024 exponent rounded down, and it picks the unit. For
                // 1536 bytes, log10(1536)/log10(1024) is about 1.06, giving 1, so 1536/1024 = 1.5
                // is formatted as "1.5kB". The pattern adds thousands separators and keeps at most
                // two decimals.
                int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
                return new StringBuilder().append(new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups))).append(units[digitGroups]).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "0.0B";
        }

        @Override
        protected void onPostExecute(final String result) {
            // Skips the update when the fragment is no longer attached to an activity by the time
            // the count finishes.
            if (getActivity() == null)
                return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tvDes != null) {
                        tvDes.setText(result);
                    }
                }
            });
        }

        /**
         * Recursively adds the byte length of each regular file under dir; a directory that
         * doesn't exist counts as zero.
         */
        private long dirSize(File dir) {
            long result = 0;
            try {
                if (dir.exists()) {
                    File[] fileList = dir.listFiles(); // get list of files in the directory
                    for (int i = 0; i < fileList.length; i++) {
                        // recursive call if it's a directory
                        if (fileList[i].isDirectory()) {
                            result += dirSize(fileList[i]);
                        } else {
                            // sum the file size in bytes
                            result += fileList[i].length();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result; // return the file size
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

package lorlador.mobile.dani.utils;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import lorlador.mobile.dani.interfaces.Command;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a command once the runtime permissions it needs are granted.
 */
public class PermissionUtils {
    private static final String TAG = "PermissionUtils";
    private final FragmentActivity activity;

    private PermissionUtils(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionUtils getInstance(FragmentActivity activity) {
        return new PermissionUtils(activity);
    }

    /**
     * Runs command.onExecute at once when every permission is already granted; otherwise asks
     * the user for the missing ones and runs onExecute if all are granted, onCancel if any is
     * refused.
     */
    public void safeCall(Command command, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        if (missing.isEmpty()) {
            command.onExecute();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.command = command;
        fragment.permissions = missing.toArray(new String[0]);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
    }

    /**
     * Headless fragment that receives the permission result for the activity.
     */
    public static class RequestFragment extends Fragment {
        private Command command;
        private String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Re-created by the system without its command: nothing is waiting for the result.
            if (command == null)
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            else
                requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (command == null)
                return;
            boolean granted = grantResults.length > 0;
            for (int result : grantResults)
                granted &= result == PackageManager.PERMISSION_GRANTED;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted)
                command.onExecute();
            else
                command.onCancel();
        }
    }
}

/*
 * Gives fragments the same network-guarded command queue as BaseActivity, using the host activity
 * for the dialog and for the connectivity check. safeCall queues a Command and runs the whole
 * queue in order when online. When offline it shows a no-network dialog: its try-again button
 * re-enters safeCall, and any other dismissal cancels every queued command. Crash reporting is
 * registered once the host activity exists, and in onStop pending requests and the posted runnable
 * are dropped.
 */
package lorlador.mobile.dani.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;

import de.quist.app.errorreporter.ExceptionReporter;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.controllers.AppController;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;

import io.fabric.sdk.android.Fabric;

import java.util.LinkedList;
import java.util.Queue;

/**
 * The Base Fragment of the application.
 */
public class BaseFragment extends Fragment {

    /**
     * Used in onStop to cancel the pending requests tagged for this fragment.
     */
    protected String TAG = "BaseFragment";
    private final Queue<Command> commandQueue = new LinkedList<>();
    public Handler handler = new Handler();
    public Runnable runnable;
    private Dialog dialog;
    private boolean isCancelable = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registered here because the host activity is available by onActivityCreated.
        ExceptionReporter.register(getActivity());
        Fabric.with(getActivity(), new Crashlytics());
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The cancelable flag is combined with AND across queued commands, and when online the whole
     * queue runs oldest first.
     */
    protected void safeCall(final Command command, final boolean cancelable) {
        commandQueue.add(command);
        isCancelable = isCancelable && cancelable;
        if (isConnectingToInternet()) {
            while (!commandQueue.isEmpty()) {
                commandQueue.remove().onExecute();
            }
            isCancelable = true;
        } else {
            if (dialog == null) {
                dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_no_network_connection);
                dialog.setCancelable(isCancelable);
                dialog.setCanceledOnTouchOutside(isCancelable);

                // Try-again does not check connectivity here. It moves the command that created
                // the dialog to the tail and calls safeCall again. With queue A,B and the dialog
                // made for A, being online runs B then A; still offline builds a new dialog.
                dialog.findViewById(R.id.try_again).setOnClickListener(
                        new MyOnClickListener(getActivity(), R.raw.click_1, v -> {
                            dialog.setOnDismissListener(null);
                            dialog.dismiss();
                            dialog = null;
                            commandQueue.remove(command);
                            safeCall(command, cancelable);
                        })
                );
                if (isCancelable) {
                    dialog.findViewById(R.id.root).setOnClickListener(
                            new MyOnClickListener(getActivity(), R.raw.click_1, v -> {
                                dialog.dismiss();
                                dialog = null;
                            })
                    );
                }
                dialog.show();

            } else if (!dialog.isShowing()) {
                dialog.setCancelable(isCancelable);
                dialog.setCanceledOnTouchOutside(isCancelable);
                dialog.show();
            } else
                Log.i("InternetStatus", "Alert Already Shown.");

            // Unlike the activity version, this listener also clears dialog, so any dismissal
            // leads the next offline call to build a new one.
            dialog.setOnDismissListener(dialogInterface -> {
                while (!commandQueue.isEmpty()) {
                    commandQueue.remove().onCancel();
                }
                isCancelable = true;
                dialog = null;
            });
        }
    }

    @Override
    public void onDestroy() {
        // The dismissal runs the dismiss listener, which cancels the queued commands.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Needs an attached fragment, since the connectivity service is taken from getActivity.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (NetworkInfo anInfo : info)
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    @Override
    public void onPause() {
        if (Tools.dialog != null) Tools.dialog.dismiss();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Cleanup happens in onStop, not onDestroy, so requests and the runnable stop each time
        // the fragment leaves the screen.
        AppController.getInstance().cancelPendingRequests(TAG);
        if (handler != null)
            handler.removeCallbacks(runnable);
        super.onStop();
    }

    /**
     * Default of false; subclasses can override it.
     */
    public boolean backPressed() {
        return false;
    }
}

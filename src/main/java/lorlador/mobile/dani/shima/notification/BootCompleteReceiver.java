/*
 * Calls Global.startAlarm on every broadcast it receives, before and regardless of the action
 * checks. The three action branches that follow are empty.
 */
package lorlador.mobile.dani.shima.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import lorlador.mobile.dani.Global;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("bootiyar", "BootCompleteReceiver");
        Global.startAlarm(context);
        if( intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")){

        }
        if (intent.getAction().equalsIgnoreCase("android.intent.action.SCREEN_OFF")) {

        }
        if (intent.getAction().equalsIgnoreCase("android.intent.action.SCREEN_ON")) {

        }
    }

}

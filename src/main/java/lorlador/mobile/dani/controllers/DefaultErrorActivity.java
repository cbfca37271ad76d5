/*
 * Shown as the crash screen of the CustomActivityOnCrash library: it reads the restart target and
 * event listener that the library put in the launching intent, themes the screen, and wires its
 * single confirm button. When a restart activity is known, the button restarts the app, either
 * into that activity for a logged-in user or into the splash screen otherwise. When none is known,
 * the button closes the app instead. Each time the screen is created, the full crash report is
 * written to the log.
 */
package lorlador.mobile.dani.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import lorlador.mobile.dani.ActivitySplash;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.utils.MyOnClickListener;

public final class DefaultErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_error_handler);
        // The root background follows the current app theme's primary colour, so the screen
        // matches whatever theme was active before the crash.
        findViewById(R.id.root).setBackgroundColor(Global.getAppTheme().colorPrimary);
        final View button = findViewById(R.id.btn_confirm);
        // Both values come from extras the library placed on the intent that started this
        // activity, so they are read once here and captured by the click listeners below.
        final Class<?> restartActivityClass = CustomActivityOnCrash.getRestartActivityClassFromIntent(getIntent());
        final CustomActivityOnCrash.EventListener eventListener = CustomActivityOnCrash.getEventListenerFromIntent(getIntent());
        // A null restart class means the library has no activity to return to, so the button can
        // only close the app.
        if (restartActivityClass != null) {
            button.setOnClickListener(new MyOnClickListener(this, R.raw.click_2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-in users go back to the crashed activity; others restart from the splash screen
                    if (Authentication.getInstance(DefaultErrorActivity.this).isLogin())
                        CustomActivityOnCrash.restartApplicationWithIntent(DefaultErrorActivity.this, new Intent(DefaultErrorActivity.this, restartActivityClass), eventListener);
                    else
                        CustomActivityOnCrash.restartApplicationWithIntent(DefaultErrorActivity.this, new Intent(DefaultErrorActivity.this, ActivitySplash.class), eventListener);
                }
            }));
        } else {
            // Closing passes the same event listener, so the library's close event is still
            // reported.
            button.setOnClickListener(new MyOnClickListener(this, R.raw.click_2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomActivityOnCrash.closeApplication(DefaultErrorActivity.this, eventListener);
                }
            }));
        }
        // The report is built from the intent's extras and logged at error level under this
        // class's tag.
        Log.e("DefaultErrorActivity", CustomActivityOnCrash.getAllErrorDetailsFromIntent(DefaultErrorActivity.this, getIntent()));
    }
}

/*
 * Routes incoming intents. An EXIT extra sends the user to ActivityIntro. Otherwise a non-zero
 * book_id extra is saved to preferences under passed_book_id, and the splash screen is started. On
 * both paths this activity finishes at once and never sets a layout.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.utils.MySharedPreferences;

public class ActivityIntentHandler extends BaseActivity {
    public ActivityIntentHandler() {
        super("ActivityIntentHandler");
    }

    public static void navigate(Activity activity){
        Intent intent = new Intent(activity, ActivityIntentHandler.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MySharedPreferences sp = new MySharedPreferences(this);
        Intent intent = getIntent();
        if (intent.hasExtra("EXIT")) {
            ActivityIntro.navigate(this);
            finish();
            return;
        }
        // A book_id of 0, or no book_id at all, leaves any previously saved passed_book_id
        // untouched.
        if (intent.hasExtra("book_id")){
            int bookId = intent.getIntExtra("book_id", 0);
            if(bookId != 0){
                sp.saveToPreferences("passed_book_id", bookId);
            }
        }
        startActivity(new Intent(ActivityIntentHandler.this, ActivitySplash.class));
        finish();
    }
}

/*
 * Collects first name, last name, password and a mother/father choice, checks that the text fields
 * are not empty, and sends everything as a JSON profile request through
 * AccountGeneral.sServerAuthenticate. The two checkboxes work as an exclusive pair: checking one
 * unchecks and re-enables the other, disables itself, and records gender (1 for father, 2 for
 * mother). Father is preselected. On a successful reply the response goes to LoginHelper, and one
 * second later the screen closes and subscription info is refreshed.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingUtil;

import lorlador.mobile.dani.authentication.AccountGeneral;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.databinding.ActivityCompleteProfileBinding;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.LoginHelper;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;

import org.json.JSONObject;

public class ActivityCompleteProfile extends BaseActivity {
    /**
     * Stays -1 only until father.setChecked(true) in init sets it to 1. After that the listeners
     * set it to 1 or 2 only.
     */
    private int gender = -1;
    private View btnSubmit;

    public ActivityCompleteProfile() {
        super("ActivityCompleteProfile");
    }

    public static void navigate(Activity activity) {
        Intent intent = new Intent(activity, ActivityCompleteProfile.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompleteProfileBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_complete_profile, null, false);
        setContentView(binding.getRoot());
        // appTheme is set on the binding, so the layout can use the current theme colours.
        binding.setAppTheme(Global.getAppTheme());

        ((ImageView) findViewById(R.id.pattern)).setColorFilter(Global.getAppTheme().colorPrimaryDark);
        ((ImageView) findViewById(R.id.close_btn)).setColorFilter(Global.getAppTheme().colorPrimaryDark);
        init();
    }

    private void init() {
        Tools.setContainerBackground(this, findViewById(R.id.container), Global.getAppTheme().colorPrimary);
        findViewById(R.id.close_btn).setOnClickListener(new MyOnClickListener(this, R.raw.click_1, v -> {
            overridePendingTransition(R.anim.slide_out_to_left, R.anim.nude);
            finish();
        }));
        EditText f_name = findViewById(R.id.f_name);
        EditText l_name = findViewById(R.id.l_name);
        EditText password = findViewById(R.id.password);

        AppCompatCheckBox mother = findViewById(R.id.checkbox_mother);
        AppCompatCheckBox father = findViewById(R.id.checkbox_father);
        // A single state set mapped to the theme's primary colour, used as the checkbox tint.
        int[][] states = new int[][]{new int[]{android.R.attr.state_enabled, -android.R.attr.state_enabled}};
        int[] colors = new int[]{Global.getAppTheme().colorPrimary};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        // The tint is applied through setSupportButtonTintList only on API levels up to Lollipop.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            father.setSupportButtonTintList(colorStateList);
            mother.setSupportButtonTintList(colorStateList);
        }
        // Disabling the checked box stops the user from unchecking it directly, so one of the two
        // always stays selected.
        mother.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                father.setChecked(false);
                father.setEnabled(true);
                mother.setEnabled(false);
                gender = 2;
            }
        });
        father.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                mother.setChecked(false);
                mother.setEnabled(true);
                father.setEnabled(false);
                gender = 1;
            }
        });
        // The surrounding mother and father views pass taps on to their checkbox only while it is
        // enabled, that is, while it is not already selected.
        findViewById(R.id.mother).setOnClickListener(view -> {
            if(mother.isEnabled()){
                mother.setChecked(true);
            }
        });
        findViewById(R.id.father).setOnClickListener(view -> {
            if(father.isEnabled()){
                father.setChecked(true);
            }
        });

        // Fires the father listener, so the default choice is father and gender becomes 1.
        father.setChecked(true);
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new MyOnClickListener(this, R.raw.click_2, v -> runOnUiThread(() -> {
            String first_name = f_name.getText().toString();
            String last_name = l_name.getText().toString();
            // The password goes through Tools.toEnglishDigit before it is checked and sent.
            String pass = Tools.toEnglishDigit(password.getText().toString());

            // Checks run in order and stop at the first empty field, which gets focus. The request
            // is sent only when all three fields are filled. Names are not trimmed, so an entry of
            // only spaces passes.
            if (first_name.equals("")) {
                Tools.makeToast(ActivityCompleteProfile.this, getString(R.string.enter_first_name), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR.getValue());
                f_name.requestFocus();
            } else if (last_name.equals("")) {
                Tools.makeToast(ActivityCompleteProfile.this, getString(R.string.enter_last_name), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR.getValue());
                l_name.requestFocus();
            } else if (pass.equals("")) {
                Tools.makeToast(ActivityCompleteProfile.this, getString(R.string.enter_password), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR.getValue());
                password.requestFocus();
            } else
                editProfileInfo(first_name, last_name, pass, gender);

        })));
        f_name.requestFocus();
    }

    private void editProfileInfo(final String first_name, final String last_name, final String pass, final int gender) {
        JSONObject j = new JSONObject();
        try {

            // Fixed values are sent with the user's input: assign_subscription true, parent_id 0
            // and a client_id string. user_id comes from the currently authenticated user.
            j.put("assign_subscription", true);
            j.put("first_name", first_name);
            j.put("last_name", last_name);
            j.put("password", pass);
            j.put("gender", gender);
            j.put("user_id", Authentication.getInstance(this).getCurrentUserId());
            j.put("parent_id", 0);
            j.put("client_id", "client_id");

        } catch (Exception q) {
            q.printStackTrace();
        }

        AccountGeneral.sServerAuthenticate.completeProfile(ActivityCompleteProfile.this, j, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveResult(StringBuffer result) {
                // Hides the indicator that beforeDo shows; both use the application context.
                Tools.hideLoading(getApplicationContext());
            }

            @Override
            public void onReceiveJsResult(JSONObject result) {
                runOnUiThread(() -> {
                    try {
                        // The server response and the typed password go to LoginHelper, which
                        // handles them as a login response.
                        LoginHelper.getInstance(ActivityCompleteProfile.this).responseLogin(result, pass, null);
                        // runnable and handler come from BaseActivity. The close runs one second
                        // after the login response is handled, and the subscription refresh
                        // follows finish.
                        runnable = () -> {
                            overridePendingTransition(R.anim.slide_out_to_left, R.anim.nude);
                            finish();
                            Tools.updateSubscriptionInfo(ActivityCompleteProfile.this);
                        };
                        handler.postDelayed(runnable, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            }

            @Override
            public void beforeDo() {
                Tools.showLoading(getApplicationContext());
            }

            @Override
            public void onError(JSONObject jo, String e) {
                // An error only shows a toast, and the form stays open for another try.
                runOnUiThread(() -> Tools.showToast(ActivityCompleteProfile.this, e, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR));
            }
        });
    }

}

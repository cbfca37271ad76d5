/*
 * Hosts FragmentCompetition in a fragment container under a back button. ButterKnife injects the
 * button, and initViews then wires it to onBackPressed and installs the fragment with fade
 * animations.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.fragments.gamification.FragmentCompetition;
import lorlador.mobile.dani.utils.MyOnClickListener;

public class ActivityCompetition extends BaseActivity {
    @BindView(R.id.back_btn)
    ImageView backBtn;

    public ActivityCompetition() {
        super("ActivityCompetition");
    }

    public static void navigate(Activity activity) {
        Intent intent = new Intent(activity, ActivityCompetition.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition);
        // Binding has to follow setContentView, and initViews uses backBtn, so this order must be
        // kept.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        backBtn.setOnClickListener(new MyOnClickListener(this, view -> onBackPressed()));
        // replace puts a fresh FragmentCompetition in the container each time onCreate runs, with
        // fade-in and fade-out animations.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.fragment_container, FragmentCompetition.newInstance()).commit();
    }
}

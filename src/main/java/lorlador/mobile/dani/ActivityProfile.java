/*
 * Shows a profile screen with three tabs in a swipeable pager: inbox, children management and
 * profile details. onCreate binds the annotated views through ButterKnife, then initViews builds
 * the pager adapter and links the tab strip to it. It then gives each tab an icon-and-label view
 * and picks the starting page from an intent extra that holds a view id. The tab listener recolors
 * the labels inside those custom views as tabs are selected and unselected.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import lorlador.mobile.dani.adapter.AdapterViewPager;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.fragments.FragmentInbox;
import lorlador.mobile.dani.fragments.profile.FragmentChildrenManagement;
import lorlador.mobile.dani.fragments.profile.FragmentProfileDetails;
import lorlador.mobile.dani.utils.MyOnClickListener;

public class ActivityProfile extends BaseActivity {

    /**
     * Intent extra key holding a view id such as R.id.inbox, not a page index; navigate writes it
     * and initViews maps it to a page.
     */
    private static final String DEFAULT_TAB = "default_tab";

    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    public static void navigate(Activity activity, int defaultTab) {
        Intent intent = new Intent(activity, ActivityProfile.class);
        intent.putExtra(DEFAULT_TAB, defaultTab);
        activity.startActivity(intent);
    }

    public ActivityProfile() {
        super("ActivityProfile");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Must come after setContentView, because the annotated fields are looked up in the
        // inflated layout and stay null until this call.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        backBtn.setOnClickListener(new MyOnClickListener(this, view -> onBackPressed()));

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        setupViewPager(viewPager);
        // setupWithViewPager creates one tab per adapter page, which gives the three tabs that
        // setupTabItems customizes.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Relies on the custom view set in setupTabItems, which runs before the starting
                // page is selected below.
                TextView title = tab.getCustomView().findViewById(R.id.tab);
                title.setTextColor(getResources().getColor(R.color.black));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView title = tab.getCustomView().findViewById(R.id.tab);
                title.setTextColor(getResources().getColor(R.color.gray_dark));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Must follow setupWithViewPager, because the tabs passed to getTabAt only exist after
        // that call.
        setupTabItems();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extra falls back to R.id.profile_detail, which selects page 2; any id not
            // in the three listed cases takes the default branch.
            switch (bundle.getInt(DEFAULT_TAB, R.id.profile_detail)) {
                case R.id.inbox: {
                    viewPager.setCurrentItem(0);
                    break;
                }
                case R.id.children_management: {
                    viewPager.setCurrentItem(1);
                    break;
                }
                case R.id.profile_detail: {
                    viewPager.setCurrentItem(2);
                    break;
                }
                default: {
                    viewPager.setCurrentItem(3);
                    break;
                }
            }
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // Page order here fixes the indices used in setupTabItems and initViews: 0 is the inbox, 1
        // is children management and 2 is profile details.
        AdapterViewPager adapter = new AdapterViewPager(getSupportFragmentManager());
        adapter.addFragment(new FragmentInbox(), getString(R.string.my_inbox));
        adapter.addFragment(new FragmentChildrenManagement(), getString(R.string.children_management));
        adapter.addFragment(new FragmentProfileDetails(), getString(R.string.profile_details));
        viewPager.setAdapter(adapter);
    }

    private void setupTabItems() {
        tabLayout.getTabAt(0).setCustomView(getTabView(R.string.my_inbox, R.drawable.ic_messages));
        tabLayout.getTabAt(1).setCustomView(getTabView(R.string.children_management, R.drawable.ic_children_management));
        tabLayout.getTabAt(2).setCustomView(getTabView(R.string.profile_details, R.drawable.ic_account));
    }

    private View getTabView(int textId, int iconId) {
        View v = LayoutInflater.from(this).inflate(R.layout.layout_custom_tab_with_icon, null);
        // R.id.tab is the same label view that the tab listener finds again to change its color.
        TextView title = v.findViewById(R.id.tab);
        title.setText(textId);
        ImageView icon = v.findViewById(R.id.icon);
        icon.setImageResource(iconId);

        return v;
    }

}

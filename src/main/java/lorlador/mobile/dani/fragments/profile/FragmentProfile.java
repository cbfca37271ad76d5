/*
 * Builds a tabbed screen where a scrollable TabLayout of four icon-and-label tabs drives a
 * ViewPager of four child fragments. onCreateView only inflates the layout and configures the
 * strip. onActivityCreated then fills the pager, installs a listener that recolours tab labels,
 * adds the tabs, and links strip and pager in both directions. Tab i and page i are paired purely
 * by index.
 */
package lorlador.mobile.dani.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterViewPager;
import lorlador.mobile.dani.base.BaseFragment;

/**
 * Profile screen: a scrollable tab strip over a ViewPager holding four child pages. The tabs are
 * built by hand rather than from the adapter, so page order and tab order are kept in step manually.
 */
public class FragmentProfile extends BaseFragment {
    /**
     * Found in onCreateView and used in onActivityCreated, which relies on onCreateView having run
     * first.
     */
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AdapterViewPager adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_tab_with_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Scrollable mode lets four custom tab views exceed the screen width instead of being
        // squeezed.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViewPager(viewPager);
        // Registered before setupTabItems, because TabLayout selects the first tab added to an
        // empty strip, and that selection is what turns the first label black. Both callbacks
        // assume every tab has a custom view containing R.id.tab, which getTabView guarantees.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab);
                textView.setTextColor(getResources().getColor(R.color.black));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab);
                textView.setTextColor(getResources().getColor(R.color.gray_darker));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        setupTabItems();
        // Swiping the pager selects the tab at the same index. The next line does the reverse,
        // moving the pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager makes the four pages owned by this fragment rather than by
        // the activity.
        adapter = new AdapterViewPager(getChildFragmentManager());
        adapter.addFragment(new FragmentSubscription(), getString(R.string.subscription));
        adapter.addFragment(new FragmentMessaging(), getString(R.string.my_inbox));
        adapter.addFragment(new FragmentChildrenManagement(), getString(R.string.children_management));
        adapter.addFragment(new FragmentProfileDetails(), getString(R.string.profile_details));
        viewPager.setAdapter(adapter);
    }

    /**
     * Order must match setupViewPager, since tabs and pages are linked only by position.
     */
    private void setupTabItems() {
        tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView(R.string.subscription, R.drawable.ic_account_switch)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView(R.string.my_inbox, R.drawable.ic_messages)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView(R.string.children_management, R.drawable.ic_children_management)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView(R.string.profile_details, R.drawable.ic_account_switch)));
    }

    private View getTabView(int text, int icon) {
        // Inflated without a parent; setCustomView attaches it to the tab.
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_custom_tab_with_icon, null);
        ((TextView) tabView.findViewById(R.id.tab)).setText(text);
        ((ImageView) tabView.findViewById(R.id.icon)).setImageResource(icon);
        return tabView;
    }
}

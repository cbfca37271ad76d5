/*
 * Shows two message pages, the inbox and the support chat, in a ViewPager joined to a scrollable,
 * centred TabLayout. Each tab gets a custom view with a label and an indicator image. onCreateView
 * only finds the views. onActivityCreated then builds the adapter, links the tabs, installs a
 * listener that recolours tabs, and replaces each tab's view. The selected tab is drawn in the
 * theme's primary colour and the others in its dark blue.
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

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterViewPager;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.fragments.FragmentChat;
import lorlador.mobile.dani.fragments.FragmentInbox;

public class FragmentMessaging extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AdapterViewPager adapter;

// -------------------------- OTHER METHODS --------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_tab_with_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Scrollable mode lets tabs keep their natural width instead of squeezing to fit the
        // screen.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters. The adapter must be set before setupWithViewPager creates one tab per
        // page, and setupTabItems runs last so getTabAt finds those tabs.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // The listener recolours the label and indicator of the custom view set in setupTabItems:
        // primary colour when a tab is selected, dark blue when it is unselected.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView textView = (TextView) view.findViewById(R.id.tab);
                textView.setTextColor(Global.getAppTheme().colorPrimary);
                ((ImageView) view.findViewById(R.id.indicator)).setColorFilter(Global.getAppTheme().colorPrimary);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView textView = (TextView) view.findViewById(R.id.tab);
                textView.setTextColor(Global.getAppTheme().colorDarkBlue);
                ((ImageView) view.findViewById(R.id.indicator)).setColorFilter(Global.getAppTheme().colorDarkBlue);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        setupTabItems();
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new AdapterViewPager(getChildFragmentManager());
        // The order pages are added in sets the tab order, so the inbox is tab 0 and opens first.
        adapter.addFragment(new FragmentInbox(), getString(R.string.my_inbox));
        adapter.addFragment(new FragmentChat(), getString(R.string.support));
        viewPager.setAdapter(adapter);
    }

    private void setupTabItems() {
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Each custom view is titled with the page title the adapter gave that tab, and starts
            // in dark blue.
            View view = getTabView(tab.getText().toString());
            ((TextView) view.findViewById(R.id.tab)).setTextColor(Global.getAppTheme().colorDarkBlue);
            ((ImageView) view.findViewById(R.id.indicator)).setColorFilter(Global.getAppTheme().colorDarkBlue);
            tab.setCustomView(view);
            // The first tab is selected explicitly and its view is coloured primary directly, so
            // the starting colours are right whether or not the listener fires for it.
            if (i == 0) {
                tab.select();
                ((TextView) view.findViewById(R.id.tab)).setTextColor(Global.getAppTheme().colorPrimary);
                ((ImageView) view.findViewById(R.id.indicator)).setColorFilter(Global.getAppTheme().colorPrimary);
            }
        }
    }

    private View getTabView(String title) {
        // Inflated with no parent; setCustomView then places the view inside the tab.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_custom_tab, null);
        TextView textView = (TextView) view.findViewById(R.id.tab);
        textView.setText(title);
        return view;
    }
}

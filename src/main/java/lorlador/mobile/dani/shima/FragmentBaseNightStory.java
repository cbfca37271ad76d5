/*
 * Builds a tabbed pager whose single page is the favorite-books list and gives each tab a custom
 * view tinted from the app theme. The selected tab is drawn in colorPrimary and the others in
 * colorDarkBlue. onActivityCreated has to run its steps in order: fill the adapter, let TabLayout
 * create tabs from it, register the listener, then swap in the custom views and select the last
 * tab. The listener callbacks read views from each tab's custom view, so they depend on
 * setupTabItems having installed those views first.
 */
package lorlador.mobile.dani.shima;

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
import lorlador.mobile.dani.fragments.my_library.FragmentBookFavoriteList;

public class FragmentBaseNightStory extends BaseFragment {

    /**
     * Kept as fields so onActivityCreated can reach the views inflated in onCreateView.
     */
    private View rootView;
    private ViewPager viewPager;
    private AdapterViewPager adapter;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_tab_with_viewpager, container, false);
        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.tabs);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter has to be attached before setupWithViewPager, because the tabs are created
        // from the adapter's pages and titles.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The custom view is the one setupTabItems installed; its tab text and indicator
                // image are recolored to mark selection.
                View view = tab.getCustomView();

                TextView tabItem = view.findViewById(R.id.tab);
                tabItem.setTextColor(Global.getAppTheme().colorPrimary);

                ImageView image = view.findViewById(R.id.indicator);
                image.setColorFilter(Global.getAppTheme().colorPrimary);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();

                TextView tabItem = view.findViewById(R.id.tab);
                tabItem.setTextColor(Global.getAppTheme().colorDarkBlue);

                ImageView image = view.findViewById(R.id.indicator);
                image.setColorFilter(Global.getAppTheme().colorDarkBlue);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting goes through the same coloring, which also covers the select() call
                // in setupTabItems when that tab is already selected.
                onTabSelected(tab);
            }
        });
        setupTabItems();
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new AdapterViewPager(getChildFragmentManager());
        adapter.addFragment(new FragmentBookFavoriteList(), getString(R.string.favorite_books));
        viewPager.setAdapter(adapter);
    }

    private void setupTabItems() {
        // Every tab starts in the unselected color. Each tab's text, set by setupWithViewPager, is
        // copied into its new custom view.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View view = getTabView(tab.getText().toString());

            TextView tabItem = view.findViewById(R.id.tab);
            tabItem.setTextColor(Global.getAppTheme().colorDarkBlue);

            ImageView image = view.findViewById(R.id.indicator);
            image.setColorFilter(Global.getAppTheme().colorDarkBlue);
            tab.setCustomView(view);
        }

        // With one page, getCount() - 1 is 0, so the only tab is selected and the listener paints
        // it in colorPrimary.
        TabLayout.Tab tab = tabLayout.getTabAt(adapter.getCount() - 1);
        tab.select();
    }

    private View getTabView(String text) {
        // The view is inflated without a parent; TabLayout attaches it when setCustomView is
        // called.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_custom_tab, null);
        TextView tabItem = v.findViewById(R.id.tab);
        tabItem.setText(text);
        return v;
    }
}

/*
 * Builds a two-tab library screen backed by a ViewPager: a favourite-books page and a read-log
 * page for the signed-in user. After the pager is attached, each tab gets a custom view with a
 * label and an indicator image, both tinted with the theme's dark blue. A selection listener
 * repaints the selected tab in the theme's primary colour and the deselected one back to dark
 * blue. The last tab is selected at the end so that its colours are applied.
 */
package lorlador.mobile.dani.fragments.my_library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterViewPager;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseFragment;

public class FragmentMyLibrary extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AdapterViewPager adapter;

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_tab_with_viewpager, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        // The listener is registered before setupTabItems runs, so the select() call at its end
        // fires these callbacks. They read tab.getCustomView(), which is non-null only after
        // setupTabItems has installed the custom views.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView t = view.findViewById(R.id.tab);
                t.setTextColor(Global.getAppTheme().colorPrimary);
                ImageView indicator = view.findViewById(R.id.indicator);
                indicator.setColorFilter(Global.getAppTheme().colorPrimary);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView t = view.findViewById(R.id.tab);
                t.setTextColor(Global.getAppTheme().colorDarkBlue);
                ImageView indicator = view.findViewById(R.id.indicator);
                indicator.setColorFilter(Global.getAppTheme().colorDarkBlue);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        setupTabItems();
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new AdapterViewPager(getChildFragmentManager());
        adapter.addFragment(new FragmentBookFavoriteList(), getString(R.string.favorite_books));
        FragmentBookReadLogs f = new FragmentBookReadLogs();
        Bundle bundle = new Bundle();
        // The read-log page gets the current user's id as an argument under
        // FragmentBookReadLogs.KEY_USER_ID.
        bundle.putInt(FragmentBookReadLogs.KEY_USER_ID, Authentication.getInstance(getActivity()).getCurrentUserId());
        f.setArguments(bundle);
        adapter.addFragment(f, getString(R.string.my_read_books));
        viewPager.setAdapter(adapter);
    }

    private void setupTabItems() {
        // Each tab's existing text is reused as the label of its new custom view. The custom view
        // starts in the unselected dark-blue style.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            String title = tab.getText().toString();

            View view = getTabView(title);
            TextView t = view.findViewById(R.id.tab);
            t.setTextColor(Global.getAppTheme().colorDarkBlue);

            ImageView indicator = view.findViewById(R.id.indicator);
            indicator.setColorFilter(Global.getAppTheme().colorDarkBlue);

            tab.setCustomView(view);
        }

        // With two pages, getCount() - 1 is 1, so the read-books tab opens first. Switching away
        // from the initially selected first tab triggers the unselect and select callbacks, which
        // colour both tabs.
        tabLayout.getTabAt(adapter.getCount() - 1).select();
    }

    private View getTabView(String title) {
        // The view is inflated without a parent and then attached through tab.setCustomView.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_custom_tab, null);
        TextView tab = v.findViewById(R.id.tab);
        tab.setText(title);
        return v;
    }
}

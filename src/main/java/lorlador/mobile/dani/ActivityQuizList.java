/*
 * Shows three quiz lists (results, own quizzes and last quizzes) as pages of a ViewPager linked to
 * a TabLayout. Each tab is drawn with a custom view that holds a label and an indicator image.
 * setupWithViewPager creates the tabs from the adapter's page titles. setupTabItems then swaps in
 * custom views painted in the theme's dark blue and selects the last tab, which the selection
 * listener repaints in the theme's primary color.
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

import com.google.android.material.tabs.TabLayout;

import lorlador.mobile.dani.adapter.AdapterViewPager;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.enums.EnumQuizListType;
import lorlador.mobile.dani.fragments.quiz.FragmentQuizList;

public class ActivityQuizList extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AdapterViewPager adapter;

    public ActivityQuizList() {
        super("ActivityQuizList");
    }

    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityQuizList.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tab_with_viewpager);
        initViews();
    }

    private void initViews() {
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // The listener recolors a tab's custom view, so it needs setupTabItems to have set one on
        // every tab. It is registered first so that the final select() in setupTabItems triggers
        // it.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View v = tab.getCustomView();
                TextView tv = v.findViewById(R.id.tab);
                tv.setTextColor(Global.getAppTheme().colorPrimary);
                ImageView iv = v.findViewById(R.id.indicator);
                iv.setColorFilter(Global.getAppTheme().colorPrimary);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View v = tab.getCustomView();
                TextView tv = v.findViewById(R.id.tab);
                tv.setTextColor(Global.getAppTheme().colorDarkBlue);
                ImageView iv = v.findViewById(R.id.indicator);
                iv.setColorFilter(Global.getAppTheme().colorDarkBlue);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        setupTabItems();
    }

    /**
     * Page order fixes tab order: index 0 is results, 1 is own quizzes and 2 is last quizzes.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new AdapterViewPager(getSupportFragmentManager());
        adapter.addFragment(FragmentQuizList.getInstance(EnumQuizListType.ResultQuizzes), getString(R.string.quizzes_results));
        adapter.addFragment(FragmentQuizList.getInstance(EnumQuizListType.MyQuizzes), getString(R.string.my_quizzes));
        adapter.addFragment(FragmentQuizList.getInstance(EnumQuizListType.LastQuizzes), getString(R.string.last_quizzes));
        viewPager.setAdapter(adapter);
    }

    private void setupTabItems() {
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab t = tabLayout.getTabAt(i);
            // The tab text comes from the adapter titles given in setupViewPager and is copied
            // into the custom view, which starts unselected in dark blue.
            View v = getTabView(t.getText().toString());
            TextView tv = v.findViewById(R.id.tab);
            tv.setTextColor(Global.getAppTheme().colorDarkBlue);
            ImageView iv = v.findViewById(R.id.indicator);
            iv.setColorFilter(Global.getAppTheme().colorDarkBlue);
            t.setCustomView(v);

        }
        // With three pages this selects index 2, the last quizzes page. That fires onTabUnselected
        // for the initially selected tab and onTabSelected for this one, which gives it the
        // primary color.
        tabLayout.getTabAt(adapter.getCount() - 1).select();
    }

    private View getTabView(String title) {
        // Inflated without a parent, so the view is attached only through setCustomView.
        View v = LayoutInflater.from(this).inflate(R.layout.layout_custom_tab, null);
        TextView tv = v.findViewById(R.id.tab);
        tv.setText(title);
        return v;
    }
}

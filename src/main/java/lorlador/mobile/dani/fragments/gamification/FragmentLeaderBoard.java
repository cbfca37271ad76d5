/*
 * Shows a themed leaderboard as pages in a ViewPager, with next and previous buttons that step
 * through them. onCreateView inflates the data-bound layout, applies the app theme and tints the
 * buttons. onActivityCreated, which runs after it, fills the pager and wires the buttons.
 */
package lorlador.mobile.dani.fragments.gamification;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterViewPager;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.databinding.FragmentLeaderBoardBinding;

public class FragmentLeaderBoard extends BaseFragment {


    private View rootView;
    private AdapterViewPager adapter;
    private ViewPager viewPager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentLeaderBoardBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_leader_board, container, false);
        binding.setAppTheme(Global.getAppTheme());
        rootView = binding.getRoot();
        viewPager = rootView.findViewById(R.id.viewpager);

        Drawable drawable = getResources().getDrawable(R.drawable.shape_circle);
        // SRC_ATOP keeps the circle's shape but paints it the theme's primary colour; this one
        // drawable object is set on both buttons below.
        drawable.setColorFilter(Global.getAppTheme().colorPrimary, PorterDuff.Mode.SRC_ATOP);

        rootView.findViewById(R.id.next).setBackgroundDrawable(drawable);
        rootView.findViewById(R.id.previous).setBackgroundDrawable(drawable);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView is kept from onCreateView, so this lookup only works after that method has run.
        viewPager = rootView.findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        rootView.findViewById(R.id.next).setOnClickListener(v -> {
            int count = viewPager.getAdapter().getCount();
            // With count 3 the last index is 2, so a click on page 2 does nothing instead of going
            // past the end.
            if (viewPager.getCurrentItem() < count - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        rootView.findViewById(R.id.previous).setOnClickListener(v -> {
            // Stops at index 0 so the pager is never asked for a negative page.
            if (viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        // setupViewPager adds one page, so the count is 1 and both buttons are hidden.
        if (viewPager.getAdapter().getCount() <= 1) {
            rootView.findViewById(R.id.next).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.previous).setVisibility(View.INVISIBLE);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager so the page fragments are nested under this fragment.
        adapter = new AdapterViewPager(getChildFragmentManager());
        adapter.addFragment(FragmentChampions.newInstance(FragmentChampions.EnumListType.bestsOfMonth), getString(R.string.bests_of_month));
        viewPager.setAdapter(adapter);
    }
}

/*
 * Runs sign-up as four pages in a pager that cannot be swiped: intro, mobile number entry, code
 * confirmation, and a final step. Pages move forward when a step's completion listener fires or
 * next is tapped. They move back when previous is tapped or a resend is requested. The final
 * step's completion opens the library screen through MainActivity2 and closes this activity. Arrow
 * visibility is recalculated from the pager position during every scroll callback.
 */
package lorlador.mobile.dani.fragments.signin_singup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.MainActivity2;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterViewPager;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.databinding.FragmentSignupBinding;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.views.CustomViewPager;

public class FragmentSignUp extends BaseFragment {


    private View rootView;
    private CustomViewPager viewPager;
    private AdapterViewPager pagerAdapter;
    private View nextStep;
    private ImageView previousStep;
    private View signIn;
    private MySharedPreferences sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentSignupBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_signup, container, false);
        binding.setAppTheme(Global.getAppTheme());
        rootView = binding.getRoot();
        viewPager = (CustomViewPager) rootView.findViewById(R.id.viewpager);
        // With paging disabled, only the arrow buttons and step callbacks can change the page.
        viewPager.setPagingEnabled(false);
        nextStep = rootView.findViewById(R.id.next_step);
        previousStep = (ImageView) rootView.findViewById(R.id.previous_step);
        signIn = rootView.findViewById(R.id.sign_in);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sp = new MySharedPreferences(getActivity());
        pagerAdapter = new AdapterViewPager(getChildFragmentManager());
        pagerAdapter.addFragment(new FragmentSignUpIntro(), "");
        FragmentSignUpStep1 fragmentSignUpStep1 = new FragmentSignUpStep1();
        // Pager moves are posted to the UI thread because the steps call these listeners from
        // their result callbacks.
        fragmentSignUpStep1.setOnCompleteListener(() -> getActivity().runOnUiThread(() -> {
            int position = viewPager.getCurrentItem() + 1;
            viewPager.setCurrentItem(position, true);
        }));
        pagerAdapter.addFragment(fragmentSignUpStep1, "");
        FragmentSignUpStep2 fragmentSignUpStep2 = new FragmentSignUpStep2();
        fragmentSignUpStep2.setOnCompleteListener(() -> getActivity().runOnUiThread(() -> {
            int position = viewPager.getCurrentItem() + 1;
            // The bound check keeps a completion on the last page from moving past the end.
            if (position < pagerAdapter.getCount())
                viewPager.setCurrentItem(position, true);
        }));
        // Resend goes back one page, from the confirmation step (position 2) to number entry
        // (position 1), so the number can be submitted again.
        fragmentSignUpStep2.setOnResendRequestListener(() -> getActivity().runOnUiThread(() -> {
            int position = viewPager.getCurrentItem() - 1;
            viewPager.setCurrentItem(position, true);
        }));
        pagerAdapter.addFragment(fragmentSignUpStep2, "");
        FragmentSignUpStep3 fragmentSignUpStep3 = new FragmentSignUpStep3();
        // Finishing the activity after navigating means Back does not return to the sign-up pages.
        fragmentSignUpStep3.setOnCompleteListener(() -> {
            MainActivity2.navigate(getActivity(), R.id.library);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            getActivity().finish();
        });
        pagerAdapter.addFragment(fragmentSignUpStep3, "");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With four pages, count - 3 is 1, so the next arrow shows only on the intro page
                // (position 0). The steps advance through their own submit buttons.
                if (position >= pagerAdapter.getCount() - 3) {
                    nextStep.setVisibility(View.GONE);
                } else {
                    nextStep.setVisibility(View.VISIBLE);
                }
                // Previous shows only on number entry (position 1), where it leads back to the
                // intro.
                switch (position) {
                    case 1:
                        previousStep.setVisibility(View.VISIBLE);
                        break;
                    default:
                        previousStep.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setAdapter(pagerAdapter);
        nextStep.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, view -> {
            int position = viewPager.getCurrentItem() + 1;
            if (position < pagerAdapter.getCount())
                viewPager.setCurrentItem(position, true);
        }));
        // The arrow is tinted with the current theme's dark primary colour.
        previousStep.setColorFilter(Global.getAppTheme().colorPrimaryDark);
        previousStep.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, (view) -> {
            int position = viewPager.getCurrentItem() - 1;
            // The guard stops a move before page 0, although the arrow is already hidden there.
            if (position >= 0)
                viewPager.setCurrentItem(position, true);
        }));
    }

}

/*
 * Hosts a three-tab bar that swaps child fragments in a container, and shows the user's score,
 * coins and wallet values fetched from the server. The framed summary container is styled for
 * parent accounts and hidden for everyone else. replaceFragment tracks the current fragment and
 * the selected tab, disabling that tab so it cannot be pressed again. The coins fragment is
 * created once and reports achievements back, which reloads the summary values.
 */
package lorlador.mobile.dani.fragments.gamification;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.databinding.FragmentGamificationBinding;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGamification extends BaseFragment {

    /**
     * selectedTab holds the disabled tab view; it is re-enabled when another tab takes its place.
     */
    private View rootView, selectedTab;
    private BaseFragment currentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentGamificationBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_gamification, container, false);
        binding.setAppTheme(Global.getAppTheme());
        rootView = binding.getRoot();
        // Only parent accounts see the framed summary container; for others it is removed from the
        // layout.
        if (Authentication.getInstance(getActivity()).isParent()) {
            GradientDrawable gradient = new GradientDrawable();
            int radius = getResources().getDimensionPixelSize(R.dimen.radius_extra);
            gradient.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            gradient.setColor(Color.WHITE);
            gradient.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke), Global.getAppTheme().colorPrimary);
            rootView.findViewById(R.id.container).setBackgroundDrawable(gradient);
        } else {
            rootView.findViewById(R.id.container).setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rootView.findViewById(R.id.score_tab).setOnClickListener(view -> {
            // A new FragmentCompetition is created on every click, so the identity check in
            // replaceFragment never skips it. The disabled selected tab prevents repeat clicks.
            replaceFragment(new FragmentCompetition(), view);
        });

        // Created once so its achievement listener persists and repeat clicks on the coins tab hit
        // the identity check.
        FragmentMyCoins myCoins = new FragmentMyCoins();
        // Reloads the summary values whenever the coins fragment reports an achievement; the
        // listener's argument is ignored.
        myCoins.setOnAchievementListener(loadNewInformation -> loadInformationFromServer());
        rootView.findViewById(R.id.coins_tab).setOnClickListener(view -> {
            replaceFragment(myCoins, view);
        });
        // The wallet tab never changes fragments; it only shows a not-available toast.
        rootView.findViewById(R.id.wallet_tab).setOnClickListener(view -> {
            Tools.makeToast(getActivity(), getString(R.string.not_available), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_NORMAL);
        });


        // Selects the score tab at start, so the container is filled before any user click.
        rootView.findViewById(R.id.score_tab).performClick();
        loadInformationFromServer();
    }

    private void replaceFragment(BaseFragment fragment, View view) {
        // Identity comparison, not equals; re-selecting the fragment already shown does nothing.
        if (fragment == currentFragment)
            return;
        currentFragment = fragment;
        // Null only on the first call; afterwards the previously selected tab becomes clickable
        // again.
        if (selectedTab != null)
            selectedTab.setEnabled(true);
        selectedTab = view;
        selectedTab.setEnabled(false);
        // Uses the child fragment manager, so the tab fragments live inside this fragment's
        // container and share its lifecycle.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.fragment_container, currentFragment)
                .commit();
    }

    /**
     * Public so it can also be called from outside; the coins listener uses it to refresh the
     * values after an achievement.
     */
    public void loadInformationFromServer() {
        ServiceHelper.getInstance(getActivity()).getGamificationInfo(new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveResult(StringBuffer value) {
                // The loading indicator shown in beforeDo is hidden here.
                Tools.hideLoading(getActivity());
            }

            @Override
            public void onReceiveJsResult(JSONObject jResult) {
                try {
                    // A missing Result object goes to onError. Missing fields inside it show as
                    // empty text through optString.
                    JSONObject result = jResult.getJSONObject("Result");
                    ((TextView) rootView.findViewById(R.id.score)).setText(result.optString("point"));
                    ((TextView) rootView.findViewById(R.id.coins)).setText(result.optString("coin"));
                    ((TextView) rootView.findViewById(R.id.wallet)).setText(result.optString("wallet"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(jResult, getString(R.string.error_occurred));
                }
            }

            @Override
            public void beforeDo() {
                Tools.showLoading(getActivity());
            }

            @Override
            public void onError(JSONObject jResult, String message) {
                // Errors may arrive off the main thread, so the toast is posted to the UI thread.
                getActivity().runOnUiThread(() -> Tools.showToast(getActivity(), message, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR));
            }
        });
    }
}

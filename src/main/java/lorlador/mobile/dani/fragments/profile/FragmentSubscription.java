/*
 * Shows the subscription screen: the expiry date from ServiceHelper, a buy button, a link to the
 * user's codes and a collapsible panel for entering a code. onCreateView inflates the data-bound
 * layout and stores rootView, which every later step reads, so it must run before
 * onActivityCreated wires the listeners and collapses the panel. Each onResume refreshes the
 * expiry date and calls Tools.updateSubscriptionInfo. A successful code redemption comes back
 * through onActivityResult, which collapses the panel again.
 */
package lorlador.mobile.dani.fragments.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import lorlador.mobile.dani.ActivityMyCodes;
import lorlador.mobile.dani.ActivitySubscription;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.databinding.FragmentSubscriptionBinding;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;

import org.json.JSONObject;

public class FragmentSubscription extends BaseFragment {
    private View rootView;
    /**
     * Request code that links the code-redemption launch to its result in onActivityResult; it
     * must differ from PURCHASE_SUBSCRIPTION so that the two results can be told apart.
     */
    private final int SUBSCRIBE_BY_CODE = 100;
    /**
     * Request code for the purchase flow; onActivityResult takes no action on this code.
     */
    private final int PURCHASE_SUBSCRIPTION = 200;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentSubscriptionBinding binding = (FragmentSubscriptionBinding) DataBindingUtil.inflate(inflater,
                R.layout.fragment_subscription, container, false);
        binding.setAppTheme(Global.getAppTheme());
        return rootView = binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
        toggle(false);
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the return from ActivitySubscription or ActivityMyCodes,
        // so the date is fetched again each time the screen comes back.
        updateSubscriptionExpireDate();
        Tools.updateSubscriptionInfo(getActivity());
        super.onResume();
    }

    private void initialize() {
        // "I have a code" click listener
        rootView.findViewById(R.id.use_code).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, view -> toggle(true)));
        // Code layout close button "X" click listener
        rootView.findViewById(R.id.close).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, view -> toggle(false)));
        // Looked up once, so the submit lambda reads the current text of this same view at click
        // time.
        final TextView code = rootView.findViewById(R.id.code);
        // Code layout submit click listener
        rootView.findViewById(R.id.submit).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, view -> {
            String codeString = code.getText().toString();
            // An empty code only shows an error toast and the fragment stays put; any non-empty
            // text, even whitespace only, is sent to ActivitySubscription.
            if (codeString.equals("")) {
                Tools.makeToast(getActivity(), getString(R.string.empty_code), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
            } else {
                ActivitySubscription.navigate(this, codeString, SUBSCRIBE_BY_CODE);
            }
        }));
        //  Buy subscription click listener
        rootView.findViewById(R.id.buy_subscription).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, view -> {
            ActivitySubscription.navigate(this, false, PURCHASE_SUBSCRIPTION);
        }));
        // My codes click listener
        rootView.findViewById(R.id.my_codes).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, view -> {
            ActivityMyCodes.navigate(getActivity());
        }));
    }


    private void updateSubscriptionExpireDate() {
        safeCall(new Command() {
            @Override
            public void onExecute() {
                ServiceHelper.getInstance(getActivity()).getSubscriptionExpireDate(new ServiceHelper.IReceiverResult() {
                    @Override
                    public void onReceiveJsResult(JSONObject jsonObject) {
                        // Shows the reply's "Result" field as it is; optString gives an empty
                        // string when the field is missing, and any exception while updating the
                        // view is printed and ignored.
                        try {
                            ((TextView) rootView.findViewById(R.id.subscription_expire_date))
                                    .setText(jsonObject.optString("Result"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, true);
    }

    /**
     * Switches between the collapsed state, where only use_code can be tapped, and the expanded
     * state, where code, close and submit can. Each call plays scale-in or scale-out animations
     * and also sets clickability, so the controls that are being hidden stop taking taps.
     */
    private void toggle(boolean show) {
        if (show) {
            rootView.findViewById(R.id.use_code).setVisibility(View.GONE);
            rootView.findViewById(R.id.use_code).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_out));
            rootView.findViewById(R.id.code).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_in));
            rootView.findViewById(R.id.close).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_in));
            rootView.findViewById(R.id.submit).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_in));
            rootView.findViewById(R.id.use_code).setClickable(false);
            rootView.findViewById(R.id.close).setClickable(true);
            rootView.findViewById(R.id.submit).setClickable(true);
            rootView.findViewById(R.id.submit).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.code).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.use_code).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.use_code).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_in));
            rootView.findViewById(R.id.code).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_out));
            rootView.findViewById(R.id.close).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_out));
            rootView.findViewById(R.id.submit).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_out));
            rootView.findViewById(R.id.use_code).setClickable(true);
            rootView.findViewById(R.id.close).setClickable(false);
            rootView.findViewById(R.id.submit).setClickable(false);
            // Only code is set to GONE here; close and submit keep their visibility and are only
            // made non-clickable.
            rootView.findViewById(R.id.code).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful redemption collapses the panel; a cancelled one leaves the entered
        // code on screen for another try, and purchase results get no handling here.
        if (requestCode == SUBSCRIBE_BY_CODE && resultCode == Activity.RESULT_OK)
            toggle(false);
    }
}

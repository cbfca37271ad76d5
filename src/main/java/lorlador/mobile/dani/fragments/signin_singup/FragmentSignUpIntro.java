/*
 * Shows the fixed sign-up intro layout as the pager's first page, with no state or listeners of
 * its own.
 */
package lorlador.mobile.dani.fragments.signin_singup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.base.BaseFragment;

public class FragmentSignUpIntro extends BaseFragment {

    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the pager's fragment manager adds it
        // to the container.
        rootView = inflater.inflate(R.layout.fragment_signup_intro,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}

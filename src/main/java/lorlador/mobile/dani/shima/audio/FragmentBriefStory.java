/*
 * Shows an HTML summary string as styled text in a TextView. The string is passed in through the
 * fragment's arguments bundle, so it is still there when the system recreates the fragment.
 */
package lorlador.mobile.dani.shima.audio;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.base.BaseFragment;

public class FragmentBriefStory extends BaseFragment {
    public static FragmentBriefStory getInstance(String htmlString) {
        FragmentBriefStory fragmentBriefStory = new FragmentBriefStory();
        Bundle bundle = new Bundle();
        bundle.putString("html_text", htmlString);
        fragmentBriefStory.setArguments(bundle);
        return fragmentBriefStory;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brief_story, container, false);
        TextView textView = view.findViewById(R.id.html_text);
        String html = getArguments().getString("html_text");

        // Android N and later use the compact HTML mode. Older versions fall back to the
        // single-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText(Html.fromHtml(html));
        }

        return view;
    }
}

/*
 * Shows one page of the help pager: a single image loaded with Picasso, plus a progress view that
 * is hidden once the image is displayed. newInstance stores the image and sound URLs as fragment
 * arguments, onCreateView binds the views, and onActivityCreated starts the load.
 */
package lorlador.mobile.dani.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.R;

public class FragmentHelpPage extends BaseFragment {
    /**
     * Argument keys shared by newInstance and onActivityCreated.
     */
    private static final String IMAGE_URL = "image_url";
    private static final String SOUND_URL = "sound_url_url";
    private ImageView imageView;
    private View progress;
    private Picasso picasso;

    /**
     * The URLs go into the arguments bundle, which the fragment manager restores when the fragment
     * is recreated.
     */
    public static FragmentHelpPage newInstance(BaseActivity.HelpData helpData) {
        FragmentHelpPage fragment = new FragmentHelpPage();
        Bundle param = new Bundle();
        param.putString(IMAGE_URL, helpData.getImageUrl());
        param.putString(SOUND_URL, helpData.getSoundUrl());
        fragment.setArguments(param);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_image, container, false);
        imageView = (ImageView) view.findViewById(R.id.image);
        progress = view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        picasso = Picasso.get();
        final String imageUrl = getArguments().getString(IMAGE_URL);
        // Try the cached copy first, then fall back to the network
        picasso.load(imageUrl)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        progress.setVisibility(View.GONE);
                    }

                    // On a cache miss or error the same URL is loaded with the default network
                    // policy. If that also fails, the progress view stays visible and only a log
                    // line is written.
                    @Override
                    public void onError(Exception e) {
                        picasso.load(imageUrl).into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                Log.v("Picasso", "Could not fetch imageUrl");
                            }
                        });
                    }
                });
    }
}

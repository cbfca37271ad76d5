/*
 * Shows details of one book passed in as a JSON string extra, whose "product" object is parsed
 * into a Book. Parsing has to run before view setup: if bookInfo is still null, initViews closes
 * the activity. The cover image is tried from Picasso's cache first and loaded from the network
 * only if that fails. A shared fragment container switches between the book's description and its
 * comments, and the description is shown first by simulating a click.
 */
package lorlador.mobile.dani.shima.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.willy.ratingbar.ScaleRatingBar;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBookDetail extends BaseActivity {

    @BindView(R.id.back_btn)
    View backBtn;

    @BindView(R.id.brief_story)
    View briefStory;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.publish_date)
    TextView publishDate;

    @BindView(R.id.age_range)
    TextView ageRange;

    @BindView(R.id.publisher)
    TextView publisher;

    @BindView(R.id.like_count)
    TextView likeCount;

    @BindView(R.id.rate_value)
    TextView rateValue;

    @BindView(R.id.image)
    ImageView coverImage;

    @BindView(R.id.rate_bar)
    ScaleRatingBar rateBar;

    private Book bookInfo;

    public ActivityBookDetail() {
        super("ActivityBookDetail");
    }

    /**
     * Extra key for the book JSON text; navigate and initExtras must use the same key.
     */
    public static String ARG_BOOK = "book";

    /**
     * book must be JSON text holding a "product" object; anything else makes the activity close
     * right away.
     */
    public static void navigate(Activity activity, String book) {
        Intent intent = new Intent(activity, ActivityBookDetail.class);
        intent.putExtra(ARG_BOOK, book);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_details);
        ButterKnife.bind(this);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        initExtras();
        initViews();
    }

    private void initExtras() {
        try {
            // A JSON error finishes the activity, but onCreate still goes on to initViews, which
            // sees the null bookInfo and returns.
            String book = getIntent().getExtras().getString(ARG_BOOK);
            JSONObject response = new JSONObject(book);
            bookInfo = new Book(response.getJSONObject("product"));
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
    }

    private void initViews() {
        try {
            if (bookInfo == null) {
                finish();
                return;
            }

            // Simulating the click runs showBriefStory through its click listener, so the
            // description fragment appears first.
            briefStory.performClick();

            title.setText(bookInfo.getName());
            publisher.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString spannableString = bookInfo.getPublisher(ActivityBookDetail.this);
            publisher.setText(spannableString);
            // The age line is hidden when the range is null or empty, but its text is still
            // formatted.
            ageRange.setVisibility(bookInfo.getAgeRange() == null || bookInfo.getAgeRange().isEmpty() ? View.GONE : View.VISIBLE);
            ageRange.setText(String.format(getString(R.string._age_range), bookInfo.getAgeRange()));
            likeCount.setText(bookInfo.getLike());
            rateBar.setRating(bookInfo.getRate());
            rateValue.setText(String.valueOf(bookInfo.getRate()));

            // The large list-item width in dp is converted to pixels and used to ask for a resized
            // cover URL (height 0).
            int width = Utils.dpToPX(ActivityBookDetail.this, getResources().getInteger(R.integer.list_item_book_large_width));
            final String imageUrl = Tools.getResizedImageUrlWithDomain(bookInfo.getImageUrl(), width, 0);
            if (!Utils.IsNullOrEmpty(imageUrl)) {
                // The OFFLINE policy reads only from cache, so a cached cover shows without
                // network access.
                Picasso.get().load(imageUrl)
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .placeholder(R.drawable.logo_transparent_small)
                        .into(coverImage, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            // On a cache miss the same URL is loaded again with no network
                            // restriction, falling back to the logo drawable on error.
                            @Override
                            public void onError(Exception e) {
                                //Try again online if cache failed
                                Picasso.get().load(imageUrl)
                                        .error(R.drawable.logo_transparent_small)
                                        .placeholder(R.drawable.logo_transparent_small)
                                        .into(coverImage, new Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                Log.v("Picasso", "Could not fetch imageUrl");
                                            }
                                        });
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.brief_story)
    public void showBriefStory() {
        // The container is only replaced when a description exists, so an empty description leaves
        // the current fragment in place.
        if (bookInfo != null && !lorlador.mobile.lib.audioplayer.Helpers.Utils.isEmpty(bookInfo.getDescription())) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, FragmentBriefStory.getInstance(bookInfo.getDescription()))
                    .commit();
        }
    }

    @OnClick(R.id.comments)
    public void showComments() {
        // The comments fragment is given the book id, name and image URL.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container,
                        FragmentStoryComments.getInstance(bookInfo.getId(), bookInfo.getName(), bookInfo.getImageUrl()))
                .commit();
    }
}

/*
 * Connects ActivityBookDetail's annotated fields and click handlers to its layout. The constructor
 * looks up each required view in the source view, stores it on the target, and attaches debounced
 * click listeners that call showBriefStory and showComments. unbind reverses all of this exactly
 * once: it clears the target's fields and the two listeners, and throws IllegalStateException if
 * it is called again.
 */
package lorlador.mobile.dani.shima.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.willy.ratingbar.ScaleRatingBar;

import lorlador.mobile.dani.R;

public class ActivityBookDetail_ViewBinding implements Unbinder {
  private ActivityBookDetail target;

  private View briefStoryView;

  private View commentsView;

  public ActivityBookDetail_ViewBinding(ActivityBookDetail target) {
    // Without an explicit source, views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityBookDetail_ViewBinding(final ActivityBookDetail target, View source) {
    this.target = target;

    // Required lookups fail with an exception when the id is absent; the description string names
    // the field or method that needed it.
    target.backBtn = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
    View view;
    view = Utils.findRequiredView(source, R.id.brief_story, "field 'briefStory' and method 'showBriefStory'");
    target.briefStory = view;
    // The view is kept here as well so unbind can remove its listener after the target's field is
    // cleared.
    briefStoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBriefStory();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.publishDate = Utils.findRequiredViewAsType(source, R.id.publish_date, "field 'publishDate'", TextView.class);
    target.ageRange = Utils.findRequiredViewAsType(source, R.id.age_range, "field 'ageRange'", TextView.class);
    target.publisher = Utils.findRequiredViewAsType(source, R.id.publisher, "field 'publisher'", TextView.class);
    target.likeCount = Utils.findRequiredViewAsType(source, R.id.like_count, "field 'likeCount'", TextView.class);
    target.rateValue = Utils.findRequiredViewAsType(source, R.id.rate_value, "field 'rateValue'", TextView.class);
    target.coverImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'coverImage'", ImageView.class);
    target.rateBar = Utils.findRequiredViewAsType(source, R.id.rate_bar, "field 'rateBar'", ScaleRatingBar.class);
    // The comments view is not stored on the target, only here, because it exists solely for its
    // click handler.
    view = Utils.findRequiredView(source, R.id.comments, "method 'showComments'");
    commentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showComments();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityBookDetail target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.briefStory = null;
    target.title = null;
    target.publishDate = null;
    target.ageRange = null;
    target.publisher = null;
    target.likeCount = null;
    target.rateValue = null;
    target.coverImage = null;
    target.rateBar = null;

    // Listeners are removed so the views no longer hold a reference to the activity.
    briefStoryView.setOnClickListener(null);
    briefStoryView = null;
    commentsView.setOnClickListener(null);
    commentsView = null;
  }
}

/*
 * Wires an ActivityLullaby's view fields and two click handlers from a view tree, then undoes that
 * wiring. The constructor looks up each required view by id and assigns it into the target's
 * package-visible fields. The play and time container views also get debounced click listeners
 * that call the target's onClickPlay and onTimeSetClick. Those two views are kept in fields so
 * that unbind can detach their listeners later. unbind may run only once, and afterwards every
 * bound field of the target is null.
 */
package lorlador.mobile.dani;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActivityLullaby_ViewBinding implements Unbinder {
    private ActivityLullaby target;
    private View playView;
    private View timeContainerView;

    public ActivityLullaby_ViewBinding(ActivityLullaby target) {
        // The one-argument form searches the activity's whole decor view, so every id below must
        // exist somewhere in the window's content.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityLullaby_ViewBinding(final ActivityLullaby target, View source) {
        this.target = target;

        View view;
        target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
        target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
        target.musicToggle = Utils.findRequiredView(source, R.id.music_toggle, "field 'musicToggle'");
        target.moon = Utils.findRequiredView(source, R.id.moon, "field 'moon'");
        // One lookup serves both the play field and its click method, which is why the error text
        // names both if the id is missing.
        view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'onClickPlay'");
        target.play = Utils.castView(view, R.id.play, "field 'play'", ImageView.class);
        playView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPlay();
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ContentLoadingProgressBar.class);

        // The time container is needed only for its click handler, so no target field receives it;
        // only timeContainerView keeps it for unbind.
        view = Utils.findRequiredView(source, R.id.time_container, "method 'onTimeSetClick'");
        timeContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTimeSetClick();
            }
        });
    }

    @Override
    public void unbind() {
        ActivityLullaby target = this.target;
        // target is cleared before any field, so a repeated unbind stops at this check instead of
        // reaching the already-null view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backBtn = null;
        target.background = null;
        target.title = null;
        target.tvTime = null;
        target.musicToggle = null;
        target.moon = null;
        target.play = null;
        target.recyclerView = null;
        target.progress = null;

        // The anonymous listeners capture the target, so detaching them stops the views from
        // holding a reference to the activity.
        playView.setOnClickListener(null);
        playView = null;

        timeContainerView.setOnClickListener(null);
        timeContainerView = null;
    }
}

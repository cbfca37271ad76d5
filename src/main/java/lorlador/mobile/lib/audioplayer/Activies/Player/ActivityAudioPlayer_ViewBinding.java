/*
 * Connects each view field of ActivityAudioPlayer to its view in the layout and can clear them
 * again. Each lookup uses Utils.findRequiredViewAsType or Utils.findRequiredView, which fails with
 * a message naming the field when the id is missing or has the wrong type. unbind sets every field
 * back to null and can be called only once.
 */
package lorlador.mobile.lib.audioplayer.Activies.Player;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lorlador.mobile.lib.audioplayer.R;

public class ActivityAudioPlayer_ViewBinding implements Unbinder {
    private ActivityAudioPlayer target;

    public ActivityAudioPlayer_ViewBinding(ActivityAudioPlayer target) {
        // With no explicit source, the window's decor view is the root that all ids are searched
        // under.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityAudioPlayer_ViewBinding(ActivityAudioPlayer target, View source) {
        this.target = target;

        target.ivTrackImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivTrackImage'", ImageView.class);
        target.tvTrackText = Utils.findRequiredViewAsType(source, R.id.tvTrackText, "field 'tvTrackText'", TextView.class);
        target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'tvCurrentTime'", TextView.class);
        target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tvTotalTime, "field 'tvTotalTime'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
        target.ivForward = Utils.findRequiredViewAsType(source, R.id.ivForward, "field 'ivForward'", ImageView.class);
        target.ivBackward = Utils.findRequiredViewAsType(source, R.id.ivBackward, "field 'ivBackward'", ImageView.class);
        // The progress view is looked up as a plain View with no type check, matching the field's
        // declared type.
        target.loadingProgressBar = Utils.findRequiredView(source, R.id.progress, "field 'loadingProgressBar'");
    }

    @Override
    public void unbind() {
        ActivityAudioPlayer target = this.target;
        // target is cleared before the fields are, so a second unbind call hits this check and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTrackImage = null;
        target.tvTrackText = null;
        target.tvCurrentTime = null;
        target.tvTotalTime = null;
        target.seekBar = null;
        target.ivPlay = null;
        target.ivForward = null;
        target.ivBackward = null;
        target.loadingProgressBar = null;
    }
}

/*
 * Fills ActivityInvitePeople's view fields by finding each id in a view tree, and clears them
 * again on unbind. The constructor must run before the fields are used, and unbind may run only
 * once per binding.
 */
package lorlador.mobile.dani;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityInvitePeople_ViewBinding implements Unbinder {
    private ActivityInvitePeople target;

    public ActivityInvitePeople_ViewBinding(ActivityInvitePeople target) {
        // With no view given, the activity window's decor view is searched, so every id must exist
        // somewhere in the set content view.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityInvitePeople_ViewBinding(ActivityInvitePeople target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is missing or its view is
        // not of the given class.
        target.appBackground = Utils.findRequiredViewAsType(source, R.id.app_background, "field 'appBackground'", ImageView.class);
        target.copyToClipboard = Utils.findRequiredViewAsType(source, R.id.copy_to_clip_board, "field 'copyToClipboard'", ImageView.class);
        target.telegram = Utils.findRequiredViewAsType(source, R.id.telegram, "field 'telegram'", ImageView.class);
        target.sendMessage = Utils.findRequiredViewAsType(source, R.id.send_message, "field 'sendMessage'", ImageView.class);
        target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
        target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    }

    @Override
    public void unbind() {
        ActivityInvitePeople target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a binding that has been released keeps no
        // reference to the activity.
        this.target = null;

        target.appBackground = null;
        target.copyToClipboard = null;
        target.telegram = null;
        target.sendMessage = null;
        target.share = null;
        target.title = null;
        target.text = null;
        target.backBtn = null;
    }
}

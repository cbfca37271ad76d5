/*
 * Assigns ActivityProfile's back button, tab strip and pager fields by looking up required views
 * by id, and clears them again in unbind. unbind throws if it is called a second time. The
 * one-argument constructor searches the activity's decor view.
 */
package lorlador.mobile.dani;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class ActivityProfile_ViewBinding implements Unbinder {
    private ActivityProfile target;

    public ActivityProfile_ViewBinding(ActivityProfile target) {
        this(target, target.getWindow().getDecorView());
    }

    public ActivityProfile_ViewBinding(ActivityProfile target, View source) {
        this.target = target;

        target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        ActivityProfile target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so any repeated unbind stops at the check above.
        this.target = null;

        target.backBtn = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}

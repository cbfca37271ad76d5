/*
 * Binds the back_btn view into ActivityCompetition's backBtn field, looking it up in the
 * activity's window decor view or in a given root view, and clears the field on unbind.
 */
package lorlador.mobile.dani;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityCompetition_ViewBinding implements Unbinder {
  private ActivityCompetition target;

  public ActivityCompetition_ViewBinding(ActivityCompetition target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityCompetition_ViewBinding(ActivityCompetition target, View source) {
    this.target = target;

    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    ActivityCompetition target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
  }
}

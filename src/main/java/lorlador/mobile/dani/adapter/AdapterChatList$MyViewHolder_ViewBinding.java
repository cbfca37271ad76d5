/*
 * Connects AdapterChatList.MyViewHolder's annotated fields to its row: the constructor finds the
 * container, text, date and status views in the source view, failing when a required view is
 * missing or has the wrong type. unbind nulls those fields and works only once, because a second
 * call finds target already null and throws IllegalStateException.
 */
package lorlador.mobile.dani.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lorlador.mobile.dani.R;

public class AdapterChatList$MyViewHolder_ViewBinding implements Unbinder {
  private AdapterChatList.MyViewHolder target;

  public AdapterChatList$MyViewHolder_ViewBinding(AdapterChatList.MyViewHolder target,
      View source) {
    this.target = target;

    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdapterChatList.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.text = null;
    target.date = null;
    target.status = null;
  }
}

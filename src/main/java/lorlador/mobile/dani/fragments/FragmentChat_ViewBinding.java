/*
 * Looks up the three views FragmentChat uses by id in the inflated root and assigns them to its
 * fields; findRequiredViewAsType fails when a view is absent or of another type. unbind nulls
 * those fields and the target, so a second call throws IllegalStateException.
 */
package lorlador.mobile.dani.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lorlador.mobile.dani.R;

public class FragmentChat_ViewBinding implements Unbinder {
  private FragmentChat target;

  @UiThread
  public FragmentChat_ViewBinding(FragmentChat target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.inputText = Utils.findRequiredViewAsType(source, R.id.input, "field 'inputText'", EditText.class);
    target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", ImageView.class);
  }

  @Override
  public void unbind() {
    FragmentChat target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.inputText = null;
    target.send = null;
  }
}

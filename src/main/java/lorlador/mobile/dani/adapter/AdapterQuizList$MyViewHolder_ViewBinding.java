/*
 * Binds the views of an AdapterQuizList row holder into its fields by ID, and clears them again.
 * The constructor fails with a message naming the field if a view is missing or has the wrong
 * type. unbind nulls those four fields and the stored target.
 */
package lorlador.mobile.dani.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lorlador.mobile.dani.R;

public class AdapterQuizList$MyViewHolder_ViewBinding implements Unbinder {
  private AdapterQuizList.MyViewHolder target;

  public AdapterQuizList$MyViewHolder_ViewBinding(AdapterQuizList.MyViewHolder target, View source) {
    this.target = target;

    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.btnJoinToQuiz = Utils.findRequiredViewAsType(source, R.id.btn_join_to_quiz, "field 'btnJoinToQuiz'", TextView.class);
  }

  @Override
  public void unbind() {
    AdapterQuizList.MyViewHolder target = this.target;
    // Because target is set to null below, only the first unbind succeeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.title = null;
    target.description = null;
    target.btnJoinToQuiz = null;
  }
}

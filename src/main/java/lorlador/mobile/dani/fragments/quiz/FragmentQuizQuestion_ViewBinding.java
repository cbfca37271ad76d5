/*
 * Binds the quiz question fragment's title and its four option TextViews from an inflated view,
 * and clears those fields again on unbind. The constructor has to run after the layout is
 * inflated, and each binding can be unbound only once.
 */
package lorlador.mobile.dani.fragments.quiz;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lorlador.mobile.dani.R;

public class FragmentQuizQuestion_ViewBinding implements Unbinder {
  private FragmentQuizQuestion target;

  public FragmentQuizQuestion_ViewBinding(FragmentQuizQuestion target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is missing or the view is not a TextView, and
    // the quoted field name goes into that error message.
    target.questionTitle = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'questionTitle'", TextView.class);
    target.option1 = Utils.findRequiredViewAsType(source, R.id.option1, "field 'option1'", TextView.class);
    target.option2 = Utils.findRequiredViewAsType(source, R.id.option2, "field 'option2'", TextView.class);
    target.option3 = Utils.findRequiredViewAsType(source, R.id.option3, "field 'option3'", TextView.class);
    target.option4 = Utils.findRequiredViewAsType(source, R.id.option4, "field 'option4'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentQuizQuestion target = this.target;
    // On a second call, target is already null, so unbind throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionTitle = null;
    target.option1 = null;
    target.option2 = null;
    target.option3 = null;
    target.option4 = null;
  }
}

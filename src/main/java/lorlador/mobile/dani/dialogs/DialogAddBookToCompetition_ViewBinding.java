/*
 * Connects the dialog's message view, list view and submit button to its fields and its submit
 * method, and disconnects them again on unbind.
 */
package lorlador.mobile.dani.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lorlador.mobile.dani.R;

public class DialogAddBookToCompetition_ViewBinding implements Unbinder {
  private DialogAddBookToCompetition target;

  private View view7f090090;

  public DialogAddBookToCompetition_ViewBinding(DialogAddBookToCompetition target) {
    // Uses the dialog window's decor view as the root for the lookups, so the layout must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public DialogAddBookToCompetition_ViewBinding(final DialogAddBookToCompetition target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing or the view has another type, naming the field
    // in the message.
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'tvMessage'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'submit'");
    view7f090090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    DialogAddBookToCompetition target = this.target;
    // A second unbind throws. The first one clears the view fields and the button listener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.recyclerView = null;

    view7f090090.setOnClickListener(null);
    view7f090090 = null;
  }
}

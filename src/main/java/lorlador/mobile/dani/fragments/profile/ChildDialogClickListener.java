/*
 * Captures the child dialog's widgets, a boolean, the dialog and a UserInfo at construction, and
 * on each click hands all of them, plus the clicked view, to one FragmentChildrenManagement
 * method. The listener holds no logic of its own, so what a click does is decided entirely by that
 * method. The fields are final, so the same widget instances are passed on every click.
 */
package lorlador.mobile.dani.fragments.profile;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import lorlador.mobile.dani.entities.UserInfo;

public final class ChildDialogClickListener implements View.OnClickListener
{
    public final FragmentChildrenManagement management;
    public final EditText                   firstEditText;
    public final EditText                   secondEditText;
    public final TextView                   textView;
    public final SwitchCompat               switchView;
    /**
     * Passed through unchanged as the fifth argument; what it means is decided by the receiving
     * method.
     */
    public final boolean                    flag;
    public final Dialog                     dialog;
    public final UserInfo                   userInfo;

    public ChildDialogClickListener(final FragmentChildrenManagement management, final EditText firstEditText, final EditText secondEditText, final TextView textView, final SwitchCompat switchView, final boolean b, final Dialog dialog, final UserInfo userInfo) {
        this.management = management;
        this.firstEditText = firstEditText;
        this.secondEditText = secondEditText;
        this.textView = textView;
        this.switchView = switchView;
        this.flag = b;
        this.dialog = dialog;
        this.userInfo = userInfo;
    }

    @Override
    public final void onClick(final View view) {
        this.management._lambda$showAddChildDialog$265$FragmentChildrenManagement(this.firstEditText, this.secondEditText, this.textView, this.switchView, this.flag, this.dialog, this.userInfo, view);
    }
}

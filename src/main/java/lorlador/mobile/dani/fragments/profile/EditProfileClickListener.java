/*
 * Forwards a click in the edit-profile dialog to FragmentProfileDetails, passing the phone and
 * email fields, the date-of-birth text view, the gender switch, the dialog and the clicked view.
 * All state is captured once in the constructor, so the handler acts on the same widget instances
 * for the listener's lifetime.
 */
package lorlador.mobile.dani.fragments.profile;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

public final class EditProfileClickListener implements View.OnClickListener
{
    public final   FragmentProfileDetails fragmentProfileDetails;
    public final   EditText               etPhone_dialogEditProfile;
    public final   EditText               etEmail_dialogEditProfile;
    public final   TextView               dateOfBirth;
    public final   SwitchCompat           gender;
    public final   Dialog                 dialog;

    public EditProfileClickListener(final FragmentProfileDetails fragmentProfileDetails, final EditText etPhone_dialogEditProfile, final EditText etEmail_dialogEditProfile, final TextView dateOfBirth, final SwitchCompat gender, final Dialog dialog) {
        this.fragmentProfileDetails = fragmentProfileDetails;
        this.etPhone_dialogEditProfile = etPhone_dialogEditProfile;
        this.etEmail_dialogEditProfile = etEmail_dialogEditProfile;
        this.dateOfBirth = dateOfBirth;
        this.gender = gender;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        // The argument order must match the receiving method's parameter list, with the two
        // EditText fields passed as phone, then email.
        this.fragmentProfileDetails._lambda$showEditProfileDialog$278$FragmentProfileDetails(this.etPhone_dialogEditProfile, this.etEmail_dialogEditProfile, this.dateOfBirth, this.gender, this.dialog, view);
    }
}

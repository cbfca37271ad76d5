/*
 * Lists the signed-in parent's child accounts in a two-column grid and lets the user add, edit,
 * delete, switch to, or open the reading log of each child. The list is loaded from UserController
 * in onActivityCreated and handed to AdapterChildrenList by reference. Later server callbacks
 * change that same list in place, so adapter notifications match what is shown. The add/edit
 * dialog sets ivAvatar and clears avatarPathPic when dismissed, and onActivityResult fills both
 * when the crop picker returns. On submit, a JSON body is built by getUserJSONObject and sent to
 * the server. Each success callback runs on the UI thread, updates local storage and the adapter,
 * then dismisses the dialog after a delay.
 */
package lorlador.mobile.dani.fragments.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.ActivityWithFragment;
import lorlador.mobile.dani.MainActivity2;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterChildrenList;
import lorlador.mobile.dani.authentication.AccountGeneral;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.enums.EnumGender;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.fragments.my_library.FragmentBookReadLogs;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.simplecropview.ActivityCropImagePicker;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.eaf.utility.graphic.ImageUtils;
import lorlador.mobile.erunapi.Config;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentChildrenManagement extends BaseFragment {

    /**
     * Links the startActivityForResult call made when the avatar is tapped to the matching case in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT_AVATAR = 1000;
    private RecyclerView recyclerView;
    /**
     * Avatar view of the add/edit dialog opened most recently. onActivityResult draws the picked
     * bitmap into it, so a dialog must have set it before the picker returns.
     */
    private ImageView ivAvatar;
    /**
     * Reassigned each time an add/edit dialog is built.
     */
    private View btnSubmit;
    /**
     * The same list instance given to the adapter. It is changed in place (remove, or clear and
     * refill) rather than replaced, so the adapter keeps seeing the current data.
     */
    private List<UserInfo> childrenList;
    private AdapterChildrenList adapterChildren;
    private LayoutInflater inflater;
    /**
     * Path of the picked avatar; it is encoded to Base64 when a request is built. It is reset
     * to "" whenever the add/edit dialog is dismissed, so a picture never carries over into the
     * next dialog.
     */
    private String avatarPathPic;

// -------------------------- OTHER METHODS --------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
        // Only the RecyclerView is found here. Its layout manager and adapter are attached in
        // onActivityCreated, once the activity is available for the controller lookups.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the current user's children from local storage. The user id is turned into a
        // string by appending "".
        childrenList = UserController.getInstance(getActivity()).getAllChild(Authentication.getInstance(getActivity()).getCurrentUserId() + "");
        loadChildrenInfo(childrenList);
    }

    /**
     * Shows the children in a two-column grid and wires up their actions.
     *
     * @param childrenList
     */
    private void loadChildrenInfo(List<UserInfo> childrenList) {
        // Two columns stacked vertically. The staggered layout lets cells of different heights sit
        // side by side.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapterChildren = new AdapterChildrenList(getActivity(), childrenList);
        // The adapter's add button opens the dialog in add mode, with no child to edit.
        adapterChildren.setOnAddButtonClickListener(view -> showAddChildDialog());
        adapterChildren.setOnItemClickListener(new AdapterChildrenList.onItemClickListener() {
            @Override
            public void onEditClicked(UserInfo childInfo, View view) {
                showAddChildDialog(true, childInfo);
            }

            @Override
            public void onRemoveClicked(UserInfo childInfo, View view) {
                showDeleteChildDialog(childInfo);
            }

            @Override
            public void onReadingLogClicked(UserInfo childInfo, View view) {
                // The screen title fills the _reading_log format string with the child's first
                // name. The child's user id is passed under FragmentBookReadLogs.KEY_USER_ID so
                // that screen shows this child's logs.
                ActivityWithFragment.navigate(getActivity(), ActivityWithFragment.FRAGMENT_BOOK_READ_LOGS, String.format(getString(R.string._reading_log), childInfo.getFirstName()),
                        new Pair[]{new Pair(FragmentBookReadLogs.KEY_USER_ID, childInfo.getUserId())});
            }

            @Override
            public void onSwitchUserClicked(UserInfo childInfo, View view) {
                showSwitchUserDialog(childInfo);
            }
        });

        recyclerView.setAdapter(adapterChildren);
    }

    /**
     * Confirmation dialog for making this child the active account. Nothing changes if the user
     * cancels or taps outside.
     */
    private void showSwitchUserDialog(UserInfo childInfo) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_simple);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.text);
        tvMsg.setText(String.format(getString(R.string._switch_account), childInfo.getFirstName()));

        dialog.findViewById(R.id.confirm).setOnClickListener(view -> {
            // The account is switched before navigating to the profile destination, so the profile
            // screen opens as the child.
            Authentication.getInstance(getActivity()).switchUser(String.valueOf(childInfo.getUserId()));
            MainActivity2.navigate(getActivity(), R.id.profile);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Asks before deleting. The dialog is handed to deleteChild and stays open until the server
     * reports success.
     */
    private void showDeleteChildDialog(UserInfo childInfo) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_simple);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.text);
        tvMsg.setText(R.string.confirm_delete_child);
        dialog.findViewById(R.id.confirm).setOnClickListener(view -> {
            deleteChild(dialog, childInfo);
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Removes a child account on the server and then locally.
     *
     * @param dialog
     * @param childAccount UserInfo profile of the child to remove
     */
    public void deleteChild(final Dialog dialog, final UserInfo childAccount) {
        // The server removal goes first. beforeDo shows the loading indicator and onReceiveResult
        // hides it. Local data is touched only in onReceiveJsResult.
        AccountGeneral.sServerAuthenticate.removeChild(getActivity(), childAccount.getUserId() + "", new ServiceHelper.IReceiverResult() {
            @Override
            public void beforeDo() {
                Tools.showLoading(getActivity());
            }

            @Override
            public void onReceiveResult(StringBuffer result) {
                Tools.hideLoading(getActivity());
            }

            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                try {
                    getActivity().runOnUiThread(() -> {
                        try {
                            // Success means the response has a "result" key whose value
                            // Utils.toBoolean reads as true. Any other response leaves the list,
                            // the storage and the open dialog unchanged.
                            if (jsResult != null && jsResult.has("result") && Utils.toBoolean(jsResult.optString("result"))) {
                                // The child is removed from the stored accounts first, then from
                                // the UserController store.
                                Authentication.getInstance(getActivity()).removeAccount(childAccount.getUserId() + "");
                                UserController.getInstance(getActivity()).delete(childAccount);

                                // The position must be read before remove(); afterwards indexOf
                                // would no longer find the child.
                                int pos = childrenList.indexOf(childAccount);
                                childrenList.remove(childAccount);

                                adapterChildren.notifyItemRemoved(pos);
                                // notifyItemRemoved animates the single removal. Half a second
                                // later a full notifyDataSetChanged rebinds every remaining item.
                                new Handler().postDelayed(() -> adapterChildren.notifyDataSetChanged(), 500);

                                dialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(JSONObject error, String message) {
                // A failure only shows the server message as an error toast. The confirmation
                // dialog stays open.
                Tools.showToast(getActivity(), message, EnumToastType.TOAST_TYPE_ERROR);
            }
        });
    }

    /**
     * ایجاد فرزند جدید
     */
    private void showAddChildDialog() {
        // Add mode: the form starts mostly empty and submit registers a new child.
        this.showAddChildDialog(false, null);
    }

    /**
     * ایجاد فرزند جدید
     */
    private void showAddChildDialog(boolean isEdit, UserInfo childToEdit) {
        // With an expired subscription, the app goes to the screen with index 2 under the
        // subscription title, shows a hint and returns before any dialog is built.
        if (Authentication.getInstance(getActivity()).isSubscriptionExpired()) {
            ActivityWithFragment.navigate(getActivity(), 2, getString(R.string.subscription));
            Tools.makeToast(getActivity(), getString(R.string.need_app_subscription), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_NORMAL);
            return;
        }
        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //To make transparent template
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window background is #CCffffff: white with alpha CC out of FF, so the screen behind
        // shows through slightly.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CCffffff")));
        dialog.setContentView(R.layout.dialog_add_child);
        // Set after setContentView so the dialog fills the whole screen instead of wrapping its
        // content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        // Clearing the path here keeps a picture picked in one dialog from being sent from the
        // next dialog.
        dialog.setOnDismissListener(dialogInterface -> {
            avatarPathPic = "";
        });

        btnSubmit = dialog.findViewById(R.id.btn_submit);
        dialog.findViewById(R.id.close_btn).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, view -> dialog.dismiss()));
        ivAvatar = (ImageView) dialog.findViewById(R.id.user_avatar);
        // The crop picker is started from this fragment, so its result reaches this fragment's
        // onActivityResult, which updates ivAvatar and avatarPathPic.
        ivAvatar.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, v -> {
            startActivityForResult(new Intent(getActivity(), ActivityCropImagePicker.class), REQUEST_CODE_SELECT_AVATAR);
        }));

        final EditText f_name = (EditText) dialog.findViewById(R.id.f_name);
        final EditText l_name = (EditText) dialog.findViewById(R.id.l_name);
        // In add mode only, the last name is prefilled with the parent's last name. In edit mode
        // every field is filled further down from childToEdit.
        if (!isEdit) {
            l_name.setText(Authentication.getInstance(getActivity()).getCurrentUserInfo().getLastname());
        }
        final SwitchCompat switchCompatGender = (SwitchCompat) dialog.findViewById(R.id.switch_compat_gender);
        final TextView birthDate = (TextView) dialog.findViewById(R.id.birth_date);
        btnSubmit.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, view -> {
            try {
                final String f_nameStr = f_name.getText().toString();
                final String l_nameStr = l_name.getText().toString();
                final String b_dateStr = birthDate.getText().toString();
                // avatarPathPic stays a file path; it is encoded when the request body is built.
                // A checked switch gives 1 and an unchecked one gives 2. This code is compared
                // with the stored gender to detect an edit that changed nothing.
                final int genderCode = switchCompatGender.isChecked() ? 1 : 2;

                // Add mode: addChild checks the fields before any request is made. The switch maps
                // checked to boy and unchecked to girl.
                if (!isEdit) {
                    addChild(dialog, f_nameStr, l_nameStr, switchCompatGender.isChecked() ? EnumGender.boy : EnumGender.girl, b_dateStr);
                } else {
                    // nothing changed: just close the dialog
                    if (Utils.IsNullOrEmpty(avatarPathPic) && childToEdit.getFirstName().equals(f_nameStr) && childToEdit.getLastname().equals(l_nameStr)
                            && (Utils.IsNullOrEmpty(childToEdit.getBirthday()) ? "" : childToEdit.getBirthday()).equals(b_dateStr) && childToEdit.getGender() == genderCode) {
                        // This branch runs only when no new avatar was picked and the first name,
                        // last name, birthday and gender code all match the stored child. A null
                        // or empty stored birthday counts as "", so an empty field matches it. The
                        // dialog then closes after 1000 ms through the shared handler, and no
                        // request is sent.
                        runnable = () -> dialog.dismiss();
                        handler.postDelayed(runnable, 1000);
                    } else {
                        // Any difference, including only a newly picked avatar, sends the full
                        // profile to the server.
                        editUser(dialog, childToEdit, f_nameStr, l_nameStr, switchCompatGender.isChecked() ? EnumGender.boy : EnumGender.girl, b_dateStr);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }));

        // The date picker writes its choice into the birthDate TextView. That text is later read
        // on submit and must contain a '-' to pass addChild.
        dialog.findViewById(R.id.birth_date_container).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, view ->

        {
            Tools.showDatePickerDialog(getActivity(), birthDate);
        }));

        // Edit mode: every field is prefilled from the child. The switch is checked when the
        // stored gender equals EnumGender.boy's value.
        if (isEdit) {
            f_name.setText(childToEdit.getFirstName());
            l_name.setText(childToEdit.getLastname());
            switchCompatGender.setChecked(childToEdit.getGender() == EnumGender.boy.getValue());
            birthDate.setText(Utils.IsNullOrEmpty(childToEdit.getBirthday()) ? "" : childToEdit.getBirthday());
            // The first load uses NetworkPolicy.OFFLINE, so it can only succeed from Picasso's
            // cache. When it fails, onError loads the same URL again without that policy.
            Picasso picasso = Picasso.get();
            if (!Utils.IsNullOrEmpty(childToEdit.getPictureUrl())) {
                // try the cached image first, then the network
                picasso.load(Config.getDomainUrl(childToEdit.getPictureUrl()))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(ivAvatar, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        // The second attempt may use the network. If it also fails, the error
                        // drawable shows the default avatar chosen by gender code 1 against any
                        // other value.
                        picasso.load(Config.getDomainUrl(childToEdit.getPictureUrl()))
                                .error(childToEdit.getGender() == 1
                                        ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl)
                                .into(ivAvatar, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        Log.v("Picasso", "Could not fetch imageUrl");
                                    }
                                });

                    }
                });
            } else {
                // With no stored picture URL, the default avatar is chosen by gender: code 1 gives
                // the boy image and anything else the girl image.
                ivAvatar.setImageDrawable(getActivity().getResources().getDrawable(childToEdit.getGender() == 1
                        ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl));
            }
        }

        // Shown only after all listeners and prefilled values are in place.
        dialog.

                show();
    }

    /**
     * ایجاد فرزند جدید
     *
     * @param dialog
     * @param f_nameStr
     * @param l_nameStr
     * @param birth_dateStr
     */
    private void addChild(Dialog dialog, String f_nameStr, String l_nameStr, EnumGender gender, String birth_dateStr) {
        // The checks run in order, and the first failure shows its toast and returns, so only one
        // message appears per tap. A birth date without a hyphen, such as a bare year, fails the
        // third check.
        if (f_nameStr.equals("")) {
            Tools.makeToast(getActivity(), getActivity().getString(R.string.enter_child_first_name), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
            return;
        } else if (l_nameStr.equals("")) {
            Tools.makeToast(getActivity(), getActivity().getString(R.string.enter_child_last_name), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
            return;
        } else if (birth_dateStr.equals("") || !birth_dateStr.contains("-")) {
            Tools.makeToast(getActivity(), getActivity().getString(R.string.enter_child_birth_year), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
            return;
        } else if (gender == null) {
            Tools.makeToast(getActivity(), getActivity().getString(R.string.enter_child_gender), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
            return;
        }
        // Only the enum's numeric value is sent on to the request body.
        registerChild(dialog, f_nameStr, l_nameStr, birth_dateStr, gender.getValue());
    }

    /**
     * ایجاد فرزند جدید
     *
     * @param dialog
     * @param f_nameStr
     * @param l_nameStr
     * @param birth_dateStr
     * @param genderCode
     */
    private void registerChild(Dialog dialog, String f_nameStr, String l_nameStr, String birth_dateStr, int genderCode) {
        // Any exception while building or sending the request is caught and printed. No toast is
        // shown for it, and the dialog stays open.
        try {
            // The image sent is the file at avatarPathPic, Base64-encoded here.
            JSONObject userAccount = getUserJSONObject(f_nameStr, l_nameStr, birth_dateStr, genderCode, Tools.getPhoto_B64(getActivity(), avatarPathPic));
            AccountGeneral.sServerAuthenticate.userRegister(getActivity(),
                    userAccount,
                    new ServiceHelper.IReceiverResult() {
                        @Override
                        public void beforeDo() {
                            Tools.showLoading(getActivity());
                        }

                        @Override
                        public void onReceiveResult(StringBuffer result) {
                            Tools.hideLoading(getContext());
                        }

                        @Override
                        public void onReceiveJsResult(final JSONObject jsResult) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // saveFamily stores the response's family data. The grid is
                                    // then refreshed from UserController, not from the response
                                    // itself.
                                    try {
                                        // saving the family from the response into the account:
                                        new Authentication(getActivity()).saveFamily(jsResult);
                                        Tools.showToast(getActivity(), getString(R.string.hint_ok_submit), Toast.LENGTH_SHORT,
                                                EnumToastType.TOAST_TYPE_SUCCESS);
                                        if (adapterChildren != null) {
                                            List<UserInfo> childrenList = UserController.getInstance(getActivity()).getAllChild(Authentication.getInstance(getContext()).getCurrentUserId() + "");
                                            // Cleared and refilled in place, because the adapter
                                            // holds this exact list instance.
                                            FragmentChildrenManagement.this.childrenList.clear();
                                            for (UserInfo userInfo : childrenList) {
                                                FragmentChildrenManagement.this.childrenList.add(userInfo);
                                            }
                                            adapterChildren.notifyDataSetChanged();
                                        }

                                        // The dialog closes one second after the success toast,
                                        // through the shared handler and runnable fields.
                                        runnable = () -> dialog.dismiss();
                                        handler.postDelayed(runnable, 1000);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });

                        }

                        @Override
                        public void onError(JSONObject error, String message) {
                            // Server errors are shown as a toast on the UI thread. The dialog
                            // stays open so the user can retry.
                            getActivity().runOnUiThread(() -> {
                                Tools.showToast(getActivity(), message, Toast.LENGTH_SHORT,
                                        EnumToastType.TOAST_TYPE_ERROR);
                            });
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the request body for both register and edit. Fields this form does not collect are
     * sent as empty strings, parent_id is the current user's id, and image carries the Base64 text
     * built from avatarPathPic.
     */
    private JSONObject getUserJSONObject(String f_nameStr, String l_nameStr, String birth_dateStr, int genderCode, String avatarImageB64) throws JSONException {
        JSONObject userAccount = new JSONObject();
        userAccount.put("first_name", f_nameStr);
        userAccount.put("last_name", l_nameStr);
        userAccount.put("birth_date", birth_dateStr);
        userAccount.put("pattern", "");
        userAccount.put("gender", genderCode);
        userAccount.put("user_id", "");
        userAccount.put("nick_name", "");
        userAccount.put("username", "");
        userAccount.put("password", "");
        userAccount.put("image", avatarImageB64);
        userAccount.put("register_code", "");
        userAccount.put("parent_id", Authentication.getInstance(getActivity()).getCurrentUserId());
        userAccount.put("relation", "");
        userAccount.put("verify_code", "");
        userAccount.put("client_id", "client_id");
        return userAccount;
    }

    private void editUser(final Dialog dialog, UserInfo childAccount, String f_nameStr, String l_nameStr, EnumGender genderCode, String birth_dateStr) {
        try {
            // Uses the same body as registration. When no new picture was picked, avatarPathPic is
            // "" and the image field gets whatever Tools.getPhoto_B64 returns for it.
            JSONObject userAccount = getUserJSONObject(f_nameStr, l_nameStr, birth_dateStr, genderCode.getValue(), Tools.getPhoto_B64(getActivity(), avatarPathPic));
            // The child's id goes as a separate argument, and the body is sent as a JSON string.
            AccountGeneral.sServerAuthenticate.changeProfile(getContext(), childAccount.getUserId(), userAccount.toString(), new ServiceHelper.IReceiverResult() {
                @Override
                public void beforeDo() {
                    Tools.showLoading(getActivity());
                }

                @Override
                public void onReceiveResult(StringBuffer result) {
                    Tools.hideLoading(getActivity());
                }

                @Override
                public void onReceiveJsResult(final JSONObject jsResult) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                        /********* saving user account *********/
                                new Authentication(getActivity());
                                // The local object takes its values from the form, not from the
                                // response. Only the image comes from the response. This object is
                                // the same instance held in childrenList, so the grid shows the
                                // new values after notifyDataSetChanged.
                                childAccount.setFirstName(f_nameStr);
                                childAccount.setLastname(l_nameStr);
                                childAccount.setGender(genderCode.getValue());
                                childAccount.setBirthday(birth_dateStr);
                                childAccount.setPattern("");
                                // The picture is replaced only when the response includes an
                                // "image" key. Otherwise the old picture stays.
                                if (jsResult.has("image")) {
                                    childAccount.setPicture(jsResult.getString("image"));
                                }
                                // The child is written to the UserController store and then to the
                                // stored account under its user id.
                                UserController.getInstance(getActivity()).addOrUpdate(childAccount);
                                Authentication.getInstance(getActivity()).updateAccount(childAccount.getUserId() + "", childAccount);
                                // The grid is refreshed only for a child with a non-zero parent id
                                // and only when the adapter exists.
                                if (childAccount.getParentId() != 0 && adapterChildren != null) {
                                    adapterChildren.notifyDataSetChanged();
                                }

                                // Closed after one second, the same way as after registration.
                                runnable = () -> dialog.dismiss();
                                handler.postDelayed(runnable, 1000);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                }

                @Override
                public void onError(JSONObject error, String message) {
                    getActivity().runOnUiThread(() -> {
                        Tools.showToast(getActivity(), message, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                    });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled pick leaves both the shown avatar and
        // avatarPathPic unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case REQUEST_CODE_SELECT_AVATAR:
                    // The cropper returns a file path under the "picturePath" extra. The bitmap is
                    // shown at once, and the path is kept so it can be Base64-encoded when the
                    // request body is built.
                    String picturePath = data.getExtras().getString("picturePath");
                    ivAvatar.setImageBitmap(ImageUtils.getBitmapFromPath(picturePath));
                    avatarPathPic = picturePath;

                    break;
            }
        }
    }

}

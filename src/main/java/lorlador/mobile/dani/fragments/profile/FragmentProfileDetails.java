/*
 * Shows the signed-in user's profile: a header with name and avatar read from the local user
 * store, book and score counts from a dashboard service call, and buttons for sign-out, switching
 * user, changing password (parents only) and editing. The edit dialog is pre-filled from userInfo.
 * Tapping its avatar opens a crop picker, whose result arrives in onActivityResult and is kept in
 * avatarPathPic. On submit the dialog either closes after a delay when nothing changed, or sends
 * the profile through editUser. A successful edit writes the new values to the local store and the
 * account, then redraws the header through initUserInfo.
 */
package lorlador.mobile.dani.fragments.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.ActivityChangePassword;
import lorlador.mobile.dani.ActivityIntentHandler;
import lorlador.mobile.dani.ActivitySwitchUser;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterThemeList;
import lorlador.mobile.dani.authentication.AccountGeneral;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.enums.EnumGender;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.FabricAnswerHelper;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.simplecropview.ActivityCropImagePicker;
import lorlador.mobile.dani.utils.CustomScrollHandler;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.eaf.utility.graphic.ImageUtils;
import lorlador.mobile.erunapi.Config;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProfileDetails extends BaseFragment {
    /**
     * Matched in onActivityResult to recognise the result of the crop picker started from the
     * avatar in the edit dialog.
     */
    public static final int REQUEST_CODE_SELECT_AVATAR = 1001;
    private View rootView;
    /**
     * Loaded by initUserInfo for the current user id. The edit dialog, the no-change check and
     * editUser all read this shared object.
     */
    private UserInfo userInfo;
    /**
     * Both this and ivAvatar are reassigned each time the edit dialog opens, so they always refer
     * to the most recent dialog; onActivityResult draws into ivAvatar.
     */
    private View btnSubmit;
    /**
     * Both this and inflater are used by getThemeListModule to inflate and size its module row.
     */
    private LinearLayout listContainer;
    private LayoutInflater inflater;
    private ImageView ivAvatar;
    /**
     * Holds the path of the picked avatar. On submit it is encoded for sending, and the path
     * itself is kept. It is reset to "" when the edit dialog is dismissed, so a later dialog does
     * not resend an old picture.
     */
    private String avatarPathPic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_profile_details, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        listContainer = rootView.findViewById(R.id.container);
        rootView.findViewById(R.id.sign_out).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSignOutDialog();
            }
        }));

        rootView.findViewById(R.id.switch_user).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwitchUser.navigate(getActivity(), true);
            }
        }));
        // Only parents get a working change-password button; for everyone else it is set to GONE,
        // so it takes no space.
        if (Authentication.getInstance(getActivity()).isParent()) {
            rootView.findViewById(R.id.change_password).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActivityChangePassword.class);
                    getActivity().startActivity(intent);
                }
            }));

        } else {
            rootView.findViewById(R.id.change_password).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.edit).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditProfileDialog();
            }
        }));

    }

    private void showSignOutDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the dialog_simple content is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_simple);
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) dialog.findViewById(R.id.text)).setText(getString(R.string.exit_account_message));

        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FabricAnswerHelper.getInstance().logSignOut();
                // The user is logged out first, then ActivityIntentHandler is started as the root
                // of a cleared task with EXIT set. The current activity finishes, so Back cannot
                // return to the signed-in screens.
                Authentication.getInstance(getActivity()).logOut();
                Intent intent = new Intent(getActivity(), ActivityIntentHandler.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("EXIT", true);
                startActivity(intent);
                getActivity().finish();
            }
        });


        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initUserInfo();
        // Runs asynchronously each time the activity is created; its result fills read_books and
        // score through updateUserLogs.
        getUserDashboardFromServer();
    }

    private void initUserInfo() {
        try {
            // Any failure in the lookup or the header updates lands in the catch below. The header
            // then keeps whatever had already been set.
            userInfo = UserController.getInstance(getActivity()).getByUserId(Authentication.getInstance(getActivity()).getCurrentUserId());
            ((TextView) rootView.findViewById(R.id.full_name)).setText(userInfo.getFirstName() + " " + userInfo.getLastname());
            ImageView imageView = rootView.findViewById(R.id.user_avatar);
            Picasso.get()
                    .load(Config.getDomainUrl(userInfo.getPictureUrl()))
                    .error(getActivity().getResources().getDrawable(userInfo.getParentId() == 0 ? (userInfo.getGender() == 1 ? R.drawable.default_avatar_dad : R.drawable.default_avatar_mom) : (userInfo.getGender() == 1 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl)))
                    .into(imageView);

            if (Authentication.getInstance(getActivity()).isParent()) {
                ((TextView) rootView.findViewById(R.id.user_name)).setText(String.format(getString(R.string._mobile_number), userInfo.getMobileNum()));
            } else {
                // For non-parents, no mobile number is shown. full_name instead gets fresh
                // MATCH_PARENT/WRAP_CONTENT params with a margin_high top margin, which replace
                // its layout params entirely.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_high), 0, 0);
                rootView.findViewById(R.id.full_name).setLayoutParams(params);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showEditProfileDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Translucent status bar, fullscreen, an 80% opaque white background (alpha CC) and a
        // full-window layout make the dialog cover the screen.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CCffffff")));
        dialog.setContentView(R.layout.dialog_add_child);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        btnSubmit = dialog.findViewById(R.id.btn_submit);

        ivAvatar = (ImageView) dialog.findViewById(R.id.user_avatar);
        ivAvatar.setOnClickListener(new MyOnClickListener(getActivity(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityCropImagePicker.class);
                // Started from the fragment, not the activity, so this fragment's onActivityResult
                // receives REQUEST_CODE_SELECT_AVATAR.
                startActivityForResult(intent, REQUEST_CODE_SELECT_AVATAR);
            }

        }));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                avatarPathPic = "";
            }
        });
        dialog.findViewById(R.id.close_btn).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }));

        final EditText firstNameEdit = (EditText) dialog.findViewById(R.id.f_name);
        final EditText lastNameEdit = (EditText) dialog.findViewById(R.id.l_name);
        // For parents, the two gender labels read father and mother instead of the layout's own
        // text.
        if (Authentication.getInstance(getActivity()).isParent()) {
            ((TextView) dialog.findViewById(R.id.boy)).setText(getString(R.string.father));
            ((TextView) dialog.findViewById(R.id.girl)).setText(getString(R.string.mother));
        }

        final SwitchCompat genderSwitch = (SwitchCompat) dialog.findViewById(R.id.switch_compat_gender);
        final TextView birthDateText = (TextView) dialog.findViewById(R.id.birth_date);
        btnSubmit.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String firstName = firstNameEdit.getText().toString();
                String lastName = lastNameEdit.getText().toString();
                String birthDate = birthDateText.getText().toString();
                // The field keeps the path; the encoded image is held apart. The check below treats
                // an empty value as no new picture.
                String encodedPic = Tools.getPhoto_B64(getActivity(), avatarPathPic);
                // Checked gives 1 and unchecked gives 2, compared below against the stored gender.
                int gender = genderSwitch.isChecked() ? 1 : 2;
                // Nothing changed: just close the dialog without calling the server
                if (Utils.IsNullOrEmpty(encodedPic) && userInfo != null && userInfo.getFirstName().equals(firstName) && userInfo.getLastname().equals(lastName) && userInfo.getBirthday() != null && Tools.getPersianDate(userInfo.getBirthday()) != null && userInfo.getBirthday().equals(birthDate) && userInfo.getGender() == gender) {
                    // The request is skipped only if every condition holds. For example, a stored
                    // birthday that is null, or that fails getPersianDate, sends the request even
                    // when no field was edited.
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    };
                    // runnable and handler are inherited; the dialog closes 1500 ms later.
                    handler.postDelayed(runnable, 1500);
                    return;
                }
                // The switch is passed as EnumGender, and editUser sends its getValue().
                editUser(dialog, userInfo, firstName, lastName, (genderSwitch.isChecked()) ? EnumGender.boy : EnumGender.girl, birthDate, encodedPic);

            }
        }));
        dialog.findViewById(R.id.birth_date_container).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit handler later reads whatever text this view holds as the birth date.
                Tools.showDatePickerDialog(getActivity(), birthDateText);
            }
        }));

        firstNameEdit.setText(userInfo.getFirstName());
        lastNameEdit.setText(userInfo.getLastname());
        // Checked means the stored gender equals EnumGender.boy's value.
        genderSwitch.setChecked(userInfo.getGender() == EnumGender.boy.getValue() ? true : false);

        // A null or empty stored birthday shows as an empty field.
        birthDateText.setText((Utils.IsNullOrEmpty(userInfo.getBirthday()) ? "" : userInfo.getBirthday()));
        final Picasso picasso = Picasso.get();
        // Try the cached avatar first, then fall back to the network
        if (!Utils.IsNullOrEmpty(userInfo.getPictureUrl()))
            picasso
                    .load(Config.getDomainUrl(userInfo.getPictureUrl()))
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(ivAvatar, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            // The network retry falls back to the default images by parent id and
                            // gender, like the header.
                            picasso
                                    .load(Config.getDomainUrl(userInfo.getPictureUrl()))
                                    .error(userInfo.getParentId() == 0 ? (userInfo.getGender() == 1 ? R.drawable.default_avatar_dad : R.drawable.default_avatar_mom) : (userInfo.getGender() == 1 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl))
                                    .into(ivAvatar, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            // Only logged; the error drawable set on this request
                                            // stays on ivAvatar.
                                            Log.v("Picasso", "Could not fetch imageUrl");
                                        }
                                    });
                        }
                    });
        else
            ivAvatar.setImageDrawable(getActivity().getResources().getDrawable(userInfo.getParentId() == 0 ? (userInfo.getGender() == 1 ? R.drawable.default_avatar_dad : R.drawable.default_avatar_mom) : (userInfo.getGender() == 1 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl)));
        dialog.show();

    }

    /**
     * Sends the edited fields for userInfo's user id, passing its callbacks to changeProfile.
     * beforeDo shows a loading indicator and onReceiveResult hides it. onReceiveJsResult applies
     * the edit locally on the UI thread, and onError shows a toast on the UI thread. The userInfo
     * parameter is the same object as the field, so its setters change the shared copy.
     */
    private void editUser(final Dialog dialog, final UserInfo userInfo, final String firstName, final String lastName, final EnumGender gender, final String birthDate, final String encodedPic) {
        try {

            // encodedPic is the picked avatar, encoded by the submit click from avatarPathPic.
            JSONObject userJSONObject = getUserJSONObject(firstName, lastName, birthDate, gender.getValue(), encodedPic);
            AccountGeneral.sServerAuthenticate.changeProfile(getContext(), userInfo.getUserId(), userJSONObject.toString(), new ServiceHelper.IReceiverResult() {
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
                                new Authentication(getActivity());

                                userInfo.setFirstName(firstName);
                                userInfo.setLastname(lastName);
                                userInfo.setGender(gender.getValue());
                                userInfo.setBirthday(birthDate);
                                // The pattern is cleared locally, matching the empty pattern sent
                                // in the request body.
                                userInfo.setPattern("");

                                // The picture is replaced only when the response carries an image
                                // key; otherwise the old picture stays.
                                if (jsResult.has("image"))
                                    userInfo.setPicture(jsResult.getString("image"));
                                // The record is stored locally and in the account before
                                // initUserInfo re-reads it from the store to redraw the header.
                                UserController.getInstance(getActivity()).addOrUpdate(userInfo);

                                Authentication.getInstance(getActivity()).updateAccount(userInfo.getUserId() + "", userInfo);
                                initUserInfo();

                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                };
                                // The dismissal 1500 ms later also clears avatarPathPic through
                                // the dismiss listener.
                                handler.postDelayed(runnable, 1500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }


                @Override
                public void onError(JSONObject jsonObject, final String error) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // error is the server's message, shown unchanged as an error toast.
                            Tools.showToast(getActivity(), error, 0, EnumToastType.TOAST_TYPE_ERROR);
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds the request body: only names, birth date, gender, image and parent_id carry values.
     * parent_id is the current user id, client_id is the literal string shown, and the other keys
     * are sent empty.
     */
    private JSONObject getUserJSONObject(String firstName, String lastName, String birthDate, int gender, String image) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("first_name", firstName);
        json.put("last_name", lastName);
        json.put("birth_date", birthDate);
        json.put("pattern", "");
        json.put("gender", gender);
        json.put("user_id", "");
        json.put("nick_name", "");
        json.put("username", "");
        json.put("password", "");
        json.put("image", image);
        json.put("register_code", "");
        json.put("parent_id", Authentication.getInstance(getActivity()).getCurrentUserId());
        json.put("relation", "");
        json.put("verify_code", "");
        json.put("client_id", "client_id");
        return json;
    }

    private void getUserDashboardFromServer() {
        ServiceHelper.getInstance(getActivity()).getUserDashboard(new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveResult(StringBuffer result) {
            }

            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                try {
                    // optJSONObject returns null when Result is missing. updateUserLogs then
                    // throws inside its try, and that is caught there.
                    JSONObject result = jsResult.optJSONObject("Result");
                    updateUserLogs(result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(JSONObject jsonObject, String error) {
                Tools.makeToast(getActivity(), error, EnumToastType.TOAST_TYPE_ERROR);
            }

            @Override
            public void beforeDo() {

            }
        });
    }

    private void updateUserLogs(JSONObject result) {
        try {
            TextView readBooks = rootView.findViewById(R.id.read_books);
            readBooks.setText(result.optString("total_books"));
            // The variable now points at the nested leaderboard object. If leaderboard is absent,
            // read_books has already been set, and the failing score read is caught below.
            result = result.optJSONObject("leaderboard");
            TextView scores = rootView.findViewById(R.id.score);
            scores.setText(result.optString("score"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the avatar request is handled; any other result leaves the preview
        // and avatarPathPic as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_AVATAR) {
                String path = data.getExtras().getString("picturePath");
                ivAvatar.setImageBitmap(ImageUtils.getBitmapFromPath(path));
                // Keeping the path, not the bitmap, lets the submit click encode the picture only
                // when the user submits.
                avatarPathPic = path;
            }
        }
    }


    /**
     * Builds a module row with a title and a horizontal theme list inside listContainer's layout.
     * Tapping a theme applies it to the current user, downloading its template first when it is
     * not already present.
     */
    private View getThemeListModule(List<AppTheme> appThemes) {
        View root = inflater.inflate(R.layout.list_item_module, listContainer, false);

        TextView titleView = (TextView) root.findViewById(R.id.title);
        titleView.setTextColor(Global.getAppTheme().colorDarkBlue);
        titleView.setText(getString(R.string.choose_theme));

        root.findViewById(R.id.more_btn).setVisibility(View.GONE);

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        // The third argument, true, reverses the layout, so the first theme sits at the end where
        // the list starts.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
        recyclerView.setLayoutManager(layoutManager);

        AdapterThemeList mAdapter = new AdapterThemeList(getActivity(), appThemes);

        mAdapter.setOnItemClickListener((itemAppTheme, position) -> {
            // An existing theme is applied at once. A missing one shows a loading indicator while
            // downloadTemplate runs.
            if (itemAppTheme.exist()) {
                Authentication.getInstance(getActivity()).updateCurrentUserTheme(itemAppTheme);
            } else {
                Tools.showLoading(getActivity());
                // The download callback is moved to the UI thread. Only a result of 1 applies the
                // theme; any other value shows a generic error toast.
                itemAppTheme.downloadTemplate(downloadResult -> getActivity().runOnUiThread(() -> {
                    Tools.hideLoading();
                    if (downloadResult == 1) {
                        Authentication.getInstance(getActivity()).updateCurrentUserTheme(itemAppTheme);
                    } else {
                        Tools.makeToast(getActivity(), getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
                    }
                }));
            }
        });

        recyclerView.setAdapter(mAdapter);

        // The scroll listener is given the row's scroller view together with the activity.
        recyclerView.addOnScrollListener(new CustomScrollHandler(getActivity(), (ViewGroup) root.findViewById(R.id.scroller)));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 7 dp side margins are converted to pixels for the current screen density.
        params.leftMargin = Utils.dpToPX(getActivity(), 7);
        params.rightMargin = Utils.dpToPX(getActivity(), 7);
        root.setLayoutParams(params);

        return root;

    }


}

/*
 * Handles the server reply for a finished-book request made from _ActivityBookDetail_Flip.
 * beforeDo shows the loading indicator, and both onReceiveJsResult and onError hide it. A reply
 * whose "Result" has result set to true opens the badge detail screen with the title and
 * description from its "point" object. A false or missing flag, or malformed JSON, shows an error
 * toast.
 */
package lorlador.mobile.dani;

import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

class _ActivityBookDetail_Flip_ReceiverResult extends ServiceHelper.IReceiverResult {
        final _ActivityBookDetail_Flip activity;

        _ActivityBookDetail_Flip_ReceiverResult(_ActivityBookDetail_Flip activity) {
            this.activity = activity;
        }

        @Override
        public void onReceiveJsResult(JSONObject response) {
            Tools.hideLoading();

            try {
                JSONObject result = response.getJSONObject("Result");

                // optBoolean returns false when the flag is absent, so a reply without it is
                // handled as a failure.
                if (result.optBoolean("result", false)) {
                    // getJSONObject throws when "point" is missing, which sends a successful reply
                    // without badge data to the error toast below.
                    JSONObject badge = result.getJSONObject("point");


                    ActivityBadgeDetail.navigate(activity, R.drawable.ic_badge_finish_book, badge.optString("title"), badge.optString("description"));
                } else {

                    Tools.makeToast(activity, activity.getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);

                }

            } catch (JSONException e) {
                e.printStackTrace();
                Tools.makeToast(activity, activity.getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
            }
        }

        @Override
        public void beforeDo() {
            Tools.showLoading(activity);
        }

        @Override
        public void onError(JSONObject response, String errorMessage) {
            Tools.hideLoading();
            Tools.makeToast(activity, errorMessage, EnumToastType.TOAST_TYPE_ERROR);
        }
    }

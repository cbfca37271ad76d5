// Stand-in for the Tapligh ad SDK (com.tapligh.sdk): what an ad request reports.
package com.tapligh.sdk.ADView.ADUtils;

public interface ADResultListener {

    enum ADResult {
        adAvailable, noAdReady, internalError, badTokenUsed, noInternetAccess,
        adVideoClosedAfterFulView, adVideoClosedOnView, adImageClosed
    }

    void onAdResult(ADResult adResult, String token);

    void onRewardReady(String rewardValue);
}

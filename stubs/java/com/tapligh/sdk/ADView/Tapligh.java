// Stand-in for the Tapligh ad SDK (com.tapligh.sdk): an ad service that never has an ad ready; every request reports
// noAdReady and every token is NOT_VERIFIED, on the main thread.
package com.tapligh.sdk.ADView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tapligh.sdk.ADView.ADUtils.ADResultListener;
import com.tapligh.sdk.ADView.ADUtils.VerifyTokenListener;

public class Tapligh {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Tapligh() {
    }

    public static Tapligh newInstance(Context context) {
        return new Tapligh();
    }

    public void setToken(String token) {
    }

    public void setTestEnable(boolean testEnable) {
    }

    public void hasAvailableAd(String unitCode, ADResultListener listener) {
        handler.post(() -> listener.onAdResult(ADResultListener.ADResult.noAdReady, null));
    }

    public void showAd(String unitCode, ADResultListener listener) {
        handler.post(() -> listener.onAdResult(ADResultListener.ADResult.noAdReady, null));
    }

    public void verifyToken(String token, VerifyTokenListener listener) {
        handler.post(() -> listener.onTokenVerified(VerifyTokenListener.TokenResult.NOT_VERIFIED));
    }
}

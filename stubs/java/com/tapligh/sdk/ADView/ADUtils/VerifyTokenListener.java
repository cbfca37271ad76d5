// Stand-in for the Tapligh ad SDK (com.tapligh.sdk): the answer to a reward token check.
package com.tapligh.sdk.ADView.ADUtils;

public interface VerifyTokenListener {

    enum TokenResult { SUCCESS, NOT_VERIFIED }

    void onTokenVerified(TokenResult tokenResult);
}

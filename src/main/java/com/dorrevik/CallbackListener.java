/*
 * Every callback has an empty body, so a callback that a caller does not override drops its answer
 * without effect. Each error callback takes a DorrevikError except onError.
 */
package com.dorrevik;

import android.os.Bundle;

/**
 * Receives the platform's answers; each caller overrides the callbacks of its own request.
 */
public class CallbackListener {

    public void onLoginSuccess(Bundle bundle) {
    }

    public void onLoginError(DorrevikError error) {
    }

    public void onLogoutSuccess() {
    }

    public void onLogoutError(DorrevikError error) {
    }

    public void onInfoSuccess(Bundle bundle) {
    }

    public void onInfoError(DorrevikError error) {
    }

    public void onMemberCenterBack() {
    }

    public void onMemberCenterError(DorrevikError error) {
    }

    public void onPaymentSuccess(String orderNo) {
    }

    public void onPaymentError(DorrevikError error, String orderNo) {
    }

    /**
     * This takes java.lang.Error, not a DorrevikError like the other error callbacks.
     */
    public void onError(Error error) {
    }
}

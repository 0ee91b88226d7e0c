// Stand-in for the Tencent XG push SDK's XGPushRegisterResult: the device token and account of a registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    private final String token;
    private final String account;

    public XGPushRegisterResult(String token, String account) {
        this.token = token;
        this.account = account;
    }
}

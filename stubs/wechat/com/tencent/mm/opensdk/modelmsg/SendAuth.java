// Stand-in for the WeChat OpenSDK's SendAuth: the sign-in request and its answer (an auth code
// that the app's server trades for the user's token).
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Req and Resp both report the sign-in command type; Resp carries its code and state through a
 * Bundle after the base fields.
 */
public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }

    public static class Resp extends BaseResp {
        private static final String KEY_CODE = "wx_auth_code";
        private static final String KEY_STATE = "wx_auth_state";

        public String code;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_CODE, code);
            bundle.putString(KEY_STATE, state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString(KEY_CODE);
            state = bundle.getString(KEY_STATE);
        }
    }
}

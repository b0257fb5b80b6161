// Stand-in for the LINE SDK's LineLoginApi (com.linecorp.linesdk.auth), which no registry serves
// in the version the code uses. LINE can't be had here, so a sign-in never succeeds: no result
// data counts as the user cancelling, anything else as an error.
package com.linecorp.linesdk.auth;

import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;

public class LineLoginApi {

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        LineApiResponseCode code = intent == null ? LineApiResponseCode.CANCEL : LineApiResponseCode.INTERNAL_ERROR;
        return new LineLoginResult(code, null, null);
    }
}

// Stand-in for the Geetest GT3 SDK's GT3GeetestBindListener (com.geetest.sdk.Bind): the app's
// side of a captcha check started by GT3GeetestUtilsBind.getGeetest.
package com.geetest.sdk.Bind;

public abstract class GT3GeetestBindListener {

    /**
     * The captcha result as JSON text with geetest_challenge, geetest_validate and
     * geetest_seccode.
     */
    public abstract void gt3GetDialogResult(String result);

    /** The same result, with whether the check passed. */
    public abstract void gt3GetDialogResult(boolean success, String result);

    /** The check could not run (the register API failed or answered without a challenge). */
    public void gt3DialogOnError(String error) {
    }
}

/*
 * Pay-response entry point whose behavior all comes from BaseWXPayEntryActivity.
 */
package com.belvitro.vtalk.wxapi;

import com.zalveren.third.wxapi.BaseWXPayEntryActivity;

public class WXPayEntryActivity extends BaseWXPayEntryActivity {
}

/*
 * Plain non-cancelable alert showing a downloading title and the download tip, with no buttons.
 * Once shown, it can only be closed by code calling dismiss.
 */
package com.zalveren.call.component.df;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseDialogFragment;

public class UpdateTipDF extends BaseDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.downloading)
                .setMessage(R.string.download_tip)
                .setCancelable(false);
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        return alert;
    }

}

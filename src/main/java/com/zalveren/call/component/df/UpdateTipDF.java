package com.zalveren.call.component.df;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseDialogFragment;

/**
 * Shows a downloading notice. It takes no arguments and has no listener.
 */
public class UpdateTipDF extends BaseDialogFragment {

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        b(false);
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(r())
                .a(R.string.downloading)
                .b(R.string.download_tip)
                .a(false);
        // setCanceledOnTouchOutside(false) keeps taps outside the dialog from closing the notice.
        AlertDialog alert = builder.b();
        alert.setCanceledOnTouchOutside(false);
        return alert;
    }

}

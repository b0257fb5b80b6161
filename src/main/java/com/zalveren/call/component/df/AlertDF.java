/*
 * Dialog fragment that builds an AlertDialog from an Alert passed in the arguments. newInstance
 * stores the Alert. onCreate reads it back and applies its cancelable flag. onCreateDialog maps
 * its title, message, button labels and outside-touch setting onto the dialog. Both buttons report
 * to the one listener from setClickListener, which is read when the dialog is built.
 */
package com.zalveren.call.component.df;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseDialogFragment;
import com.zalveren.call.entity.Alert;

public class AlertDF extends BaseDialogFragment {
    private DialogInterface.OnClickListener mClickListener;
    private Alert mAlert;


    public static AlertDF newInstance(Alert alert) {

        Bundle args = new Bundle();
        args.putParcelable("alert", alert);
        AlertDF fragment = new AlertDF();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // If no arguments are present, mAlert stays null and cancelability keeps its default.
        mAlert = bundle.getParcelable("alert");
        if (mAlert != null) {
            setCancelable(mAlert.isCancelable());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());

        int titleId = mAlert.getTitleId();
        if (titleId != 0)
            builder.setTitle(titleId);
        // A nonzero message id wins over the plain message text. A null text leaves the dialog
        // with no message.
        String msg;
        int msgId = mAlert.getMsgId();
        if (msgId != 0)
            msg = getString(msgId);
        else {
            msg = mAlert.getMsg();
        }
        if (msg != null) {
            builder.setMessage(msg);
        }

        // Cancel id 0 selects the default cancel string, and -1 omits the negative button. The
        // positive button is always added, with 0 falling back to the default ok string.
        msgId = mAlert.getCancelId();
        if (msgId == 0) msgId = R.string.cancel;
        if (msgId != -1)
            builder.setNegativeButton(msgId, mClickListener);
        msgId = mAlert.getOkId();
        if (msgId == 0) msgId = R.string.ok;
        builder.setPositiveButton(msgId, mClickListener);

        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(mAlert.isCanceledOnTouchOutside());
        return dialog;
    }

    public void setClickListener(DialogInterface.OnClickListener listener) {
        mClickListener = listener;
    }
}

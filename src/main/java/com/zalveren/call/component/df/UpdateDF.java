/*
 * Dialog that offers an app update described by an Update argument. The download button starts an
 * APK download, shows a tip toast, and tells the listener whether the update was forced. When the
 * update is not forced, a "next time" button reports false. The dialog cannot be cancelled by back
 * press or an outside touch, so a forced update leaves downloading as the only action.
 */
package com.zalveren.call.component.df;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseDialogFragment;
import com.zalveren.call.entity.Update;
import com.zalveren.call.util.ApkDownloader;
import com.zalveren.call.util.ToastUtil;

public class UpdateDF extends BaseDialogFragment {

    public interface UpdateListener {
        void onUpdate(boolean isForce);
    }

    private Update update;
    /**
     * Package-private and set through setListener. It may stay null, in which case notifyUpdate
     * does nothing.
     */
    UpdateListener listener;

    public static UpdateDF newInstance(Update update) {
        UpdateDF updateDF = new UpdateDF();
        Bundle bundle = new Bundle();
        bundle.putParcelable("update", update);
        updateDF.setArguments(bundle);
        return updateDF;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            update = bundle.getParcelable("update");
        }
        // Fragment-level cancelable is set here, while the dialog builder and
        // setCanceledOnTouchOutside repeat the rule on the dialog itself.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.have_update)
                .setMessage(update.getUpdateInfo())
				.setPositiveButton(R.string.download_update, (dialog, which) -> downloadUpdate(dialog, which)).setCancelable(false);
        // When isForceUpdate() is true, no negative button exists, so the user cannot skip the
        // update.
        if (!update.isForceUpdate()) {
			builder.setNegativeButton(R.string.next_time, (dialog, which) -> skipUpdate(dialog, which));
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    private void downloadUpdate(DialogInterface dialog, int which) {
        // The fixed file name "maoliao.apk" and the app name are passed to ApkDownloader together
        // with the update URL.
        new ApkDownloader().startDownload(getActivity(), update.getUpdateUrl(), getString(R.string.app_name), "maoliao.apk");
        ToastUtil.showToast(R.string.download_tip);
        // The listener receives the update's force flag. For example, a forced update reports true
        // here, while a skip always reports false.
        notifyUpdate(update.isForceUpdate());
    }

    private void skipUpdate(DialogInterface dialog, int which) {
        notifyUpdate(false);
    }

    private void notifyUpdate(boolean isForce) {
        if (listener != null) {
            listener.onUpdate(isForce);
        }
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

}

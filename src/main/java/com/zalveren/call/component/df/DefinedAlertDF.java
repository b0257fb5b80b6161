/*
 * Shows a small, undimmed confirmation dialog whose message and button labels come from arguments
 * read in onCreate and applied in onViewCreated. Either button asks OnResultListener for a
 * decision, passing false for cancel and true for OK, and the listener's return value decides
 * whether the dialog stays. With no listener set, clicks are ignored and the dialog stays open.
 */
package com.zalveren.call.component.df;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseDialogFragment;
import com.zalveren.call.util.DeviceUtils;

public class DefinedAlertDF extends BaseDialogFragment {
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_ok)
    TextView tvOk;

    private int titleId;
    private String message;
    private OnResultListener resultListener;
    /**
     * cancelTextId and okTextId are string resource ids; they are 0 when the arguments lack them,
     * and onViewCreated passes them straight to setText.
     */
    private int cancelTextId;
    private int okTextId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            titleId = arguments.getInt("titleId");
            message = arguments.getString("message");
            cancelTextId = arguments.getInt("cancel");
            okTextId = arguments.getInt("ok");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() == null) return;
        Dialog dialog = getDialog();
        if (dialog == null) return;
        Window window = dialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        // A dimAmount of 0 leaves the screen behind the dialog undimmed; the size is fixed at 257
        // by 146 dp.
        lp.dimAmount = 0F;
        lp.height = DeviceUtils.dpToPx(146);
        lp.width = DeviceUtils.dpToPx(257);
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.shape_comment12_bg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_common_df, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setDialogMessage(message);
        // setText with an int looks up a string resource, so the cancel and ok arguments must hold
        // valid resource ids.
        tvCancel.setText(cancelTextId);
        tvOk.setText(okTextId);
    }

    /**
     * Before the view is bound, tvMessage is null and the call has no effect; onViewCreated later
     * shows the argument message instead.
     */
    public void setDialogMessage(String message) {
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }


    @OnClick({R.id.tv_cancel, R.id.tv_ok})
    public void onClick(View view) {
        if (resultListener == null) {
            return;
        }
        // Defaults to false, so a click from any unknown view id dismisses the dialog.
        boolean keepDf = false;
        switch (view.getId()) {
            case R.id.tv_cancel:
                keepDf = resultListener.onResult(false);
                break;
            case R.id.tv_ok:
                keepDf = resultListener.onResult(true);
                break;
            default:
                break;
        }
        if (!keepDf) {
            dismiss();
        }
    }

    public interface OnResultListener {
        /**
         * @return 是否保留弹窗
         */
        boolean onResult(boolean result);
    }

}

/*
 * Connects an OfflineReservationDF to its inflated layout. The constructor looks up the count text
 * and the list by id and stores them in the dialog's fields. It also routes taps on the close icon
 * to onViewClicked(). unbind() undoes each of these steps and can run only once per binding.
 */
package com.zalveren.call.component.df;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class OfflineReservationDF_ViewBinding implements Unbinder {
    private OfflineReservationDF target;
    private View closeView;

    public OfflineReservationDF_ViewBinding(final OfflineReservationDF offlineReservationDF, View view) {
        target = offlineReservationDF;
        offlineReservationDF.mTvNum = Utils.findRequiredViewAsType(view, R.id.tv_num, "field 'mTvNum'", TextView.class);
        offlineReservationDF.mRv = Utils.findRequiredViewAsType(view, R.id.rv, "field 'mRv'", RecyclerView.class);
        // The close icon has no field on the dialog; closeView holds it only so unbind() can
        // remove its listener.
        View clickableView = Utils.findRequiredView(view, R.id.iv_close, "method 'onViewClicked'");
        closeView = clickableView;
        clickableView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                offlineReservationDF.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        OfflineReservationDF offlineReservationDF = target;
        // target doubles as the bound flag: null means unbind() has already run.
        if (offlineReservationDF == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
        offlineReservationDF.mTvNum = null;
        offlineReservationDF.mRv = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}

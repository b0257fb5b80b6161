/*
 * Shows wheel pickers for height, weight, constellation and province/city/district on the given
 * activity, all with one shared style. Each public show method stores the caller's listener in a
 * field and then branches in showPicker by an int type. The number and constellation callbacks
 * read their field only when a pick fires, so a later show call replaces the listener for a picker
 * that is still open. Optional string items give the initial selection. City data is read from the
 * asset city.json on an io thread, passed through the caller's lifecycle transformer, and shown on
 * the main thread.
 */
package com.zalveren.call.component.view.picker;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.qqtheme.framework.picker.NumberPicker;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.picker.SinglePicker;
import cn.qqtheme.framework.picker.WheelPicker;
import cn.qqtheme.framework.entity.Province;

import com.belvitro.vtalk.R;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PickerHelper {
    //region Params
    private static final int PICK_HEIGHT = 0;
    private static final int PICK_WEIGHT = 1;
    private static final int PICK_CONSTELLATION = 2;
    private static final int PICK_CITY = 3;
    /**
     * These colors are static, so each new PickerHelper overwrites them for every instance. The
     * constructor sets them and styleDialog reads them.
     */
    private static int dividerColor;
    private static int textColor;
    private static int pressTextColor;
    private NumberListener numberListener;
    private ConstellationListener constellationListener;
    /**
     * Unlike the other two listeners, this one is attached to the address picker only if it is
     * non-null when that picker is built.
     */
    private cn.qqtheme.framework.picker.AddressPicker.OnAddressPickListener cityListener;
    /**
     * compose() in loadCitiesAndShow receives this field, so showCityPicker must set it before the
     * load starts.
     */
    private com.trello.rxlifecycle2.LifecycleTransformer<ArrayList<Province>> lifecycleTransformer;
    /**
     * Every picker and resource lookup calls get(), so the activity must still be reachable
     * whenever a picker is shown.
     */
    private WeakReference<Activity> activityRef;
    //endregion

    //region Init
    public PickerHelper(Activity activity) {
        activityRef = new WeakReference<>(activity);
        dividerColor = ContextCompat.getColor(activityRef.get(), R.color.pick_divider_color);
        textColor = ContextCompat.getColor(activityRef.get(), R.color.pick_text_color);
        pressTextColor = ContextCompat.getColor(activityRef.get(), R.color.pick_press_text_color);
    }
    //endregion

    //region Pick
    public void showHeightPicker(NumberListener listener, String... items) {
        numberListener = listener;
        showPicker(PICK_HEIGHT, items);
    }

    public void showWeightPicker(NumberListener listener, String... items) {
        numberListener = listener;
        showPicker(PICK_WEIGHT, items);
    }

    public void showConstellationPicker(ConstellationListener listener, String... items) {
        constellationListener = listener;
        showPicker(PICK_CONSTELLATION, items);
    }

    /**
     * Items are read by position as province, city and district names. Missing or empty ones
     * become "".
     */
    public void showCityPicker(cn.qqtheme.framework.picker.AddressPicker.OnAddressPickListener listener, com.trello.rxlifecycle2.LifecycleTransformer<ArrayList<Province>> transformer, String... items) {
        cityListener = listener;
        lifecycleTransformer = transformer;
        showPicker(PICK_CITY, items);
    }

    private void showPicker(int pickType, String... items) {
        switch (pickType) {
            case PICK_HEIGHT:
            case PICK_WEIGHT: {
                NumberPicker picker = new NumberPicker(activityRef.get());
                if (pickType == PICK_HEIGHT) {
                    picker.setRange(100, 240, 1);
                    // getIntArg reads only items[0]. With no items the picker selects 160. With
                    // "175" it selects 175.
                    picker.setSelectedItem(getIntArg(160, items));
                    picker.setLabel("cm");
                } else {
                    picker.setRange(30, 99, 1);
                    picker.setSelectedItem(getIntArg(50, items));
                    picker.setLabel("kg");
                }
                picker.setItemWidth(100);
                // The cast fixes which listener interface the lambda implements. The item is
                // handed to whatever numberListener holds at pick time.
                picker.setOnNumberPickListener((NumberPicker.OnNumberPickListener) (index, item) -> {
                    if (numberListener != null) {
                        numberListener.onNumberPicked(item);
                    }
                });

                styleDialog(picker);
                picker.setLabelTextColor(textColor);

                picker.show();
                break;
            }
            case PICK_CONSTELLATION: {
                // Options come from the constellation string array. The initial selection is
                // items[0], or "" when it is absent.
                OptionPicker picker = new OptionPicker(activityRef.get(), activityRef.get().getResources().getStringArray(R.array.constellation));
                picker.setItemWidth(100);
                picker.setSelectedItem(getStringArg(0, items));
                picker.setOnOptionPickListener((OptionPicker.OnOptionPickListener) (index, item) -> {
                    if (constellationListener != null) {
                        constellationListener.onConstellationPick(item);
                    }
                });

                styleDialog(picker);
                picker.show();
                break;
            }
            case PICK_CITY:
                // Each getStringArg call falls back to "" on its own, so a province can be
                // preselected without a city or district.
                loadCitiesAndShow(getStringArg(0, items), getStringArg(1, items), getStringArg(2, items));
                break;
        }
    }

    /**
     * Returns items[index] when it exists and CommonUtils.isNotEmpty accepts it, otherwise "". For
     * example, index 2 with items {"A","B"} gives "".
     */
    private String getStringArg(int index, String... items) {
        String str = items.length >= index + 1 ? items[index] : "";
        return CommonUtils.isNotEmpty(str) ? str : "";
    }

    private int getIntArg(int defaultNum, String... items) {
        // A non-numeric first item makes Integer.valueOf throw NumberFormatException. A number
        // outside the picker range is passed to setSelectedItem unchanged.
        return CommonUtils.isNotEmpty(getStringArg(0, items)) ? Integer.valueOf(items[0]) : defaultNum;
    }

    private void styleDialog(WheelPicker picker) {
        picker.setTitleTextColor(textColor);
        picker.setCycleDisable(false);
        picker.setDividerColor(dividerColor);
        picker.setTextColor(textColor);
        picker.setPressedTextColor(pressTextColor);
        picker.setTextSize(18);
        picker.setSubmitTextSize(18);
        picker.setCancelTextSize(18);
        picker.setTopLineColor(dividerColor);
        picker.setTopHeight(56);
        picker.setAnimationStyle(R.style.Animation_CustomPopup);

        // The inflated header replaces the picker's default title bar. Its submit button is wired
        // here because the built-in one is no longer shown.
        View headView = View.inflate(activityRef.get(), R.layout.layout_pick_head_view, null);
        picker.setHeaderView(headView);
        View btnSubmit = headView.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(view -> onSubmitClick(picker, view));

        // A transparent picker background lets the rounded top drawable on the root view show as
        // the dialog's outline.
        picker.setBackgroundColor(ContextCompat.getColor(activityRef.get(), android.R.color.transparent));
        picker.getRootView().setBackground(ContextCompat.getDrawable(activityRef.get(), R.drawable.bg_top_radius_view));
    }

    /**
     * Every picker gets dismiss(). Only SinglePicker and AddressPicker pickers also get onSubmit().
     */
    private static void onSubmitClick(WheelPicker picker, View view) {
        picker.dismiss();
        if (picker instanceof SinglePicker) {
            SinglePicker timePicker = (SinglePicker) picker;
            timePicker.onSubmit();
        } else if (picker instanceof cn.qqtheme.framework.picker.AddressPicker) {
            cn.qqtheme.framework.picker.AddressPicker cityPick = (cn.qqtheme.framework.picker.AddressPicker) picker;
            cityPick.onSubmit();
        }
    }
    //endregion

    //region City
    private void loadCitiesAndShow(String provinceName, String cityName, String districtName) {
        // The consumer takes the raw list on the main thread, after the lifecycle transformer has
        // let the emission through.
        loadCities().compose(lifecycleTransformer).subscribe((io.reactivex.functions.Consumer<ArrayList>) list -> showCities(provinceName, cityName, districtName, list)).isDisposed();
    }

    private void showCities(String provinceName, String cityName, String districtName, ArrayList list) throws Exception{
        // An empty list shows no dialog at all.
        if (list.size() > 0) {
            cn.qqtheme.framework.picker.AddressPicker picker = new cn.qqtheme.framework.picker.AddressPicker(activityRef.get(), list);
            picker.setHideProvince(false);
            picker.setHideCounty(false);

            styleDialog(picker);
            // Equal weights give the province, city and district columns the same width.
            picker.setColumnWeight(0.375f,0.375f,0.375f);
            picker.setSelectedItem(provinceName, cityName, districtName);
            if (cityListener != null) {
                picker.setOnAddressPickListener(cityListener);
            }

            picker.show();
        }
    }

    private Observable<ArrayList<Province>> loadCities() {
        // create() defers reading the asset until subscription. subscribeOn moves the file read
        // and JSON parsing off the main thread, and observeOn brings the result back for showing
        // the dialog.
        return Observable.<ArrayList<Province>>create(this::emitCities)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private void emitCities(ObservableEmitter emitter) throws Exception{
        // The whole asset is read into one String and parsed as a Province array. If an exception
        // is thrown here, Observable.create delivers it to the subscriber as an error instead of
        // emitting a list.
        String json = cn.qqtheme.framework.util.ConvertUtils.toString(activityRef.get().getAssets().open("city.json"));
        emitter.onNext(JsonUtils.fromJsonList(json, Province[].class));
        // There is exactly one emission, and then the stream completes.
        emitter.onComplete();
    }
    //endregion

    //region Callback
    public interface NumberListener {
        void onNumberPicked(Number item);
    }

    public interface ConstellationListener {
        void onConstellationPick(String item);
    }
    //endregion
}

package com.zalveren.call.component.view.picker;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.qqtheme.framework.a.c_2;
import cn.qqtheme.framework.a.d_2;
import cn.qqtheme.framework.a.e_2;
import cn.qqtheme.framework.a.f;
import cn.qqtheme.framework.entity.Province;

import com.belvitro.vtalk.R;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.JsonUtils;

import io.b.k;
import io.b.l;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Shows height, weight, constellation and city pickers styled alike. The listener for each kind
 * lives in a field, so each show call replaces the listener from the previous call of that kind.
 */
public class PickerHelper {
    //region Params
    private static final int PICK_HEIGHT = 0;
    private static final int PICK_WEIGHT = 1;
    private static final int PICK_CONSTELLATION = 2;
    private static final int PICK_CITY = 3;
    /**
     * Static, yet set again by every constructor, so all instances share the colors of the latest
     * activity.
     */
    private static int dividerColor;
    private static int textColor;
    private static int pressTextColor;
    private NumberListener numberListener;
    private ConstellationListener constellationListener;
    private cn.qqtheme.framework.a.a_2.b_2 cityListener;
    private com.trello.rxlifecycle2.b_2<ArrayList<Province>> lifecycleTransformer;
    /**
     * Held weakly, so get() yields null once the activity is collected. Show pickers only while
     * the activity is alive.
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
        // The pick lambda reads this field when the pick happens, so a later call redirects picks
        // from a dialog that is still open.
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

    public void showCityPicker(cn.qqtheme.framework.a.a_2.b_2 listener, com.trello.rxlifecycle2.b_2<ArrayList<Province>> transformer, String... items) {
        cityListener = listener;
        lifecycleTransformer = transformer;
        showPicker(PICK_CITY, items);
    }

    /**
     * An unknown pickType matches no case and shows nothing.
     */
    private void showPicker(int pickType, String... items) {
        switch (pickType) {
            case PICK_HEIGHT:
            case PICK_WEIGHT: {
                c_2 picker = new c_2(activityRef.get());
                if (pickType == PICK_HEIGHT) {
                    picker.a(100, 240, 1);
                    // Only the first item counts. When it is absent or empty the default 160 is
                    // used, and a non-numeric item throws NumberFormatException.
                    picker.a(getIntArg(160, items));
                    picker.a("cm");
                } else {
                    picker.a(30, 99, 1);
                    picker.a(getIntArg(50, items));
                    picker.a("kg");
                }
                picker.c(100);
                picker.a((c_2.a_2) (index, item) -> {
                    if (numberListener != null) {
                        numberListener.onNumberPicked(item);
                    }
                });

                styleDialog(picker);
                picker.f(textColor);

                picker.m();
                break;
            }
            case PICK_CONSTELLATION: {
                // The choices always come from R.array.constellation. The first item is passed on
                // as given, or "" when absent.
                d_2 picker = new d_2(activityRef.get(), activityRef.get().getResources().getStringArray(R.array.constellation));
                picker.c(100);
                picker.b(getStringArg(0, items));
                picker.a((d_2.a_2) (index, item) -> {
                    if (constellationListener != null) {
                        constellationListener.onConstellationPick(item);
                    }
                });

                styleDialog(picker);
                picker.m();
                break;
            }
            case PICK_CITY:
                // Items 0, 1 and 2 are the province, city and district names, each "" when
                // missing.
                loadCitiesAndShow(getStringArg(0, items), getStringArg(1, items), getStringArg(2, items));
                break;
        }
    }

    /**
     * Returns "" when index is beyond the items or CommonUtils.isNotEmpty rejects the item.
     */
    private String getStringArg(int index, String... items) {
        String str = items.length >= index + 1 ? items[index] : "";
        return CommonUtils.isNotEmpty(str) ? str : "";
    }

    private int getIntArg(int defaultNum, String... items) {
        return CommonUtils.isNotEmpty(getStringArg(0, items)) ? Integer.valueOf(items[0]) : defaultNum;
    }

    private void styleDialog(f picker) {
        picker.k(textColor);
        picker.c(false);
        picker.g(dividerColor);
        picker.e(textColor);
        picker.l(pressTextColor);
        picker.d(18);
        picker.n(18);
        picker.m(18);
        picker.i(dividerColor);
        picker.j(56);
        picker.h(R.style.Animation_CustomPopup);

        // Every picker gets a fresh header whose submit button calls onSubmitClick.
        View headView = View.inflate(activityRef.get(), R.layout.layout_pick_head_view, null);
        picker.c(headView);
        View btnSubmit = headView.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(view -> onSubmitClick(picker, view));

        picker.o(ContextCompat.getColor(activityRef.get(), android.R.color.transparent));
        picker.r().setBackground(ContextCompat.getDrawable(activityRef.get(), R.drawable.bg_top_radius_view));
    }

    /**
     * Every picker gets o(). Only e_2 and a_2 pickers also get e().
     */
    private static void onSubmitClick(f picker, View view) {
        picker.o();
        if (picker instanceof e_2) {
            e_2 timePicker = (e_2) picker;
            timePicker.e();
        } else if (picker instanceof cn.qqtheme.framework.a.a_2) {
            cn.qqtheme.framework.a.a_2 cityPick = (cn.qqtheme.framework.a.a_2) picker;
            cityPick.e();
        }
    }
    //endregion

    //region City
    private void loadCitiesAndShow(String provinceName, String cityName, String districtName) {
        // The city list loads through lifecycleTransformer, taken from the last showCityPicker
        // call.
        loadCities().a(lifecycleTransformer).a((io.b.d.d_2<ArrayList>) list -> showCities(provinceName, cityName, districtName, list)).b();
    }

    private void showCities(String provinceName, String cityName, String districtName, ArrayList list) throws Exception{
        // An empty list shows no dialog and gives no callback.
        if (list.size() > 0) {
            cn.qqtheme.framework.a.a_2 picker = new cn.qqtheme.framework.a.a_2(activityRef.get(), list);
            picker.a(false);
            picker.b(false);

            styleDialog(picker);
            picker.a(0.375f,0.375f,0.375f);
            picker.a(provinceName, cityName, districtName);
            // Without a listener the dialog still shows, but picks are not reported.
            if (cityListener != null) {
                picker.a(cityListener);
            }

            picker.m();
        }
    }

    private k<ArrayList<Province>> loadCities() {
        return k.<ArrayList<Province>>a(this::emitCities)
                .b(io.b.h.a_2.b())
                .a(io.b.a.b.a_2.a());
    }

    private void emitCities(l emitter) throws Exception{
        // Reads the bundled asset city.json and emits it parsed as a list of Province. A read or
        // parse failure throws out of this method.
        String json = cn.qqtheme.framework.c.a_2.a(activityRef.get().getAssets().open("city.json"));
        emitter.a(JsonUtils.fromJsonList(json, Province[].class));
        emitter.K_();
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

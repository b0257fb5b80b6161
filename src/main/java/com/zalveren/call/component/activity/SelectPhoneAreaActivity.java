/*
 * Shows phone areas parsed from a string array under sticky group headers, with a side index bar,
 * and returns the chosen area's number as the "data" extra. onCreate gives both adapters the same
 * areaList instance and then calls loadAreas. loadAreas fills that list in place, so the adapter,
 * the header decoration and the index bar all show the new contents. The first seven parsed areas
 * appear twice: once in a top group under the "always use" header, then again in the full list.
 */
package com.zalveren.call.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.ui.toolbar.ToolbarConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.belvitro.vtalk.R;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.entity.PhoneArea;

import java.util.ArrayList;
import java.util.List;

public class SelectPhoneAreaActivity extends ToolBarActivity {


    @BindView(R.id.rv)
    RecyclerView mRv;

    @BindView(R.id.indexBar)
    IndexBar mIndexBar;

    @BindView(R.id.tvSideBarHint)
    TextView mTvSideBarHint;

    private SelectPhoneAreaRoamAdapter roamAdapter;
    private PhoneAreaIndexAdapter indexAdapter;
    /**
     * This list is shared by reference with the adapter and the decoration, so it is cleared and
     * refilled rather than replaced.
     */
    private List<PhoneArea> areaList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_gloal_roam);
        ButterKnife.bind(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRv.setLayoutManager(manager);

        roamAdapter = new SelectPhoneAreaRoamAdapter(areaList);
        mRv.setAdapter(roamAdapter);
        roamAdapter.setOnItemClickListener(this::onItemClicked);

        indexAdapter = new PhoneAreaIndexAdapter(this, areaList);
        mRv.addItemDecoration(indexAdapter);
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)
                .setNeedRealIndex(false)
                .setmLayoutManager(manager);

        loadAreas();
    }

    private void onItemClicked(BaseQuickAdapter ba, View view, int position) {
        Intent intent = new Intent();
        // position indexes areaList directly, including the seven top rows, so tapping either copy
        // of an area returns the same number.
        intent.putExtra("data",areaList.get(position).getAreaNumber());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadAreas() {
        areaList.clear();
        // This local shadows the field: it holds the parsed areas in resource order, while
        // this.areaList receives the final ordering.
        List<PhoneArea> areaList = new ArrayList<>();
        String[] cities = getResources().getStringArray(R.array.cities_data);
        for (String city : cities) {
            // Each entry is split at its last '+', so "Xyz+12" gives the name "Xyz" and the number
            // "+12", which keeps the sign; an entry without '+' makes lastIndexOf return -1 and
            // substring throw.
            String area = city.substring(0, city.lastIndexOf("+"));
            String num = city.substring(city.lastIndexOf("+"), city.length());
            areaList.add(new PhoneArea(area, num));
        }

        // The first seven areas are repeated on top as the frequently used group
        for (int i = 0; i < 7; i++) {
            // The top rows are new PhoneArea copies marked top, so the tag set here does not
            // affect the originals appended below; the array needs at least seven entries or
            // get(i) throws.
            PhoneArea areaData = new PhoneArea(areaList.get(i).getAreaName(), areaList.get(i).getAreaNumber()).setTop(true);
            areaData.setSuspensionTag(getString(R.string.always_use));
            this.areaList.add(areaData);
        }
        // The full list follows the top group, so this.areaList holds seven more rows than the
        // resource array.
        this.areaList.addAll(areaList);

        // The adapter is notified only after the list is complete, so a single refresh shows both
        // groups.
        roamAdapter.notifyDataSetChanged();
        mIndexBar.setmSourceDatas(this.areaList)
                .invalidate();
        indexAdapter.setmDatas(this.areaList);
    }


    /**
     * The adapter is raw, so convert receives Object and casts to PhoneArea; bindItem skips null
     * items.
     */
    public class SelectPhoneAreaRoamAdapter extends BaseQuickAdapter {
        @Override
        @SuppressWarnings("unchecked")
        protected void convert(BaseViewHolder holder, Object item) {
            bindItem(holder, (PhoneArea) item);
        }

        SelectPhoneAreaRoamAdapter(List<PhoneArea> data) {
            super(R.layout.item_list_roam, data);
        }

        protected void bindItem(BaseViewHolder holder, PhoneArea item) {
            if (item == null) return;
            holder.setText(R.id.area_name, item.getAreaName());
            holder.setText(R.id.area_num, item.getAreaNumber());
        }
    }

    /**
     * This decoration draws the sticky group headers, styled in the constructor with 15sp title
     * text in a 25dp header band and colors from resources.
     */
    public class PhoneAreaIndexAdapter extends SuspensionDecoration {

        private Context context;

        PhoneAreaIndexAdapter(Context context, List<PhoneArea> datas) {
            super(context, datas);
            this.context = context;
            initStyle();
        }

        private void initStyle() {
            setTitleFontSize(DeviceUtils.spToPx(15.0F));
            setmTitleHeight(DeviceUtils.dpToPx(25.0F));
            setColorTitleBg(ContextCompat.getColor(context, R.color.colorPrimary));
            setColorTitleFont(ContextCompat.getColor(context, R.color.color_e));
        }
    }

    @Override
    public ToolbarConfig createTitleProvider() {
        return new ToolbarConfig(R.string.phone_area);
    }
}

/*
 * Certification submit screen built on the shared certified-data base class. It seeds one empty
 * album slot and the editable data rows, and it applies photo edits to the album list. Both the
 * back key and the up arrow open a confirmation dialog instead of closing the screen directly.
 */
package com.zalveren.call.component.activity;

import android.view.MenuItem;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseCertifiedActivity;
import com.zalveren.call.entity.AnchorAlbum;
import com.zalveren.call.entity.CertifiedData;

public class SubmitCertifiedDataActivity extends BaseCertifiedActivity {


    @Override
    protected int getReviewState() {
        return 0;
    }

    @Override
    public void onPhotoAction(int id, int type, AnchorAlbum album) {
        albumList.remove(id);
        albumList.add(type, album);
        updatePhotoList();
    }

    @Override
    public int getSubmitTextRes() {
        return R.string.submit_certified;
    }


    @Override
    public void unregisterEventBus() {
        restoreAudioState();

        albumList.add(new AnchorAlbum());

        certifiedDataList.add(new CertifiedData(R.string.call_bg, getString(R.string.call_bg_default)));
        certifiedDataList.add(new CertifiedData(R.string.anchor_nickname));
        certifiedDataList.add(createPhoneData());
        certifiedDataList.add(new CertifiedData(R.string.anchor_height));
        certifiedDataList.add(new CertifiedData(R.string.anchor_weigh));
        certifiedDataList.add(new CertifiedData(R.string.anchor_constellation));
        certifiedDataList.add(new CertifiedData(R.string.anchor_city2));
        certifiedDataList.add(new CertifiedData(R.string.anchor_introduce));
        certifiedDataList.add(new CertifiedData(R.string.anchor_tags2));
        certifiedDataList.add(new CertifiedData(R.string.anchor_sign));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        showBackDialog();
    }
}

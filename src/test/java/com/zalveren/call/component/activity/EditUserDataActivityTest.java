/*
 * Tests profile editing from the me tab. The first test changes the nickname through InputActivity
 * and the picture through the album picker's result, then checks both after AppDriver.relaunch;
 * the second runs the picker itself on a 1600 by 1200 photo and checks the size of the returned
 * file; the third checks the nickname screen's OK button. Screens are built separately, so the
 * tests hand each activity result back themselves with receiveResult. openEditProfile gives each
 * test a new WeChat account with the edit screen loaded.
 */
package com.zalveren.call.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.example.album.PhotoListActivity;
import com.example.album.model.Photo;
import com.zalveren.call.AppDriver;
import com.zalveren.call.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import standin.device.PhoneMedia;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.awaitToast;
import static com.zalveren.call.AppDriver.meTab;
import static com.zalveren.call.AppDriver.wechatLogin;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing the profile from the "me" tab: the nickname (InputActivity, editNickname, 10003) and the
 * picture (the album picker's choice, upload/PhotoUpdate, editHead, 10004), kept by the server for
 * the next login. A fresh WeChat account each test, so no seeded account changes.
 */
@RunWith(RobolectricTestRunner.class)
public class EditUserDataActivityTest {

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void nicknameAndPictureAreKeptForTheNextLogin() throws Exception {
        EditUserDataActivity edit = openEditProfile();
        edit.findViewById(R.id.view_name).performClick();
        // Takes the request the click started, so its intent can build InputActivity and be
        // matched when the result is returned.
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        InputActivity input = Robolectric.buildActivity(InputActivity.class, request.intent).setup().get();
        AppDriver.type(input.findViewById(android.R.id.content), R.id.et_input, "Jerry");
        input.findViewById(R.id.btn_ok).performClick();
        // Passes InputActivity's result code and intent back to the edit screen, as happens when
        // it finishes.
        shadowOf(edit).receiveResult(request.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        awaitToast("Saved");
        assertEquals("Jerry", ((TextView) edit.findViewById(R.id.text_name)).getText().toString());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        // The upload is compared byte for byte below, so any short content works here.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Granted beforehand; the assertion below expects the head click to open the album picker
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Kept to detect the change, since the new head only arrives after the upload.
        String before = User.get().getHead();
        edit.findViewById(R.id.view_head).performClick();
        request = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(PhotoListActivity.class.getName(), request.intent.getComponent().getClassName());
        ArrayList<Photo> chosen = new ArrayList<>();
        chosen.add(new Photo(picture.getPath()));
        // The picked file goes back under the "selectPhotoList" extra, the key the picker also
        // uses for its result.
        shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selectPhotoList", chosen));
        await(() -> !before.equals(User.get().getHead()), "the new picture (10004)");
        String head = User.get().getHead();
        // The new head is a URL; fetching it and comparing bytes checks that the server stores
        // exactly the uploaded file.
        try (InputStream served = new URL(head).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), readAll(served));
        }

        // A new start of the app logs in again with the kept account and reads the record anew.
        AppDriver.reset();
        AppDriver.relaunch();
        awaitStarted(HomeActivity.class);
        assertEquals("Jerry", User.get().getNickname());
        assertEquals(head, User.get().getHead());
    }

    @Test
    public void aLargePictureIsHandedBackAtThePickersWidth() throws Exception {
        File taken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1600.jpg");
        try (FileOutputStream out = new FileOutputStream(taken)) {
            // A 4:3 JPEG wider than the picker's target width.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Makes the file visible to the picker as the phone's only picture, which the wait below
        // checks as a count of 1.
        PhoneMedia.install();
        PhoneMedia.put(taken);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        EditUserDataActivity edit = openEditProfile();
        edit.findViewById(R.id.view_head).performClick();
        PhotoListActivity picker = Robolectric.buildActivity(PhotoListActivity.class,
                shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.photo_recycler_view);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1, "the phone's picture");
        // Measures and lays out the grid at 720 by 1280 so its first view holder exists to be
        // clicked; without a layout, findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Confirms the choice through the menu item, which sets the result read next.
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_id_confirm));
        ArrayList<Photo> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("selectPhotoList");
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the dimensions are decoded, not the pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picked.get(0).getPath(), size);
        // 1600 by 1200 scaled to width 720 keeps the 4:3 ratio: 1200 × 720 / 1600 = 540.
        assertEquals(720, size.outWidth);
        assertEquals(540, size.outHeight);
    }

    @Test
    public void emptyNicknameCannotBeSaved() {
        // Extras as the edit screen passes them: title, current nickname and content_length.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputActivity.class)
                .putExtra("title", "Edit nickname").putExtra("content", "Tom").putExtra("content_length", 15);
        InputActivity input = Robolectric.buildActivity(InputActivity.class, intent).setup().get();
        AppDriver.type(input.findViewById(android.R.id.content), R.id.et_input, "   ");
        // Whitespace-only input leaves OK disabled, while padded text with visible characters
        // enables it.
        assertFalse(input.findViewById(R.id.btn_ok).isEnabled());
        AppDriver.type(input.findViewById(android.R.id.content), R.id.et_input, " Tom ");
        assertTrue(input.findViewById(R.id.btn_ok).isEnabled());
    }

    /** Logs in with a new WeChat account and opens the edit screen from the "me" tab. */
    private static EditUserDataActivity openEditProfile() {
        // wechatLogin makes a new account; the edit icon on its me tab starts the edit screen.
        meTab(wechatLogin()).findViewById(R.id.iv_edit).performClick();
        Intent intent = awaitStarted(EditUserDataActivity.class);
        EditUserDataActivity edit = Robolectric.buildActivity(EditUserDataActivity.class, intent).setup().get();
        // Waits until the name view shows the login record's nickname, so the screen has loaded
        // the profile before the test acts.
        await(() -> ((TextView) edit.findViewById(R.id.text_name)).getText().toString().equals(User.get().getNickname()),
                "the nickname of the login record");
        return edit;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads 4096-byte chunks until read returns -1, writing only the n bytes each call filled.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

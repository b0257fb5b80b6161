package com.zalveren.agora.faceunity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.faceunity.wrapper.faceunity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the FaceUnity beauty settings of the camera picture: filter, skin blur, whitening,
 * ruddiness, face shape, cheek thinning and eye enlarging. The setters may be called from the UI;
 * the values reach the beauty item on the GL thread, the next time a frame is drawn.
 */
public class FaceUnityFragment extends Fragment {
    private static final String TAG = "FaceUnityFragment";
    private static final String BEAUTY_BUNDLE = "face_beautification.bundle";
    /**
     * Blur comes in steps 0 to 6.
     */
    private static final int MAX_BLUR_LEVEL = 6;

    /**
     * The effect (prop) item; 0 while none is loaded. The call screen offers none.
     */
    protected int itemHandle;
    /**
     * The beauty item created from BEAUTY_BUNDLE; 0 until the GL thread loads it.
     */
    protected int bundleHandle;

    private Context appContext;
    private volatile boolean paramsChanged = true;
    private volatile String filterName = "origin";
    private volatile int blurLevel = MAX_BLUR_LEVEL;
    private volatile double whiteLevel = 0.5;
    private volatile double ruddyLevel = 0.5;
    private volatile int faceShape = 3;
    private volatile double faceShapeLevel = 0.5;
    private volatile double cheekThinLevel = 0.5;
    private volatile double bigEyeLevel = 0.5;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
    }

    public void setFilter(String filterName) {
        this.filterName = filterName;
        paramsChanged = true;
    }

    public void setBlurLevel(int blurLevel) {
        this.blurLevel = Math.max(0, Math.min(blurLevel, MAX_BLUR_LEVEL));
        paramsChanged = true;
    }

    /**
     * Blur from a slider: the progress is mapped onto the nearest of the blur steps.
     */
    public void setBlurProgress(int progress, int max) {
        setBlurLevel(Math.round(MAX_BLUR_LEVEL * (float) ratio(progress, max)));
    }

    public void setWhiteLevel(int progress, int max) {
        whiteLevel = ratio(progress, max);
        paramsChanged = true;
    }

    public void setRuddyLevel(int progress, int max) {
        ruddyLevel = ratio(progress, max);
        paramsChanged = true;
    }

    /**
     * 0 goddess, 1 online-hot, 2 natural, 3 default.
     */
    public void setFaceShape(int faceShape) {
        this.faceShape = faceShape;
        paramsChanged = true;
    }

    public void setFaceShapeLevel(int progress, int max) {
        faceShapeLevel = ratio(progress, max);
        paramsChanged = true;
    }

    public void setCheekThinLevel(int progress, int max) {
        cheekThinLevel = ratio(progress, max);
        paramsChanged = true;
    }

    public void setBigEyeLevel(int progress, int max) {
        bigEyeLevel = ratio(progress, max);
        paramsChanged = true;
    }

    private static double ratio(int progress, int max) {
        return max <= 0 ? 0 : Math.max(0, Math.min(1, progress / (double) max));
    }

    /**
     * Applies settings saved by the beauty panel: filter, blur step, then whitening, ruddiness,
     * face shape index, face shape, big eye and cheek thinning, each slider out of 100. Settings
     * that are missing or unreadable keep their current values.
     */
    protected void applySavedParams(String[] values) {
        try {
            setFilter(values[0]);
            setBlurLevel(Integer.parseInt(values[1]));
            setWhiteLevel(Integer.parseInt(values[2]), 100);
            setRuddyLevel(Integer.parseInt(values[3]), 100);
            setFaceShape(Integer.parseInt(values[4]));
            setFaceShapeLevel(Integer.parseInt(values[5]), 100);
            setBigEyeLevel(Integer.parseInt(values[6]), 100);
            setCheekThinLevel(Integer.parseInt(values[7]), 100);
        } catch (RuntimeException e) {
            Log.w(TAG, "saved beauty params not applied", e);
        }
    }

    /**
     * Creates the beauty item, on the GL thread after its context exists. Without the bundle in
     * the assets the handle stays 0 and frames pass through unchanged.
     */
    protected void loadBeautyItem() {
        if (bundleHandle != 0 || appContext == null) {
            return;
        }
        try (InputStream in = appContext.getAssets().open(BEAUTY_BUNDLE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            bundleHandle = faceunity.fuCreateItemFromPackage(out.toByteArray());
        } catch (IOException e) {
            Log.w(TAG, "no beauty bundle: " + e.getMessage());
        }
        paramsChanged = true;
    }

    /**
     * Hands changed settings to the beauty item; runs on the GL thread before a frame is
     * processed.
     */
    protected void applyBeautyParams() {
        if (!paramsChanged || bundleHandle == 0) {
            return;
        }
        paramsChanged = false;
        faceunity.fuItemSetParam(bundleHandle, "filter_name", filterName);
        faceunity.fuItemSetParam(bundleHandle, "blur_level", blurLevel);
        faceunity.fuItemSetParam(bundleHandle, "color_level", whiteLevel);
        faceunity.fuItemSetParam(bundleHandle, "red_level", ruddyLevel);
        faceunity.fuItemSetParam(bundleHandle, "face_shape", faceShape);
        faceunity.fuItemSetParam(bundleHandle, "face_shape_level", faceShapeLevel);
        faceunity.fuItemSetParam(bundleHandle, "cheek_thinning", cheekThinLevel);
        faceunity.fuItemSetParam(bundleHandle, "eye_enlarging", bigEyeLevel);
    }
}

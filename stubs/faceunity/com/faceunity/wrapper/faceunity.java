// Stand-in for the FaceUnity Nama wrapper (com.faceunity.wrapper.faceunity), a native beauty
// engine that no registry serves. Plain Java, no native code: items are only counted, no effect
// is applied, so a frame comes back as the texture it went in as.
package com.faceunity.wrapper;

import java.util.HashSet;
import java.util.Set;

public class faceunity {
    private static final Set<Integer> items = new HashSet<>();
    private static int lastHandle;

    /** Returns a new item handle (above 0), or 0 for no data. */
    public static synchronized int fuCreateItemFromPackage(byte[] data) {
        if (data == null || data.length == 0) {
            return 0;
        }
        items.add(++lastHandle);
        return lastHandle;
    }

    /** Returns 1 when the item exists, else 0; the value is not applied. */
    public static synchronized int fuItemSetParam(int item, String name, double value) {
        return items.contains(item) ? 1 : 0;
    }

    /** Returns 1 when the item exists, else 0; the value is not applied. */
    public static synchronized int fuItemSetParam(int item, String name, String value) {
        return items.contains(item) ? 1 : 0;
    }

    /** Applies no beauty: returns the input texture id unchanged. */
    public static int fuDualInputToTexture(byte[] img, int texId, int flags, int w, int h, int frameId, int[] items) {
        return texId;
    }

    public static synchronized void fuDestroyAllItems() {
        items.clear();
    }

    /** No GL resources are held, so nothing is dropped. */
    public static void fuOnDeviceLost() {
    }
}

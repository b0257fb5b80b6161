// Stand-in for the FaceUnity Nama wrapper (com.faceunity.wrapper.faceunity), a native beauty
// engine that no registry serves. Plain Java, no native code: no effect is applied, so a frame
// comes back as the texture it went in as.
package com.faceunity.wrapper;

public class faceunity {

    /** Applies no beauty: returns the input texture id unchanged. */
    public static int fuDualInputToTexture(byte[] img, int texId, int flags, int w, int h, int frameId, int[] items) {
        return texId;
    }

    /** No item is ever loaded, so no parameter is set; returns 0. */
    public static int fuItemSetParam(int item, String name, double value) {
        return 0;
    }

    /** Nothing is loaded, so nothing is freed. */
    public static void fuDestroyAllItems() {
    }

    /** No GL resources are held, so nothing is dropped. */
    public static void fuOnDeviceLost() {
    }
}

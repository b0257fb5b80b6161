// Stand-in for Genius-Android's StackBlur (net.qiujuer.genius.blur), whose native blur no
// registry serves. Blurs in plain Java: a box blur of the given radius, across then down, on each
// ARGB channel.
package net.qiujuer.genius.blur;

import android.graphics.Bitmap;

public class StackBlur {

    /**
     * Returns the blurred bitmap: the given one when it may be reused and is mutable, else a
     * blurred copy.
     */
    public static Bitmap blurNatively(Bitmap original, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && original.isMutable()
                ? original : original.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] line = new int[Math.max(w, h)];
        for (int y = 0; y < h; y++) {
            blurLine(pixels, y * w, 1, w, radius, line);
        }
        for (int x = 0; x < w; x++) {
            blurLine(pixels, x, w, h, radius, line);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each of n pixels (start, start+step, ...) with its neighbours within radius. */
    private static void blurLine(int[] pixels, int start, int step, int n, int radius, int[] out) {
        int a = 0, r = 0, g = 0, b = 0, count = 0;
        for (int i = 0; i <= Math.min(radius, n - 1); i++) {
            int p = pixels[start + i * step];
            a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            count++;
        }
        for (int i = 0; i < n; i++) {
            out[i] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            int leaving = i - radius;
            if (leaving >= 0) {
                int p = pixels[start + leaving * step];
                a -= p >>> 24; r -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
                count--;
            }
            int entering = i + radius + 1;
            if (entering < n) {
                int p = pixels[start + entering * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                count++;
            }
        }
        for (int i = 0; i < n; i++) {
            pixels[start + i * step] = out[i];
        }
    }
}

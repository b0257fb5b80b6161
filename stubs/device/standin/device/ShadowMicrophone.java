/*
 * Part of the phone (device runner, and the tests' phone through robolectric.properties): its
 * microphone. Robolectric's MediaRecorder records nothing; here a recording that is stopped leaves
 * its output file as a real recording would, holding silence (16-bit mono PCM, WAV) as long as the
 * recording ran.
 */
package standin.device;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {

    private static final int RATE = 8000;
    private long started;

    @Override
    @Implementation
    protected void start() {
        super.start();
        started = System.currentTimeMillis();
    }

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        if (started == 0 || getOutputPath() == null) {
            return;
        }
        int samples = (int) ((System.currentTimeMillis() - started) * RATE / 1000);
        started = 0;
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(2 * RATE).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(2 * samples);
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(wav.array());
        } catch (IOException e) {
            throw new RuntimeException("stop failed", e);
        }
    }
}

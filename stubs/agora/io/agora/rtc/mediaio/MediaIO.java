// Stand-in for the Agora RTC SDK's MediaIO: the buffer types and pixel formats of custom video
// sources.
package io.agora.rtc.mediaio;

public class MediaIO {

    public enum BufferType {
        BYTE_ARRAY(2);

        private final int value;

        BufferType(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }

    public enum PixelFormat {
        NV21(3);

        private final int value;

        PixelFormat(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }
}

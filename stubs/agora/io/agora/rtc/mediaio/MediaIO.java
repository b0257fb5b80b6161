// Stand-in for the Agora RTC SDK's MediaIO: the buffer types a custom video source can declare.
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
}

// Stand-in for the Agora RTC SDK's IVideoSink: a custom renderer that the engine initializes,
// starts while in a channel and hands frames to.
package io.agora.rtc.mediaio;

public interface IVideoSink extends IVideoFrameConsumer {
    boolean onInitialize();

    boolean onStart();

    void onStop();

    void onDispose();

    int getBufferType();

    int getPixelFormat();

    long getEGLContextHandle();
}

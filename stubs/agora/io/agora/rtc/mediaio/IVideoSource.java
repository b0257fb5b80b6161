// Stand-in for the Agora RTC SDK's IVideoSource: a custom video source that the engine
// initializes with a frame consumer, starts while in a channel, stops and disposes.
package io.agora.rtc.mediaio;

public interface IVideoSource {
    boolean onInitialize(IVideoFrameConsumer consumer);

    boolean onStart();

    void onStop();

    void onDispose();

    int getBufferType();
}

package com.zalveren.agora;

public class ChannelState {


    public String channelName;
    public int status;
    public int uid;
    public int role;

    /**
     * Package-private, so only com.zalveren.agora can create instances.
     */
    ChannelState() {

    }

    public void clearChannelName(){
        channelName = null;
    }
}

// Stand-in for DKVideoPlayer's PlayerConfig (com.dueeeke.videoplayer), built with its Builder.
package com.dueeeke.videoplayer.player;

public class PlayerConfig {
    public final boolean isLooping;

    private PlayerConfig(Builder builder) {
        isLooping = builder.isLooping;
    }

    public static class Builder {
        private boolean isLooping;

        public Builder setLooping() {
            isLooping = true;
            return this;
        }

        /** The stand-in plays straight from the URL; it keeps no cache. */
        public Builder enableCache() {
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}

/*
 * Holds app configuration: a list of id/data entries plus gift and game settings, each a nested
 * class with getters only. GiftConfig extends UrlConfig, so a gift entry carries both a config URL
 * and a version number.
 */
package com.zalveren.call.entity;

import java.util.List;

/**
 * App configuration information
 */
public class AppConfig {

    private List<ConfigEntity> config;
    private GiftConfig giftConfig;
    private GameConfig gameConfig;

    public List<ConfigEntity> getConfig() {
        return config;
    }

    public GameConfig getGameConfig() {
        return gameConfig;
    }

    public GiftConfig getGiftConfig() {
        return giftConfig;
    }

    /**
     * An inner, non-static class, so each instance is tied to an enclosing AppConfig; the same
     * holds for the other three nested classes.
     */
    public class ConfigEntity {

        private String data;
        private int id;

        public String getData() {
            return data;
        }

        public int getId() {
            return id;
        }
    }

    public class GiftConfig extends UrlConfig {

        private int version;

        public int getVersion() {
            return version;
        }
    }

    public class GameConfig {
        /**
         * Package-private, unlike the other fields, so classes in this package can read it
         * directly.
         */
        String gameURL;

        public String getGameURL() {
            return gameURL;
        }
    }

    public class UrlConfig {

        private String configURL;

        public String getConfigURL() {
            return configURL;
        }
    }
}

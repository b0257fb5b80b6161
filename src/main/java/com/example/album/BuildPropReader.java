/*
 * Loads the system build.prop file from the device's root directory into a Properties table once,
 * on creation, and answers key lookups from it with a fallback value.
 */
package com.example.album;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildPropReader {
    private final Properties properties = new Properties();

    /**
     * A read failure surfaces as IOException from create(); try-with-resources closes the stream
     * either way.
     */
    private BuildPropReader() throws IOException {
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            properties.load(in);
        }
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public static BuildPropReader create() throws IOException {
        return new BuildPropReader();
    }
}

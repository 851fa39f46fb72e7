/*
 * Stand-in for microlog4android's PropertyConfigurator, which no registry serves. The app only
 * asks it to configure logging at start-up and logs nothing through microlog, so configure()
 * reads the optional assets/microlog.properties and keeps it, with nothing else to set up.
 */
package com.google.code.microlog4android.config;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class PropertyConfigurator {
    private final Context context;
    private final Properties properties = new Properties();

    private PropertyConfigurator(Context context) {
        this.context = context;
    }

    public static PropertyConfigurator getConfigurator(Context context) {
        return new PropertyConfigurator(context);
    }

    public void configure() {
        try {
            InputStream in = context.getAssets().open("microlog.properties");
            properties.load(in);
            in.close();
        } catch (Exception e) {
            // No configuration: the defaults stand.
        }
    }
}

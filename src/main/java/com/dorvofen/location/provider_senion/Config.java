package com.dorvofen.location.provider_senion;

/**
 * Holds global configuration settings for this module including required core library version and
 * the current module version.
 */
final class Config {

    // prevent instantiation
    private Config() {

    }

    /**
     * Drops a trailing "-SNAPSHOT" from the version string, so "1.0-SNAPSHOT" becomes "1.0". A
     * plain "1.0" stays unchanged.
     */
    public static final String SDK_VERSION = "1.0".endsWith("-SNAPSHOT") ?
            "1.0".substring(0,
                    "1.0".length() - "-SNAPSHOT".length()) :
            "1.0";

    public static final String CORE_REQUIRED_VERSION = "3.0.3";
}

package com.dorvofen.location.provider_senion;

/**
 * Holds global configuration settings for this module including required core library version and
 * the current module version.
 */
final class Config {

    // prevent instantiation
    private Config() {

    }

    public static final String SDK_VERSION = "1.0";

    public static final String CORE_REQUIRED_VERSION = "3.0.3";
}

package com.dorvofen.location.provider_gps;

/**
 * Class used to hold package-specific configuration.
 */
final class Config {

    /**
     * Holds only constants, so the private constructor blocks instances.
     */
    private Config() { }

    /**
     * Version of this module library, without any "-SNAPSHOT" suffix.
     */
    public static final String SDK_VERSION = "1.0";

    /**
     * Version of the core library required by this module.
     */
    public static final String CORE_REQUIRED_VERSION = "3.0.3";
}

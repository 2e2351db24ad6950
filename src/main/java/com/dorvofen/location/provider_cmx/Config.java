/*
 * Holds the CMX module's version and the core version it requires.
 */
package com.dorvofen.location.provider_cmx;

final class Config {

    private Config() {
    }

    public static final String SDK_VERSION = "1.0";

    public static final String CORE_REQUIRED_VERSION = "3.0.3";

}

package com.dorvofen.location.provider_cmx;

final class Config {

    private Config() {
    }

    /**
     * Strips a nine-character "-SNAPSHOT" suffix. "1.0" has none and stays "1.0".
     */
    public static final String SDK_VERSION = "1.0".endsWith("-SNAPSHOT") ? "1.0".substring(0, "1.0".length()-9) : "1.0";

    public static final String CORE_REQUIRED_VERSION = "3.0.3";

}

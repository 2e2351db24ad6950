/*
 * Reads a properties resource bundled on the class path once, when the class is first initialised,
 * and exposes its five settings as constants.
 */
package com.dorvofen.location.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * Configuration class holds the build properties. Settings are read from a
 * config.properties file.
 *
 */
public final class Config {

	public static final String ENVIRONMENT;
	public static final String SDK_VERSION;
	public static final String CORE_REQUIRED_VERSION;
	public static final String BASE_MARS_URL;
	public static final String BASE_LOCATION_URL;

	static {
		Properties prop = new Properties();
		// A missing resource leads prop.load(null) to throw, and the catch turns that into a
		// RuntimeException, so the class fails to initialise.
		try (InputStream in = Config.class.getClassLoader().getResourceAsStream("com/dorvofen/location/config.properties")) {
			prop.load(in);

			// An absent key gives a null constant, not an error.
			ENVIRONMENT = prop.getProperty("environment");
			SDK_VERSION = prop.getProperty("sdkVersion");
			CORE_REQUIRED_VERSION = prop.getProperty("coreReq");
			BASE_MARS_URL = prop.getProperty("baseMarsUrl");
			BASE_LOCATION_URL = prop.getProperty("baseLocationUrl");
		} catch (Exception e) {
			throw new RuntimeException(
					"Could not read config.properties file.", e);
		}
	}
}

package com.senionlab.slutilities.type;

/**
 * Stand-in for the Senion SDK: whether the engine can position the device.
 */
public enum LocationAvailability {
    AVAILABLE, NOT_AVAILABLE
}

package com.senionlab.slutilities.type;

/**
 * Stand-in for the Senion SDK: how sure a fix is.
 */
public enum SLLocationStatus {
    CONFIRMED
}

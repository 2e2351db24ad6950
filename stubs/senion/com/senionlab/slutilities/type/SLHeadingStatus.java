package com.senionlab.slutilities.type;

/**
 * Stand-in for the Senion SDK: how sure a heading is.
 */
public enum SLHeadingStatus {
}

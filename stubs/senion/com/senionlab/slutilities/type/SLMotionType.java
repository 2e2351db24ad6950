package com.senionlab.slutilities.type;

/**
 * Stand-in for the Senion SDK: how the user moves.
 */
public enum SLMotionType {
}

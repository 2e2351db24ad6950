package com.senionlab.slutilities.type;

/**
 * Stand-in for the Senion SDK: a floor number.
 */
public class FloorNr {

    private final Integer value;

    public FloorNr(Integer value) {
        this.value = value;
    }

    public Integer integerValue() {
        return value;
    }
}

package com.dorvofen.location;

import com.google.android.gms.common.ConnectionResult;

/**
 * PwConnectionResult wraps the error code of a connection result.
 */
public class PwConnectionResult {
    /**
     * The connection was successful.
     */
    public static final int SUCCESS = 0;

    /**
     * Network error.
     */
    public static final int NETWORK_ERROR = ConnectionResult.NETWORK_ERROR;

    /**
     * Internal error.
     */
    public static final int INTERNAL_ERROR = ConnectionResult.INTERNAL_ERROR;

    /**
     * Developer error.
     */
    public static final int DEVELOPER_ERROR = ConnectionResult.DEVELOPER_ERROR;
    /**
     * Custom error code for Bluetooth errors.
     */
    public static final int BLUETOOTH_ERROR = 100;

    private int errorCode;
    /**
     * Stays null when the object is built from an int error code alone.
     */
    private ConnectionResult connectionResult;

    /**
     * Constructs a PwConnectionResult object based on the error code.
     * @param errorCode Error code to be wrapped in the PwConnectionResult.
     */
    public PwConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Constructs a PwConnectionResult object based on a ConnectionResult.
     * @param connectionResult ConnectionResult object to be wrapped in the PwConnectionResult.
     */
    public PwConnectionResult(ConnectionResult connectionResult) {
        // A null connectionResult throws NullPointerException here, before any field is set. The
        // error code is copied once, at construction.
        this(connectionResult.getErrorCode());
        this.connectionResult = connectionResult;
    }

    /**
     * Gets the error code for this result.
     *
     * @return An integer value describing the result. To interpret this error code, see the
     * {@link PwConnectionResult} constants.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns true if the connection is successful
     * @return boolean true if connected, false otherwise.
     */
    public boolean isSuccess() {
        // Only an error code of exactly 0 counts as success; every other value, including
        // BLUETOOTH_ERROR, returns false.
        return errorCode == SUCCESS;
    }
}

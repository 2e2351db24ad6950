/*
 * Pins the numeric result codes that providers report and how isSuccess reads them.
 */
package com.dorvofen.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvofen.location_core.PwLocationUpdateResult;
import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;

public class PwConnectionResultTest {

    @Test
    public void onlyCodeZeroIsSuccess() {
        assertTrue(new PwLocationUpdateResult(PwConnectionResult.SUCCESS).isSuccess());
        // 7, 8 and 100 are the network, internal and Bluetooth codes asserted below, and none of
        // them counts as success.
        for (int code : new int[] {7, 8, 100}) {
            assertFalse(new PwLocationUpdateResult(code).isSuccess());
        }
        assertEquals(7, PwConnectionResult.NETWORK_ERROR);
        assertEquals(8, PwConnectionResult.INTERNAL_ERROR);
        assertEquals(100, PwConnectionResult.BLUETOOTH_ERROR);
    }

    @Test
    public void wrapsTheCodeOfAConnectionResult() {
        // The constructor that takes a ConnectionResult keeps the wrapped result's error code
        // unchanged.
        assertEquals(ConnectionResult.NETWORK_ERROR,
                new PwConnectionResult(new ConnectionResult(ConnectionResult.NETWORK_ERROR)).getErrorCode());
    }
}

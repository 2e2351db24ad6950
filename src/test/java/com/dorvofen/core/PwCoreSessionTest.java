/*
 * Checks the firstStart and updated flags that PwCoreSession.start passes to each CoreModule's
 * onCoreInitialized as the module version changes between starts.
 */
package com.dorvofen.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PwCoreSessionTest {

    /**
     * Logs each firstStart/updated pair it receives. Every instance passes the name
     * RecordingModule, so the test treats the two instances as one module at two versions.
     */
    private static class RecordingModule extends CoreModule {
        final List<String> starts = new ArrayList<>();

        RecordingModule(String versionName) {
            super("RecordingModule", versionName, "3.0.3", PwCoreSession.Environment.PROD);
        }

        @Override
        protected void onCoreInitialized(Context context, boolean firstStart, boolean updated) {
            starts.add(firstStart + "/" + updated);
        }
    }

    @Test
    public void startTellsModulesOfTheirFirstStartAndOfAnUpdate() {
        Context context = RuntimeEnvironment.getApplication();
        RecordingModule first = new RecordingModule("1.0");
        PwCoreSession.getInstance().start(context);
        PwCoreSession.getInstance().start(context);
        RecordingModule updated = new RecordingModule("1.1");
        // Trace: the first start records true/false for 1.0 and the second records false/false.
        // Once the 1.1 instance exists, the third start gives it false/true while the 1.0 instance
        // again records false/false.
        PwCoreSession.getInstance().start(context);

        assertEquals(Arrays.asList("true/false", "false/false", "false/false"), first.starts);
        assertEquals(Collections.singletonList("false/true"), updated.starts);
    }
}

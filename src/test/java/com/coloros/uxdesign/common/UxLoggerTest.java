package com.coloros.uxdesign.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UxLoggerTest {
    /** This test's lines only: the app's start-up threads may log under the same tag meanwhile. */
    private static List<String> uxLines() {
        return ShadowLog.getLogsForTag("UXDesign").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("Tag: ")).collect(Collectors.toList());
    }

    /** Messages are dropped until the panic property is re-read as true, then carry their tag. */
    @Test
    public void logSwitchFollowsPanicPropertyOnUpdate() {
        ShadowSystemProperties.override("persist.sys.assert.panic", "false");
        UxLogger.Companion.updatePanicLogStatus();
        ShadowLog.clear();
        UxLogger.Companion.logDebug("Tag", "hidden");
        assertTrue(uxLines().isEmpty());

        ShadowSystemProperties.override("persist.sys.assert.panic", "true");
        UxLogger.Companion.logError("Tag", "still hidden");
        assertTrue(uxLines().isEmpty());

        UxLogger.Companion.updatePanicLogStatus();
        ShadowLog.clear();
        UxLogger.Companion.logInfo("Tag", "shown");
        assertEquals(List.of("Tag: shown"), uxLines());
    }
}

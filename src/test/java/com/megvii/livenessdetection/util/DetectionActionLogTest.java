/*
 * Tests two utilities. DetectionActionLog's text starts with a start-time line and adds one
 * "time:code" line for each recorded action or failure. SdkPreferences' consume returns a value
 * once and removes it.
 */
package com.megvii.livenessdetection.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.megvii.livenessdetection.Detector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetectionActionLogTest {

    @Test
    public void actionsAndFailuresAreLoggedOneALineAfterTheStartTime() {
        DetectionActionLog log = new DetectionActionLog();
        log.recordAction(Detector.DetectionType.BLINK);
        // A null action still adds a line, coded E, as the next assertions require.
        log.recordAction(null);
        log.recordFailure(Detector.DetectionFailedType.TIMEOUT);
        String[] lines = log.toString().split("\n");
        assertEquals(3, lines.length);
        // The first line is digits alone: the start time, with no code.
        assertTrue(lines[0].matches("\\d+"));
        assertTrue(lines[1].matches("\\d+:E"));
        assertTrue(lines[2].matches("\\d+:t"));

        // After reset the text holds a new start line and only the actions recorded since then.
        log.reset();
        log.recordAction(Detector.DetectionType.POS_YAW_LEFT);
        // Each line ends in a newline, the last one included.
        assertTrue(log.toString().matches("\\d+\n\\d+:L\n"));
    }

    @Test
    public void preferencesAreConsumedOnce() {
        SdkPreferences preferences = new SdkPreferences(RuntimeEnvironment.getApplication());
        preferences.put("token", "t-1");
        assertEquals("t-1", preferences.get("token"));
        assertEquals("t-1", preferences.consume("token"));
        // consume removed the key, so a later get and a second consume both give null.
        assertNull(preferences.get("token"));
        assertNull(preferences.consume("token"));
    }
}

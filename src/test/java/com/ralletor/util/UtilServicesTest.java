/*
 * Unit tests for the utility classes: version reporting, the CIE 1931 white point of a colour
 * temperature, timestamp parsing and formatting, logical string comparison, and unique ids. Each
 * test builds its objects directly and checks the returned values. The timestamp test also runs
 * two threads that call the formatter at the same time, each with its own date.
 */
package com.ralletor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ralletor.util.chromacity.CIE1931WhitePointCalculator;
import com.ralletor.util.lang.StringBasedUniqueId;
import com.ralletor.util.lang.StringUtils;
import com.ralletor.util.lang.TimeUtilities;
import com.ralletor.util.lang.UniqueId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class UtilServicesTest {

    @Test
    public void versionInfoComesFromVersionProperties() {
        // other values than the file's, used only when the file is not read
        AbstractVersion v = new AbstractVersion(2, 5, AbstractVersion.BuildPhase.ALPHA, 9) {};
        // The version string, number and update must all match the version properties, which are
        // 1.00 BETA 006 with version 1 and update 0, and not the constructor's 2, 5, ALPHA, 9.
        assertEquals("1.00 BETA 006", v.getVersionString());
        assertEquals(1, v.getVersionNumber());
        assertEquals(0, v.getUpdateNumber());
    }

    @Test
    public void whitePointOf6500K() {
        // The 0.0005 tolerance allows a small deviation from the expected chromaticity of x 0.3128
        // and y 0.3292 at 6500 K.
        double[] xy = CIE1931WhitePointCalculator.getWhitePointCoordinates(6500);
        assertEquals(0.3128, xy[0], 0.0005);
        assertEquals(0.3292, xy[1], 0.0005);
    }

    @Test
    public void timestampsAndDurations() throws Exception {
        // Integer division then multiplication by 60000 drops seconds and milliseconds, so 125000
        // ms becomes 120000. The date can then survive a round trip through a formatted string
        // that may hold only minutes.
        Date now = new Date(System.currentTimeMillis() / 60000 * 60000);
        assertEquals(now, TimeUtilities.createDateFromString(TimeUtilities.getTimestampFormatted(false, now)));
        // Unparseable text yields null rather than an exception.
        assertEquals(null, TimeUtilities.createDateFromString("no date"));
        // 3725000 ms is 3600 s plus 120 s plus 5 s, which is 1 hour, 2 minutes and 5 seconds.
        assertEquals("1 hour, 2 minutes 5 seconds", TimeUtilities.formatMilliseconds(3725000));
        // two threads format at once, each gets the text of its own date
        final Date other = new Date(now.getTime() + 400L * 86400000 + 3723000);
        final String otherText = TimeUtilities.getTimestampFormatted(true, other);
        // A one-element array lets the anonymous thread record a mismatch, because the locals it
        // captures must be effectively final.
        final boolean[] wrong = new boolean[1];
        Thread t = new Thread() {
            public void run() {
                for (int i = 0; i < 20000; i++)
                    wrong[0] |= !otherText.equals(TimeUtilities.getTimestampFormatted(true, other));
            }
        };
        String text = TimeUtilities.getTimestampFormatted(true, now);
        boolean wrongHere = false;
        t.start();
        // The main thread formats now while t formats other, so any formatter state shared between
        // calls would mix the two texts.
        for (int i = 0; i < 20000; i++)
            wrongHere |= !text.equals(TimeUtilities.getTimestampFormatted(true, now));
        t.join();
        // Joining before the assert makes the thread's writes to wrong[0] visible here.
        assertFalse(wrong[0] || wrongHere);
    }

    @Test
    public void logicalCompareOrdersNumbersByValue() {
        // Digit runs compare by numeric value, so 2 sorts before 10 even though the character '1'
        // sorts before '2' as text.
        assertTrue(StringUtils.compareLogically("Student2", "Student10") < 0);
        // The numbers 10 and 9 give a positive result here, with the prefixes differing only in
        // case.
        assertTrue(StringUtils.compareLogically("student10", "Student9") > 0);
        assertTrue(StringUtils.compareLogically("Student", "Teacher") < 0);
        assertTrue(StringUtils.compareLogically("a1", "b1") < 0);
    }

    @Test
    public void uniqueIdsDifferAndSurviveWriteAndRead() throws Exception {
        UniqueId a = new UniqueId(), b = new UniqueId();
        assertNotEquals(a, b);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        a.write(new DataOutputStream(bytes));
        // Reading the written bytes back must give an equal id, so write and read agree on the
        // byte layout.
        assertEquals(a, UniqueId.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
        String id = new StringBasedUniqueId(12, false).toString();
        // With these arguments the id is exactly 12 characters long and does not start with a
        // digit.
        assertEquals(12, id.length());
        assertFalse(Character.isDigit(id.charAt(0)));
        // past two roll-overs of the 16-bit count the ids still differ
        Set<String> ids = new HashSet<String>();
        // 140000 exceeds two full cycles of a 16-bit counter (2 × 65536 = 131072). HashSet.add
        // returns false on a duplicate, so a repeated id fails the assert.
        for (int i = 0; i < 140000; i++)
            assertTrue(ids.add(new StringBasedUniqueId(12).toString()));
    }
}

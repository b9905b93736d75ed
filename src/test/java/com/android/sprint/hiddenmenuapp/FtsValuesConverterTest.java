/*
 * Checks the field-test converters' fallbacks. An unknown state or band shows as Invalid with its
 * decimal number (0x105 = 261), and 0 and -1 show their own markers. 65535 and 65534 stay plain
 * numbers for channel and pilot PN.
 */
package com.android.sprint.hiddenmenuapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FtsValuesConverterTest extends Host {

    @Test
    public void unknownValuesShowInvalidWithTheNumberAndMarkersShowUnavailable() {
        assertEquals("Invalid (261)", FtsValuesConverter.cpStateToStr(app, 0x105));
        assertEquals("Unavailable", FtsValuesConverter.cpStateToStr(app, 0));
        assertEquals("Invalid (2)", FtsValuesConverter.bandToStr(app, 2));
        assertEquals("No band", FtsValuesConverter.bandToStr(app, -1));
        assertEquals("Invalid (6)", FtsValuesConverter.hdrStateToStr(app, 6));
        assertEquals("65535", FtsValuesConverter.hdrChanNumToStr(app, 65535));
        assertEquals("65534", FtsValuesConverter.hdrPilotPnToStr(app, 65534));
    }
}

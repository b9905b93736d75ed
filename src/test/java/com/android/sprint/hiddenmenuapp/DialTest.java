/*
 * Dials secret codes and checks which menu each starts, with its HiddenMenuID: 3282 opens the data
 * menu (5) and 33284 the debug menu (6). A registered code naming no menu and an unregistered code
 * open nothing, and 3282 opens nothing once the SIM operator is not 310120.
 */
package com.android.sprint.hiddenmenuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class DialTest extends Host {

    @Test
    public void sprintCodesOpenTheirMenusAndNothingElseOpens() {
        dial("3282");
        Intent data = shadowOf(app).getNextStartedActivity();
        assertEquals(SprintDataApp.class.getName(), data.getComponent().getClassName());
        assertEquals(5, data.getIntExtra("HiddenMenuID", -1));

        dial("33284");
        Intent debug = shadowOf(app).getNextStartedActivity();
        assertEquals(SprintDebugApp.class.getName(), debug.getComponent().getClassName());
        assertEquals(6, debug.getIntExtra("HiddenMenuID", -1));

        dial("2539"); // registered, but names no menu
        dial("1234"); // not registered
        assertNull(shadowOf(app).getNextStartedActivity());

        phone.setSimOperator("310260");
        dial("3282");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

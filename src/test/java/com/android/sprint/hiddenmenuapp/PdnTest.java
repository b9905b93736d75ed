/*
 * Tests the hidden menu's PDN screens against the carrier APN table, which is seeded again before
 * each test. Each test reaches the PDN list by dialing "3282" and passing position 5 of the next
 * screen to tap. Editing, deleting and adding a class each pass through the SPC screen before they
 * take effect. The tests then read the table back directly with table() and compare it with the
 * rows that the screens show.
 */
package com.android.sprint.hiddenmenuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.provider.Telephony.Carriers;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PdnTest extends Host {
    @Before
    public void putApns() {
        // The two n.ispsn rows share an APN but differ in type and bearer, so edits and deletes
        // must touch both of them. The 310260 and dun rows must be left alone.
        apn(SPRINT_PLMN, "default,mms", "n.ispsn", LTE);
        apn(SPRINT_PLMN, "default", "n.ispsn", EHRPD);
        apn("310260", "fota", "other.carrier", LTE);
        apn(SPRINT_PLMN, "dun", "no.bearer", 0);
    }

    /** "type apn bearers" of every row, in table order. */
    private List<String> table() {
        // The query has no selection, so every row is read. The try-with-resources block closes
        // the cursor even when an assertion inside fails.
        List<String> rows = new ArrayList<String>();
        try (Cursor c = app.getContentResolver().query(Carriers.CONTENT_URI,
                new String[] {Carriers.TYPE, Carriers.APN, Carriers.BEARER_BITMASK},
                null, null, null)) {
            while (c.moveToNext()) {
                // A row becomes, for example, "default,mms n.ispsn " followed by the LTE value. A
                // row stored with bearer 0 reads as "... 0".
                rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getInt(2));
            }
        }
        return rows;
    }

    private Activity pdnList() {
        dial("3282");
        return tap(next(), 5);
    }

    /**
     * Enters SPC on the security screen and clicks verify. idle() lets the pending work run before
     * next() picks up the activity that follows. The generic return type lets a caller assign the
     * result without a cast.
     */
    private <T extends Activity> T throughSpc() {
        SecurityApp security = next();
        ((EditText) security.findViewById(R.id.text_edit_content)).setText(SPC);
        security.findViewById(R.id.button_verify).performClick();
        idle();
        return next();
    }

    @Test
    public void listShowsEachClassWithItsApn() {
        // The 310260 fota row does not fill the ota class, so "ota: " stays empty.
        assertEquals(Arrays.asList("internet: n.ispsn", "ota: ", "pam: "), rows(pdnList()));
    }

    @Test
    public void classShowsItsApn() {
        // "default,mms" is the type of the first n.ispsn row. "LTE|EHRPD" joins the bearers of
        // both n.ispsn rows.
        assertEquals(Arrays.asList("PDN label: default,mms", "APN: n.ispsn", "Protocol: IPV4V6",
                "RAT type: LTE|EHRPD", "Auth type: PAP", "Username: tech"),
                rows(tap(pdnList(), 0)));
    }

    @Test
    public void editStoresTheChangedValues() {
        Activity list = pdnList();
        shadowOf((Activity) tap(list, 0)).clickMenuItem(R.id.edit);
        throughSpc(); // the PDN screen, asked for the editor
        // The editor is the second activity started after the edit: throughSpc returns the PDN
        // screen first.
        Activity editor = next();
        ((EditText) editor.findViewById(R.id.sprint_data_pdn_apn_ni_field)).setText("new.apn");
        editor.findViewById(R.id.button_done).performClick();
        idle();

        // Both rows of the class take the new APN, and the second row's type becomes "default,mms"
        // as well.
        assertEquals(Arrays.asList("default,mms new.apn " + LTE, "default,mms new.apn " + EHRPD,
                "fota other.carrier " + LTE, "dun no.bearer 0"), table());
        assertEquals("internet: new.apn", rows(next()).get(0));
        back(list);
        // After returning, the list's first item shows the changed APN in text2.
        assertEquals("new.apn", ((TextView) list(list.getWindow().getDecorView()).getChildAt(0)
                .findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void editToAllBearersKeepsOneRowWithoutABearerMask() {
        shadowOf((Activity) tap(pdnList(), 0)).clickMenuItem(R.id.edit);
        throughSpc();
        Activity editor = next();
        ((Spinner) editor.findViewById(R.id.sprint_data_pdn_rat_type_spinner)).setSelection(4);
        editor.findViewById(R.id.button_done).performClick();
        idle();

        // With spinner position 4, the two rows (LTE and EHRPD) are replaced by one row whose
        // bearer mask is 0.
        assertEquals(Arrays.asList("default,mms n.ispsn 0", "fota other.carrier " + LTE,
                "dun no.bearer 0"), table());
    }

    @Test
    public void deleteRemovesTheClassRows() {
        shadowOf((Activity) tap(pdnList(), 0)).clickMenuItem(R.id.delete);
        throughSpc(); // the PDN screen, deleting
        assertEquals("PDN deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("fota other.carrier " + LTE, "dun no.bearer 0"), table());
        // The class stays in the list, now with an empty APN.
        assertEquals("internet: ", rows(next()).get(0));
    }

    @Test
    public void classWithoutApnIsAddedThroughTheEditor() {
        // A class with no APN goes straight to the SPC screen instead of a detail screen.
        tap(pdnList(), 1); // the PDN screen, asking for the SPC
        throughSpc(); // the PDN screen again, asking for the editor
        Activity editor = next();
        assertEquals("fota", text(editor, R.id.sprint_data_pdn_label_field));

        editor.findViewById(R.id.button_done).performClick();
        assertEquals("Bad PDN parameter: the APN is empty", ShadowToast.getTextOfLatestToast());
        // The rejected save inserts nothing, so the four seeded rows remain.
        assertEquals(4, table().size());

        ((EditText) editor.findViewById(R.id.sprint_data_pdn_apn_ni_field)).setText("ota.apn");
        ((Spinner) editor.findViewById(R.id.sprint_data_pdn_rat_type_spinner)).setSelection(1);
        editor.findViewById(R.id.button_done).performClick();
        idle();
        // Spinner position 1 stores the LTE bearer.
        assertTrue(table().contains("fota ota.apn " + LTE));
        assertEquals("ota: ota.apn", rows(next()).get(1));
    }
}

/*
 * Drives the Advanced data screen reached by dialing 3282. It checks the values that screen reads
 * from the modem, the SIM and the phone, the SPC screen that guards its editor, the attempt count
 * that reboots the phone, and what the editor writes back to the modem. Each test reaches the
 * editor by the same chain: advanced opens the screen, edit taps its Edit item, and enter types a
 * code and presses verify. The editor helper also resets the static attempt count before entering
 * the SPC that setUpPhone stored in the modem.
 */
package com.android.sprint.hiddenmenuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.moto.oemradioaccess.OemRdeNvInfo;
import com.android.moto.oemradioaccess.OemRilUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class AdvancedTest extends Host {

    private Activity advanced() {
        dial("3282");
        // Row 2 of the data menu is Advanced, matching the row order DataMenuTest checks.
        return tap(next(), 2);
    }

    /** Edit on the Advanced screen: the SPC screen, as no code was checked yet. */
    private SecurityApp edit() {
        shadowOf(advanced()).clickMenuItem(R.id.edit);
        return next();
    }

    private void enter(SecurityApp security, String code) {
        ((EditText) security.findViewById(R.id.text_edit_content)).setText(code);
        security.findViewById(R.id.button_verify).performClick();
        idle();
    }

    private SprintDataAdvancedApp.SprintDataAdvancedEditor editor() {
        // The attempt count is static, so a count left by an earlier test in the same JVM would
        // carry over and could reach the reboot.
        SecurityApp.mAttemptEntry = 0;
        enter(edit(), SPC);
        // A correct code finishes the SPC screen and starts a screen that in turn starts the
        // editor and finishes; that intermediate screen is opened and dropped here.
        next(); // the Advanced screen asked for the editor
        return next();
    }

    private static void choose(Activity screen, int spinnerId, int position) {
        Spinner spinner = screen.findViewById(spinnerId);
        spinner.setSelection(position);
        // The listener is called directly so the editor records the choice at once, rather than
        // waiting for the spinner to report it.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    @Test
    public void advancedShowsTheModemSimAndPhoneValues() {
        putPhone();
        // An absent MobilePRev shows OEM_RIL_CDMA_FAIL, while an absent ForNIDReg shows "-", so
        // each item has its own fallback.
        modem.put("MobilePRev", null); // what the modem lacks shows its fallback
        modem.put("ForNIDReg", null);

        // The ESN row shows putPhone's bytes 78 56 34 9A in reverse order, and the three vocoder
        // rows map -32768, 3 and 68 to 13K, EVRC and 4GV. Home SID registration has 1 in its third
        // byte, so it reads Enable, and foreign SID registration has 0, so it reads Disable.
        assertEquals(Arrays.asList("MEID (hex): A0000012345678",
                "MEID (decimal): 26843 54578 0343 0008", "ESN: 9A345678",
                "Mobile PRev: OEM_RIL_CDMA_FAIL", "Home orig vocoder: 13K",
                "Home page vocoder: EVRC", "Roam orig vocoder: 4GV", "SO68: Enable", "SCM: 42",
                "Slot cycle mode: Enable", "Slot cycle index: F0", "NID: 1", "SID: 4183",
                "MCC: 310", "MNC: 120", "ACCOLC: 7", "Home SID registration: Enable",
                "Foreign SID registration: Disable", "Foreign NID registration: -", "BC10: Enable"),
                rows(advanced()));
    }

    @Test
    public void spcCheckGuardsTheEditor() {
        SecurityApp.mAttemptEntry = 0;
        SecurityApp security = edit();
        // HiddenMenuParam selects what SecurityApp opens after a correct code: 7 leads to the
        // Advanced editor, while 10 in the clear test leads to the clear screen.
        assertEquals(7, security.getIntent().getIntExtra("HiddenMenuParam", -1));

        enter(security, "123456");
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals("Wrong service programming code",
                shadowOf(error).getMessage().toString());
        // A wrong code starts nothing and leaves the app-wide mAuth flag false.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(((GlobalValueApp) app).mAuth);

        enter(security, SPC);
        assertTrue(((GlobalValueApp) app).mAuth);
        assertTrue(security.isFinishing());
        Activity asked = next();
        assertEquals(SprintDataAdvancedApp.SprintDataAdvancedEditor.class, next().getClass());
        assertTrue(asked.isFinishing());
    }

    @Test
    public void clearMenuTakesTheSpcAndNoFixedCode() {
        Intent clear = new Intent(app, SecurityApp.class).putExtra("HiddenMenuParam", 10);
        // Any code other than the stored SPC is refused; the clear menu accepts no extra fixed
        // code.
        enter(open(clear), "777468");
        assertNull(shadowOf(app).getNextStartedActivity());
        enter(open(clear), SPC);
        assertEquals("com.android.sprint.hiddenmenuapp.SprintClearApp",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fifteenthWrongSpcReboots() {
        // Starting at 13, the first wrong code below makes 14 attempts with no reboot. The second
        // makes 15, which sends the REBOOT broadcast and finishes the screen.
        SecurityApp.mAttemptEntry = 13;
        SecurityApp security = edit();
        enter(security, "111111");
        assertEquals(0, reboots());
        assertFalse(security.isFinishing());
        enter(security, "222222");
        assertEquals(1, reboots());
        assertTrue(security.isFinishing());
    }

    @Test
    public void editorSendsTheChoicesToTheModem() {
        Activity editor = editor();
        // The assertions below show that vocoder spinner positions 0, 1 and 2 map to -32768, 3 and
        // 68. EVRC-B position 0 writes 1 to SO68Enabled, and BC10 position 1 writes status 0.
        choose(editor, R.id.spinner_home_orig_vocoder, 2);
        choose(editor, R.id.spinner_home_page_vocoder, 0);
        choose(editor, R.id.spinner_roam_orig_vocoder, 1);
        choose(editor, R.id.spinner_evrcb, 0);
        choose(editor, R.id.spinner_bc10, 1);
        ((EditText) editor.findViewById(R.id.sprint_data_advanced_lockcode_field))
                .setText("12345678");
        editor.findViewById(R.id.button_done).performClick();
        idle();

        OemRilUtils.rde_pref_voice_so_type vocoders = (OemRilUtils.rde_pref_voice_so_type)
                modem.getPrefVoiceSo().dataObj;
        assertEquals(68, vocoders.home_orig_voice_so);
        assertEquals(-32768, vocoders.home_page_voice_so);
        assertEquals(3, vocoders.roam_orig_voice_so);
        assertEquals(1, bytes(modem.getSO68Enabled())[0]);
        assertEquals(0, modem.getBC10().status);
        assertEquals("12345678", new String(bytes(modem.getLockCode())));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void editorKeepsWhatIsLeftAsReadWhenTheLockCodeCannotBeRead() {
        // putPhone stores no lock code, so the editor reads none. Pressing Done untouched must
        // show no toast, leave BC10 at 1 and write no lock code.
        putPhone(); // BC10 on, no lock code
        Activity editor = editor();
        editor.findViewById(R.id.button_done).performClick();
        idle();

        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, modem.getBC10().status);
        assertNull(modem.getLockCode());
    }

    @Test
    public void editorRefusesALockCodeOfAnotherLength() {
        Activity editor = editor();
        ((EditText) editor.findViewById(R.id.sprint_data_advanced_lockcode_field)).setText("1234");
        editor.findViewById(R.id.button_done).performClick();
        idle();

        assertEquals("Invalid Advanced Settings", ShadowToast.getTextOfLatestToast());
        assertNull(modem.getSO68Enabled());
        assertNull(modem.getBC10());
        assertNull(modem.getLockCode());
    }

    private long reboots() {
        // Counts the REBOOT broadcasts the application has sent so far.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.REBOOT".equals(i.getAction())).count();
    }

    private static byte[] bytes(OemRdeNvInfo.NvValue nv) {
        // NV items stored as generic data carry their raw bytes in the data field.
        return ((OemRilUtils.nv_generic_data_type) nv.dataObj).data;
    }
}

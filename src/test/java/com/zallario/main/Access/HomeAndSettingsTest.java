/*
 * Drives the launched MainActivity through its Home buttons and each Settings row, and checks the
 * messaging intent each one starts: the recipient, the body and the exit_on_sent flag. Each test
 * resets the static active number and does a fresh launcher start, so messages go to MODULE.
 * Dialog rows are opened with clickRow, which idles the main looper so the dialog exists before
 * dialog() fetches the newest one. Fields are then filled by child index, OK's enabled state is
 * checked, and ok() idles the looper again so the started intent can be read.
 */
package com.zallario.main.Access;

import static com.zallario.main.Access.Launch.assertSms;
import static com.zallario.main.Access.Launch.clickRow;
import static com.zallario.main.Access.Launch.dialog;
import static com.zallario.main.Access.Launch.ok;
import static com.zallario.main.Access.Launch.okEnabled;
import static com.zallario.main.Access.Launch.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2, 7, 8 and 9: the Home tab's buttons and the Settings tab's rows. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndSettingsTest {

    /**
     * The number Launch.reset stores as the active module; every message in this class goes to it
     * except the service reset.
     */
    private static final String MODULE = "15555550100";
    private MainActivity main;

    @Before
    public void setUp() {
        Launch.reset();
        main = Launch.app();
    }

    /**
     * Returns the newest AlertDialog shown, so it is only meaningful for rows that open a dialog;
     * otherwise it would return an older one.
     */
    private AlertDialog open(int row) {
        clickRow(main, R.id.listView_settings, row);
        return dialog();
    }

    @Test
    public void homeButtonsSendTheirCommands() {
        main.findViewById(R.id.btnOpen).performClick();
        assertSms(main, MODULE, "open", true);
        main.findViewById(R.id.btnHold).performClick();
        assertSms(main, MODULE, "hold open", true);
        main.findViewById(R.id.btnRelease).performClick();
        assertSms(main, MODULE, "hold release", true);
        main.findViewById(R.id.btnLog).performClick();
        // The log button sends an empty body with exit flag false; assertSms reads the flag with
        // default !exit, so a missing extra fails rather than passing.
        assertSms(main, MODULE, "", false);
    }

    @Test
    public void rowZeroOpensTheModuleList() {
        clickRow(main, R.id.listView_settings, 0);
        Intent list = Launch.next(main);
        // Row 0 starts PhoneListActivity and also finishes the main screen.
        assertEquals(PhoneListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void directCommands() {
        // Each entry is row, expected body and expected exit flag for rows that send without a
        // dialog; bodies carry the active number minus its first digit, so 15555550100 appears as
        // 5555550100.
        Object[][] rows = {
                {1, "set master pn 5555550100", true}, {2, "del master pn", true},
                {5, "check super pn", false}, {6, "gate status?", false}, {15, "set time", true},
                {16, "time?", false}, {17, "cam rst", true}, {18, "en cloud 5555550100", true},
                {19, "ip recon", true}, {20, "rem clacc", true}};
        // Each assertSms consumes one started intent, so a row that started nothing would fail on
        // a null intent.
        for (Object[] row : rows) {
            clickRow(main, R.id.listView_settings, (Integer) row[0]);
            assertSms(main, MODULE, (String) row[1], (Boolean) row[2]);
        }
    }

    @Test
    public void phoneNumberDialogsNeedTenDigits() {
        // Row, body prefix and exit flag; OK stays disabled until field 0 holds exactly ten
        // digits, so nine digits or ten characters with a letter both keep it off.
        Object[][] rows = {{3, "add super pn: ", true}, {4, "del super pn: ", true},
                {10, "del pn: ", true}, {11, "ser pn: ", false}};
        for (Object[] row : rows) {
            AlertDialog dialog = open((Integer) row[0]);
            assertFalse(okEnabled(dialog));
            type(dialog, 0, "555555012");
            assertFalse(okEnabled(dialog));
            type(dialog, 0, "55555501x3");
            assertFalse(okEnabled(dialog));
            type(dialog, 0, "5555550123");
            assertTrue(okEnabled(dialog));
            ok(dialog);
            assertSms(main, MODULE, row[1] + "5555550123", (Boolean) row[2]);
        }
    }

    @Test
    public void auxIsOnUnlessUnticked() {
        // Row 7's checkbox starts ticked, so OK is enabled at once and sends on; unticking field 0
        // sends off.
        AlertDialog dialog = open(7);
        assertTrue(okEnabled(dialog));
        ok(dialog);
        assertSms(main, MODULE, "aux out: on", true);
        dialog = open(7);
        ((CheckBox) Launch.field(dialog, 0)).setChecked(false);
        ok(dialog);
        assertSms(main, MODULE, "aux out: off", true);
    }

    @Test
    public void relayDelayIsOneToNinetyNineAndPadded() {
        // Only 1 to 99 enables OK, and the value is padded to two digits, so 5 goes out as 05.
        AlertDialog dialog = open(8);
        type(dialog, 0, "0");
        assertFalse(okEnabled(dialog));
        type(dialog, 0, "100");
        assertFalse(okEnabled(dialog));
        type(dialog, 0, "5");
        assertTrue(okEnabled(dialog));
        ok(dialog);
        assertSms(main, MODULE, "set relay delay: 05", true);
    }

    @Test
    public void addUserTakesANameOfAtMostFifteen() {
        // Field 0 is the number and field 1 the name; a sixteen-character name disables OK, and a
        // name left empty is sent as "--" in quotes.
        AlertDialog dialog = open(9);
        type(dialog, 0, "5555550123");
        type(dialog, 1, "Sixteen letters!");
        assertFalse(okEnabled(dialog));
        type(dialog, 1, "Ann");
        assertTrue(okEnabled(dialog));
        ok(dialog);
        assertSms(main, MODULE, "add pn: 5555550123 \"Ann\"", true);
        dialog = open(9);
        type(dialog, 0, "5555550123");
        ok(dialog);
        assertSms(main, MODULE, "add pn: 5555550123 \"--\"", true);
    }

    @Test
    public void keyCodesAreFourDigits() {
        // Field 0 needs four digits; for field 1, empty, 0, 000 and 1000 all disable OK while 12
        // enables it.
        AlertDialog dialog = open(12);
        type(dialog, 0, "123");
        type(dialog, 1, "12");
        assertFalse(okEnabled(dialog));
        type(dialog, 0, "1234");
        assertTrue(okEnabled(dialog));
        for (String duration : new String[] {"", "0", "000", "1000"}) {
            type(dialog, 1, duration);
            assertFalse(duration, okEnabled(dialog));
        }
        type(dialog, 1, "12");
        ok(dialog);
        assertSms(main, MODULE, "add temp keycode 1234 12hrs", true);

        // Rows 13 and 14 take a single code field, where five digits disable OK.
        Object[][] rows = {{13, "del temp keycode 1234"}, {14, "add keycode 1234"}};
        for (Object[] row : rows) {
            dialog = open((Integer) row[0]);
            type(dialog, 0, "12345");
            assertFalse(okEnabled(dialog));
            type(dialog, 0, "1234");
            ok(dialog);
            assertSms(main, MODULE, (String) row[1], true);
        }
    }

    @Test
    public void serviceResetsTheModuleTyped() {
        // OK needs both fields; the message goes to 1 plus the first field instead of the active
        // module, carries the second field, and has exit false.
        AlertDialog dialog = open(21);
        type(dialog, 0, "5555550111");
        assertFalse(okEnabled(dialog));
        type(dialog, 1, "5555550122");
        assertTrue(okEnabled(dialog));
        ok(dialog);
        assertSms(main, "15555550111", "reset 5555550122", false);
    }

    @Test
    public void aboutShowsTheVersionWithOkAlone() {
        // Row 22 shows a message with the negative button hidden; OK only closes it and starts
        // nothing.
        AlertDialog dialog = open(22);
        assertEquals("Platinum Access\r\nVersion 1.1.2", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        ok(dialog);
        assertNull(Launch.next(main));
    }
}

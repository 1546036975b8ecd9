/*
 * Tests the module list reached from Settings row 0, which shows, adds, edits, deletes and selects
 * modules stored as name,number,flag lines in MainActivity.userIDfile. Each test writes that file
 * before clicking row 0, so the list screen that the started intent builds reads exactly this
 * content. After each change the test checks both the visible rows and the file text. Row views
 * are fetched after idling the main looper and offset by the first visible position, because a
 * ListView only holds children for rows on screen.
 */
package com.zallario.main.Access;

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
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Jobs 10 to 14: the module list, opened from Settings row 0 as the app does. */
@RunWith(RobolectricTestRunner.class)
public class PhoneListTest {

    private PhoneListActivity screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Two modules, the first flagged active; each line ends with CRLF.
        open("Platinum,15555550100,true\r\nGate,15555550199,false\r\n");
    }

    /** Saves these modules and opens the list from Settings row 0. */
    private void open(String modules) throws Exception {
        Launch.reset();
        MainActivity main = Launch.app();
        // Written after the start and before row 0 is clicked, so the list screen reads these
        // modules instead of the file the start left.
        Files.write(MainActivity.userIDfile.toPath(), modules.getBytes(StandardCharsets.UTF_8));
        Launch.clickRow(main, R.id.listView_settings, 0);
        // The intent is only recorded by the shadow, so the list activity is built from it here.
        screen = Launch.start(Launch.next(main));
        list = screen.findViewById(R.id.listView_phonelist);
    }

    private static String file() throws Exception {
        return new String(Files.readAllBytes(MainActivity.userIDfile.toPath()), StandardCharsets.UTF_8);
    }

    /** The shown row at this list position. */
    private View view(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // For rows off screen this index points past the children and yields null, which the
        // scrolled test relies on.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String row(int position, int id) {
        // Radio state is turned into "true" or "false" so every row read compares strings.
        if (id == R.id.phonelist_row_radio) {
            return String.valueOf(((RadioButton) view(position).findViewById(id)).isChecked());
        }
        return ((TextView) view(position).findViewById(id)).getText().toString();
    }

    private AlertDialog longPress(int position) {
        // The listener is called directly, and null means no new dialog replaced the one shown
        // before.
        AlertDialog before = dialog();
        list.getOnItemLongClickListener().onItemLongClick(list, view(position), position, position);
        return dialog() == before ? null : dialog();
    }

    @Test
    public void listShowsNamesNumbersAndTheActiveRadio() {
        assertEquals(2, list.getCount());
        assertEquals("Gate", row(1, R.id.phonelist_row_text));
        assertEquals("15555550199", row(1, R.id.phonelist_row_sub));
        assertEquals("true", row(0, R.id.phonelist_row_radio));
        assertEquals("false", row(1, R.id.phonelist_row_radio));
    }

    @Test
    public void addTakesAShortNameWithoutCommaAndTenDigits() throws Exception {
        screen.findViewById(R.id.btn_add_phonelist).performClick();
        AlertDialog add = dialog();
        // Field 0 is the name and field 1 the number; OK needs a name without a comma of at most
        // fifteen characters and a number of exactly ten digits.
        assertFalse(okEnabled(add));
        type(add, 1, "5555550142");
        assertFalse(okEnabled(add));
        type(add, 0, "Back,Gate");
        assertFalse(okEnabled(add));
        type(add, 0, "Sixteen letters!");
        assertFalse(okEnabled(add));
        type(add, 0, "Barn");
        type(add, 1, "555555014");
        assertFalse(okEnabled(add));
        type(add, 1, "5555550142");
        assertTrue(okEnabled(add));
        ok(add);
        assertEquals("Barn", row(2, R.id.phonelist_row_text));
        // The new module is appended last, inactive, with a 1 put before the ten digits typed.
        assertTrue(file().contains("Gate,15555550199,false\r\nBarn,15555550142,false"));
    }

    @Test
    public void tapOnARowEditsIt() throws Exception {
        list.performItemClick(list.getChildAt(1), 1, 1);
        AlertDialog edit = dialog();
        // The edit dialog is prefilled with the name and the number minus its first digit; saving
        // rewrites the whole file in order with flags kept.
        assertEquals("Gate", ((EditText) Launch.field(edit, 0)).getText().toString());
        assertEquals("5555550199", ((EditText) Launch.field(edit, 1)).getText().toString());
        assertTrue(okEnabled(edit));
        type(edit, 0, "Side Gate");
        ok(edit);
        assertEquals("Side Gate", row(1, R.id.phonelist_row_text));
        assertEquals("Platinum,15555550100,true\r\nSide Gate,15555550199,false\r\n", file());
    }

    @Test
    public void onlyRowsOtherThanTheFirstAndTheTickedOneDelete() throws Exception {
        screen.findViewById(R.id.btn_add_phonelist).performClick();
        type(dialog(), 0, "Barn");
        type(dialog(), 1, "5555550142");
        ok(dialog());
        // A third row is added and ticked so both rules show: row 0 and the ticked row give no
        // delete dialog.
        list.getChildAt(2).findViewById(R.id.phonelist_row_radio).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(longPress(0));
        assertNull(longPress(2));
        AlertDialog delete = longPress(1);
        ok(delete);
        // Deleting row 1 moves Barn up to position 1 and removes Gate from the file.
        assertEquals(2, list.getCount());
        assertEquals("Barn", row(1, R.id.phonelist_row_text));
        assertFalse(file().contains("Gate"));
    }

    @Test
    public void backSavesTheTickedModuleAndUsesIt() throws Exception {
        // Ticking row 1 clears row 0's radio; Back then writes the flags, finishes, and starts
        // MainActivity on Settings.
        list.getChildAt(1).findViewById(R.id.phonelist_row_radio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false", row(0, R.id.phonelist_row_radio));
        screen.findViewById(R.id.btn_phonelist_back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("Platinum,15555550100,false\r\nGate,15555550199,true\r\n", file());

        MainActivity main = Launch.start(Launch.next(screen));
        assertEquals("Settings", ((TabHost) main.findViewById(R.id.tabHost)).getCurrentTabTag());
        ListView settings = main.findViewById(R.id.listView_settings);
        TextView row0 = settings.getChildAt(0).findViewById(R.id.settings_row_text);
        // Row 0 shows the active name and number minus its first digit, and Home's open button now
        // sends to that module.
        assertEquals("Enter Cell Module Phone #: \r\nGate 5555550199", row0.getText().toString());
        main.findViewById(R.id.btnOpen).performClick();
        Launch.assertSms(main, "15555550199", "open", true);
    }

    @Test
    public void rowsScrolledOutOfTheFirstScreenDeleteAndSaveOnBack() throws Exception {
        StringBuilder modules = new StringBuilder();
        // Thirty modules, Gate 10 to Gate 39, each number 155555501 followed by n, only Gate 10
        // active, so the first rows scroll off screen.
        for (int n = 10; n < 40; n++) {
            modules.append("Gate ").append(n).append(",155555501").append(n).append(n == 10 ? ",true\r\n" : ",false\r\n");
        }
        open(modules.toString());
        // Positions 0 to 29 hold Gate 10 to 39, so long-pressing 22 deletes Gate 32, Gate 34 moves
        // to 23 and is ticked, and Back clears Gate 10's flag though its row was never shown.
        list.setSelection(20);
        assertNull(view(0));
        ok(longPress(22));
        assertEquals("Gate 33", row(22, R.id.phonelist_row_text));
        view(23).findViewById(R.id.phonelist_row_radio).performClick();
        screen.findViewById(R.id.btn_phonelist_back).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(file().startsWith("Gate 10,15555550110,false\r\n"));
        assertFalse(file().contains("Gate 32"));
        assertTrue(file().contains("Gate 34,15555550134,true\r\n"));
    }
}

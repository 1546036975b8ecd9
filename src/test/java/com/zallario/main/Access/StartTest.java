/*
 * Checks startup from the launcher intent. The first start shows three tabs with Home current and
 * writes a single default module file. A later start with ReturnMessage set to PhoneList opens on
 * Settings and takes the active number from the file line flagged true.
 */
package com.zallario.main.Access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 1: the app starts from its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Launch.reset();
    }

    /**
     * Builds row 0 through the adapter instead of reading a laid-out child.
     */
    private static String row0(MainActivity main) {
        ListView settings = main.findViewById(R.id.listView_settings);
        return ((TextView) settings.getAdapter().getView(0, null, settings).findViewById(R.id.settings_row_text)).getText().toString();
    }

    @Test
    public void firstStartShowsTheTabsAndWritesTheDefaultModule() throws Exception {
        Intent launch = Launch.launcherIntent();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Launch.start(launch);

        TabHost tabs = main.findViewById(R.id.tabHost);
        assertEquals("Home", tabs.getCurrentTabTag());
        for (String tag : new String[] {"Home", "Schedule", "Settings"}) {
            assertNotNull(shadowOf(tabs).getSpecByTag(tag));
        }
        for (int id : new int[] {R.id.tabHome, R.id.tabSchedule, R.id.tabSettings}) {
            assertNotNull(((ImageView) main.findViewById(id)).getDrawable());
        }
        File list = MainActivity.userIDfile;
        assertEquals("Platinum,15555550100,true\r\n", new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8));
        assertEquals("Enter Cell Module Phone #: \r\nPlatinum 5555550100", row0(main));
        // Only prints a summary to the test output; it asserts nothing.
        System.out.println("Started " + main.getLocalClassName() + ": tabs Home, Schedule, Settings; list file " + list
                + "; Settings row 0: " + row0(main).replace("\r\n", ""));
    }

    @Test
    public void laterStartReadsTheActiveModuleAndCanOpenOnSettings() throws Exception {
        // The first start creates the file, which is then replaced with Gate active before the
        // second start.
        Launch.app();
        Files.write(MainActivity.userIDfile.toPath(),
                "Platinum,15555550100,false\r\nGate,12345678901,true\r\n".getBytes(StandardCharsets.UTF_8));

        Intent back = Launch.launcherIntent().putExtra("ReturnMessage", "PhoneList");
        MainActivity main = Launch.start(back);
        assertEquals("Settings", ((TabHost) main.findViewById(R.id.tabHost)).getCurrentTabTag());
        assertEquals("12345678901", MainActivity.activePhoneNumber);
        // The active number is kept whole, but the row drops its first digit, so 12345678901 shows
        // as 2345678901.
        assertEquals("Enter Cell Module Phone #: \r\nGate 2345678901", row0(main));
    }
}

/*
 * Tests the Schedule tab: rows 0 and 1 start the single and weekly screens, whose pickers build a
 * hold open message, and later rows send read or clear commands directly or through a checkbox
 * dialog. The pickers are linked, so a start time pushes the end time later, and a later start
 * date moves the end date. Each screen is built from the intent MainActivity recorded, and after
 * Send or Cancel the test checks that it finished.
 */
package com.zallario.main.Access;

import static com.zallario.main.Access.Launch.assertSms;
import static com.zallario.main.Access.Launch.clickRow;
import static com.zallario.main.Access.Launch.dialog;
import static com.zallario.main.Access.Launch.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Jobs 3 to 6: the Schedule tab and its two screens. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    private static final String MODULE = "15555550100";
    /**
     * Sunday to Saturday, indexed like Calendar.DAY_OF_WEEK minus SUNDAY.
     */
    private static final int[] DAYS = {R.id.checkBox_sun, R.id.checkBox_mon, R.id.checkBox_tue,
            R.id.checkBox_wed, R.id.checkBox_thu, R.id.checkBox_fri, R.id.checkBox_sat};
    private MainActivity main;

    @Before
    public void setUp() {
        Launch.reset();
        main = Launch.app();
    }

    /** The screen that the Schedule tab's row opens, built from the intent MainActivity started. */
    private <T extends Activity> T screen(int row) {
        clickRow(main, R.id.listView_schedule, row);
        return Launch.start(Launch.next(main));
    }

    private static void setTime(Activity activity, int id, int hour, int minute) {
        TimePicker picker = activity.findViewById(id);
        // Hour and minute are set by separate calls, so the linked end picker reacts to each one.
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    private static String time(Activity activity, int id) {
        TimePicker picker = activity.findViewById(id);
        // Minutes are not padded, so 11:01 reads as 11:1.
        return picker.getCurrentHour() + ":" + picker.getCurrentMinute();
    }

    private static String date(DatePicker picker) {
        // DatePicker months count from 0, so updateDate(2026, 2, 5) reads back as 2026-3-5.
        return picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth();
    }

    @Test
    public void singleScheduleSendsBothDatesAndTimes() {
        ScheduleDurationActivity duration = screen(0);
        ((DatePicker) duration.findViewById(R.id.datePicker_start)).updateDate(2026, 2, 5);
        ((DatePicker) duration.findViewById(R.id.datePicker_end)).updateDate(2026, 2, 5);
        // Start goes to 0:00 first so the end can be set freely; a start of 9:05 leaves the end at
        // 9:07 since that is two minutes later.
        setTime(duration, R.id.timePicker_start_duration, 0, 0);
        setTime(duration, R.id.timePicker_end_duration, 9, 7);
        setTime(duration, R.id.timePicker_start_duration, 9, 5);
        duration.findViewById(R.id.btn_duration_send).performClick();
        assertSms(duration, MODULE, "hold open: 03/05/26 09:05 - 03/05/26 09:07", true);
        assertTrue(duration.isFinishing());

        duration = screen(0);
        // Cancel finishes without starting any intent.
        duration.findViewById(R.id.btn_duration_cancel).performClick();
        assertTrue(duration.isFinishing());
        assertNull(Launch.next(duration));
    }

    @Test
    public void singleScheduleEndTimeStaysTwoMinutesAfterStart() {
        ScheduleDurationActivity duration = screen(0);
        setTime(duration, R.id.timePicker_start_duration, 0, 0);
        // Start 10:30 lifts the end from 10:31 to 10:32, and start 10:59 gives 11:01 across the
        // hour; moving the end back to 9:00 is undone.
        setTime(duration, R.id.timePicker_end_duration, 10, 31);
        setTime(duration, R.id.timePicker_start_duration, 10, 30);
        assertEquals("10:32", time(duration, R.id.timePicker_end_duration));
        setTime(duration, R.id.timePicker_start_duration, 10, 59);
        assertEquals("11:1", time(duration, R.id.timePicker_end_duration));
        TimePicker end = duration.findViewById(R.id.timePicker_end_duration);
        end.setCurrentMinute(0);
        end.setCurrentHour(9);
        assertEquals("11:1", time(duration, R.id.timePicker_end_duration));
    }

    @Test
    public void singleScheduleEndDateMovesUpToTheStartOnly() {
        ScheduleDurationActivity duration = screen(0);
        DatePicker start = duration.findViewById(R.id.datePicker_start);
        DatePicker end = duration.findViewById(R.id.datePicker_end);
        start.updateDate(2026, 2, 5);
        end.updateDate(2026, 2, 5);
        // A start of 2026-3-20 past an end of 2026-3-5 lifts the end to 2026-3-20; moving the end
        // later leaves the start as it is, and a start of 2027-3-20 makes the end 2027-6-1.
        start.updateDate(2026, 2, 20);
        assertEquals("2026-3-20", date(end));
        end.updateDate(2026, 5, 1);
        assertEquals("2026-6-1", date(end));
        assertEquals("2026-3-20", date(start));
        start.updateDate(2027, 2, 20);
        assertEquals("2027-6-1", date(end));
    }

    @Test
    public void weeklyScheduleSendsTheTickedDaysInOrder() {
        ScheduleWeeklyActivity weekly = screen(1);
        // Only today's box starts ticked; the loop then clears every box.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int day = 0; day < DAYS.length; day++) {
            CheckBox box = weekly.findViewById(DAYS[day]);
            assertEquals(day == today, box.isChecked());
            box.setChecked(false);
        }
        ((CheckBox) weekly.findViewById(R.id.checkBox_wed)).setChecked(true);
        ((CheckBox) weekly.findViewById(R.id.checkBox_mon)).setChecked(true);
        // Wednesday is ticked before Monday, yet the body lists Mon first, with ", " after each
        // day including the last.
        setTime(weekly, R.id.timePicker_start_weekly, 0, 0);
        setTime(weekly, R.id.timePicker_end_weekly, 9, 7);
        setTime(weekly, R.id.timePicker_start_weekly, 9, 5);
        weekly.findViewById(R.id.btn_weekly_send).performClick();
        assertSms(weekly, MODULE, "hold open: 09:05 - 09:07 Mon, Wed, ", true);
        assertTrue(weekly.isFinishing());

        weekly = screen(1);
        weekly.findViewById(R.id.btn_weekly_cancel).performClick();
        assertTrue(weekly.isFinishing());
        assertNull(Launch.next(weekly));
    }

    @Test
    public void weeklyEndTimeStaysTwoMinutesAfterStart() {
        ScheduleWeeklyActivity weekly = screen(1);
        setTime(weekly, R.id.timePicker_start_weekly, 0, 0);
        setTime(weekly, R.id.timePicker_end_weekly, 9, 30);
        // Start 10:05 lifts end 9:30 to 10:30, and start 10:58 gives 11:00, two minutes later
        // across the hour.
        setTime(weekly, R.id.timePicker_start_weekly, 10, 5);
        assertEquals("10:30", time(weekly, R.id.timePicker_end_weekly));
        setTime(weekly, R.id.timePicker_start_weekly, 10, 58);
        assertEquals("11:0", time(weekly, R.id.timePicker_end_weekly));
    }

    @Test
    public void checkAndClearRowsSendTheirCommands() {
        // Rows 2 to 4 send at once; row 6 starts nothing.
        Object[][] rows = {{2, "read sch s", false}, {3, "read sch w", false}, {4, "cls hold sch s", true}};
        for (Object[] row : rows) {
            clickRow(main, R.id.listView_schedule, (Integer) row[0]);
            assertSms(main, MODULE, (String) row[1], (Boolean) row[2]);
        }
        clickRow(main, R.id.listView_schedule, 6);
        assertNull(Launch.next(main));
    }

    @Test
    public void clearWeeklyNeverLetsAllRecordsBeUnticked() {
        // Row 5 shows one checkbox per record with the first ticked; the last ticked box cannot be
        // cleared, and fields 0 and 2 go out as records 1 and 3.
        clickRow(main, R.id.listView_schedule, 5);
        AlertDialog dialog = dialog();
        CheckBox first = Launch.field(dialog, 0);
        CheckBox third = Launch.field(dialog, 2);
        assertTrue(first.isChecked());
        first.performClick();
        assertTrue(first.isChecked());
        third.performClick();
        first.performClick();
        assertFalse(first.isChecked());
        third.performClick();
        assertTrue(third.isChecked());
        first.performClick();
        ok(dialog);
        assertSms(main, MODULE, "cls hold sch w 1 3", true);
    }
}

/*
 * Lets the user pick weekdays and a start and end time, then builds a "hold open" command from
 * them and opens the messaging app with it, addressed to the phone number held in MainActivity.
 * onCreate binds every view field first, since the init and listener methods all read those
 * fields. The current weekday is pre-checked and the end time defaults to two minutes after the
 * start. Any change to either picker re-runs checkSetTimeWeekly, which moves an end time that is
 * earlier than the start, or within two minutes of it, to at least two minutes after it. Send
 * formats the times and days into the SMS body and closes the screen; cancel just closes it.
 */
package com.zallario.main.Access;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TimePicker;

import java.util.Calendar;

public class ScheduleWeeklyActivity extends AppCompatActivity {
    private Button button_send, button_cancel;
    private CheckBox checkbox_sun, checkbox_mon, checkbox_tue, checkbox_wed, checkbox_thu, checkbox_fri, checkbox_sat;
    private TimePicker timepicker_start, timepicker_end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_weekly);

        button_send = (Button)findViewById(R.id.btn_weekly_send);
        button_cancel = (Button)findViewById(R.id.btn_weekly_cancel);
        checkbox_sun = (CheckBox)findViewById(R.id.checkBox_sun);
        checkbox_mon = (CheckBox)findViewById(R.id.checkBox_mon);
        checkbox_tue = (CheckBox)findViewById(R.id.checkBox_tue);
        checkbox_wed = (CheckBox)findViewById(R.id.checkBox_wed);
        checkbox_thu = (CheckBox)findViewById(R.id.checkBox_thu);
        checkbox_fri = (CheckBox)findViewById(R.id.checkBox_fri);
        checkbox_sat = (CheckBox)findViewById(R.id.checkBox_sat);
        timepicker_start = (TimePicker)findViewById(R.id.timePicker_start_weekly);
        timepicker_end = (TimePicker)findViewById(R.id.timePicker_end_weekly);

        // These calls must stay after the findViewById block, because each one reads the view
        // fields bound there.
        initializeRepeatDayOfWeek();
        initTimePicker();
        addListenerOnButtonSendWeekly();
        addListenerOnButtonCancelWeekly();
        addListenerOnTimePickerStart();
        addListenerOnTimePickerEnd();
    }

    public void addListenerOnButtonSendWeekly() {
        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: start 09:05, end 09:07 with Monday and Wednesday checked gives "hold
                // open: 09:05 - 09:07 Mon, Wed, ".
                String command = "hold open: " + getDuration() + " " + getRepeatDayOfWeek();
                sendSMSMessage(MainActivity.activePhoneNumber, command);
                // This activity only composes the message; it closes as soon as the messaging
                // screen has been started.
                finish();
            }
        });
    }

    public void addListenerOnButtonCancelWeekly() {
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //Check if timepicker_start value changed. If time set, check if duration timepicker_end is valid
    public void addListenerOnTimePickerStart() {
        // Both pickers share one check, so a change on either side re-validates the pair.
        timepicker_start.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                checkSetTimeWeekly();
            }
        });
    }

    //Check if timepicker_end value changed. If time set, check if duration timepicker_start is valid
    public void addListenerOnTimePickerEnd() {
        timepicker_end.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                checkSetTimeWeekly();
            }
        });
    }

    //Set checkbox of current day of week as true when activity loaded
    private void initializeRepeatDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance reads today in the device's default time zone and locale.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                checkbox_sun.setChecked(true);
                break;
            case Calendar.MONDAY:
                checkbox_mon.setChecked(true);
                break;
            case Calendar.TUESDAY:
                checkbox_tue.setChecked(true);
                break;
            case Calendar.WEDNESDAY:
                checkbox_wed.setChecked(true);
                break;
            case Calendar.THURSDAY:
                checkbox_thu.setChecked(true);
                break;
            case Calendar.FRIDAY:
                checkbox_fri.setChecked(true);
                break;
            case Calendar.SATURDAY:
                checkbox_sat.setChecked(true);
                break;
            default:
                checkbox_sun.setChecked(true);
        }
    }

    //Set default timepicker_end time as 2 minutes after the timepicker_start time.
    private void initTimePicker() {
        // getCurrentHour is 0 to 23 whether the picker shows a 12-hour or a 24-hour clock.
        int hour = timepicker_start.getCurrentHour();
        int minute_start = timepicker_start.getCurrentMinute();

        //Set default end time as start time + 2 minutes
        int minute_end = minute_start + 2;
        // Minutes past 59 roll into the next hour, e.g. start 10:58 gives end 11:00 and 23:58
        // gives 00:00. Without a rollover the end picker's hour is left as it is.
        if (minute_end > 59) {
            minute_end -= 60;
            hour = (hour + 1) % 24;
            timepicker_end.setCurrentHour(hour);
        }
        timepicker_end.setCurrentMinute(minute_end);
    }

    //Get currently selected repeating day of week to be used in command SMS
    private String getRepeatDayOfWeek() {
        // Days are appended in fixed Sunday-to-Saturday order, each followed by ", ". Monday and
        // Friday give "Mon, Fri, ", and no checked box gives an empty string.
        String dayOfWeek = "";
        if (checkbox_sun.isChecked()) {
            dayOfWeek += "Sun, ";
        }
        if (checkbox_mon.isChecked()) {
            dayOfWeek += "Mon, ";
        }
        if (checkbox_tue.isChecked()) {
            dayOfWeek += "Tue, ";
        }
        if (checkbox_wed.isChecked()) {
            dayOfWeek += "Wed, ";
        }
        if (checkbox_thu.isChecked()) {
            dayOfWeek += "Thu, ";
        }
        if (checkbox_fri.isChecked()) {
            dayOfWeek += "Fri, ";
        }
        if (checkbox_sat.isChecked()) {
            dayOfWeek += "Sat, ";
        }

        return dayOfWeek;
    }

    //Get duration time selected by user to be used in command SMS
    private String getDuration() {
        // Hours and minutes are zero-padded to two digits, so 9 and 5 become "09:05" and the
        // result reads "HH:MM - HH:MM".
        String start = String.valueOf(timepicker_start.getCurrentHour());
        String minute = String.valueOf(timepicker_start.getCurrentMinute());

        //Add 0 if single digit integer
        if (start.length() < 2) {
            start = "0" + start;
        }
        if (minute.length() < 2) {
            minute = "0" + minute;
        }

        start += ":" + minute + " - ";
        String end = String.valueOf(timepicker_end.getCurrentHour());
        minute = String.valueOf(timepicker_end.getCurrentMinute());

        //Add 0 if single digit integer
        if (end.length() < 2) {
            end = "0" + end;
        }
        if (minute.length() < 2) {
            minute = "0" + minute;
        }
        end += ":" + minute;

        return start + end;
    }

    //Check if time set via timepickers are valid
    private void checkSetTimeWeekly() {
        int hrStart = timepicker_start.getCurrentHour();
        int hrEnd = timepicker_end.getCurrentHour();
        int minuteStart = timepicker_start.getCurrentMinute();
        int minuteEnd = timepicker_end.getCurrentMinute();

        //If start hour is more than end hour
        if (hrEnd < hrStart) {
            int newHrEnd;
            // If the end minute is not at least two past the start minute, it is set to start
            // minute plus two. Example: start 14:58, end 13:10 gives minute 60, which rolls to
            // 15:00.
            if (minuteEnd < minuteStart + 2) {
                int newMinuteEnd = minuteStart + 2;
                if (newMinuteEnd > 59) {
                    newMinuteEnd -= 60;
                    newHrEnd = (hrStart + 1) % 24;
                } else {
                    newHrEnd = hrStart;
                }
                timepicker_end.setCurrentMinute(newMinuteEnd);
            } else {
                newHrEnd = hrStart;
            }
            timepicker_end.setCurrentHour(newHrEnd);
        }

        //If start hour is same as end hour
        if (hrEnd == hrStart) {
            if (minuteEnd < minuteStart + 2) {
                minuteEnd = minuteStart + 2;
                //If minuteEnd > 59
                if (minuteEnd > 59) {
                    minuteEnd -= 60;
                    hrEnd = (hrEnd + 1) % 24;
                    timepicker_end.setCurrentHour(hrEnd);
                }
                timepicker_end.setCurrentMinute(minuteEnd);
            }
        }
    }

    private void sendSMSMessage(String phoneNumber, String message) {
        // Opens the messaging app with the body prefilled rather than sending silently, so the
        // user still confirms the message.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phoneNumber, null));
        // setType clears the sms: URI set in the constructor, so the recipient reaches the
        // messaging app through the "address" extra below.
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.putExtra("address", phoneNumber);
        sendIntent.putExtra("sms_body", message);
        // Asks the messaging app to close and return here once the message is sent.
        sendIntent.putExtra("exit_on_sent", true);
        startActivity(sendIntent);
    }
}

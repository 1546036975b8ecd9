/*
 * Lets the user pick a start and an end date and time, then hands a text of the form "hold open:
 * MM/dd/yy HH:mm - MM/dd/yy HH:mm" for MainActivity.activePhoneNumber to a messaging app. Both
 * dates start at today, and the end time starts two minutes after the start time. The picker
 * listeners call checkSetDate and checkSetTime, which move the end date or time forward in the
 * cases they handle where it lies before the start.
 */
package com.zallario.main.Access;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

public class ScheduleDurationActivity extends AppCompatActivity {

    private Button button_send,button_cancel;
    private DatePicker datepicker_start,datepicker_end;
    private TimePicker timepicker_start,timepicker_end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_duration);

        button_send = (Button) findViewById(R.id.btn_duration_send);
        button_cancel = (Button) findViewById(R.id.btn_duration_cancel);
        datepicker_start = (DatePicker)findViewById(R.id.datePicker_start);
        datepicker_end = (DatePicker)findViewById(R.id.datePicker_end);
        timepicker_start = (TimePicker)findViewById(R.id.timePicker_start_duration);
        timepicker_end = (TimePicker)findViewById(R.id.timePicker_end_duration);

        // initialize DatePickers and TimePickers
        initDatePicker();
        // Runs after initDatePicker because it may move the end date to the next day. It runs
        // before the time listeners are attached, so setting the default end time does not call
        // checkSetTime.
        initTimePicker();

        // initialize listeners
        addListenerOnButtonSendDuration();
        addListenerOnButtonCancelDuration();
        addListenerOnTimePickerStart();
        addListenerOnTimePickerEnd();

    }

    public void addListenerOnButtonSendDuration() {
        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String txt = "hold open: "+
                        getDate(datepicker_start)+" "+
                        getTime(timepicker_start)+" - "+
                        getDate(datepicker_end)+" "+
                        getTime(timepicker_end);
                // The activity closes right after handing the text to the messaging app; this code
                // does not send it itself.
                sendSMSMessage(MainActivity.activePhoneNumber, txt);
                finish();
            }
        });

    }

    public void addListenerOnButtonCancelDuration() {
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void addListenerOnTimePickerStart() {
        timepicker_start.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute){
                checkSetTime();
            }
        });
    }
    public void addListenerOnTimePickerEnd() {
        timepicker_end.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute){
                checkSetTime();
            }
        });
    }

    /**
     * Initialize DatePicker
     */
    private void initDatePicker() {
        Calendar now = Calendar.getInstance();
        datepicker_start.init( now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        checkSetDate();
                    }
                });
        datepicker_end.init( now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        checkSetDate();
                    }
                });
    }

    /**
     * Initialize TimePicker
     */
    private void initTimePicker() {
        // End time defaults to two minutes after start, e.g. start 10:59 gives end 11:01. The end
        // hour is only set when the minutes wrap; past 23 it wraps to 0 and the end date moves to
        // the next day.
        int m = timepicker_start.getCurrentMinute();
        int h = timepicker_start.getCurrentHour();
        if(m+2>59){ m=m+2-60; h=h+1;
            // The next day is worked out from the current date, not from the end picker's date.
            if(h>23){ h=0; Calendar next = Calendar.getInstance(); next.add(Calendar.DAY_OF_MONTH, 1);
                datepicker_end.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH)); }
            timepicker_end.setCurrentHour(h);} else { m = m+2; }
        timepicker_end.setCurrentMinute(m);
    }

    /**
     * DatePicker months are zero-based, hence the +1. Month and day are zero-padded and the year
     * is cut to its last two digits, e.g. month index 2 and day 7 give "03/07/" followed by those
     * two digits.
     */
    private String getDate(DatePicker datepicker) {
        String msg = String.valueOf(datepicker.getMonth()+1);
        if(msg.length()<2 ){ msg = "0"+msg; }
        String day = String.valueOf(datepicker.getDayOfMonth());
        if(day.length()<2 ){ day = "0"+day; }
        msg = msg + "/" + day;
        String year = String.valueOf(datepicker.getYear());
        msg = msg + "/" + year.substring(2,4);

        return msg;
    }

    /**
     * Zero-pads the 24-hour values from the picker, e.g. hour 9 and minute 5 give "09:05".
     */
    private String getTime(TimePicker timepicker) {
        String hour = String.valueOf(timepicker.getCurrentHour());
        if(hour.length()<2 ){ hour = "0"+hour; }
        String minute = String.valueOf(timepicker.getCurrentMinute());
        if(minute.length()<2 ){ minute = "0"+minute; }
        return hour + ":" + minute;
    }

    /**
     * Rewrites the end date in these cases. An earlier end year is raised to the start year, the
     * month is raised to the start month when it is earlier, and the day is raised to the start
     * day when both the month and the day are earlier. Within the same year, an earlier month is
     * raised to the start month, and the start day is taken too when the end day is earlier. E.g.
     * start month 5 day 10 with end month 3 day 20 gives end month 5 day 20.
     */
    private void checkSetDate(){
        int ys = datepicker_start.getYear();
        int ye = datepicker_end.getYear();
        int ms = datepicker_start.getMonth();
        int me = datepicker_end.getMonth();
        int ds = datepicker_start.getDayOfMonth();
        int de = datepicker_end.getDayOfMonth();
        int y, m, d;
        if(ye<ys){
            if(me<ms) {
                if (de < ds) { m=ms; d=ds; } else { m=ms; d=de; }
            } else { m=me; d=de; }
            datepicker_end.updateDate(ys,m,d);
            y=ys;
        } else { y=ye; m=me; d=de; }
        if(ye==ys){
            if(me<ms){ if (de < ds) { m=ms; d=ds;} else{ m=ms;} }
            // Same month with an earlier day: checkSetTime runs, and the end day is raised to the
            // start day by the update below. Otherwise ds takes the day worked out above, so the
            // update keeps it.
            if(me==ms && de<ds){ checkSetTime(); } else { ds=d; }
            datepicker_end.updateDate(y,m,ds);
        }
    }

    /**
     * Compares hours and minutes only, without the dates. An earlier end hour is raised to the
     * start hour. When the end hour was earlier or equal and the end minute is less than the start
     * minute plus 2, it becomes the start minute plus 2, moving to the next hour (and after 23 to
     * 0) when that passes 59. E.g. start 10:58 with end 09:30 gives 11:00; start 10:20 with end
     * 10:21 gives 10:22.
     */
    private void checkSetTime(){
        int hs = timepicker_start.getCurrentHour();
        int he = timepicker_end.getCurrentHour();
        int ms = timepicker_start.getCurrentMinute();
        int me = timepicker_end.getCurrentMinute();
        if(he<hs){
            if(me<ms+2) { if(ms+2>59){hs=(hs+1)%24; me=ms+2-60;}else{me=ms+2;} timepicker_end.setCurrentMinute(me);}
            timepicker_end.setCurrentHour(hs);
        }
        if(he==hs){
            if(me<ms+2) { if(ms+2>59){hs=(hs+1)%24; me=ms+2-60; timepicker_end.setCurrentHour(hs);}else{me=ms+2;} timepicker_end.setCurrentMinute(me);}
        }
    }

    /**
     * Opens a messaging app's compose screen with the number and text filled in, and the user
     * sends the message from there. setType clears the sms: data URI set by the constructor, so
     * the number is also passed in the "address" extra.
     */
    private void sendSMSMessage(String phoneNo, String msg) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phoneNo, null));
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", phoneNo);
        smsIntent.putExtra("sms_body", msg);
        smsIntent.putExtra("exit_on_sent", true);
        startActivity(smsIntent);

    }

}

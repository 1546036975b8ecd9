/*
 * Turns taps on a three-tab screen (home buttons, schedule list, settings list) into short text
 * commands for a cell module, and hands each one to the device's messaging app through
 * sendSMSMessage. onCreate builds the tabs and sizes the views. It then calls
 * getActivePhoneFromFile, which reads or creates a comma-separated list file and picks the module
 * number that later commands are addressed to. List rows either send a fixed command, open another
 * screen, or open a dialog. Each dialog picks its fields, its OK action and its input checks by
 * matching substrings of its message text, so that text ties showAlertDialog and
 * alertEditTextCheck together.
 */
package com.zallario.main.Access;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * getDir places PHONE_FILE_PATH under the app's private storage; PHONE_FILENAME starts with a
     * slash because it is joined to that directory path by string concatenation.
     */
    private static final String PHONE_FILE_PATH = "Platinum",
            PHONE_FILENAME = "/Access user.txt";
    /**
     * Static, so the file reference set by getActivePhoneFromFile belongs to the process rather
     * than to one instance of this activity.
     */
    public static File userIDfile;

    /**
     * Every command except the Service reset goes to this number, and getActivePhoneFromFile
     * overwrites it from the file. Commands that embed it drop its first character with
     * substring(1), so "15555550100" is sent as "5555550100".
     */
    public static String activePhoneNumber = "15555550100";//default
    private static File filePath;
    private ImageButton button_open, button_hold, button_release, button_log;

    /**
     * Labels for the schedule list, paired by index with scheduleImage and with the cases in
     * addListenerOnScheduleListView; the seventh, empty entry with image 0 is a blank row that no
     * case handles.
     */
    String[] scheduleText = {"Set Single Schedule", "Set Weekly Schedule", "Check Single Schedule", "Check Weekly Schedule", "Clear Single Schedule", "Clear Weekly Schedule", ""};
    int[] scheduleImage = {R.drawable.icon_duration, R.drawable.icon_weekly, R.drawable.icon_get_schedule_single, R.drawable.icon_get_schedule, R.drawable.icon_clear_single, R.drawable.icon_clear, 0};
    /**
     * Labels for the settings list. Index i must match settingsImage[i] and case i in
     * addListenerOnSettingsListView, and the tapped label becomes the dialog title. Entry 0 is
     * rewritten by getActivePhoneFromFile to show the active module's name and number.
     */
    String[] settingsText = {"Enter Cell Module Phone #", "Set Master User", "Remove Master User",
            "Add Super User Phone #", "Delete Super User Phone #", "Check Master/Super Phone #",
            "Check Gate Status", "Control AUX Output", "Set Relay Delay",
            "Add User Phone #", "Delete User Phone #", "Search User Phone #",
            "Add Temporary Key Code", "Delete Temporary Key Code", "Add Permanent Key Code", "Set Date & Time", "Check Time", "Reset Camera", "Enable Cloud", "Reconnect Cloud", "Remove Cloud Account",
            "Service", "About"};
    /**
     * Must hold the same 23 entries in the same order as settingsText.
     */
    int[] settingsImage = {R.drawable.icon_phone_list, R.drawable.icon_add_master, R.drawable.icon_delete_master, R.drawable.icon_add_phone, R.drawable.icon_delete_phone, R.drawable.icon_check_master,
            R.drawable.icon_gate_status, R.drawable.icon_control_aux, R.drawable.icon_relay_delay,
            R.drawable.icon_add_user, R.drawable.icon_delete_user, R.drawable.icon_search, R.drawable.icon_tempkey,
            R.drawable.icon_delete_key, R.drawable.icon_permkey, R.drawable.icon_set_time, R.drawable.icon_check_time, R.drawable.icon_camera, R.drawable.icon_cloud, R.drawable.icon_reconnectcloud, R.drawable.icon_discloud, R.drawable.icon_service, R.drawable.icon_about};
    /**
     * The About dialog joins these as versionCode + "." + versionName, so it shows "Version
     * 1.1.2".
     */
    String versionCode = "1";
    String versionName = "1.2";

    /**
     * Name written into the default entry when no list file exists yet.
     */
    String activeName = "Platinum";
    /**
     * Holds the "ReturnMessage" extra of the launching intent; it is null when the extra is
     * absent.
     */
    String returnMsg = "";
    /**
     * Used here only to call savePhoneList and loadPhoneList on the list file.
     */
    PhoneListActivity phoneListActivity = new PhoneListActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception while building the screen is shown as a toast with its text and onCreate
        // returns normally, so every step after the failing one is skipped and some listeners may
        // never be attached.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            Intent i = getIntent();
            // getStringExtra returns null when the extra is missing, which the null check below
            // allows for.
            returnMsg = i.getStringExtra("ReturnMessage");

            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // Sizes are in physical pixels of the default display; they size the home image and
            // the three tab icons below.
            float screen_height = outMetrics.heightPixels;
            float screen_width = outMetrics.widthPixels;

            // create the TabHost that will contain the Tabs
            TabHost tabHost = (TabHost) findViewById(R.id.tabHost);
            tabHost.setup();

            // set an icon on tab 1
            TabHost.TabSpec home = tabHost.newTabSpec("Home");
            // The indicator is inflated against the tab widget for its layout params but not
            // attached, because addTab attaches it itself.
            home.setIndicator(LayoutInflater.from(this).inflate(R.layout.tab_home, tabHost.getTabWidget(), false));
            home.setContent(R.id.LayoutHome);
            tabHost.addTab(home);

            // set icon on tab 2
            TabHost.TabSpec schedule = tabHost.newTabSpec("Schedule");
            schedule.setIndicator(LayoutInflater.from(this).inflate(R.layout.tab_schedule, tabHost.getTabWidget(), false));
            schedule.setContent(R.id.LayoutSchedule);
            tabHost.addTab(schedule);

            // set icon on tab 3
            TabHost.TabSpec settings = tabHost.newTabSpec("Settings");
            settings.setIndicator(LayoutInflater.from(this).inflate(R.layout.tab_settings, tabHost.getTabWidget(), false));
            settings.setContent(R.id.LayoutSettings);
            tabHost.addTab(settings);
            // Coming back with ReturnMessage "PhoneList" opens the Settings tab (index 2, the
            // third tab added), which holds the phone-number row; any other value, or none, leaves
            // the first tab showing.
            if (returnMsg != null) {
                if (returnMsg.equals("PhoneList")) {
                    tabHost.setCurrentTab(2);
                }
            }
            ImageView imageViewHome = (ImageView) findViewById(R.id.imageViewHome);
            imageViewHome.requestLayout();
            try {
                // The image takes 88% of heights over 1000 px and 86% otherwise, each part
                // truncated to int: 1920 px gives 1920 - 230 = 1690, while 800 px gives 800 - 112
                // = 688.
                if (screen_height > 1000) {
                    imageViewHome.getLayoutParams().height = (int) screen_height - (int) (screen_height * 0.12);
                } else {
                    imageViewHome.getLayoutParams().height = (int) screen_height - (int) (screen_height * 0.14);
                }
            } catch (Exception e) {
                Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                // Returning here skips the tab icon sizing, the file read, the adapters and every
                // listener below.
                return;
            }

            ImageView tabHome = (ImageView) findViewById(R.id.tabHome);
            tabHome.requestLayout();
            // Each of the three tab icons gets a third of the screen width, e.g. 1080 / 3 = 360
            // px.
            tabHome.getLayoutParams().width = (int) screen_width / 3;
            ImageView tabSchedule = (ImageView) findViewById(R.id.tabSchedule);
            tabSchedule.requestLayout();
            tabSchedule.getLayoutParams().width = (int) screen_width / 3;
            ImageView tabSettings = (ImageView) findViewById(R.id.tabSettings);
            tabSettings.requestLayout();
            tabSettings.getLayoutParams().width = (int) screen_width / 3;

            // Runs before the adapters are built because it rewrites settingsText[0] and sets
            // activePhoneNumber, which the first settings row and all button commands use.
            getActivePhoneFromFile();

            // The schedule rows are built like the settings rows, by SettingsAdapter
            SettingsAdapter scheduleAdapter = new SettingsAdapter(this, scheduleText, scheduleImage);
            ListView list_schedule = (ListView) findViewById(R.id.listView_schedule);
            list_schedule.setAdapter(scheduleAdapter);

            // Create and set SettingsAdapter
            SettingsAdapter settingsAdapter = new SettingsAdapter(this, settingsText, settingsImage);
            ListView list_settings = (ListView) findViewById(R.id.listView_settings);
            list_settings.setAdapter(settingsAdapter);

            // The listener methods look the views up again by id, so they need setContentView to
            // have run first.
            addListenerOnSettingsListView();//settings list
            addListenerOnScheduleListView();//schedule list
            addListenerOnButtonOpen();//open button
            addListenerOnButtonHold();//hold button
            addListenerOnButtonRelease();// release button
            addListenerOnButtonLog();// log button
        } catch (Exception ex) {
            Toast.makeText(MainActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each home button sends a fixed command to the active module; open, hold open and hold
     * release pass exitAfterSend true.
     */
    public void addListenerOnButtonOpen() {
        button_open = (ImageButton) findViewById(R.id.btnOpen);
        button_open.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendSMSMessage(activePhoneNumber, "open", true);
            }
        });
    }

    public void addListenerOnButtonHold() {
        button_hold = (ImageButton) findViewById(R.id.btnHold);
        button_hold.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendSMSMessage(activePhoneNumber, "hold open", true);
            }
        });
    }

    public void addListenerOnButtonRelease() {
        button_release = (ImageButton) findViewById(R.id.btnRelease);
        button_release.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendSMSMessage(activePhoneNumber, "hold release", true);
            }
        });
    }

    public void addListenerOnButtonLog() {
        button_log = (ImageButton) findViewById(R.id.btnLog);
        button_log.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The log button opens the messaging app addressed to the module with an empty
                // body and exitAfterSend false.
                sendSMSMessage(activePhoneNumber, "", false);
            }
        });
    }

    // add item click event on the Settings ListView
    public void addListenerOnSettingsListView() {
        ListView list_settings = (ListView) findViewById(R.id.listView_settings);
        list_settings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // A fresh builder is made for each tap and titled with the tapped row's label;
                // showAlertDialog fills it in for rows that need input.
                AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                alert.setTitle(settingsText[position]);
                Intent intent;

                // Case numbers are list positions, so inserting or reordering rows in settingsText
                // and settingsImage means renumbering these cases to match.
                switch (position) {
                    case 0://Enter Cell Module Phone #
                        intent = new Intent(getApplicationContext(), PhoneListActivity.class);
                        startActivity(intent);
                        // Finishing here means the activity is built again through onCreate when
                        // it is next started, so getActivePhoneFromFile rereads the list file and
                        // picks up a newly chosen module.
                        finish();
                        break;
                    case 1: //Set Master User
                        // Sends the active number without its first character, e.g. "15555550100"
                        // gives "set master pn 5555550100".
                        sendSMSMessage(activePhoneNumber, "set master pn " + activePhoneNumber.substring(1), true);
                        break;
                    case 2://Remove Master User
                        sendSMSMessage(activePhoneNumber, "del master pn", true);
                        break;
                    case 3://Add Super User Phone #
                        // The last argument is the number of input fields; 1 gives a single
                        // numeric field, and OK stays disabled until it holds exactly ten digits.
                        showAlertDialog(alert, "Enter Super Phone # to be added", " Phone#(10-digit)", " ", 1);
                        break;
                    case 4://Delete Super User Phone #
                        showAlertDialog(alert, "Enter Super Phone # to be deleted", " Phone#(10-digit)", " ", 1);
                        break;
                    case 5://Check Master/Super Phone #
                        // Query commands such as this one, "gate status?" and "time?" pass
                        // exitAfterSend false, while most commands that change the module pass
                        // true.
                        sendSMSMessage(activePhoneNumber, "check super pn", false);
                        break;
                    case 6://Check Gate Status
                        sendSMSMessage(activePhoneNumber, "gate status?", false);
                        break;
                    case 7://Control AUX Output
                        // Zero fields: the dialog shows only the On/Off checkbox, and OK starts
                        // enabled.
                        showAlertDialog(alert, "Select On/Off and click OK", "", "", 0);
                        break;
                    case 8://Relay Delay
                        // alertEditTextCheck limits the value to 1-99, and a one-digit value is
                        // zero-padded when sent.
                        showAlertDialog(alert, "Enter Relay Delay (sec)", " Delay(1-99)", " ", 1);
                        break;
                    case 9://Add User Phone #
                        // Two fields here: a ten-digit phone number and an optional name of at
                        // most 15 characters.
                        showAlertDialog(alert, "Enter User Phone # and User Name\r\nto be added", " Phone#(10-digit)", " Name(length 0-15)", 2);//one or two textfields
                        break;
                    case 10://Delete User Phone #
                        showAlertDialog(alert, "Enter Phone # to be deleted", " Phone#(10-digit)", " ", 1);
                        break;
                    case 11://Search User Phone #
                        showAlertDialog(alert, "Enter Phone # to be searched", " Phone#(10-digit)", " ", 1);
                        break;
                    case 12://Add Temporary Key Code
                        showAlertDialog(alert, "Enter keycode and duration", "Keycode 4-Digit", "Duration 1-999hrs", 2);
                        break;
                    case 13://Delete Temporary Key Code
                        showAlertDialog(alert, "Enter keycode to be deleted", "Keycode 4-Digit", " ", 1);
                        break;
                    case 14://Add Permanent Key Code
                        showAlertDialog(alert, "Enter keycode to be added", "Keycode 4-Digit", " ", 1);
                        break;
                    case 15://Set Date & Time
                        sendSMSMessage(activePhoneNumber, "set time", true);
                        break;
                    case 16://Check Time
                        sendSMSMessage(activePhoneNumber, "time?", false);
                        break;
                    case 17://Reset Camera
                        sendSMSMessage(activePhoneNumber, "cam rst", true);
                        break;
                    case 18://Enable Cloud
                        sendSMSMessage(activePhoneNumber, "en cloud " + activePhoneNumber.substring(1), true);
                        break;
                    case 19://Reconnect Cloud
                        sendSMSMessage(activePhoneNumber, "ip recon", true);
                        break;
                    case 20://Remove Cloud Account
                        sendSMSMessage(activePhoneNumber, "rem clacc", true);
                        break;
                    case 21://Service
                        // The first field is the customer module number and the second the new
                        // master number. Both must be ten digits, and the command goes to the
                        // entered module, not to activePhoneNumber.
                        showAlertDialog(alert, "Enter Customer Module and\r\nNew Master Phone#\r\n(Customer Service Use Only)", " Customer Module Phone#(10-digit)", " New Master Phone#(10-digit)", 2);
                        break;
                    case 22://About
                        // The message contains "Version", so showAlertDialog adds no Cancel
                        // button. With zero fields OK starts enabled, and pressing it sends
                        // nothing.
                        showAlertDialog(alert, "Platinum Access\r\nVersion " + versionCode + "." + versionName, " ", " ", 0);
                        break;
                }
            }
        });
    }

    // add item click event on the Schedule ListView
    public void addListenerOnScheduleListView() {
        ListView list_schedule = (ListView) findViewById(R.id.listView_schedule);
        list_schedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Every dialog from this list is titled "Delete Weekly Schedule"; only case 5
                // opens one.
                final AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                alert.setTitle("Delete Weekly Schedule");
                Intent intent;
                // Positions match scheduleText; position 6, the blank row, has no case, so tapping
                // it does nothing.
                switch (position) {
                    case 0://set duration schedule
                        intent = new Intent(getApplicationContext(), ScheduleDurationActivity.class);
                        // Unlike the phone-list row, this screen is not finished, so it stays on
                        // the back stack under the schedule screen.
                        startActivity(intent);
                        break;
                    case 1://set weekly schedule(s)
                        intent = new Intent(getApplicationContext(), ScheduleWeeklyActivity.class);
                        startActivity(intent);
                        break;
                    case 2://get single schedule
                        sendSMSMessage(activePhoneNumber, "read sch s", false);
                        break;
                    case 3://get weekly schedule(s)
                        sendSMSMessage(activePhoneNumber, "read sch w", false);
                        break;
                    case 4://clear single schedule
                        // Clears the single schedule straight away with no dialog, while weekly
                        // records go through the record picker.
                        sendSMSMessage(activePhoneNumber, "cls hold sch s", true);
                        break;
                    case 5://clear weekly schedule(s)
                        showScheduleRecordAlertDialog(alert, "Select record(s) to be deleted.");
                        break;
                }
            }
        });
    }

    /**
     * Builds and shows an input dialog whose shape and action both depend on appShowMessage.
     * numTextField > 0 adds the numeric field, "On/Off" adds a checkbox, and with numTextField > 1
     * three known messages add a second field. Every branch here, in the OK handler and in
     * alertEditTextCheck matches substrings of the message, so rewording a settings message
     * changes which fields, command and checks apply. Of the messages the settings list passes,
     * each matches exactly one OK branch except About, which matches none.
     */
    private void showAlertDialog(AlertDialog.Builder alert, final String appShowMessage, String hint1, String hint2, int numTextField) {
        alert.setMessage(appShowMessage);
        // Both fields are always created so the OK handler and the text watchers can read them; a
        // field that is not added to the layout stays empty.
        final EditText inputDigits = new EditText(this);
        final EditText inputChars = new EditText(this);
        final CheckBox checkbox = new CheckBox(this);

        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        if (numTextField > 0) {
            inputDigits.setHint(hint1);
            // setRawInputType changes the keyboard offered, not what the field accepts, so
            // alertEditTextCheck still checks for digits.
            inputDigits.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            layout.addView(inputDigits);
        }
        // The checkbox starts checked, so pressing OK without touching it sends "aux out: on".
        if (appShowMessage.contains("On/Off")) {
            checkbox.setChecked(true);
            checkbox.setText("On/Off");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                checkbox.setTextColor(Color.WHITE);
            } else {
                checkbox.setTextColor(Color.BLACK);
            }
            layout.addView(checkbox);
        }
        // Callers with numTextField 1 never reach these blocks, so their hint2 is unused.
        if (numTextField > 1) {
            if (appShowMessage.contains("Enter User Phone # and User Name")) {
                inputChars.setHint(hint2);
                inputChars.setInputType(InputType.TYPE_CLASS_TEXT);
                layout.addView(inputChars);
            }
        }
        if (numTextField > 1) {
            if (appShowMessage.contains("Enter keycode and duration")) {
                inputChars.setHint(hint2);
                inputChars.setInputType(InputType.TYPE_CLASS_NUMBER);
                layout.addView(inputChars);
            }
        }
        if (numTextField > 1) {
            if (appShowMessage.contains("Customer")) {
                inputChars.setHint(hint2);
                inputChars.setInputType(InputType.TYPE_CLASS_NUMBER);
                layout.addView(inputChars);
            }
        }
        alert.setView(layout);

        // About is the only caller whose message contains "Version"; it gets just an OK button.
        if (!appShowMessage.contains("Version")) {
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Canceled.
                }
            });
        }
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String SMS_str = "";
                if (appShowMessage.contains("Enter Super Phone # to be added")) {
                    // Field text is appended as typed after alertEditTextCheck has required ten
                    // digits, e.g. "add super pn: 5555550100".
                    SMS_str = "add super pn: " + inputDigits.getText().toString();
                    sendSMSMessage(activePhoneNumber, SMS_str, true);
                }
                if (appShowMessage.contains("Enter Super Phone # to be deleted")) {
                    SMS_str = "del super pn: " + inputDigits.getText().toString();
                    sendSMSMessage(activePhoneNumber, SMS_str, true);
                }
                if (appShowMessage.contains("On/Off")) {
                    if (checkbox.isChecked()) {
                        SMS_str = "aux out: on";
                    } else {
                        SMS_str = "aux out: off";
                    }
                    sendSMSMessage(activePhoneNumber, SMS_str, true);
                }
                if (appShowMessage.contains("Enter Relay Delay (sec)")) {
                    // Pads one digit to two, so 5 is sent as "set relay delay: 05" and 42 as "set
                    // relay delay: 42".
                    if (inputDigits.getText().toString().length() == 1) {
                        SMS_str = "set relay delay: 0" + inputDigits.getText().toString();
                    } else {
                        SMS_str = "set relay delay: " + inputDigits.getText().toString();
                    }
                    sendSMSMessage(activePhoneNumber, SMS_str, true);
                }
                if (appShowMessage.contains("Enter User Phone # and User Name")) {
                    // An empty name is sent as "--" in quotes, e.g. "add pn: 5555550100 \"--\"";
                    // otherwise the typed name is sent in quotes.
                    if (inputChars.getText().toString().length() == 0) {
                        SMS_str = "add pn: " + inputDigits.getText().toString() + " \"--\"";
                    } else {
                        SMS_str = "add pn: " + inputDigits.getText().toString() + " \"" + inputChars.getText().toString() + "\"";
                    }
                    sendSMSMessage(activePhoneNumber, SMS_str, true);
                }
                if (appShowMessage.contains("Enter Phone # to be deleted")) {
                    SMS_str = "del pn: " + inputDigits.getText().toString();
                    sendSMSMessage(activePhoneNumber, SMS_str, true);
                }
                if (appShowMessage.contains("Enter Phone Page #")) {
                    // Pads a one-digit page the same way, so 7 becomes "check pn p07".
                    if (inputDigits.getText().toString().length() == 1) {
                        SMS_str = "check pn p0" + inputDigits.getText().toString();
                    } else {
                        SMS_str = "check pn p" + inputDigits.getText().toString();
                    }
                    sendSMSMessage(activePhoneNumber, SMS_str, false);
                }
                if (appShowMessage.contains("Enter Phone # to be searched")) {
                    SMS_str = "ser pn: " + inputDigits.getText().toString();
                    sendSMSMessage(activePhoneNumber, SMS_str, false);
                }
                if (appShowMessage.contains("Enter keycode and duration")) {
                    // For keycode 1234 and duration 24 this sends "add temp keycode 1234 24hrs".
                    SMS_str = "add temp keycode " + inputDigits.getText().toString() + " " + inputChars.getText().toString() + "hrs";
                    sendSMSMessage(activePhoneNumber, SMS_str, true);
                }
                if (appShowMessage.contains("keycode to be deleted")) {
                    SMS_str = "del temp keycode " + inputDigits.getText().toString();
                    sendSMSMessage(activePhoneNumber, SMS_str, true);
                }
                if (appShowMessage.contains("keycode to be added")) {
                    SMS_str = "add keycode " + inputDigits.getText().toString();
                    sendSMSMessage(activePhoneNumber, SMS_str, true);
                }
                if (appShowMessage.contains("Enter Customer Module and")) {
                    // Sent to "1" plus the first field, so module digits 5555550100 go to
                    // 15555550100; the body is "reset" followed by the second field's new master
                    // number.
                    SMS_str = "reset " + inputChars.getText().toString();//New Master Phone#
                    sendSMSMessage("1" + inputDigits.getText().toString(), SMS_str, false);
                }
            }
        });
        // getButton returns the buttons only after the dialog has been shown, so their enabled
        // state is set after show().
        final AlertDialog dialog = alert.create();
        dialog.show();
        // Dialogs with no text field start with OK enabled; the rest start with it disabled until
        // alertEditTextCheck approves the input.
        if (numTextField == 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        } else {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
        }

        // Both watchers pass the current text of both fields, so editing either field re-runs the
        // whole check for this message.
        inputDigits.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                alertEditTextCheck(dialog, appShowMessage, inputDigits.getText().toString(), inputChars.getText().toString());
            }
        });

        inputChars.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                alertEditTextCheck(dialog, appShowMessage, inputDigits.getText().toString(), inputChars.getText().toString());
            }
        });
    }

    /**
     * Enables or disables OK from the current inputs, choosing the rule by substrings of
     * appShowMessage. Only branches whose substring matches touch the button, and each message in
     * use matches at most one of them.
     */
    private void alertEditTextCheck(AlertDialog dialog, String appShowMessage, String inputDigits, String inputChars) {
        int value = 0;
        // Keycode messages need exactly four digits; the temporary-keycode message also checks the
        // duration.
        if (appShowMessage.contains("keycode")) {
            if (appShowMessage.contains("duration")) {
                // Temporary keycode needs exactly 4 digits and a duration of 1 to 3 digits above
                // zero, matching the 1-999 hours hint.
                if (!TextUtils.isEmpty(inputDigits) && TextUtils.isDigitsOnly(inputDigits) && inputDigits.length() == 4 && !TextUtils.isEmpty(inputChars) && TextUtils.isDigitsOnly(inputChars) && inputChars.length() <= 3 && Integer.parseInt(inputChars) > 0) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                } else {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }
            } else {
                if (!TextUtils.isEmpty(inputDigits) && TextUtils.isDigitsOnly(inputDigits) && inputDigits.length() == 4) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                } else {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }
            }
        }
        // Only up to nine digits are parsed, which always fits in an int; longer or non-digit
        // input leaves value at 0, which fails the range checks below.
        if (!TextUtils.isEmpty(inputDigits) && TextUtils.isDigitsOnly(inputDigits) && inputDigits.length() <= 9) {
            value = Integer.parseInt(inputDigits);
        }
        // Matches the super-user add and delete messages and the user delete and search messages;
        // all of them require exactly ten digits.
        if (appShowMessage.contains("Phone # to")) {
            if (!TextUtils.isEmpty(inputDigits) && TextUtils.isDigitsOnly(inputDigits) && inputDigits.length() == 10) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            } else {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        }
        if (appShowMessage.contains("Phone # and User Name")) {
            // The name may be empty or up to 15 characters of any kind; only the phone number must
            // be ten digits.
            if (!TextUtils.isEmpty(inputDigits) && TextUtils.isDigitsOnly(inputDigits) && inputDigits.length() == 10 && inputChars.length() <= 15) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            } else {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        }
        if (appShowMessage.contains("Enter Phone Page #")) {
            // Accepts 1 to 99 in at most two characters, e.g. "7" or "07" pass while "0" and "100"
            // fail.
            if (!TextUtils.isEmpty(inputDigits) && TextUtils.isDigitsOnly(inputDigits) && inputDigits.length() <= 2 && value > 0 && value < 100) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            } else {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        }
        if (appShowMessage.contains("Enter Relay Delay (sec)")) {
            // There is no length limit here, but the value range stands in for one: "5" and "05"
            // both give 5 and pass, while "0" and "100" fail.
            if (!TextUtils.isEmpty(inputDigits) && TextUtils.isDigitsOnly(inputDigits) && value > 0 && value < 100) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            } else {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        }
        if (appShowMessage.contains("Enter Customer Module and")) {
            // Both numbers must be exactly ten digits; the OK handler adds the leading 1 to the
            // module number.
            if (!TextUtils.isEmpty(inputDigits) && TextUtils.isDigitsOnly(inputDigits) && inputDigits.length() == 10 && !TextUtils.isEmpty(inputChars) && TextUtils.isDigitsOnly(inputChars) && inputChars.length() == 10) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            } else {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        }
    }

    /**
     * Opens the messaging app rather than sending from this app. The intent carries the recipient
     * and body as the "address" and "sms_body" extras and passes exitAfterSend as "exit_on_sent".
     * Callers pass true for most commands that change the module and false for queries and the log
     * button.
     */
    public void sendSMSMessage(String smsReceivePhoneNumber, String smsSendMessage, boolean exitAfterSend) {
        Uri uri = Uri.fromParts("sms", smsReceivePhoneNumber, null);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.setType("vnd.android-dir/mms-sms");
        it.putExtra("address", smsReceivePhoneNumber);
        it.putExtra("sms_body", smsSendMessage);
        it.putExtra("exit_on_sent", exitAfterSend);
        startActivity(it);
    }

    /**
     * Reads the module list file, or creates it with one default entry, and sets activePhoneNumber
     * and settingsText[0] from it. Each line holds name, number and flag separated by commas;
     * among lines whose third field contains "true", the last one wins.
     */
    private void getActivePhoneFromFile() {
        ArrayList<String> phoneList = new ArrayList<>();

        // getDir creates the directory when it is missing, so the check below normally finds it.
        filePath = this.getDir(PHONE_FILE_PATH, Context.MODE_PRIVATE);
        userIDfile = new File(filePath + PHONE_FILENAME);
        if (!filePath.exists()) {
            Toast.makeText(this, filePath.toString() + " does not exist!", Toast.LENGTH_LONG).show();
            //Create filePath
            filePath = this.getDir(PHONE_FILE_PATH, Context.MODE_PRIVATE);
        }
        // On first run the file gets the line "Platinum,15555550100,true" plus CRLF, which makes
        // the default number the active one.
        if (!userIDfile.exists()) {
            //create userIDfile with the default entry
            phoneList.add(activeName + "," + activePhoneNumber + ",true" + "\r\n");
            phoneListActivity.savePhoneList(userIDfile, phoneList);
            // The label keeps the name and drops the number's first character, giving "Enter Cell
            // Module Phone #: ", a line break, then "Platinum 5555550100".
            settingsText[0] = "Enter Cell Module Phone #: \r\n" + activeName + " " + activePhoneNumber.substring(1);
            if (userIDfile.exists()) {
                Toast.makeText(this, userIDfile.toString() + " created!", Toast.LENGTH_LONG).show();
            }
        } else {
            //Load users list file
            for (String line : phoneListActivity.loadPhoneList(userIDfile)) {
                // e.g. "Gate,15555550100,true" splits into three fields. Lines with fewer than
                // three are skipped, and each later line marked true overwrites both the label and
                // activePhoneNumber.
                String[] fields = line.split(",");
                if (fields.length >= 3) {
                    if (fields[2].contains("true")) {
                        settingsText[0] = "Enter Cell Module Phone #: \r\n" + fields[0] + " " + fields[1].substring(1);
                        activePhoneNumber = fields[1];
                    }
                }
            }
        }
    }

    /**
     * Looks up inbox messages whose address equals "+" plus phNo, e.g. "+15555550100", and shows
     * each as an address:body toast; an address stored in any other form does not match. Any
     * exception, including a null cursor from the query, ends in a toast of its text.
     */
    private void fetchSMSInbox(String phNo) {
        try {
            String[] params = new String[1];
            params[0] = "+"+phNo;
            Toast.makeText(this, phNo, Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("content://sms/inbox");
            String[] reqCols = new String[]{"_id", "thread_id", "address", "person", "date", "body", "type"};
            ContentResolver cr = getContentResolver();
            Cursor c = cr.query(uri, reqCols, "address=?", params, null);
            String[] sms_column = new String[]{"address", "person", "date", "body", "type"};
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    String address = c.getString(c.getColumnIndex(sms_column[0]));
                    String body = c.getString(c.getColumnIndex(sms_column[3]));
                    Toast.makeText(this, address + ":" + body + "", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offers weekly records 1-5 as checkboxes with record 1 checked. On OK it sends "cls hold sch
     * w" followed by each checked number in ascending order, e.g. "cls hold sch w 1 3".
     */
    private void showScheduleRecordAlertDialog(AlertDialog.Builder alert, final String schedRecordMsg) {
        alert.setMessage(schedRecordMsg);
        final CheckBox r1CheckBox = new CheckBox(this);
        final CheckBox r2CheckBox = new CheckBox(this);
        final CheckBox r3CheckBox = new CheckBox(this);
        final CheckBox r4CheckBox = new CheckBox(this);
        final CheckBox r5CheckBox = new CheckBox(this);

        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        r1CheckBox.setChecked(true);//record 1 is checked by default
        r1CheckBox.setText("Weekly Schedule #1");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            r1CheckBox.setTextColor(Color.WHITE);
        } else {
            r1CheckBox.setTextColor(Color.BLACK);
        }
        layout.addView(r1CheckBox);

        r2CheckBox.setChecked(false);
        r2CheckBox.setText("Weekly Schedule #2");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            r2CheckBox.setTextColor(Color.WHITE);
        } else {
            r2CheckBox.setTextColor(Color.BLACK);
        }
        layout.addView(r2CheckBox);

        r3CheckBox.setChecked(false);
        r3CheckBox.setText("Weekly Schedule #3");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            r3CheckBox.setTextColor(Color.WHITE);
        } else {
            r3CheckBox.setTextColor(Color.BLACK);
        }
        layout.addView(r3CheckBox);

        r4CheckBox.setChecked(false);
        r4CheckBox.setText("Weekly Schedule #4");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            r4CheckBox.setTextColor(Color.WHITE);
        } else {
            r4CheckBox.setTextColor(Color.BLACK);
        }
        layout.addView(r4CheckBox);

        r5CheckBox.setChecked(false);
        r5CheckBox.setText("Weekly Schedule #5");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            r5CheckBox.setTextColor(Color.WHITE);
        } else {
            r5CheckBox.setTextColor(Color.BLACK);
        }
        layout.addView(r5CheckBox);

        alert.setView(layout);

        // The one caller's message has no "Version", so Cancel is added.
        if (!schedRecordMsg.contains("Version")) {
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Canceled.
                }
            });
        }
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String SMS_str = "cls hold sch w";
                if (r1CheckBox.isChecked()) {
                    SMS_str = SMS_str + " " + "1";
                }
                if (r2CheckBox.isChecked()) {
                    SMS_str = SMS_str + " " + "2";
                }
                if (r3CheckBox.isChecked()) {
                    SMS_str = SMS_str + " " + "3";
                }
                if (r4CheckBox.isChecked()) {
                    SMS_str = SMS_str + " " + "4";
                }
                if (r5CheckBox.isChecked()) {
                    SMS_str = SMS_str + " " + "5";
                }
                sendSMSMessage(activePhoneNumber, SMS_str, true);
            }
        });

        // The dialog is shown before the checkbox listeners are attached; the listeners run on the
        // user's clicks, after the box has already toggled.
        AlertDialog dialog = alert.create();
        dialog.show();

        // keep at least one record checked
        r1CheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When a click has just cleared the last checked box, that same box is rechecked,
                // so OK always sends at least one record number.
                if (!r1CheckBox.isChecked() && !r2CheckBox.isChecked() && !r3CheckBox.isChecked() && !r4CheckBox.isChecked() && !r5CheckBox.isChecked()) {
                    r1CheckBox.setChecked(true);
                }
            }
        });
        r2CheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!r1CheckBox.isChecked() && !r2CheckBox.isChecked() && !r3CheckBox.isChecked() && !r4CheckBox.isChecked() && !r5CheckBox.isChecked()) {
                    r2CheckBox.setChecked(true);
                }
            }
        });
        r3CheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!r1CheckBox.isChecked() && !r2CheckBox.isChecked() && !r3CheckBox.isChecked() && !r4CheckBox.isChecked() && !r5CheckBox.isChecked()) {
                    r3CheckBox.setChecked(true);
                }
            }
        });
        r4CheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!r1CheckBox.isChecked() && !r2CheckBox.isChecked() && !r3CheckBox.isChecked() && !r4CheckBox.isChecked() && !r5CheckBox.isChecked()) {
                    r4CheckBox.setChecked(true);
                }
            }
        });
        r5CheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!r1CheckBox.isChecked() && !r2CheckBox.isChecked() && !r3CheckBox.isChecked() && !r4CheckBox.isChecked() && !r5CheckBox.isChecked()) {
                    r5CheckBox.setChecked(true);
                }
            }
        });

    }
}

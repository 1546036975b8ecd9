package com.zallario.main.Access;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app as the launcher does and reads what it hands to the messaging app. */
class Launch {

    /** MainActivity keeps the active number in a static field; each test starts from the default. */
    static void reset() {
        MainActivity.activePhoneNumber = "15555550100";
    }

    static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static MainActivity app() {
        return start(launcherIntent());
    }

    /** The next activity that the given one started. */
    static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Asserts that the activity opened the messaging app with this number, text and exit flag. */
    static void assertSms(Activity activity, String number, String body, boolean exit) {
        Intent sms = next(activity);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(number, sms.getStringExtra("address"));
        assertEquals(body, sms.getStringExtra("sms_body"));
        assertEquals(exit, sms.getBooleanExtra("exit_on_sent", !exit));
    }

    static void clickRow(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The n-th child of the dialog's own view, as the activity added it. */
    static <V extends View> V field(AlertDialog dialog, int n) {
        return (V) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(n);
    }

    static void type(AlertDialog dialog, int n, String text) {
        EditText edit = field(dialog, n);
        edit.setText(text);
    }

    static boolean okEnabled(AlertDialog dialog) {
        return dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled();
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

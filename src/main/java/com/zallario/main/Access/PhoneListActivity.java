/*
 * Lets the user view, add, edit and delete phone-list entries, each a name, a phone number and an
 * enabled flag, and pick one entry with a radio button. The entries live in three parallel string
 * lists that PhonelistAdapter reads directly, so every change edits all three at the same index
 * and then calls notifyDataSetChanged. The list is read from MainActivity.userIDfile at start and
 * written back as one "name,phone,flag" line per entry after each add, edit or delete and when
 * leaving. Only the back button turns the radio choice into the stored flags; the other saves
 * write the flags already held.
 */
package com.zallario.main.Access;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;

public class PhoneListActivity extends AppCompatActivity {

    private Button button_add;
    private Button button_back;

    /**
     * Parallel lists: index i of each holds the name, the stored number (with leading "1") and the
     * flag "true" or "false" of entry i. The adapter holds these same list objects, so they must
     * stay the same length and are only cleared, added to, set or removed from, never replaced.
     */
    ArrayList<String> phoneListText = new ArrayList<String>();
    ArrayList<String> phoneListSubText = new ArrayList<String>();
    ArrayList<String> phoneListEnable = new ArrayList<String>();
    PhonelistAdapter phoneAdapter;

    /**
     * Taken from MainActivity when the activity object is built, and used as both the load and the
     * save path.
     */
    File userIDfile = MainActivity.userIDfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Default entry. splitPhoneList clears all three lists first, so this entry remains only
        // when no file exists; a file with no line of three or more fields leaves the list empty.
        phoneListText.add("Acme"); phoneListSubText.add("15555550123"); phoneListEnable.add("true");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_list);

        if(userIDfile.exists()) {
            splitPhoneList(loadPhoneList(userIDfile));
        }

        // The adapter gets the lists themselves rather than copies, so later edits here show in
        // the list view after notifyDataSetChanged.
        phoneAdapter = new PhonelistAdapter(PhoneListActivity.this, phoneListText, phoneListSubText, phoneListEnable);
        ListView listViewPhonelist = (ListView)findViewById(R.id.listView_phonelist);
        listViewPhonelist.setAdapter(phoneAdapter);

        addListenerOnButtonAdd();
        addListenerOnButtonBack();
        addListenerOnPhoneListView();
        addListenerLongClickOnPhoneListView();
    }

    /**
     * Saves with checkradio true, so the row whose radio is checked becomes the only "true" line
     * in the file, then starts MainActivity and closes this screen. If an exception is thrown
     * along the way, the screen stays open and shows it in a toast.
     */
    public void addListenerOnButtonBack() {
        button_back = (Button) findViewById(R.id.btn_phonelist_back);
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //save phonelist
                    savePhoneList(userIDfile, combinePhoneList(true));

                    Intent intent = new Intent(PhoneListActivity.this, MainActivity.class);
                    intent.putExtra("ReturnMessage", "PhoneList");
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    Toast.makeText(PhoneListActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Opens the entry dialog in add mode; the index 0 passed here is not used when edit is false.
     */
    public void addListenerOnButtonAdd() {
        button_add = (Button) findViewById(R.id.btn_add_phonelist);
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder ab = new AlertDialog.Builder(PhoneListActivity.this);
                ab.setTitle("Add Phone List");
                ab.setMessage("Enter module ID and phone number");
                showPhonelistAlert(ab, 0, false);
            }
        });
    }

    /**
     * A tap opens the same dialog in edit mode for the tapped row, with its current values filled
     * in.
     */
    public void addListenerOnPhoneListView() {
        ListView listViewPhonelist = (ListView)findViewById(R.id.listView_phonelist);
        listViewPhonelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
                AlertDialog.Builder ab = new AlertDialog.Builder(PhoneListActivity.this);
                ab.setTitle("Edit Phone List");
                ab.setMessage("Modify module ID and phone number");
                showPhonelistAlert(ab, index, true);
            }
        });
    }

    /**
     * Long press offers deletion. Nothing happens for the row at position 0, for the last
     * remaining row, or for the row whose radio is checked on screen. The handler returns true in
     * every case, consuming the long press so it is not also treated as a tap.
     */
    public void addListenerLongClickOnPhoneListView() {
        final ListView phoneList = (ListView)findViewById(R.id.listView_phonelist);
        phoneList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                //delete, unless it is the first or the selected entry
                if(phoneListText.size()>1 && position!=0 && !((RadioButton)view.findViewById(R.id.phonelist_row_radio)).isChecked()){
                    AlertDialog.Builder ab = new AlertDialog.Builder(PhoneListActivity.this);
                    ab.setTitle("Delete Phone List");
                    ab.setMessage("Click OK to delete phone list.");
                    ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the same index from all three lists to keep them aligned.
                            // The save writes the stored flags, so a radio choice made since the
                            // last back press is not written here.
                            phoneListText.remove(position); phoneListSubText.remove(position); phoneListEnable.remove(position);
                            phoneAdapter.notifyDataSetChanged();

                            savePhoneList(userIDfile, combinePhoneList(false));
                        }
                    });
                    AlertDialog ad = ab.create();
                    ad.show();

                    Button button = ad.getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setEnabled(true);
                    button = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
                    button.setEnabled(true);
                }
                return true;
            }
        });
    }

    /**
     * Builds one "name,phone,flag\r\n" line per entry, e.g. "Gate,15555550100,false\r\n". With
     * checkradio false the stored flags are written as they are; with checkradio true each flag
     * comes from the adapter's radio logic, which marks at most one line "true".
     */
    private ArrayList<String> combinePhoneList(boolean checkradio) {
        ListView phoneList = (ListView)findViewById(R.id.listView_phonelist);
        ArrayList<String> combinelist = new ArrayList<String>();
        int count = 0;
        for(String name: phoneListText){
            if(checkradio){
                // getView inflates a new row for this index, so the radio state read here follows
                // the adapter's selected position or its first "true" flag, not the row currently
                // on screen.
                if(((RadioButton)phoneAdapter.getView(count, null, phoneList).findViewById(R.id.phonelist_row_radio)).isChecked()){
                    combinelist.add(name+","+phoneListSubText.get(count)+",true\r\n");
                } else {
                    combinelist.add(name+","+phoneListSubText.get(count)+",false\r\n");
                }
            } else {
                combinelist.add(name+","+phoneListSubText.get(count)+","+phoneListEnable.get(count)+"\r\n");
            }
            count++;
        }
        return combinelist;
    }

    /**
     * Rebuilds the three lists from file lines: each line is split on commas, lines with fewer
     * than three fields are skipped and fields past the third are ignored. alertEditTextCheck
     * rejects commas in names, which keeps the split aligned.
     */
    private void splitPhoneList(ArrayList<String> stringdata) {
        phoneListText.clear(); phoneListSubText.clear(); phoneListEnable.clear();
        for(String line: stringdata){
            String[] data = line.split(",");
            if(data.length>=3){
                phoneListText.add(data[0]); phoneListSubText.add(data[1]); phoneListEnable.add(data[2]);
            }
        }

    }

    /**
     * Shows the add/edit dialog with a name field and a phone field. In edit mode the fields are
     * prefilled from entry index. The text watchers are attached after the prefill, so the
     * prefilled text is first checked only when the user changes a field.
     */
    private void showPhonelistAlert(AlertDialog.Builder ab, final int index, final boolean edit) {

        final EditText inputName = new EditText(PhoneListActivity.this);
        final EditText inputPhone = new EditText(PhoneListActivity.this);

        LinearLayout linlay = new LinearLayout(getApplicationContext());
        linlay.setOrientation(LinearLayout.VERTICAL);
        inputName.setHint("Unit ID Length 1-15");
        inputName.setRawInputType(InputType.TYPE_CLASS_TEXT);
        linlay.addView(inputName);
        if(edit){ inputName.setText(phoneListText.get(index)); }
        inputPhone.setHint("Phone#(10-digit)");
        inputPhone.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        linlay.addView(inputPhone);
        if(edit){
            // stored numbers carry a leading "1" that is added again on OK
            String phone = phoneListSubText.get(index);
            // For example "15555550123" is shown as "5555550123"; a stored number without a
            // leading "1" is shown unchanged.
            inputPhone.setText(phone.startsWith("1") ? phone.substring(1) : phone);
        }

        ab.setView(linlay);
        ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // An edit overwrites the name and number at index but keeps its flag; an add appends with
        // flag "false". Both put "1" before the 10 digits, e.g. "5555550123" becomes
        // "15555550123", and save at once with the stored flags.
        ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //update adapter
                if(edit){
                    phoneListText.set(index, inputName.getText().toString());
                    phoneListSubText.set(index, "1"+inputPhone.getText().toString());
                    phoneAdapter.notifyDataSetChanged();

                    //save phonelist
                    savePhoneList(userIDfile, combinePhoneList(false));
                } else {
                    phoneListText.add(inputName.getText().toString());
                    phoneListSubText.add("1"+inputPhone.getText().toString());
                    phoneListEnable.add("false");
                    phoneAdapter.notifyDataSetChanged();

                    //save phonelist
                    savePhoneList(userIDfile, combinePhoneList(false));
                }
            }
        });

        // The dialog's buttons can be fetched only after show(), which is why their enabled state
        // is set after it.
        final AlertDialog ad = ab.create();
        ad.show();

        Button button = ad.getButton(DialogInterface.BUTTON_POSITIVE);
        // An add starts with empty fields, so OK stays disabled until alertEditTextCheck passes;
        // an edit starts filled in, so OK is enabled without a check.
        if(edit){ button.setEnabled(true); } else { button.setEnabled(false); }
        button = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setEnabled(true);

        inputName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                alertEditTextCheck(ad, inputName.getText().toString(), inputPhone.getText().toString());
            }
        });

        inputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                alertEditTextCheck(ad, inputName.getText().toString(), inputPhone.getText().toString());
            }
        });

    }

    /**
     * Enables OK only when the name has 1 to 15 characters and no comma, and the phone is exactly
     * 10 digits. E.g. name "Gate" with "5555550123" passes, while an 8-digit number or a
     * 16-character name disables OK.
     */
    private void alertEditTextCheck(AlertDialog ad, String name, String phone){
        boolean ok = false;
        if (!TextUtils.isEmpty(name) &&
                name.length()>0 && name.length()<16 && !name.contains(",") &&
                TextUtils.isDigitsOnly(phone) && phone.length()==10){
            ok = true;
        }

        Button button = ad.getButton(AlertDialog.BUTTON_POSITIVE);
        if (ok) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }
    }

    /**
     * Opening the stream truncates the file, then the lines are written exactly as given with no
     * separator added, so each must end with its own "\r\n". On failure the error is shown in a
     * toast, and the file may be left empty or partly written.
     */
    public void savePhoneList(File file, ArrayList<String> save) {
        try {
            FileOutputStream myFile = new FileOutputStream(file);
            PrintWriter myOutWriter = new PrintWriter(myFile);
            for(String line : save) {
                myOutWriter.write(line);
            }
            myOutWriter.flush();
            myOutWriter.close();
            myFile.close();
        }
        catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Reads the file line by line; readLine drops the "\r\n" endings that savePhoneList wrote. On
     * an error a toast is shown and the lines read so far are returned, possibly none.
     */
    public ArrayList<String> loadPhoneList(File file) {
        ArrayList<String> load = new ArrayList<String>();
        try {
            BufferedReader myFile = new BufferedReader(new FileReader(file.toString()));
            String aDataRow = "";
            while ((aDataRow = myFile.readLine()) != null) {
                load.add(aDataRow);
            }
            myFile.close();
        }
        catch (Exception e) { Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show(); e.printStackTrace();}

        return load;
    }

}

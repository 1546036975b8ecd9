/*
 * Renders each phone-list entry as a row with its name, number and a radio button. It reads the
 * three lists it was given by reference, so the caller's edits appear after notifyDataSetChanged.
 * At most one row is checked: the row whose radio was last clicked, or, before any click, the
 * first entry whose flag contains "true".
 */
package com.zallario.main.Access;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class PhonelistAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mText;
    private ArrayList<String> mSubtext;
    private ArrayList<String> mEnable;
    /**
     * Position of the last radio clicked, or -1 before any click. While it is set it takes
     * priority over the stored flags.
     */
    private int selected;

    public PhonelistAdapter(Context context, ArrayList<String> text, ArrayList<String> subtext, ArrayList<String> enable) {
        mContext = context;
        mText = text;
        mSubtext = subtext;
        mEnable = enable;
        selected = -1;
    }

    @Override
    public int getCount() {
        return mText.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so rows built for
        // combinePhoneList are separate from those on screen.
        View rowView = inflater.inflate(R.layout.phonelist_row, parent, false);

        TextView textView = (TextView) rowView.findViewById(R.id.phonelist_row_text);
        TextView subtextView = (TextView) rowView.findViewById(R.id.phonelist_row_sub);

        textView.setText(mText.get(position));
        subtextView.setText(mSubtext.get(position));

        RadioButton radioButton = (RadioButton) rowView.findViewById(R.id.phonelist_row_radio);
        // index ends at the first position whose flag contains "true", or at the list size when
        // none does, in which case no row is checked by default. E.g. flags "false","true","true"
        // give index 1.
        int index = 0;
        for(String field: mEnable){
            if(field.contains("true")){ break; }
            index++;
        }
        // Clicking a radio records its position and redraws every row, which unchecks all the
        // others.
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                notifyDataSetChanged();
            }
        });
        if(position == selected){
            radioButton.setChecked(true);
        }else if(selected == -1 && position == index) { //index=phone_enable
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }

        return rowView;
    }

}

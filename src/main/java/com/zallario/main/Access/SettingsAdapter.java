/*
 * Supplies rows for a settings list from two parallel arrays, one of labels and one of drawable
 * resource ids, inflating settings_row for each position and filling its text and image from the
 * same index.
 */
package com.zallario.main.Access;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SettingsAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mText;
    private int[] mImage;

    /**
     * The arrays are kept as passed. mImage needs at least as many entries as mText, because the
     * row count comes from mText alone.
     */
    public SettingsAdapter(Context context, String[] text, int[] img) {
        mContext = context;
        mText = text;
        mImage = img;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so callers must map the position or id back to the arrays.
        return null;
    }

    @Override
    public int getCount() {
        return mText.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call; convertView is not used.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.settings_row, parent, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.settings_row_image);
        TextView textView = (TextView) view.findViewById(R.id.settings_row_text);

        // The first row's label is drawn at 15sp and every other row's at 18sp.
        if(position==0) {
            textView.setTextSize(15);
        } else{
            textView.setTextSize(18);
        }

        textView.setText(mText[position]);
        imageView.setImageResource(mImage[position]);

        return view;
    }
}

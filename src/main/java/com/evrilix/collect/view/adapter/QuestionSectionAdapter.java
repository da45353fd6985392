/*
 * Shows section headers for the question screen from two parallel lists, titles and descriptions,
 * where row n uses title n and description n. An empty title becomes a generic section label with
 * no description, and an empty description is hidden. The extra layout in each holder is always
 * hidden.
 */
package com.evrilix.collect.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrilix.collect.R;
import com.evrilix.collect.view.viewHolder.SectionHolder;

import java.util.ArrayList;

/**
    This class is used to show the section text and description on the question screen.
**/

public class QuestionSectionAdapter extends BaseAdapter {

    private ArrayList<String> title;
    private ArrayList<String> desc;
    private Context context;

    public QuestionSectionAdapter(Context context, ArrayList<String> title, ArrayList<String> desc) {
        this.context = context;
        this.title = title;
        this.desc = desc;
    }

    @Override
    public int getCount() {
        // The row count comes from the titles alone, so the description list must have an entry
        // for each position whose title is non-empty.
        return title.size();
    }

    @Override
    public Object getItem(int position) {
        return title.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SectionHolder sectionHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.section_holder, parent, false);
            sectionHolder = new SectionHolder(convertView, context);
            convertView.setTag(sectionHolder);
        } else {
            sectionHolder = (SectionHolder) convertView.getTag();
        }

        String titleText = title.get(position);

        // The description is read only for non-empty titles; visibility is set in both branches so
        // recycled rows do not keep an earlier state.
        if (!titleText.isEmpty()) {
            sectionHolder.section.setText(titleText);

            String description = desc.get(position);

            if (!description.isEmpty()) {
                sectionHolder.description.setText(description);
                sectionHolder.description.setVisibility(View.VISIBLE);
            } else {
                sectionHolder.description.setVisibility(View.GONE);
            }

        } else {
            sectionHolder.section.setText(context.getString(R.string.section) + " ");
            sectionHolder.description.setVisibility(View.GONE);
        }

        // Hidden on every bind, so this layout never shows in the list whatever its state in the
        // layout file.
        sectionHolder.relativeLayout.setVisibility(View.GONE);
        return convertView;
    }
}

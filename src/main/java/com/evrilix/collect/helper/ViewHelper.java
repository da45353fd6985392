/*
 * Finds row views of a ListView or GridView, either by adapter position or by a string id kept in
 * each row's R.id.TAG_POSITION tag. Position lookups return the attached child when the row is on
 * screen; otherwise they have the adapter build a new view that is not attached to the list. Id
 * lookups scan only attached children, so rows scrolled out of view are not found and the result
 * is null.
 */
package com.evrilix.collect.helper;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrilix.collect.R;

public class ViewHelper {
    /**
     * Example: first visible position 10 with 5 children gives a visible range of 10 to 14; pos 12
     * returns child 2, while pos 20 returns adapter.getView(20, null, listView).
     */
    public static View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        View v;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            v = listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            v = listView.getChildAt(childIndex);
        }
        return v;

    }

    /**
     * Same range check and child indexing as the ListView version.
     */
    public static View getViewByPosition(int pos, GridView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        View v;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            v = listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            v = listView.getChildAt(childIndex);
        }
        return v;

    }

    /**
     * The loop runs to the adapter count, but getChildAt gives null past the attached children,
     * and those are skipped. The match ignores case, and the first matching row's input text view
     * is returned.
     */
    public static TextView getViewById(String id, ListView listView) {
        TextView view = null;
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View queView = listView.getChildAt(i);
            if (queView != null) {

                String cId = (String) queView.getTag(R.id.TAG_POSITION);
                if (cId != null && cId.equalsIgnoreCase(id)) {
                    view = (TextView) queView.findViewById(R.id.textView_que_input);
                    return view;
                }
            }
        }
        return view;
    }

    /**
     * Same scan, returning the matching row's question number view.
     */
    public static TextView getViewTitleById(String id, ListView listView) {
        TextView view = null;
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View queView = listView.getChildAt(i);
            if (queView != null) {

                String cId = (String) queView.getTag(R.id.TAG_POSITION);
                if (cId != null && cId.equalsIgnoreCase(id)) {
                    view = (TextView) queView.findViewById(R.id.textview_que_number);
                    return view;
                }
            }
        }
        return view;
    }

    /**
     * Same scan, returning the matching row's minor number view.
     */
    public static TextView getViewTitleMinorById(String id, ListView listView) {
        TextView view = null;
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View queView = listView.getChildAt(i);
            if (queView != null) {

                String cId = (String) queView.getTag(R.id.TAG_POSITION);
                if (cId != null && cId.equalsIgnoreCase(id)) {
                    view = (TextView) queView.findViewById(R.id.textview_que_number_minor);
                    return view;
                }
            }
        }
        return view;
    }

    /**
     * Returns the row's tag id, or "0" when no view is found; a row without the tag yields null.
     */
    public static String getIdByPosition(ListView listView, int position) {
        View view = getViewByPosition(position, listView);
        if (view != null) {
            String id = (String) view.getTag(R.id.TAG_POSITION);
            return id;
        }
        return "0";
    }



    /**
     * Each attached row is cast to LinearLayout, so rows must be of that type; the row itself is
     * returned, not an inner view.
     */
    public static LinearLayout getLayoutById(String id, ListView listView){
        LinearLayout view = null;
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            view = (LinearLayout) listView.getChildAt(i);
            if (view != null) {

                String cId = (String) view.getTag(R.id.TAG_POSITION);
                if (cId != null && cId.equalsIgnoreCase(id)) {

                    return view;
                }
            }
        }
        return null;
    }
}

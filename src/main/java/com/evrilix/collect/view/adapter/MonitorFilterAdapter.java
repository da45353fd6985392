/*
 * Builds one filter row per question, showing only its title and either a choice spinner or a text
 * input, chosen by QuestionHelper.getItemViewType. Entered values are kept in the static
 * ResponseHelper.filterValues map, keyed by question objectId. A spinner saves on selection, and a
 * text input saves when its editor action fires. Each bind first fills the row from that map, so
 * values survive scrolling and row recycling.
 */
package com.evrilix.collect.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.evrilix.collect.R;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.viewHolder.MonitorListHolder;

import java.util.ArrayList;

public class MonitorFilterAdapter extends BaseAdapter {


    private String TAG = MonitorFilterAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<Question> questions;

    private Activity activity;
    /**
     * The inflater is built once from the application context and shared by all rows.
     */
    LayoutInflater inflater;

    public MonitorFilterAdapter(Activity activity, ArrayList<Question> questions) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.questions = questions;
        inflater = LayoutInflater.from(context);
        // Calls size on the list, so a null list throws here.
        Utils.logDebugMessage(TAG, "value initialized question size: " + this.questions.size());
    }

    @Override
    public int getCount() {
        Utils.logDebugMessage(TAG, "get Count: " + questions.size());
        return questions.size();
    }

    @Override
    public Object getItem(int i) {
        return questions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Utils.logDebugMessage(TAG, "getView() position: " + position);
        MonitorListHolder holder;
        if (convertView != null) {
            holder = (MonitorListHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.monitor_filter_list_item, parent, false);
            holder = new MonitorListHolder(convertView);
            convertView.setTag(holder);

        }
        Utils.logDebugMessage(TAG, "value position: " + position);
        init(position, holder);

        return convertView;
    }

    private void init(int position, MonitorListHolder holder) {
        Question question = questions.get(position);
        String type = question.getType();
        setTitle(holder, position);
        // The objectId tag is what the editor-action listener uses as the map key. Setting it on
        // every bind makes a recycled row save under its current question.
        holder.input.setTag(question.getObjectId());
        // A question with no saved value gets null, which TextView shows as empty text.
        holder.input.setText(ResponseHelper.filterValues.get(question.getObjectId()));
        Utils.logDebugMessage(TAG, "question title: " + question.getTitle());
        Utils.logDebugMessage(TAG, "question type: " + question.getType());
        setView(type, holder, position);
    }

    public void setView(String type, MonitorListHolder holder, int position) {
        int viewType = QuestionHelper.getItemViewType(type);

        Utils.logDebugMessage(TAG, "view type: " + viewType);
        // 0: choice question, 5 and 14: numeric input, everything else: free text input
        switch (viewType) {
            case 0:
                // Only this case shows a spinner; it needs the position to read the question's
                // options.
                mcqQuestion(holder, position);
                break;
            case 1:
                subjectiveQuestion(holder, type);
                break;
            case 2:
                subjectiveQuestion(holder, type);
                break;
            case 3:
                subjectiveQuestion(holder, type);
                break;
            case 4:
                subjectiveQuestion(holder, type);
                break;
            case 5:
                numericalQuestion(holder, type);
                break;
            case 6:
                subjectiveQuestion(holder, type);
                break;
            case 7:
                subjectiveQuestion(holder, type);
                break;
            case 8:
                subjectiveQuestion(holder, type);
                break;
            case 9:
                subjectiveQuestion(holder, type);
                break;
            case 13:
                subjectiveQuestion(holder, type);
                break;
            case 14:
                numericalQuestion(holder, type);
                break;
            case 15:
                subjectiveQuestion(holder, type);
                break;
            default:
                subjectiveQuestion(holder, type);
                break;
        }
    }

    private void setTitle(MonitorListHolder holder, int position) {

        // Only the title is shown, since number, description and type are hidden on every bind.
        holder.qNumber.setVisibility(View.GONE);
        holder.description.setVisibility(View.GONE);
        holder.type.setVisibility(View.GONE);
        holder.title.setText(questions.get(position).getTitle());
    }

    private void subjectiveQuestion(final MonitorListHolder holder, String type) {

        holder.spinner.setVisibility(View.GONE);
        holder.input.setVisibility(View.VISIBLE);
        // This empty listener replaces the spinner-opening one that a recycled choice row may
        // still carry.
        holder.relativeMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        setKeyBoard(holder, type);


    }

    /**
     * Handles the row the same way as free text; the numeric keyboard comes from the type string
     * in setKeyBoard.
     */
    private void numericalQuestion(final MonitorListHolder holder, final String type) {
        holder.spinner.setVisibility(View.GONE);
        holder.input.setVisibility(View.VISIBLE);
        holder.relativeMain.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {

                                                   }
                                               }
        );

        setKeyBoard(holder, type);
    }

    private void mcqQuestion(final MonitorListHolder holder, final int position) {
        Utils.logDebugMessage(TAG, "monitor question position: " + position);
        holder.spinner.setVisibility(View.VISIBLE);
        holder.input.setVisibility(View.GONE);
        String option = questions.get(position).getAppendix().getOption();

        // Options are separated by "|"; for example, "Yes|No|Maybe" gives three entries, and
        // "A||B" keeps an empty middle entry.
        ArrayList<String> list = Lists.newArrayList(Splitter.on("|").split(option));

        // Styles the closed spinner text as black on white, with 15 px padding and 20 sp text.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(context.getResources().getColor(R.color.SCBlack));
                tv.setBackgroundColor(context.getResources().getColor(R.color.White));
                tv.setPadding(15, 15, 15, 15);
                tv.setTextSize(20);
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.spinner.setAdapter(new NothingSelectedSpinnerAdapter(adapter, R.layout.spinner_text, activity));

        if(ResponseHelper.filterValues.get(questions.get(position).getObjectId()) !=null &&
                !ResponseHelper.filterValues.get(questions.get(position).getObjectId()).isEmpty()){
            // Restores a saved choice at its list index plus one; for example, a saved "No" among
            // Yes|No selects 1 + 1 = 2, and a value not in the list selects 0.
            holder.spinner.setSelection(list.indexOf(ResponseHelper.filterValues.get(questions.get(position).getObjectId()))+1);
        }


        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The selected view can be null, so it is checked before its colour is reset.
                TextView v = (TextView) view;
                if (v != null) {
                    try{
                        v.setTextColor(context.getResources().getColor(R.color.SCBlack));
                    }catch (Exception e){}
                }
                holder.spinner.setSelection(pos, true);
                Utils.logDebugMessage(TAG, "positon o " + pos + " ");
                if(holder.spinner.getSelectedItem()!=null) {
                    // position is the row captured when this listener was bound, so the selection
                    // is saved under that question's objectId.
                    ResponseHelper.filterValues.put(questions.get(position).getObjectId(), holder.spinner.getSelectedItem().toString());
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        holder.relativeMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row opens the spinner.
                holder.spinner.performClick();
            }
        });

    }

    private void setKeyBoard(final MonitorListHolder holder, final String type) {
        // Posting defers the keyboard setup until after the current bind, on the UI thread.
        holder.input.post(new Runnable() {
            @Override
            public void run() {
                // "ph" gets digits only, "nm" gets digits with a decimal point, and any other type
                // is matched case-insensitively to text.
                if (type.equalsIgnoreCase("ph")) {
                    holder.input.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (type.equalsIgnoreCase("nm")) {
                    holder.input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    // a recycled row may still have a number keyboard: back to the layout's text input
                    holder.input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                }
                holder.input.setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE);
                holder.input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        // Saves the text only when an editor action fires, so typing without
                        // pressing Done stores nothing. Returning false leaves the default IME
                        // handling in place.
                        ResponseHelper.filterValues.put((String) textView.getTag(), textView.getText().toString());
                        return false;
                    }
                });
            }
        });

        // Runs right away, before the posted runnable, and puts the cursor after any text that was
        // filled in.
        Selection.setSelection(holder.input.getEditableText(), holder.input.getText().length());

    }


}

/*
 * Runs the FAQ screen from three parallel lists (question, answer, picture) that share one index.
 * The lists are copied once when the screen is created, the drawer shows the questions, and
 * picking one fills the page from the same position in all three lists. A picture is loaded from a
 * web address, or else found by name first in the "faq" folder and then in "Pictures".
 */
package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.adapter.NavigationDrawerAdapter;
import com.evrilix.collect.view.fragment.SettingsFrag;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * FAQ screen: the drawer lists the FAQ questions that SettingsFrag read from the downloaded faq file
 * (SettingsFrag.faqQuestionText/faqAnswerText/faqImageURL); the page shows the
 * chosen question, its answer and its picture (a URL, or a file name in the "faq" or "Pictures" folder).
 * No extras, no result.
 */
public class NavigationDrawerFAQ extends Activity {

    private String TAG = NavigationDrawerFAQ.class.getSimpleName();
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private TextView question;
    private TextView answer;
    private ImageView image;

    /**
     * Item i of each list belongs to the same FAQ entry, so the three must stay aligned and of
     * equal length.
     */
    private ArrayList<String> questions = new ArrayList<>();
    private ArrayList<String> answers = new ArrayList<>();
    private ArrayList<String> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        findViews();
        readFaq();
        drawerList.setAdapter(new NavigationDrawerAdapter(this, R.layout.drawer_list_item, questions));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFaq(position);
                drawerLayout.closeDrawer(drawerList);
            }
        });
        // With no entries the title shows the "no FAQ" text and the drawer stays closed; otherwise
        // the first entry is shown and the drawer opens so a question can be picked.
        if (questions.isEmpty()) {
            question.setText(R.string.no_faq);
        } else {
            showFaq(0);
            drawerLayout.openDrawer(drawerList);
        }
    }

    private void findViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.drawer_list);
        question = (TextView) findViewById(R.id.title);
        answer = (TextView) findViewById(R.id.faq_answer);
        image = (ImageView) findViewById(R.id.faq_image);
        // The question title doubles as the button that reopens the drawer.
        question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(drawerList);
            }
        });
    }

    /**
     * Copies the FAQ lists of SettingsFrag.
     */
    private void readFaq() {
        questions.addAll(SettingsFrag.faqQuestionText);
        answers.addAll(SettingsFrag.faqAnswerText);
        images.addAll(SettingsFrag.faqImageURL);
    }

    private void showFaq(int position) {
        question.setText(questions.get(position));
        answer.setText(answers.get(position));
        String picture = images.get(position);
        // Hidden first so a picture from the previous entry does not stay on screen for an entry
        // with no picture or one whose file is not found.
        image.setVisibility(View.GONE);
        if (picture == null || picture.isEmpty()) {
            return;
        }
        // A name starting with "http" (which covers https too) is loaded from the web; any other
        // name is looked up as a local file.
        if (picture.startsWith("http")) {
            image.setVisibility(View.VISIBLE);
            Picasso.with(this).load(picture).error(R.drawable.ic_action_error).into(image);
            return;
        }
        // A file in "faq" wins; "Pictures" is tried only when "faq" has none by that name.
        File file = BootstrapApplication.getInstance().getFile(picture, "faq");
        if (file == null) {
            file = BootstrapApplication.getInstance().getFile(picture, "Pictures");
        }
        if (file != null) {
            image.setVisibility(View.VISIBLE);
            Picasso.with(this).load(file).error(R.drawable.ic_action_error).into(image);
        } else {
            Utils.logDebugMessage(TAG, "no faq picture: " + picture);
        }
    }
}

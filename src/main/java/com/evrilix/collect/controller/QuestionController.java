package com.evrilix.collect.controller;

import android.app.Activity;
import android.content.Context;

import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.helper.SurveyHelper;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.object.Surveys;

import java.util.ArrayList;

/**
 * Serves question lookups for one survey. questions is static, so every instance reads the list
 * set by the most recently constructed controller.
 */
public class QuestionController {

    private Context context;
    private Activity activity;
    private static ArrayList<Question> questions = new ArrayList<>();
    private Surveys survey;
    private ArrayList<Question> parentQuestion;

    /**
     * Constructor for question controller
     *
     * @param context  Context value
     */
    public QuestionController(Context context, String surveyId) {

        this.context = context;
        this.activity = (Activity) context;

        // If surveyId is in the mother list, that survey also becomes the main survey. Otherwise
        // the current main survey is used, and it must be non-null or getQuestions throws.
        if ((SurveyHelper.getSurveyFromMotherList(surveyId)) != null) {
            this.survey = SurveyHelper.getSurveyFromMotherList(surveyId);
            SurveyHelper.setMainSurvey(SurveyHelper.getSurveyFromMotherList(surveyId));
            questions = this.survey.getQuestions();

        } else {

            this.survey = SurveyHelper.getMainSurvey();
            questions = this.survey.getQuestions();
        }


    }

    /**
     * To get the value for questions
     *
     * @return Returns ArrayList
     */
    public ArrayList<Question> getQuestions() {

        // Never returns null. An empty list stands in for a missing one.
        return questions != null ? questions : new ArrayList<>();
    }

    /**
     * To get the value for total section question number
     *
     * @return Returns Integer
     */
    public int getTotalSectionQuestionNumber() {

        // Counts questions of type "se". getType must be non-null for every question in the list.
        int number = 0;
        for (Question question : questions) {

            if (question.getType().equalsIgnoreCase("se")) {

                number++;
            }
        }
        return number;

    }

    /**
     * To get the value for Media question
     *
     * @return Returns ArrayList
     */
    public ArrayList<String> getMediaQuestionIds() {

        ArrayList<String> ids = new ArrayList<>();

        for (Question question : questions) {

            if (question.getType().equalsIgnoreCase("pc")) {

                ids.add(question.getObjectId());
            }
        }
        return ids;

    }

    /**
     * To get the value for Section question
     *
     * @param position Position value
     * @return Returns String
     */
    public String getSectionQuestionId(int position) {

        // position is zero-based among "se" questions only. With types se, tx, se, position 1
        // gives the id of the third question. An out-of-range position gives "".
        ArrayList<Question> question = new ArrayList<>();
        String id = "";

        for (Question a : questions) {

            if (a.getType().equalsIgnoreCase("se")) {

                question.add(a);
            }
        }

        int i = 0;

        for (Question que : question) {

            if (i == position) {

                id = que.getObjectId();
                break;
            }

            i++;
        }
        return id;
    }

    /**
     * To get the survey
     *
     * @return Returns Surveys object
     */
    public Surveys getSurvey() {

        // Reads the helper's main survey, which may no longer be this.survey if it changed after
        // construction. Never returns null.
        return SurveyHelper.getMainSurvey() != null ? SurveyHelper.getMainSurvey() : new Surveys();
    }

    /**
     * To get the value for survey title
     *
     * @return Returns String
     * */
    public String getSurveyTitle() {

        return this.survey.getTitle() != null ? this.survey.getTitle() : "Survey";
    }

    /**
     * To get the value for question by ID
     *
     * @param id Id value
     * @return Returns Questions
     */
    public Question getQuestionById(String id) {

        for (Question question : questions) {

            String qid = question.getObjectId();
            // The match ignores case and the first match wins. Every question needs a non-null id.
            if (qid.equalsIgnoreCase(id))
                return question;
        }

        return null;
    }
    /**
     * To get the value for question by ID with survey ID
     *
     * @param id Id value
     * @return Returns Questions
     */
    public Question getQuestionById(String surveyId, String id) {

        Surveys survey = SurveyHelper.getSurveyFromMotherList(surveyId);
        // Searches the named survey's own list instead of the shared static one. Returns null when
        // either the survey or the id is not found.
        ArrayList<Question> questions = survey != null ? survey.getQuestions() : null;
        if (questions != null) {
            for (Question question : questions) {

                String qid = question.getObjectId();
                if (qid.equalsIgnoreCase(id))
                    return question;
            }
        }

        return null;
    }

    /**
     * To get the value for position by ID
     *
     * @param id Id value
     * @return Returns Integer
     */
    public int getPositionById(String id) {

        // Returns the index of the first case-insensitive match. If nothing matches it returns
        // questions.size(), for example 5 for a five-question list.
        int i = 0;

        for (Question question : questions) {

            String qid = question.getObjectId();
            if (qid.equalsIgnoreCase(id))
                break;
            else
                i++;
        }
        return i;
    }

    /**
     * To add the survey questions between two positions to a new question list
     *
     * @param startPosition Position value
     * @return Returns QuestionArrayList
     */
    public ArrayList<Question> getQuestionsBetweenPositions(int startPosition, int endPosition) {

        ArrayList<Question> questions = new ArrayList<>();
        // startPosition is included and endPosition is excluded. The indexes are into
        // this.survey's list, and an out-of-range bound throws IndexOutOfBoundsException.
        for (int i = startPosition; i < endPosition; i++) {

            questions.add(this.survey.getQuestions().get(i));
        }
        return questions;
    }

    /**
     * To get the value for Parent Question
     *
     * @return Returns parentQuestion
     */
    public ArrayList<Question> getParentQuestions() {

        // A parent question has no dependencies, is not a minor-group child and is not of type
        // "sl". The result is also kept for updateParentQuestion.
        parentQuestion = new ArrayList<>();

        ArrayList<Question> sectionQuestions = new ArrayList<>();
        for (Question question : questions) {

            boolean checkForMinor = question.getAppendix().isMinorChild();
            if (question.getDependency().size() == 0 && !checkForMinor && !question.getType().equalsIgnoreCase("sl")) {

                parentQuestion.add(question);
            }
        }
        return parentQuestion;
    }

    /**
     * To get Section Question
     *
     * @param question Question object
     * @return Returns Question
     */
    private static ArrayList<Question> getSectionQuestionsAll(Question question) {

        ArrayList<Question> sectionQuestions = new ArrayList<>();
        int i = QuestionHelper.getPositionById(question.getObjectId());

        if (question.getType().equalsIgnoreCase("se")) {

            for (int j = i + 1; j < QuestionHelper.questions.size(); j++) {
                Question question1 = QuestionHelper.questions.get(j);

                if (question1.getType().equalsIgnoreCase("se"))
                    return sectionQuestions;
                else {

                    if (! question1.getType().equalsIgnoreCase("sl")) {
                         if (QuestionHelper.checkIfDependencyExists(question))
                                                     sectionQuestions.add(question1);
                    }
                }
            }
        }
        return null;
    }

    /**
     * To get the value for parent question for editing survey response
     *
     * @return Returns Question
     */
    public ArrayList<Question> getEditParentQuestions() {

        parentQuestion = new ArrayList<>();

        ArrayList<Question> sectionQuestions = new ArrayList<>();
        for (Question question : questions) {

            boolean checkForMinor = question.getAppendix().isMinorChild();
            // Same filter as getParentQuestions, except that a dependent question is kept once
            // ResponseHelper.answerMap already holds an answer for it.
            if ((question.getDependency().size() == 0 || ResponseHelper.answerMap.get(question.getObjectId()) != null) && !checkForMinor && !question.getType().equalsIgnoreCase("sl")){
                parentQuestion.add(question);
            }
        }
        return parentQuestion;
    }
    /**
     * To get the value for Parent Question
     *
     * @param question question object
     * @param toAdd trigger value
     */
    public void updateParentQuestion(Question question, boolean toAdd, boolean hasPosition, int position) {

        // Edits the list from the last getParentQuestions or getEditParentQuestions call. Calling
        // this before either one throws NullPointerException. With hasPosition, position must be
        // from 0 to the list size.
        if (toAdd) {

            if (hasPosition) {
                parentQuestion.add(position, question);

            } else {
                parentQuestion.add(question);
            }
        } else {
            // Removes only the first element equal to question.
            parentQuestion.remove(question);
        }
    }

    /**
     * To get the number of questions that are not minor children
     *
     * @return Returns Integer
     */
    public int getSize() {

        // Counts over QuestionHelper.questions, not this controller's list.
        ArrayList<Question> question = QuestionHelper.questions;
        int size = 0;

        for (Question qu : question) {
            boolean checkForMinor = qu.getAppendix().isMinorChild();
            if (!checkForMinor) {
                size++;
            }
        }
        return size;
    }

    /**
     * To check if a minor group question exists
     *
     * @return Returns boolean value
     */
    public boolean checkIfMinorQuestionExists() {

        boolean checkMinorExists = false;
        // Reads this.survey's list directly, not the static one.
        ArrayList<Question> questions = this.survey.getQuestions();

        for (Question question : questions) {

            // Stops at the first question of type "mg".
            if (question.getType().equalsIgnoreCase("mg")) {

                checkMinorExists = true;
                break;
            }
        }
        return checkMinorExists;
    }

    /**
     * To get the value for Child Questions
     *
     * @return Returns Question
     */
    public ArrayList<Question> getChildQuestions() {

        ArrayList<Question> questionsChild = new ArrayList<>();
        for (Question question : questions) {

            // Selects exactly the questions that getSize leaves out.
            if (question.getAppendix().isMinorChild()) {

                questionsChild.add(question);
            }
        }
        return questionsChild;
    }

}

/*
 * Runs the settings screen: it binds each labelled row to an action (feedback, logout, store
 * update, release notes, language, orientation, FAQ, rating, analyze) and shows the app version.
 * When first shown it asks the tutorial controller for the server's list of tutorial files and
 * compares their versions with a cached TutorialData.txt in the "faq" subdirectory. It downloads
 * faq.txt or MetaData.txt content when needed. A downloaded FAQ file is parsed into static lists
 * of questions, answers and image links. A downloaded metadata file starts a chain of image
 * downloads, one at a time, driven by the shared counter. createQuestionList must run before
 * readMetaData, because it creates the Gson instance that readMetaData reuses.
 */
package com.evrilix.collect.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kinvey.android.Client;
import com.kinvey.android.callback.KinveyListCallback;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.controller.AnswerFileController;
import com.evrilix.collect.controller.FileDownloadController;
import com.evrilix.collect.controller.ImageDownloadController;
import com.evrilix.collect.controller.MediaController;
import com.evrilix.collect.controller.TutorialController;
import com.evrilix.collect.imageUtils.ImageUtil;
import com.evrilix.collect.interfaces.ICallback;
import com.evrilix.collect.object.AnswerArrayFAQObject;
import com.evrilix.collect.object.AnswerFile;
import com.evrilix.collect.object.ArrayDownloadMetaDataObject;
import com.evrilix.collect.object.ArrayTutorials;
import com.evrilix.collect.object.DownloadMetaDataObject;
import com.evrilix.collect.object.FAQObject;
import com.evrilix.collect.object.OverviewObject;
import com.evrilix.collect.object.Tutorials;
import com.evrilix.collect.util.NetworkUtils;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.AnalyzeActivity;
import com.evrilix.collect.view.activity.FeedBackActivity;
import com.evrilix.collect.view.activity.LogInActivity;
import com.evrilix.collect.view.activity.MainActivity;
import com.evrilix.collect.view.activity.NavigationDrawerFAQ;
import com.evrilix.collect.view.activity.ReleaseNotesActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.codechimp.apprater.AppRater;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment holding the settings rows; its static lists keep the parsed FAQ and download data past
 * the life of any one instance.
 */
public class SettingsFrag extends Fragment {

    /**
     * Index of the image currently being downloaded in the metadata chain; reset to 0 by
     * readMetaData and advanced by each image callback.
     */
    int counter = 0;

    private String TAG = SettingsFrag.class.getSimpleName();
    /**
     * Parsed FAQ and overview entries; createQuestionList replaces both lists with new instances
     * on every call, so references held elsewhere go stale after a refresh.
     */
    public static ArrayList<FAQObject>faqObject;
    public static ArrayList<OverviewObject>overviewObject;

    /**
     * Parallel lists filled by createQuestionList: index i in each holds the question, answer and
     * image link of the same FAQ entry.
     */
    public static ArrayList<String> faqQuestionText=new ArrayList<>();
    public static ArrayList<String> faqAnswerText=new ArrayList<>();
    public static ArrayList<String>faqImageURL=new ArrayList<>();

    /**
     * Links of the overview entries, in the order they appear in the parsed FAQ file.
     */
    public static ArrayList<String>overviewImageURL=new ArrayList<>();

    /**
     * Parallel lists built from the metadata file: index i names an image file, its download URL
     * and its status, which becomes "success" once that image is saved.
     */
    public static ArrayList<String>fileName=new ArrayList<>();
    public static ArrayList<String>downloadLink=new ArrayList<>();
    public static ArrayList<String>downloadStatus=new ArrayList<>();
    /**
     * Latest tutorial list from the server, cleared and refilled on each successful fetch.
     */
    public static ArrayList<Tutorials> tutorialsArrayList=new ArrayList<>();
    /**
     * Created in createQuestionList and reused by readMetaData, so it is null until
     * createQuestionList has run once.
     */
    Gson gson;

    /**
     * Views bound by ButterKnife in onCreateView; they are null before injection, so init and
     * setTypeFace must not run earlier.
     */
    @InjectView(R.id.logout)
    TextView logout;
    @InjectView(R.id.update_application)
    TextView updateApplication;
    @InjectView(R.id.release)
    TextView release;
    @InjectView(R.id.text_version)
    TextView version;
    @InjectView(R.id.text_copyright)
    TextView copyright;
    @InjectView(R.id.language)
    TextView changeLanguage;
    @InjectView(R.id.analyze)
    TextView analyze;
    @InjectView(R.id.contact)
    TextView contact;
    @InjectView(R.id.rate)
    TextView rate;
    @InjectView(R.id.orientation)
    TextView orientation;
    @InjectView(R.id.faq)
    TextView faq;
    /**
     * The clickable container for the contact row; the click opens feedback, while the contact
     * text view inside only receives a typeface.
     */
    @InjectView(R.id.relative_layout_contact)
    RelativeLayout contactLayout;

    private Activity activity;
    private String emailText;
    private MediaController mediaController;
    private AnswerFileController answerFileController;
    private TutorialController tutorialController;
    private ProgressDialog loading;
    private Client kinveyClient;
    private Context context;
    /**
     * Guards init so that setUserVisibleHint runs it only when onViewCreated has not already done
     * so.
     */
    private boolean fragVisible;

    private ArrayList<String> fileNames = new ArrayList<>();
    private ArrayList<String> fileNamesIndividual = new ArrayList<>();
    private ArrayList<AnswerFile> answerFiles = new ArrayList<>();
    private ArrayList<AnswerFile> answerFilesIndividual = new ArrayList<>();

    /**
     * Writes every file under dir into a new zip archive at zipFileName and closes the stream once
     * addDir returns.
     */
    private static void zipDir(String zipFileName, String dir) throws Exception {
        File dirObj = new File(dir);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
        Utils.logDebugMessage("error sub file", "Creating : " + zipFileName);
        addDir(dirObj, out);
        out.close();
    }

    /**
     * adds all files below the given directory to the zip stream, recursing into subdirectories
     */
    static void addDir(File dirObj, ZipOutputStream out) throws IOException {
        // Walks the directory depth first, copying each file into its own zip entry in chunks of
        // up to 1024 bytes.
        File[] files = dirObj.listFiles();
        byte[] tmpBuf = new byte[1024];
        for (int i = 0; i < files.length; i++) {
            if (!files[i].isDirectory()) {
                FileInputStream in = new FileInputStream(files[i].getAbsolutePath());
                Utils.logDebugMessage("error sub file", " Adding: " + files[i].getAbsolutePath());
                // Entry names are absolute paths, so the archive reproduces the full on-device
                // path instead of a path relative to the zipped root.
                out.putNextEntry(new ZipEntry(files[i].getAbsolutePath()));
                int len;
                while ((len = in.read(tmpBuf)) > 0) {
                    out.write(tmpBuf, 0, len);
                }
                out.closeEntry();
                in.close();
            } else {
                // Subdirectories get no entry of their own; only the files inside them are added,
                // through the recursive call.
                addDir(files[i], out);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated unattached to the container, as the fragment framework expects,
        // then ButterKnife binds the annotated views.
        View rootView = inflater.inflate(R.layout.frag_settings, container, false);
        ButterKnife.inject(this, rootView);
        // context and activity both hold the host activity, and later code casts context back to
        // Activity.
        context = getActivity();
        activity=getActivity();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Initialises only when the fragment becomes visible, has not been initialised yet, and
        // already has a view, because init touches the injected views.
        if(isVisibleToUser && !fragVisible && getView()!=null)
        {
            fragVisible=true;
            init();
        }
        else {
            Utils.logDebugMessage("fragment value", "not visible");
        }
    }

    /**
     * Creates the three controllers and initialises them before the tutorial request that depends
     * on them, then fills the version label and wires the click listeners.
     */
    private void init()
    {
        kinveyClient = BootstrapApplication.getInstance().getKinveyService();
        answerFileController=new AnswerFileController(context,activity);
        tutorialController=new TutorialController(context,activity);
        mediaController=new MediaController(context);
        mediaController.initialiseController();
        answerFileController.initializeController();
        tutorialController.initializeController();
        try{
            // Prefixes the installed versionName with "v"; for example, a versionName of 2.3 shows
            // as v2.3. Any lookup failure is logged and leaves the label unchanged.
            String ver ="v"+ context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            version.setText(ver);
        }catch (Exception exception){
            Utils.logErrorMessage(TAG,"error getting package name: "+exception.toString());
        }
        setTypeFace();
        // Asynchronous; the result arrives at onGetTutorial through the callback below, after
        // click listeners are already set.
        tutorialController.getTutorialWithoutQuery(kinveyListCallback());
        clickListener();
    }

    /**
     * Wraps the tutorial request result: success goes to onGetTutorial, and failure is only
     * logged, so the cached FAQ data stays as it was.
     */
    private KinveyListCallback<Tutorials> kinveyListCallback(){
        return new KinveyListCallback<Tutorials>() {
            @Override
            public void onSuccess(Tutorials[] tutorials) {
                onGetTutorial(tutorials);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Utils.logDebugMessage("failure tutorial",throwable.toString());
            }
        };
    }

    /**
     * Syncs local FAQ and metadata files with the server's tutorial list; an empty or null list
     * returns without touching anything.
     */
    private void onGetTutorial(Tutorials[] tutorials){
        if (tutorials!=null && tutorials.length>0) {
            tutorialsArrayList.clear();
            for(int i=0;i<tutorials.length;i++){
                tutorialsArrayList.add(tutorials[i]);
            }
            ArrayTutorials arrayTutorials=new ArrayTutorials();
            arrayTutorials.setTutorialData(tutorialsArrayList);
            // A non-empty "tutorialFirstTime" flag means an earlier online run stored the tutorial
            // list; it is set to "on" after such a run and cleared when a file download returns
            // null.
            if (Utils.getSharedPreferences(context,"tutorialFirstTime")!=null && !Utils.getSharedPreferences(context,"tutorialFirstTime").isEmpty()) {
                String json = BootstrapApplication.getInstance().readFileSubDirectory("TutorialData.txt", "faq");
                Log.d("TAG","Tutorial data json string is "+json);
                // Fills the FAQ lists from the cached file.txt before any version check, so the
                // screen has data even if nothing is downloaded; this also creates gson.
                createQuestionList();
                ArrayList<Tutorials>arrayListTutorials=new ArrayList<>();
                // Reads back the list stored earlier by Gson, so the keys "tutorialData", "link",
                // "title" and "ver" must match what Gson writes for those objects. A parse error
                // is logged and keeps only the entries read before it.
                try{
                    JSONObject jsonObject=new JSONObject(json);
                    JSONArray jsonArray=jsonObject.getJSONArray("tutorialData");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject j=new JSONObject(jsonArray.get(i).toString());
                        Tutorials tutorial=new Tutorials();
                        tutorial.setLink(j.getString("link"));
                        tutorial.setTitle(j.getString("title"));
                        tutorial.setVersion(j.getString("ver"));
                        arrayListTutorials.add(tutorial);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Compares every stored entry with every server entry by title. For example,
                // stored faq.txt at version 1 against server faq.txt at version 2 triggers a
                // download into file.txt, while equal versions only rebuild the question list.
                for (int i = 0; i < arrayListTutorials.size(); i++) {
                    for(int j=0;j<tutorialsArrayList.size() ;j++) {
                        if (arrayListTutorials.get(i).getTitle().equals("faq.txt")) {
                            if(tutorialsArrayList.get(j).getTitle().equals("faq.txt")){
                                if (arrayListTutorials.get(i).getVersion().equals(tutorialsArrayList.get(j).getVersion())){
                                    createQuestionList();
                                }
                                else{
                                    // Offline, nothing is downloaded and the stored versions stay
                                    // old, so the same comparison repeats on the next fetch.
                                    if(NetworkUtils.isConnected(context)){
                                        downloadFiles(tutorialsArrayList.get(j).getLink(),"file.txt");
                                        // Stores the whole new server list as soon as the download
                                        // starts, before it finishes, so versions of every title
                                        // are updated at once.
                                        String jsonString = new Gson().toJson(arrayTutorials);
                                        BootstrapApplication.getInstance().storeDataSubDirectory("TutorialData.txt",jsonString,"faq");
                                    }
                                }
                            }

                        }
                        // MetaData.txt is handled only when versions differ; its content goes to
                        // downloadlinks.txt, whose callback then starts the image downloads.
                        if(arrayListTutorials.get(i).getTitle().equals("MetaData.txt")){
                            if(tutorialsArrayList.get(j).getTitle().equals("MetaData.txt")){
                                if (!arrayListTutorials.get(i).getVersion().equals(tutorialsArrayList.get(j).getVersion())) {
                                    if(NetworkUtils.isConnected(context)){
                                        downloadFiles(tutorialsArrayList.get(j).getLink(),"downloadlinks.txt");
                                        String jsonString = new Gson().toJson(arrayTutorials);
                                        BootstrapApplication.getInstance().storeDataSubDirectory("TutorialData.txt",jsonString,"faq");
                                    }
                                }
                            }

                        }
                    }
                }
            } else {
                // First run: stores the server list, creating the "faq" subdirectory first, then
                // downloads every known file without comparing versions.
                String json = new Gson().toJson(arrayTutorials);
                BootstrapApplication.getInstance().createSubDir("faq");
                BootstrapApplication.getInstance().storeDataSubDirectory("TutorialData.txt",json,"faq");
                // Only the titles faq.txt and MetaData.txt are acted on; other titles are stored
                // in the list but never downloaded here.
                for(int i=0;i<tutorialsArrayList.size();i++){
                    if(tutorialsArrayList.get(i).getTitle().equals("faq.txt")){
                        if(NetworkUtils.isConnected(context)) {
                            downloadFiles(tutorialsArrayList.get(i).getLink(),"file.txt");
                        }
                    }
                    else if(tutorialsArrayList.get(i).getTitle().equals("MetaData.txt")){
                        if(NetworkUtils.isConnected(context)) {
                            downloadFiles(tutorialsArrayList.get(i).getLink(),"downloadlinks.txt");
                        }
                    }
                }
                // The flag is set only when online, so a first run made offline is repeated on the
                // next fetch.
                if(NetworkUtils.isConnected(context)) {
                    Utils.setSharedPreferences(context,"tutorialFirstTime","on");
                }
            }
        }
    }

    /**
     * Starts one image download; the callback saves the bitmap under fileName and marks the given
     * position, and the status argument is not read here.
     */
    public void downloadImages(String fileName,String downloadLink,String downloadStatus,final int position){
        ImageDownloadController imageDownloadController=new ImageDownloadController(context);
        imageDownloadController.getImages(downloadLink,getResponseImage(fileName,position));
    }

    /**
     * Builds the callback that saves the image and then starts the next one, so the images
     * download one after another instead of in parallel.
     */
    public ICallback<Bitmap> getResponseImage(final String name, final int position){
        return new ICallback<Bitmap>() {
            @Override
            public void getResponse(Bitmap result) {
                Log.d("TAG", "File name of image is " + name);
                // Saves the bitmap as a PNG named after the metadata entry, using the fragment's
                // current activity.
                ImageUtil.convertBitmapToFilePNG(name, result,getActivity());
                // position must still be a valid index in downloadStatus; readMetaData clears the
                // lists, so a callback finishing after a new metadata load writes into the new
                // lists.
                downloadStatus.set(position,"success");
                Log.d("TAG","Image downloaded at position "+position);
                counter++;
                // Stops after at most 20 images or at the end of the list: with 5 entries the
                // chain downloads indexes 0 to 4, and with 30 entries it stops after index 19.
                if(counter<20 && counter<fileName.size()){
                    downloadImages(fileName.get(counter),downloadLink.get(counter),downloadStatus.get(counter),counter);
                }
            }
        };
    }

    /**
     * Fetches the text at link asynchronously and stores it in the "faq" subdirectory under name,
     * which is file.txt or downloadlinks.txt in this class.
     */
    public void downloadFiles(String link, final String name){
        FileDownloadController fileDownloadController=new FileDownloadController(context);
        fileDownloadController.getFiles(link,getResponseFile(name));
    }

    /**
     * Handles a downloaded text file; name decides whether the metadata image chain follows.
     */
    public ICallback<String> getResponseFile(final String name){
        return new ICallback<String>() {
            @Override
            public void getResponse(String result) {
                // A null result counts as a failed download: the content is not stored and the
                // first-run flag is cleared so a later fetch redoes the whole download.
                if(result!=null) {
                    Utils.logDebugMessage("on get response",name+" "+result+" ");
                    BootstrapApplication.getInstance().storeDataSubDirectory(name,result,"faq");
                    // Rebuilds the FAQ lists after any file arrives and, as a side effect, creates
                    // the gson instance that readMetaData needs next.
                    createQuestionList();
                    Log.d("TAG","FAQ text file has been generated");
                    Log.d("TAG","Calling post downloading operations.");
                    // Only the metadata file leads to image downloads; the FAQ file stops after
                    // the list rebuild.
                    if(name.equalsIgnoreCase("downloadlinks.txt")) {
                        Log.d("TAG","Entered Meta Data reading");
                        readMetaData();
                    }
                } else {
                    Utils.setSharedPreferences(context,"tutorialFirstTime","");
                }
            }
        };
    }

    /**
     * Parses downloadlinks.txt into the three parallel download lists and starts the image chain
     * at index 0; a missing or empty file only logs.
     */
    public void readMetaData(){
        String jsonString=BootstrapApplication.getInstance().readFileSubDirectory("downloadlinks.txt","faq");
        if (jsonString!=null && !jsonString.isEmpty()){
            ArrayList<DownloadMetaDataObject> metaDataObject=new ArrayList<DownloadMetaDataObject>();
            Log.d("TAG","JSON string is meta data "+jsonString);
            ArrayDownloadMetaDataObject arrayDownloadMetaDataObject=new ArrayDownloadMetaDataObject();
            // The TypeToken gives Gson the full target type for the parsed metadata wrapper.
            Type type=new TypeToken<ArrayDownloadMetaDataObject>(){
            }.getType();
            // Relies on gson having been created by createQuestionList, which getResponseFile
            // calls just before this method.
            arrayDownloadMetaDataObject=gson.fromJson(jsonString,type);
            metaDataObject.addAll(arrayDownloadMetaDataObject.getMetaData());
            Log.d("TAG","Meta Data Object is downloaded "+metaDataObject);
            // Old lists and the counter are reset together so indexes from a previous run cannot
            // mix with the new entries.
            fileName.clear();
            downloadLink.clear();
            downloadStatus.clear();
            counter=0;
            for(int i=0;i<metaDataObject.size();i++){
                fileName.add(metaDataObject.get(i).getName());
                downloadLink.add(metaDataObject.get(i).getUrl());
                downloadStatus.add(metaDataObject.get(i).getStatus());
            }
            Log.d("TAG","Meta Data is"+metaDataObject);
            // With no metadata entries there is nothing to download and the chain never starts.
            if(!fileName.isEmpty()) {
                downloadImages(fileName.get(0),downloadLink.get(0),downloadStatus.get(0),0);
            }
        }else {
            Utils.logDebugMessage("json string", "null");
        }
    }

    /**
     * Rebuilds all FAQ and overview lists from the cached file.txt; any read or parse error is
     * printed and leaves whatever state had been reached.
     */
    public void createQuestionList(){
        // A new Gson instance each call, and the one readMetaData later uses.
        gson=new Gson();
        try {
            String jString=BootstrapApplication.getInstance().readFileSubDirectory("file.txt","faq");
            AnswerArrayFAQObject answerArrayFAQObject=new AnswerArrayFAQObject();
            Type type=new TypeToken<AnswerArrayFAQObject>(){
            }.getType();
            // Parsing an absent or empty file can yield null, in which case the lists below are
            // left empty.
            answerArrayFAQObject=gson.fromJson(jString,type);
            faqObject=new ArrayList<FAQObject>();
            overviewObject=new ArrayList<OverviewObject>();
            // Lists are cleared before the null check, so a failed parse empties the FAQ data
            // instead of keeping stale entries.
            faqQuestionText.clear();
            faqAnswerText.clear();
            faqImageURL.clear();
            overviewImageURL.clear();
            if(answerArrayFAQObject!=null) {
                faqObject.addAll(answerArrayFAQObject.getAnswerArray());
                overviewObject.addAll(answerArrayFAQObject.getOverviewArray());
                for(int i=0;i<overviewObject.size();i++){
                    overviewImageURL.add(overviewObject.get(i).getLink());
                }
                // Keeps the three FAQ lists in step: each entry appends exactly once to each list,
                // so their sizes stay equal.
                for (int i = 0; i < faqObject.size(); i++) {
                    faqQuestionText.add(faqObject.get(i).getQuestionText());
                    faqAnswerText.add(faqObject.get(i).getAnswerText());
                    faqImageURL.add(faqObject.get(i).getImageURL());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialises as soon as the view exists and sets the guard first, so a later visibility
     * change does not run init again.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragVisible=true;
        init();
    }

    /**
     * Attaches a listener to each settings row; each one opens a screen, shows a dialog or starts
     * a store or rating action.
     */
    private void clickListener() {
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWarningDialog();
            }
        });
        updateApplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateApplication();
            }
        });
        release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReleaseDialog();
            }
        });
        changeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLanguage();
            }
        });
        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), NavigationDrawerFAQ.class);
                startActivity(intent);
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Uses the clicked view's context for the rating dialog from the AppRater
                    // library.
                    AppRater.showRateDialog(v.getContext());
                }
        });

        orientation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeOrientation();
            }
        });
        analyze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAnalyze();
            }
        });
    }

    /**
     * Lists the orientation choices from R.array.orientation; picking one stores it, starts
     * MainActivity again and finishes the current activity.
     */
    private void changeOrientation() {
        new AlertDialog.Builder(getActivity())
                .setTitle(context.getString(R.string.orientation))
                .setAdapter(ArrayAdapter.createFromResource(context, R.array.orientation, android.R.layout.simple_list_item_1),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // which is the position in R.array.orientation: 0 stores
                                // "Portrait" and 1 stores "Landscape"; any other position does
                                // nothing.
                                switch (which) {
                                    case 0:
                                        Utils.setSharedPreferences(context,"orientation","Portrait");
                                        Intent intent=new Intent(context,MainActivity.class);
                                        startActivity(intent);
                                        // The host activity is finished after the new one starts,
                                        // so the user returns to a fresh main screen instead of
                                        // the old one.
                                        getActivity().finish();
                                        break;
                                    case 1:
                                        Utils.setSharedPreferences(context,"orientation","Landscape");
                                            Intent intent1=new Intent(context,MainActivity.class);
                                        startActivity(intent1);
                                        getActivity().finish();
                                        break;
                                }

                            }
                        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }
    /**
     * method for changing language in application with help of locale
     */
    private void changeLanguage() {
        // The dialog title shows the current locale's language name; errors while building the
        // dialog are logged, not thrown.
        try{
            if (getActivity()!=null) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(context.getString(R.string.changeLanguage) + "- " + getResources().getConfiguration().locale.getDisplayLanguage())
                        .setAdapter(ArrayAdapter.createFromResource(context, R.array.language, android.R.layout.simple_list_item_1),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {

                                        // Positions must line up with the order of
                                        // R.array.language; for example, position 1 selects "hi".
                                        // Adding a language needs both a new array item and a new
                                        // case.
                                        switch (which) {
                                            case 0:
                                                Utils.selectLanguage("en", activity);
                                                break;

                                            case 1:
                                                Utils.selectLanguage("hi", activity);
                                                break;

                                            case 2:
                                                Utils.selectLanguage("mr", activity);
                                                break;

                                            case 3:
                                                Utils.selectLanguage("ms", activity);
                                                break;

                                            case 4:
                                                Utils.selectLanguage("te", activity);
                                                break;

                                            case 5:
                                                Utils.selectLanguage("in", activity);
                                                break;

                                            case 6:
                                                Utils.selectLanguage("vi", activity);
                                                break;

                                            case 7:
                                                Utils.selectLanguage("bn", activity);
                                                break;

                                            case 8:
                                                Utils.selectLanguage("gu", activity);
                                                break;

                                            case 9:
                                                Utils.selectLanguage("pt", activity);
                                                break;
                                        }

                                    }
                                })
                        .show();
            }
        }catch (Exception e){
            Utils.logDebugMessage("language change error",e.toString());
        }

    }

    /**
     * method to show logout warning dialog
     */
    private void showWarningDialog() {
        // Logout is offered only with a connection, because it calls the remote logout; offline it
        // shows a toast instead of the dialog.
        if (Utils.hasConnection()) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.logout_warning_title)
                    .setMessage(R.string.logout_warning_message)
                    .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Any error during logout is logged, and the dialog is dismissed
                            // either way.
                            try {
                                logOut();

                            } catch (Exception exception) {
                                Utils.logDebugMessage("error logout", exception.toString());
                            }
                            dialogInterface.dismiss();

                        }

                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                        }
                    })
                    .setIcon(getResources().getDrawable(R.drawable.ic_action_alert))
                    .show();
        } else {
            if(getActivity()!=null) {
                Utils.showCenteredToast(getActivity(), getString(R.string.internet_error));
            }
        }
    }

    /**
     * method for applying custom typeface to textviews
     */
    private void setTypeFace() {
        try {
            logout.setTypeface(Utils.getTypeface(context, 3).get(1));
            updateApplication.setTypeface(Utils.getTypeface(context, 3).get(1));
            release.setTypeface(Utils.getTypeface(context, 3).get(1));
            version.setTypeface(Utils.getTypeface(context, 3).get(0));
            copyright.setTypeface(Utils.getTypeface(context, 3).get(0));
            changeLanguage.setTypeface(Utils.getTypeface(context, 3).get(1));
            orientation.setTypeface(Utils.getTypeface(context, 3).get(1));
            rate.setTypeface(Utils.getTypeface(context, 3).get(1));
            analyze.setTypeface(Utils.getTypeface(context, 3).get(1));
            faq.setTypeface(Utils.getTypeface(context, 3).get(1));
            contact.setTypeface(Utils.getTypeface(context, 3).get(1));
        } catch (Exception e) {
            Utils.logDebugMessage("error in typeface", e.toString());
        }
    }

    /**
     * method for opening the app's store page to update it
     */
    private void updateApplication() {
        // The package name identifies the app's own store listing.
        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        try {
            // Tries the store app's market URI first; if no activity handles it,
            // ActivityNotFoundException leads to the web page for the same listing.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
            startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

        }

    }

    /**
     * Logs out remotely, clears all shared preferences, then opens the login screen and finishes
     * the current activity.
     */
    private void logOut() {
        kinveyClient.user().logout().execute();
        // A second logout runs only if the user is still reported as logged in after the first
        // call.
        if (kinveyClient.user().isUserLoggedIn()) {
            kinveyClient.user().logout().execute();
        }
        // Clearing preferences also removes the tutorial flag, so the next FAQ sync after logging
        // in takes the first-run branch.
        Utils.clearSharedPreferences(context);
        startActivity(new Intent(context, LogInActivity.class));
        getActivity().finish();
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * method for opening release notes screen
     */
    private void showReleaseDialog() {
        // Opens the release notes screen; no data is passed with the intent.
        Intent intent = new Intent(context, ReleaseNotesActivity.class);
        startActivity(intent);
    }
    /**
     * Opens the analyze screen; no data is passed with the intent.
     */
    private void showAnalyze(){
        Intent intent=new Intent(getActivity(), AnalyzeActivity.class);
        startActivity(intent);
    }

    /**
     * onResume, onPause and onStop only delegate to the base class; no state is saved or restored
     * here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}

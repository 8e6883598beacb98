/*
 * Lets the user search saved files by typing keywords, with results shown in a grid and an
 * advanced-search panel as a second way to search. Each text change filters FileSearchHelper's
 * file list and replaces the adapter's data. When a single character is added at the end of a
 * multi-word query, only the previous results are filtered again. The advanced-search fragment is
 * added on first use and is then shown or hidden. Deletion broadcasts remove matching items, and
 * the grid uses 3 columns on tablets or in landscape and 2 otherwise.
 */
package com.beldevo.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.feedback.BurialPointUtil;

import java.util.ArrayList;

import unnamed.AdvanceSearchFragment;
import unnamed.AppConfig;
import unnamed.BaseActivity;
import unnamed.BroadcastHelper;
import unnamed.FileSearchHelper;
import unnamed.GestureLockView;
import unnamed.Logger;
import unnamed.SearchFileAdapter;
import unnamed.SearchFileItem;
import unnamed.SearchResultItem;
import unnamed.SearchSpanSizeLookup;
import unnamed.TextUtil;
import unnamed.ClickGuard;
import unnamed.UriUtil;

public class SearchFileActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout rootLayout;
    private ImageView closeButton;
    private ImageView clearButton;
    private EditText keywordInput;

    private RecyclerView resultList;
    private SearchFileAdapter adapter;

    private ImageView searchButton;

    /**
     * Created once in the constructor so every show, hide and isAdded check refers to the same
     * fragment instance.
     */
    private AdvanceSearchFragment advanceSearchFragment;

    public static void launch(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, SearchFileActivity.class));
        }
    }

    /**
     * Registered in initResultList and unregistered in onDestroy.
     */
    private BroadcastReceiver deleteReceiver = null;

    public SearchFileActivity() {
        advanceSearchFragment = AdvanceSearchFragment.newInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        checkGestureLock();
        if (AppConfig.isTabletMode){
            // Tablet mode forces a fixed orientation through BaseActivity before the layout is
            // inflated.
            setScreenOrientation(6);
        }
        rootLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.search_file_layout, null);
        setContentView(rootLayout);
        // The search reads the folders afresh: files saved since a local playback read them count.
        FileSearchHelper.clearCache();
        // The order matters: initViews finds the views that initListeners uses, and initResultList
        // needs resultList to be set before setGridColumns will build a layout manager.
        initViews();
        initListeners();
        initResultList();
    }

    @Override
    public void addGestureLockView(GestureLockView gestureLockView) {
        // rootLayout is a FrameLayout, so the lock view is drawn over the search UI until it is
        // removed.
        rootLayout.addView(gestureLockView);
    }

    @Override
    public void removeGestureLockView(GestureLockView gestureLockView) {
        rootLayout.removeView(gestureLockView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on resume, so returning to this screen can ask for the gesture again.
        checkGestureLock();
    }

    private void initResultList() {
        // The adapter is created before setGridColumns, which does nothing while adapter is null.
        adapter = new SearchFileAdapter(this);
        if(AppConfig.isTabletMode){
            setGridColumns(3);
        }else{
            setGridColumns(2);
        }

        resultList.setAdapter(adapter);
        // When an image or video is deleted elsewhere, its entry is removed from the current
        // results by path.
        deleteReceiver =  BroadcastHelper.register("delete.img.video", new BroadcastHelper.OnReceiveListener() {
            @Override
            public void onReceive(Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if ("delete.img.video".equals(action)) {
                        String imgPath = intent.getStringExtra("imgPath");
                        adapter.removeByPath(imgPath);


                    }
                }
            }
        });
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        keywordInput = (EditText) findViewById(R.id.et_keyword);
        keywordInput.setHint(TextUtil.formatDatePattern("yyyy MM dd"));
        resultList = (RecyclerView) findViewById(R.id.rv_search_list);
        clearButton = (ImageView) findViewById(R.id.iv_search_clear);
        searchButton = (ImageView) findViewById(R.id.iv_search_right);

    }

    private void initListeners() {
        closeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        keywordInput.addTextChangedListener(new TextWatcher() {

            // Kept inside the watcher across edits, so a later keystroke can filter the previous
            // results further.
            private ArrayList<SearchFileItem> searchWords = new ArrayList<>();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied box hides the clear button and empties the result grid.
                if (ClickGuard.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.GONE);

                    adapter.clearResults();

                } else {
                    clearButton.setVisibility(View.VISIBLE);

                    // split drops trailing empty strings, so "ab " gives one word, ["ab"], and is
                    // searched again from all files.
                    String[] inputs = s.toString().split(" ");
                    Logger.debug((Object) ("====inputs.length = " + inputs.length));
                    if (inputs.length == 1) {
                        searchWords = FileSearchHelper.filterByKeyword(FileSearchHelper.getAllFiles(), inputs[0]);
                    } else if (count == 1 && before == 0 && start + count == s.length()) { //Adding one character to searchWords
                        // If the earlier results were empty, they stay empty and no new filtering
                        // is done.
                        if (!ClickGuard.isEmptyList(searchWords)) {
                            searchWords = FileSearchHelper.filterByKeyword(searchWords, inputs[inputs.length - 1]);
                        }
                    } else {
                        // Pastes, deletions and edits in the middle re-run the search on all
                        // files, using every word.
                        searchWords.clear();
                        searchWords.addAll(FileSearchHelper.filterByKeywords(FileSearchHelper.getAllFiles(), inputs));
                    }

                    adapter.setData(FileSearchHelper.toResultItems(searchWords));
                }

                Logger.info("operation--->Search edit:" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search results already update as the user types, so the search key only hides
                // the keyboard and consumes the event.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){

                    ClickGuard.hideKeyboard(keywordInput);

                    return true;
                }
                return false;
            }
        });

        keywordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    BurialPointUtil.getInstance().sendClickEventMenuFileSearch();
                }
                // Returning false lets the EditText handle the touch as usual, for focus and
                // cursor placement.
                return false;
            }
        });

        advanceSearchFragment.setOnSearchListener(new AdvanceSearchFragment.OnSearchListener() {
            @Override
            public void onSearchResult(ArrayList<SearchResultItem> vs) {
                // Advanced results replace the keyword results; the toggle then hides the panel
                // that was visible.
                adapter.setData(vs);
                toggleAdvanceSearch();
            }

            @Override
            public void onClose() {
                toggleAdvanceSearch();
            }
        });
    }

    private void showAdvanceSearch() {

        // Skips fragment transactions on an activity that is finishing or destroyed; isDestroyed
        // exists only from API 17, so older devices check isFinishing alone.
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }

        // The first add also shows the panel; after that the button toggles it, so a second press
        // hides it.
        if (!advanceSearchFragment.isAdded()) {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_advance_search_container, advanceSearchFragment);
            transaction.commit();
        } else {
            toggleAdvanceSearch();
        }

    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            keywordInput.setText("");
        } else if (v == closeButton) {
            handleBack();
        } else if (v == searchButton) {

            BurialPointUtil.getInstance().sendClickEventMenuFileAdvSearch();

            ClickGuard.hideKeyboard(keywordInput);
            showAdvanceSearch();
        }
    }

    @Override
    public boolean handleBack() {
        // Back closes the advanced panel first, and only leaves the screen when the panel is
        // hidden or was never added; it always reports the back press as handled.
        if (!advanceSearchFragment.isHidden() && advanceSearchFragment.isAdded()) {
            toggleAdvanceSearch();
        } else {
            ClickGuard.hideKeyboard(keywordInput);

            finish();
        }
        return true;
    }

    private void toggleAdvanceSearch() {

        Logger.debug((Object) ("advanceSearchFragment.isHidden() " + advanceSearchFragment.isHidden()));

        if (advanceSearchFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(advanceSearchFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().hide(advanceSearchFragment).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            // Request code 1 with RESULT_OK turns the returned URI into a file path for the image
            // viewer.
            String imgPath = UriUtil.getPath(SearchFileActivity.this, data.getData());
            if(!ClickGuard.isEmpty(imgPath)){
                // The title is the text after the last "/": "/a/b/c.jpg" gives "c.jpg", and a path
                // with no "/" is used whole because -1 + 1 = 0.
                BigImageActivity.start(SearchFileActivity.this, imgPath, imgPath.substring(imgPath.lastIndexOf("/") + 1), true);
            }
        }
    }

    @Override
    public void onOrientationChanged(boolean orientationState, Configuration newConfig) {
        super.onOrientationChanged(orientationState, newConfig);
        // Uses 3 columns when orientationState is true and 2 otherwise, matching the tablet and
        // phone counts in initResultList.
        if(orientationState){
            setGridColumns(3);
        }else{
            setGridColumns(2);
        }

        if(advanceSearchFragment != null && advanceSearchFragment.isAdded()){
            advanceSearchFragment.onOrientationChanged(orientationState, newConfig);
        }
    }

    @Override
    public void onDestroy() {
        if (deleteReceiver != null) {
            BroadcastHelper.unregister(deleteReceiver);
            deleteReceiver = null;
        }
        // Clearing the cache again keeps cached file lists from outliving this screen.
        FileSearchHelper.clearCache();
        releaseResources();
        super.onDestroy();

    }

    private void setGridColumns(int columnCount){
        if(adapter != null && resultList != null){
            // A new manager is built on each call; the span lookup gets the adapter so some rows
            // can take a different number of columns.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, columnCount);
            gridLayoutManager.setSpanSizeLookup(new SearchSpanSizeLookup(adapter, gridLayoutManager));
            resultList.setLayoutManager(gridLayoutManager);
        }
    }
}

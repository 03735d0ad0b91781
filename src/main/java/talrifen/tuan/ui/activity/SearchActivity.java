/*
 * Lets the user search groups by keyword. It offers live suggestions while typing and shows a grid
 * of categories when the box is empty. The results list is shared: showHint puts the suggestion
 * adapter on it, search puts the group adapter on it, and the category grid is shown or hidden
 * over it. Both lookups go through executeLocalRequest with listeners that fill the adapters on
 * success. initWidgets must create all three adapters before any text changes, because the text
 * watcher and the reset button clear them.
 */
package talrifen.tuan.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import talrifen.tuan.R;
import talrifen.tuan.model.Group;
import talrifen.tuan.network.request.GetAutoCompletionListRequest;
import talrifen.tuan.network.request.GetGroupInfoListRequest;
import talrifen.tuan.ui.adapter.AutoCompletionAdapter;
import talrifen.tuan.ui.adapter.CategoryGridAdapter;
import talrifen.tuan.ui.adapter.DiscoverListAdapter;
import talrifen.tuan.util.TalkUtil;

public class SearchActivity extends BaseTrackedActivity {


    private static final Logger LOGGER = LoggerFactory.getLogger(SearchActivity.class);

    @Bind(R.id.search_button_search)
    View searchButton;
    @Bind(R.id.search_button_reset)
    View resetButton;
    @Bind(R.id.search_edit_text)
    EditText inputText;
    @Bind(R.id.search_result_list)
    ListView resultList;
    @Bind(R.id.search_category_holder)
    GridView categoryHolder;
    @Bind(R.id.search_progressbar)
    ProgressBar progressBar;

    private CategoryGridAdapter gridAdapter;
    private AutoCompletionAdapter autoCompletionAdapter;
    private DiscoverListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        initWidgets();

        // An optional "category" extra starts a search at once. setText fires the text watcher,
        // which starts a suggestion lookup, and search then switches the list to group results.
        String category = getIntent().getStringExtra("category");
        if (!TextUtils.isEmpty(category)) {
            inputText.setText(category);
            search(category);
        }
    }

    private void initWidgets() {
        // Hidden until the box has text. The text watcher toggles it.
        resetButton.setVisibility(View.GONE);

        inputText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The cursor is shown on touch and hidden again by hideKeyboard. Returning false
                // lets normal touch handling continue.
                inputText.setCursorVisible(true);
                return false;
            }
        });

        inputText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each change that leaves text starts a new suggestion request. Emptying the box
                // clears both adapters and brings the category grid back.
                if (s.length() > 0) {
                    resetButton.setVisibility(View.VISIBLE);
                    showHint(s.toString());
                } else {
                    resetButton.setVisibility(View.GONE);
                    listAdapter.clear();
                    autoCompletionAdapter.clear();
                    showCategory();
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected here with a toast. search also checks for it when it is
                // reached by other paths.
                if (!TextUtils.isEmpty(inputText.getText().toString())) {
                    search(inputText.getText().toString());
                } else {
                    Toast.makeText(SearchActivity.this, "输入内容为空", Toast.LENGTH_LONG).show();
                }
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputText.setText("");
                listAdapter.clear();
                autoCompletionAdapter.clear();
                showCategory();
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // After clearing, the keyboard is reopened so the user can type again at once.
                imm.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        inputText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter or the search key on key-down runs a search, and returning true consumes
                // the key. Key-up and other keys pass through, and empty input is caught inside
                // search.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER
                                || keyCode == KeyEvent.KEYCODE_SEARCH)) {
                    search(inputText.getText().toString());
                    return true;
                }
                return false;
            }
        });
        gridAdapter = new CategoryGridAdapter(this, new CategoryGridAdapter.CategoryItemClickListener() {
            @Override
            public void onClick(String category) {
                inputText.setText(category);
                // Moves the cursor to the end of the category just inserted.
                inputText.setSelection(category.length());
                search(category);
            }
        });
        autoCompletionAdapter = new AutoCompletionAdapter(this, new AutoCompletionAdapter.ItemClickListener() {
            @Override
            public void onClick(String category) {
                // A suggestion click searches without copying the suggestion into the input box.
                search(category);
            }
        });
        resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        categoryHolder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        listAdapter = new DiscoverListAdapter(this);
        categoryHolder.setAdapter(gridAdapter);

        // When the application has no categories yet, the grid stays empty.
        if (getTuanApplication().getCategories() != null) {
            gridAdapter.setItems(getTuanApplication().getCategories());
        }
        showCategory();
    }

    private void showHint(String input) {
        categoryHolder.setVisibility(View.GONE);
        // Clears the earlier suggestions as soon as input changes, so the previous suggestions do
        // not stay on screen while the request runs.
        autoCompletionAdapter.setItems(new ArrayList<AutoCompletionAdapter.AutoCompletionItem>());
        resultList.setAdapter(autoCompletionAdapter);
        executeLocalRequest(new GetAutoCompletionListRequest(input, new GetAutoCompletionListRequest.Listener() {
            @Override
            public void onSuccess(GetAutoCompletionListRequest.AutoCompletionListResponse response) {
                // Drops a response that arrives after the box was cleared, so suggestions do not
                // come back over the category grid.
                if (inputText.getText().length() == 0)
                    return;
                List<AutoCompletionAdapter.AutoCompletionItem> resultList = new ArrayList<>();
                for (int i = 0; i < response.data.size(); i++) {
                    resultList.add(new AutoCompletionAdapter.AutoCompletionItem(response.data.get(i)));
                }
                autoCompletionAdapter.setItems(resultList);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LOGGER.error(error.toString());
            }
        }));
    }

    private void showCategory() {
        categoryHolder.setVisibility(View.VISIBLE);
    }

    private void search(String keyword) {
        hideKeyboard();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(SearchActivity.this, "请输入正确的内容", Toast.LENGTH_LONG).show();
        } else {
            // The progress bar is set back to INVISIBLE on both success and error.
            progressBar.setVisibility(View.VISIBLE);
            categoryHolder.setVisibility(View.GONE);
            listAdapter.clear();
            // The shared list now shows group results instead of suggestions.
            resultList.setAdapter(listAdapter);
            executeLocalRequest(new GetGroupInfoListRequest(keyword, new GetGroupInfoListRequest.Listener() {
                @Override
                public void onSuccess(GetGroupInfoListRequest.GroupInfoListResponse response) {
                    progressBar.setVisibility(View.INVISIBLE);
                    List<DiscoverListAdapter.DiscoverModel> result = new ArrayList<>();
                    // Each group in the response becomes one row in the results list.
                    for (Group group : response.data.proposeGroupList()) {
                        result.add(new DiscoverListAdapter.DiscoverModel(group));
                    }
                    listAdapter.setItems(result);

                    hideKeyboard();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    LOGGER.error(error.toString());
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(SearchActivity.this, R.string.search_network_error, Toast.LENGTH_SHORT).show();
                }
            }));
        }
    }

    private void hideKeyboard() {
        // Closes the soft keyboard and hides the cursor that the input's touch listener shows.
        TalkUtil.hideKeyboard(this);
        inputText.setCursorVisible(false);
    }

    public void back(View v) {
        finish();
    }
}

/*
 * Runs a paged keyword search through GetSearchTask and shows the results in a list inside a
 * pull-to-refresh container. A search starts when the text changes (30 characters or fewer) or
 * when the search button is tapped. Both paths call reset and launchPaginationTask for slot
 * POSITION_SEARCH, and launchPaginationTask fills the task's parameters and executes it.
 * handleData receives the response: for page 1 it builds a new SearchAdapter and a click listener
 * that opens DetailActivity, and for other pages it appends to the adapter's list. Clearing the
 * text empties the adapter and shows the no-result view.
 */
package com.telmerio.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telmerio.player.R;
import com.telmerio.player.abstracts.BaseActivity;
import com.telmerio.player.adapter.SearchAdapter;
import com.telmerio.player.bean.Bean_Search;
import com.telmerio.player.bean.Bean_Searchs;
import com.telmerio.player.interfaces.ListOnRefreshListener;
import com.telmerio.player.task.GetSearchTask;
import com.telmerio.player.util.Utils;
import com.telmerio.player.widget.CustomSwipeToRefresh;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private View vBack;
    private View vCancel;
    private View vSearch;
    private EditText etSearch;
    private ListView lvSearch;
    private View vNoResult;
    private ListOnRefreshListener onRefreshListener;
    private CustomSwipeToRefresh swipeRefreshLayout;
    private SearchAdapter searchAdapter;
    /**
     * Index of the only slot in paginations, and the position passed to launchPaginationTask and
     * the refresh listener.
     */
    public static final int POSITION_SEARCH = 0;
    private GetSearchTask searchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes any pending posts of lazyRunnable from lazyHandler while the screen is paused.
        lazyHandler.removeCallbacks(lazyRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_search);
        vBack = findViewById(R.id.iv_back);
        vCancel = findViewById(R.id.iv_cancel);
        vSearch = findViewById(R.id.tv_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        swipeRefreshLayout = (CustomSwipeToRefresh) findViewById(R.id.swipe_container);
        lvSearch = (ListView) findViewById(R.id.list);
        vNoResult = findViewById(R.id.fl_no_result);
        onRefreshListener = new ListOnRefreshListener(this);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        lvSearch.setOnScrollListener(onRefreshListener);
        // One slot because only one list is paginated; the search starts from page 1.
        paginations = new int[1];// 有几个listview的加载，这里的数值就等于几
        paginations[POSITION_SEARCH] = 1;
        // The task and its URL are built once here and reused for every request;
        // launchPaginationTask prepares new parameters before each run.
        searchTask = new GetSearchTask(this, this);
        searchTask.mUrl.append("https://app.example/index.php/").append("app/cate/detail");
        setDataToView();
    }

    private void initVaule() {
    }

    private void initListener() {
        vBack.setOnClickListener(this);
        vCancel.setOnClickListener(this);
        vSearch.setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * 对输入的内容进行字符长度判断，然后搜索。
             */
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit that leaves 1 to 30 characters starts a new search for the whole text.
                // Example: typing a 31st character shows the length toast and sends no request.
                if (!TextUtils.isEmpty(s)) {
                    String key = s.toString();
                    if (key.length() <= 30) {
                        reset(POSITION_SEARCH);
                        launchPaginationTask(paginations[POSITION_SEARCH], POSITION_SEARCH);
                    } else {
                        Toast.makeText(SearchActivity.this, "搜索内容不能超过30字哦", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    // Empty text clears the existing adapter, if there is one, and swaps the list
                    // area for the no-result view.
                    if (searchAdapter != null) {
                        searchAdapter.clear();
                    }
                    showNoResult(true);
                }
            }
        });
    }

    /**
     * 开始分页请求
     */
    @Override
    public void launchPaginationTask(int page, int position) {
        // Records the slot on the refresh listener before the request is built.
        onRefreshListener.setTaskPosition(position);
        switch (position) {
            case POSITION_SEARCH:
                searchTask.prepareParams();
                searchTask.paramsRequest.put("page", String.valueOf(page));
                // The name is read from the field at call time. With empty text, "page" is still
                // set but the task is not executed.
                String name = etSearch.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    searchTask.paramsRequest.put("name", name);
                    searchTask.excute();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_cancel:
                // setText("") fires afterTextChanged with empty text, so cancelling also clears
                // the results and shows the no-result view.
                etSearch.setText("");
                break;
            case R.id.tv_search:
                // Repeats the search for the current text and hides the keyboard; empty text does
                // nothing.
                if (!TextUtils.isEmpty(etSearch.getText())) {
                    reset(POSITION_SEARCH);
                    launchPaginationTask(paginations[POSITION_SEARCH], POSITION_SEARCH);
                    Utils.hideSoftInput(this, etSearch);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void setDataToView() {
        initVaule();
        initListener();
    }

    /**
     * true hides the swipe container and shows the no-result view; false does the reverse.
     */
    private void showNoResult(boolean show) {
        swipeRefreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        vNoResult.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void handleData(String response, String taskName) {
        try {
            if (GetSearchTask.class.getName().equals(taskName)) {
                swipeRefreshLayout.setRefreshing(false);
                Bean_Searchs base = JSON.parseObject(response, Bean_Searchs.class);
                if (base.result) {
                    // A null or empty list shows the no-result view and returns before the
                    // load-more state is touched.
                    if (base.list == null || base.list.size() == 0) {
                        showNoResult(true);
                        lvSearch.setVisibility(View.GONE);
                        return;
                    } else {
                        showNoResult(false);
                        lvSearch.setVisibility(View.VISIBLE);
                        // The response's next flag decides whether the list may ask for another
                        // page.
                        if (base.next) {
                            onRefreshListener.loadMoreEnable(true);
                        } else {
                            onRefreshListener.loadMoreEnable(false);
                        }
                        // Any page except 1 appends to the adapter's existing list in place and
                        // refreshes it; page 1 replaces the adapter with one built from this
                        // response.
                        if (paginations[POSITION_SEARCH] != 1) {
                            if (searchAdapter != null) {
                                List<Bean_Search> adapterList = searchAdapter.getList();
                                adapterList.addAll(base.list);
                                searchAdapter.notifyDataSetChanged();
                            }
                        } else {
                            searchAdapter = new SearchAdapter(this, base.list);
                            lvSearch.setAdapter(searchAdapter);
                            lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The list is read from the adapter at click time, so items
                                    // appended by later pages open correctly.
                                    List<Bean_Search> list = searchAdapter.getList();
                                    Intent mIntent = new Intent(SearchActivity.this, DetailActivity.class);
                                    mIntent.putExtra("id", list.get(position).id);
                                    startActivity(mIntent);
                                }
                            });
                        }
                    }
                } else {
                    // When result is false, the server message is shown; concatenating it with ""
                    // turns a null message into the text "null".
                    Toast.makeText(this, "" + base.msg, Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
        }

    }
}

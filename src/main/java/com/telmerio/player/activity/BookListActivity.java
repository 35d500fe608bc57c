/*
 * Shows one category's books as a paginated list that reloads on swipe and loads more on scroll,
 * and opens DetailActivity for a tapped book. onCreate reads the category name and id from the
 * Intent extras, sets up a GetSearchTask aimed at the category detail endpoint and requests page 1
 * through launchPaginationTask. The reply comes back in handleData, which builds a new adapter for
 * page 1 and appends to the existing one for later pages. One ListOnRefreshListener is shared by
 * the swipe layout and the list, and handleData tells it whether another page exists.
 */
package com.telmerio.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telmerio.player.R;
import com.telmerio.player.abstracts.BaseActivity;
import com.telmerio.player.adapter.BookListAdapter;
import com.telmerio.player.bean.Bean_Book;
import com.telmerio.player.bean.Bean_Book_List;
import com.telmerio.player.interfaces.ListOnRefreshListener;
import com.telmerio.player.task.GetSearchTask;
import com.telmerio.player.widget.CustomSwipeToRefresh;

import java.util.List;

public class BookListActivity extends BaseActivity implements View.OnClickListener {
	private View vBack;
	private TextView tvCategory;
	private ListView lvDetail;
	private CustomSwipeToRefresh swipeRefreshLayout;
	private String category;
	private String cate_id;
	private GetSearchTask searchTask;
	private BookListAdapter bookListAdapter;

	public static final int POSITION_CATEGORY = 0;

	private ListOnRefreshListener onRefreshListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() != null) {
			category = getIntent().getExtras().getString("category");
			cate_id = getIntent().getExtras().getString("category_id");
			tvCategory.setText(category);

			// One page counter per list; index POSITION_CATEGORY (0) is the only slot, and this
			// class only ever sets it to 1.
			paginations = new int[1];
			paginations[POSITION_CATEGORY] = 1;
			searchTask = new GetSearchTask(this, this);
			searchTask.mUrl.append("https://app.example/index.php/").append("app/cate/detail");
			onRefreshListener = new ListOnRefreshListener(this);
			swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
			lvDetail.setOnScrollListener(onRefreshListener);
			// Page 1 is requested at once, and the spinner is turned on by code since no swipe
			// started this load; handleData turns it off.
			launchPaginationTask(paginations[POSITION_CATEGORY],
					POSITION_CATEGORY);

			swipeRefreshLayout.setRefreshing(true);
		} else {
			finish();
		}

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_book_list);
		vBack = findViewById(R.id.iv_back);
		tvCategory = (TextView) findViewById(R.id.tv_title);
		lvDetail = (ListView) findViewById(R.id.list);
		swipeRefreshLayout = (CustomSwipeToRefresh) findViewById(R.id.swipe_container);
		setDataToView();
	}

	@Override
	protected void setDataToView() {
		vBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == vBack) {
			finish();
		}
	}

	@Override
	public void launchPaginationTask(int pagination, int position) {
		onRefreshListener.setTaskPosition(position);

		switch (position) {
		case POSITION_CATEGORY:
			searchTask.prepareParams();
			searchTask.paramsRequest.put("page", String.valueOf(pagination));
			// With a null or empty cate_id no request is sent, so the spinner turned on in
			// onCreate stays on.
			if (!TextUtils.isEmpty(cate_id)) {
				searchTask.paramsRequest.put("id", cate_id);
				searchTask.excute();
			}
			break;
		}
	}

	@Override
	public void handleData(String jsonString, String taskName) {
		super.handleData(jsonString, taskName);

		boolean isGetBookListTask = GetSearchTask.class.getName().equals(
				taskName);
		try {

			if (isGetBookListTask) {
				swipeRefreshLayout.setRefreshing(false);
				// A JSONException from this parse is caught and dropped, leaving the list as it
				// was with the spinner already off.
				Bean_Book_List book_List = JSON.parseObject(jsonString,
						Bean_Book_List.class);
				// A null or empty list, on any page, shows the no-result toast and hides the list;
				// otherwise the next flag decides whether scrolling may load another page.
				if (book_List.list != null && book_List.list.size() != 0) {
					lvDetail.setVisibility(View.VISIBLE);
					if (book_List.next) {
						onRefreshListener.loadMoreEnable(true);
					} else {
						onRefreshListener.loadMoreEnable(false);
					}
					// Counter value 1 builds a fresh adapter and click listener; any other value,
					// for example 2, appends to the adapter's list, and does nothing when no
					// adapter exists yet.
					if (paginations[POSITION_CATEGORY] != 1) {
						if (bookListAdapter != null) {
							List<Bean_Book> currentList = bookListAdapter
									.getList();
							currentList.addAll(book_List.list);
							bookListAdapter.notifyDataSetChanged();
						}

					} else {
						bookListAdapter = new BookListAdapter(this,
								book_List.list);
						lvDetail.setAdapter(bookListAdapter);
						lvDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
								List<Bean_Book> list = bookListAdapter.getList();
								// The id is read from the adapter's current list, so rows appended
								// by later pages resolve to the right book.
								String book_id = list.get(position).id;
								Intent mIntent = new Intent(BookListActivity.this, DetailActivity.class);
								mIntent.putExtra("id", book_id);
								startActivity(mIntent);
							}
						});
					}

				} else {
					Toast.makeText(this,
							getString(R.string.text_no_result_search), Toast.LENGTH_SHORT).show();
					lvDetail.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
		}
	}
}

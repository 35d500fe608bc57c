/*
 * Shows a paginated list of comments for one item and lets the user post a new one through a
 * MessageInputToolBox. onCreate reads the item id from the type_id extra and calls setDataToView,
 * which wires the listeners, sets up a GetCommentTask for the comment endpoint and requests page
 * 1. Replies arrive in handleData, which builds a new adapter for page 1 and appends for later
 * pages. A posted comment comes back through onCommentComplete and is put at the top of the list.
 */
package com.telmerio.player.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telmerio.player.R;
import com.telmerio.player.abstracts.BaseActivity;
import com.telmerio.player.adapter.CommentAdapter;
import com.telmerio.player.bean.Bean_Comment;
import com.telmerio.player.bean.Bean_Comments;
import com.telmerio.player.interfaces.ListOnRefreshListener;
import com.telmerio.player.task.GetCommentTask;
import com.telmerio.player.widget.CustomSwipeToRefresh;
import com.telmerio.player.widget.MessageInputToolBox;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity implements View.OnClickListener, MessageInputToolBox.OnCommentCompleteListener {
	private View vBack;
	private TextView tvCategory;
	private ListView lvDetail;
	private CustomSwipeToRefresh swipeRefreshLayout;
	private String category;
	private String book_id;
	private GetCommentTask commentTask;
	private CommentAdapter commentAdapter;
	private MessageInputToolBox vMessageBox;

	public static final int POSITION_COMMENT = 0;

	private ListOnRefreshListener onRefreshListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() != null) {
			category = getIntent().getExtras().getString("category");
			book_id = getIntent().getExtras().getString("type_id");
			// Runs here rather than from initView because it needs book_id, which is only known
			// after the extras are read.
			setDataToView();

		} else {
			finish();
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_comment);
		vBack = findViewById(R.id.iv_back);
		tvCategory = (TextView) findViewById(R.id.tv_title);
		lvDetail = (ListView) findViewById(R.id.list);
		swipeRefreshLayout = (CustomSwipeToRefresh) findViewById(R.id.swipe_container);
		vMessageBox = (MessageInputToolBox) findViewById(R.id.messageInputToolBox);
	}

	@Override
	protected void setDataToView() {
		vBack.setOnClickListener(this);
		vMessageBox.setBookId(book_id);
		vMessageBox.setOnCommentCompleteListener(this);

		// A single page counter at index POSITION_COMMENT (0); this class only ever sets it to 1.
		paginations = new int[1];
		paginations[POSITION_COMMENT] = 1;
		commentTask = new GetCommentTask(this, this);
		commentTask.mUrl.append("https://app.example/index.php/").append("app/comment");
		onRefreshListener = new ListOnRefreshListener(this);
		swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
		lvDetail.setOnScrollListener(onRefreshListener);
		launchPaginationTask(paginations[POSITION_COMMENT],POSITION_COMMENT);

		// Turned on after the request is started; handleData switches it off when the reply
		// arrives.
		swipeRefreshLayout.setRefreshing(true);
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
			case POSITION_COMMENT:
				commentTask.prepareParams();
				commentTask.paramsRequest.put("page", String.valueOf(pagination));
				// The same book_id is sent as both id and type_id; with an empty id no request is
				// made and the spinner set in setDataToView stays on.
				if (!TextUtils.isEmpty(book_id)) {
					commentTask.paramsRequest.put("id", book_id);
					commentTask.paramsRequest.put("type_id", book_id);
					commentTask.excute();
				}
				break;
		}
	}

	@Override
	public void handleData(String jsonString, String taskName) {
		super.handleData(jsonString, taskName);

		boolean isGetCommentTask = GetCommentTask.class.getName().equals(
				taskName);
		try {

			if (isGetCommentTask) {
				swipeRefreshLayout.setRefreshing(false);
				// A JSONException from this parse is caught and ignored, after the spinner has
				// already been turned off.
				Bean_Comments comments = JSON.parseObject(jsonString,
						Bean_Comments.class);
				// A null or empty list changes nothing here: no message is shown and the current
				// rows stay as they are.
				if (comments.list != null && comments.list.size() != 0) {
					lvDetail.setVisibility(View.VISIBLE);
					if (comments.next) {
						onRefreshListener.loadMoreEnable(true);
					} else {
						onRefreshListener.loadMoreEnable(false);
					}
					// Counter value 1 replaces the adapter with the reply's list; any other value
					// appends to the existing adapter, and is skipped when none exists yet.
					if (paginations[POSITION_COMMENT] != 1) {
						if (commentAdapter != null) {
							List<Bean_Comment> currentList = commentAdapter
									.getList();
							currentList.addAll(comments.list);
							commentAdapter.notifyDataSetChanged();
						}

					} else {
						commentAdapter = new CommentAdapter(this, comments.list);
						lvDetail.setAdapter(commentAdapter);
						// The listener is empty, so tapping a comment does nothing.
						lvDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
							}
						});
					}

				}
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public void onCommentComplete(Bean_Comment comment) {
		// A new comment goes to index 0 so it shows first; when no page has loaded yet, a one-item
		// adapter is made. If page 1 arrives after that, handleData replaces this adapter with the
		// server's list.
		if (commentAdapter != null) {
			commentAdapter.getList().add(0,comment);
			commentAdapter.notifyDataSetChanged();
		}else{
			List<Bean_Comment> bookComments = new ArrayList<>();
            bookComments.add(comment);
            commentAdapter = new CommentAdapter(this, bookComments);
            lvDetail.setAdapter(commentAdapter);
            lvDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                }
            });
        }
    }
}

/*
 * Shows book categories from a single category request started in onCreate. When the response
 * arrives with result true, handleData fills the list, and each tap opens BookListActivity with
 * that category's name and id. There is no paging or refresh.
 */
package com.telmerio.player.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telmerio.player.R;
import com.telmerio.player.abstracts.BaseTitleFragment;
import com.telmerio.player.activity.BookListActivity;
import com.telmerio.player.adapter.CategoryAdapter;
import com.telmerio.player.bean.Bean_Category;
import com.telmerio.player.task.GetCategoryTask;

public class LibraryFragment extends BaseTitleFragment {
    ListView lvCategory;
    CategoryAdapter categoryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts in onCreate, before the views are built, and handleData uses
        // lvCategory, which initView sets.
        getCategoryTask();
    }

    @Override
    protected View infalteFragment(ViewGroup container) {
        return mInflater.inflate(R.layout.fragment_library, container, false);
    }

    @Override
    protected void initView() {
        super.initView();
        lvCategory = (ListView) parentView.findViewById(R.id.list);
        setDataToView();
    }

    @Override
    protected void setDataToView() {
        // Nothing is bound here, because binding happens in handleData.
        super.setDataToView();
    }

    private void getCategoryTask() {
        GetCategoryTask task = new GetCategoryTask(mActivity, this);
        task.mUrl.append("https://api.player.example/index.php/").append("app/cate");
        task.excute();
    }

    @Override
    public void handleData(String response, String taskName) {
        super.handleData(response, taskName);
        if (GetCategoryTask.class.getName().equals(taskName)) {
            try {
                // base is final, so the click listener reads the same list the adapter shows.
                final Bean_Category base = JSON.parseObject(response, Bean_Category.class);
                // When result is false, the list gets no adapter.
                if (base.result) {
                    categoryAdapter = new CategoryAdapter(mActivity, base.list);
                    lvCategory.setAdapter(categoryAdapter);
                    lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent mIntent = new Intent(mActivity, BookListActivity.class);
                            // The tapped category's name and id go to BookListActivity under the
                            // keys category and category_id. position indexes the list directly
                            // because no header is added.
                            mIntent.putExtra("category", base.list.get(position).name);
                            mIntent.putExtra("category_id",base.list.get(position).id);
                            startActivity(mIntent);
                        }
                    });
                }
            } catch (JSONException e) {
            }
        }
    }
}

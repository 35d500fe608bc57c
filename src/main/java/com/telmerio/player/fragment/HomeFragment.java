/*
 * Home screen showing a pull-to-refresh list of categories, with a banner pager as the list
 * header, filled from a paged home request. setDataToView sets up the refresh listener and the
 * request task, then loads page 1. launchPaginationTask requests a given page for a list position.
 * handleData parses the response and uses paginations[POSITION_HOME] to decide what to do: page 1
 * rebuilds the banner, its size, the indicator and the category adapter, while any other page
 * appends categories to the existing adapter. The response's next flag turns load-more on or off.
 */
package com.telmerio.player.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telmerio.player.ApplicationProject;
import com.telmerio.player.R;
import com.telmerio.player.abstracts.BaseTitleFragment;
import com.telmerio.player.adapter.BannerAdapter;
import com.telmerio.player.adapter.HomeCategoryAdapter;
import com.telmerio.player.bean.Bean_Home;
import com.telmerio.player.bean.Bean_Home_Category;
import com.telmerio.player.interfaces.ListOnRefreshListener;
import com.telmerio.player.task.GetHomeTask;
import com.telmerio.player.widget.CustomSwipeToRefresh;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class HomeFragment extends BaseTitleFragment {
    /**
     * Index into paginations, also used as the task position, for the single list this fragment
     * pages.
     */
    public static final int POSITION_HOME = 0;
    private CustomSwipeToRefresh swipeRefreshLayout;
    private ListView lvHome;
    private TextView tvBannerTitle;
    private RelativeLayout rlBanner;
    private ViewPager vpBanner;
    private CirclePageIndicator mIndicator;
    private HomeCategoryAdapter categoryAdapter;
    private BannerAdapter bannerAdapter;
    private ListOnRefreshListener onRefreshListener;

    private GetHomeTask getHomeTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View infalteFragment(ViewGroup container) {
        return mInflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    protected void initView() {
        super.initView();
        swipeRefreshLayout = (CustomSwipeToRefresh) parentView.findViewById(R.id.swipe_container);
        lvHome = (ListView) parentView.findViewById(R.id.list);
        // The banner is added below as the list header, so it scrolls together with the
        // categories.
        View headerView = mInflater.inflate(R.layout.layout_banner, null, false);
        tvBannerTitle = (TextView) headerView.findViewById(R.id.tv_title);
        rlBanner = (RelativeLayout) headerView.findViewById(R.id.rl_banner);
        vpBanner = (ViewPager) headerView.findViewById(R.id.vp_banner);
        mIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
        // The header is added before any setAdapter call, which older ListView versions require.
        lvHome.addHeaderView(headerView);
        // Loading starts from initView, so the views are found before setDataToView uses them.
        setDataToView();
    }

    @Override
    protected void setDataToView() {
        super.setDataToView();
        onRefreshListener = new ListOnRefreshListener(this);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        lvHome.setOnScrollListener(onRefreshListener);
        // One slot per paged list; only POSITION_HOME exists, and it starts at page 1.
        paginations = new int[1];
        paginations[POSITION_HOME] = 1;
        getHomeTask = new GetHomeTask(mActivity, this);
        // The endpoint is appended to mUrl of a freshly created task, so it is set once per
        // setDataToView call.
        getHomeTask.mUrl.append("https://api.player.example/index.php/").append("app/home");
        launchPaginationTask(paginations[POSITION_HOME], POSITION_HOME);
        // Shows the spinner, which handleData hides when the home response arrives.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void launchPaginationTask(int page, int position) {
        // Tells the refresh listener which list this request is for.
        onRefreshListener.setTaskPosition(position);
        switch (position) {
            case POSITION_HOME:
                getHomeTask.prepareParams();
                // Parameters are prepared first and then the page is added, so each request
                // carries the requested page.
                getHomeTask.paramsRequest.put("page", String.valueOf(page));
                getHomeTask.excute();
                break;
        }
    }

    @Override
    public void handleData(String response, String taskName) {
        super.handleData(response, taskName);
        if (GetHomeTask.class.getName().equals(taskName)) {
            // The spinner stops for any home response, even one that fails to parse.
            swipeRefreshLayout.setRefreshing(false);

            try {
                final Bean_Home base = JSON.parseObject(response, Bean_Home.class);
                // A failed or empty response changes only the spinner, and the load-more state
                // stays as before.
                if (base.result && base.list != null && base.list.size() != 0) {
                    if (base.next) {
                        onRefreshListener.loadMoreEnable(true);
                    } else {
                        onRefreshListener.loadMoreEnable(false);
                    }
                    // Any page other than 1 appends to the existing adapter. If categoryAdapter is
                    // still null, that page's categories are dropped.
                    if (paginations[POSITION_HOME] != 1) {
                        if (categoryAdapter != null) {
                            List<Bean_Home_Category> adapterList = categoryAdapter.getList();
                            adapterList.addAll(base.list);
                            categoryAdapter.notifyDataSetChanged();
                        }
                    } else {
                        bannerAdapter = new BannerAdapter(mActivity, base.banner);
                        vpBanner.setAdapter(bannerAdapter);
                        mIndicator.setViewPager(vpBanner);
                        // An empty banner list leaves the banner title empty.
                        String title = base.banner.isEmpty() ? "" : base.banner.get(0).title;
                        tvBannerTitle.setText(title);
                        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                // base is captured as final, so page titles come from this
                                // response's banner list.
                                String title = base.banner.get(position).title;
                                tvBannerTitle.setText(title);
                            }
                        });

                        ViewGroup.LayoutParams params = rlBanner.getLayoutParams();
                        // The banner keeps a 640:250 ratio at full screen width. For example,
                        // width 1080 gives a scale of 1.6875 and a height of 421 after truncation.
                        int width = ApplicationProject.dm.widthPixels;
                        float temp = (float) width / 640;
                        int height = (int) (temp * 250);
                        params.height = height;
                        params.width = width;
                        rlBanner.setLayoutParams(params);

                        // Indicator dots use radius 12 at xxhigh density or above, and 7
                        // otherwise.
                        if (ApplicationProject.SCREEN_DENSITY >= DisplayMetrics.DENSITY_XXHIGH) {
                            mIndicator.setRadius(12);
                        } else {
                            mIndicator.setRadius(7);
                        }
                        mIndicator.setStrokeWidth(0);
                        mIndicator.setFillColor(getResources().getColor(R.color.global_green));
                        // Unselected dots are light grey at alpha 200 of 255.
                        mIndicator.setPageColor(Color.argb(200, 243, 243, 243));

                        // A new adapter replaces any old one, so reloading page 1 discards
                        // previously appended pages.
                        categoryAdapter = new HomeCategoryAdapter(mActivity, base.list);
                        lvHome.setAdapter(categoryAdapter);
                    }
                }
            } catch (Exception e) {
            }

        }
    }
}

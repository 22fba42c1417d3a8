/*
 * Shows a paged, vertically scrolling list of topic items fetched from a server, with
 * pull-to-refresh and load-more when scrolling stops near the end. Each fetch runs in a GetData
 * task: the page number fills the POST parameters from getYouHuiMap, guardServer parses the
 * response into a Brick, and onPostExecute either replaces meizis or appends to it before
 * redrawing the adapter. The adapter reads meizis directly for its count, titles and click
 * targets, while currentPage, shared across tasks, holds the next page to request. Tapping a row
 * opens the second-level list activity with that item's id and title.
 */
package learn.longjiang.hearttoheart.learningcenter.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import learn.longjiang.hearttoheart.Entity.Brick;
import learn.longjiang.hearttoheart.Entity.ZhuanTiEntity;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.guard.GuardServer;
import learn.longjiang.hearttoheart.guard.GuardServerImpl;
import learn.longjiang.hearttoheart.learningcenter.ZhuanTi_ErJIList_Activity;
import learn.longjiang.hearttoheart.utils.CheckNetwork;
import learn.longjiang.hearttoheart.utils.No_Click;
import learn.longjiang.hearttoheart.utils.ToastUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

/**
 * Fragment 专题
 */

public class ZhuanTiFragment extends Fragment {

    /**
     * Static; reassigned to this fragment each time its view is created in onCreateView.
     */
    private static ZhuanTiFragment instance;
    String s_id, s_name;
    /**
     * Load modes passed to GetData.execute and returned by doInBackground, so onPostExecute knows
     * whether to replace or append; doInBackground can also return -1 for a failure and -3 for an
     * empty page.
     */
    private static final int LOAD_FIRST = 0x0000;
    private static final int LOAD_UP = 0x0110;
    private static final int LOAD_DOWN = 0x0111;

    /**
     * Static, so the adapter's click handler can map a tapped row view back to its adapter
     * position.
     */
    private static RecyclerView recyclerview;
    private SwipeRefreshLayout swipeRefreshLayout;
    GuardServer guardServer = new GuardServerImpl();
    private MyAdapter mRefreshAdapter;
    /**
     * Reset to 2 after a first load or refresh, and raised by one after each non-empty load-more
     * page.
     */
    private int currentPage = 1;//定义当前分页为第一页
    private LinearLayoutManager mLayoutManager;
    /**
     * Refreshed on every scroll event and read when scrolling stops, to decide whether to load
     * more.
     */
    private int lastVisibleItem;
    ZhangZhen_ httpClient = new ZhangZhen_Impl();

    /**
     * The list the adapter shows; first load and refresh replace it whole, load-more appends to
     * its news list.
     */
    private Brick meizis = new Brick();

    /**
     * Arguments go through a Bundle so Android can restore them if it recreates the fragment.
     */
    public static ZhuanTiFragment newInstance(String s_id, String s_name) {

        ZhuanTiFragment fragment = new ZhuanTiFragment();
        Bundle args = new Bundle();
        args.putString("s_id", s_id);
        args.putString("s_name", s_name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Keeps only the text before the first "!_!", e.g. "12!_!Math" gives "12"; without the
            // separator the whole string is kept.
            s_id = arguments.getString("s_id").split("!_!")[0];
            s_name = arguments.getString("s_name");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_zhuanti, container, false);
        instance = this;
        initList(view);
        return view;
    }

    private void initList(View view) {
        mRefreshAdapter = new MyAdapter();
        recyclerview = (RecyclerView) view.findViewById(R.id.zt_recycler);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(mLayoutManager);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.zt_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Ends the refresh spinner 24dp from the top, converted to pixels, e.g. 72 px at a display
        // density of 3.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        recyclerview.setAdapter(mRefreshAdapter);
        setListener();
        //检查网络
        if (!CheckNetwork.isNetworkConnected(getActivity())) {
            // When offline, no request is sent; the user can pull to refresh later to fetch the
            // first page.
            ToastUtil.showToast(getResources().getString(R.string.error_net));
            return;
        }
//        申请第一页数据
        GetData data = new GetData();
        // Requests page 1; the task's onPreExecute shows the spinner.
        data.execute(LOAD_FIRST);
    }

    /**
     * 监听器集合
     */
    private void setListener() {
//下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Offline pulls never start a task, so the spinner the gesture started must be
                // stopped here.
                if (!CheckNetwork.isNetworkConnected(getActivity())) {

                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                GetData data = new GetData();
                data.execute(LOAD_UP);
            }
        });

        //滑动监听
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastItem = mLayoutManager.getItemCount();

                // When scrolling stops, the check below loads more as soon as the last visible row
                // is within two of the end, e.g. with 15 rows (positions 0 to 14), a last visible
                // row at 13 gives 15 >= 15.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE)) {
//  判断lastVisibleItem大于等于List中的总数减2时加载更多
//                   对少一行数据接触底部时加载
                    if (lastVisibleItem + 2 >= mLayoutManager.getItemCount()) {


                        // Load-more started no spinner, so going offline here needs only the
                        // toast.
                        if (!CheckNetwork.isNetworkConnected(getActivity())) {

                            ToastUtil.showToast(getResources().getString(R.string.error_net));
                            return;
                        }
                        GetData data = new GetData();
                        data.execute(LOAD_DOWN);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
//                找到最后一个可见的item
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });

    }

    /**
     * Builds the POST form for the list request; only the page changes between calls, and
     * pagecount asks for 15 items per page.
     */
    public Map<String, String> getYouHuiMap(int page) {
        Map<String, String> map = new HashMap<>();
        try {


            map.put("channel_id", "5fabb940441cb33eac653876");
            map.put("pagecount", "15");
            map.put("channel_level", "1");
            map.put("channel_type", "pt");
            map.put("page", String.valueOf(page));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 自定义MyAdapter
     */
    private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The adapter itself is the click listener for every row, so onClick must work out the
            // row from the view.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_zhuanti, viewGroup, false);
            MyViewHolder vh = new MyViewHolder(view);
            view.setOnClickListener(this);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            //将数据与界面进行绑定的操作
            ((MyViewHolder) viewHolder).zt_title.setText(meizis.getNews().get(i).getTitle());
            // The title comes from the item at this position, while every row loads the same fixed
            // image URL.
            Glide.with(getActivity()).load("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it" +
                    "/u=1451209137,114505910&fm=11&gp=0.jpg").into(((MyViewHolder) viewHolder).iv_ztpic);
        }

        @Override
        public int getItemCount() {
            //返回RecyclerView的Item条目个数
            return meizis.getNews().size();
        }

        @Override
        public void onClick(View view) {
            // 此处处理，防止连续点击
            if (No_Click.isFastDoubleClick()) {
                // A second tap arriving too soon after the first is ignored, so one item is not
                // opened twice.
                return;
            }
            if (!CheckNetwork.isNetworkConnected(getActivity())) {
                ToastUtil.showToast(getResources().getString(R.string.error_net));
                return;
            }
            // Converts the tapped row back to its position in meizis to pick the item whose id and
            // title are sent.
            int position = recyclerview.getChildAdapterPosition(view);
            ZhuanTiEntity.DataBean.NewsBean item = meizis.getNews().get(position);
            Intent intent = new Intent();
            intent.putExtra("zt_id", item.get_id());
            intent.putExtra("zt_title", item.getTitle());
            intent.setClass(getActivity(), ZhuanTi_ErJIList_Activity.class);
            startActivity(intent);
        }
    }

    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View view) {
            super(view);
            zt_title = (TextView) view.findViewById(R.id.zt_title);
            iv_ztpic = (ImageView) view.findViewById(R.id.iv_ztpic);
        }

        private TextView zt_title;
        private ImageView iv_ztpic;

    }

    /**
     * 异步操作获取数据
     */
    private class GetData extends AsyncTask<Integer, Integer, Integer> {
        /**
         * The full list endpoint, built from the base URL plus the study index path.
         */
        String url = UrlConfig.CompleteUrl + UrlConfig.studyindex;
        // The parsed page; onPostExecute puts it into meizis on the main thread, where the adapter reads it.
        Brick loaded;

        //执行之前
        @Override
        protected void onPreExecute() {
            // Shows the spinner for every mode, load-more included; onPostExecute hides it again.
            super.onPreExecute();
            //开启重新刷新状态
            swipeRefreshLayout.setRefreshing(true);
        }

        //执行中
        // 在onPreExecute()完成后立即执行，用于执行较为费时的操作，此方法将接收输入参数和返回计算结果。
        // 在执行过程中可以调用publishProgress(Progress... values)来更新进度信息。

        @Override
        protected Integer doInBackground(Integer... integers) {
            try {
                // The single parameter is one of LOAD_FIRST, LOAD_UP or LOAD_DOWN; any other value
                // falls through to -1.
                int index = integers[0];
                if (index == LOAD_FIRST) {
                    //申请第一页数据
                    String result = httpClient.sugar_HttpPost(url, getYouHuiMap(1));
                    // Parses the page-1 response into a Brick kept in loaded until onPostExecute
                    // takes it on the main thread.
                    loaded = guardServer.getStudyindex(result, getActivity());
                    //将要申请第二页数据
                    currentPage = 2;
                    return LOAD_FIRST;


                } else if (index == LOAD_UP) {

                    // A refresh sends the same page-1 request as the first load; only the returned
                    // code differs.
                    String result = httpClient.sugar_HttpPost(url, getYouHuiMap(1));
                    loaded = guardServer.getStudyindex(result, getActivity());
                    //将要申请第二页数据
                    currentPage = 2;
                    return LOAD_UP;

                } else if (index == LOAD_DOWN) {
                    try {

                        String result = httpClient.sugar_HttpPost(url, getYouHuiMap(currentPage));
                        Brick list = guardServer.getStudyindex(result, getActivity());
                        // An empty page returns -3 without advancing currentPage, so the next
                        // load-more asks for the same page again.
                        if (list.getNews().size() == 0) {
//                           没有更多数据
                            return -3;
                        }
//                    将要申请下一页数据
                        currentPage++;
                        // onPostExecute appends it to the list the adapter already shows. A later
                        // LOAD_UP replaces the whole Brick, dropping every appended page and
                        // restarting paging at page 2.
                        loaded = list;
                    } catch (Exception e) {
                        // A failure here still returns LOAD_DOWN with loaded left null, so
                        // onPostExecute only redraws the adapter.
                        e.printStackTrace();
                    }

                    return LOAD_DOWN;
                }
            } catch (Exception e) {
                // Failures in first load or refresh end up returning -1, which matches no case in
                // onPostExecute and only stops the spinner.
                e.printStackTrace();
            }
            // 请求失败
            return -1;
        }

        //执行之后
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            switch (result) {
                case LOAD_FIRST:
                case LOAD_UP:
                case LOAD_DOWN:
                    // First load and refresh swap in the new Brick; load-more appends its news
                    // only when a page was actually parsed.
                    if (result != LOAD_DOWN) {
                        meizis = loaded;
                    } else if (loaded != null) {
                        meizis.getNews().addAll(loaded.getNews());
                    }
                    mRefreshAdapter.notifyDataSetChanged();
                    break;
                case -3:
//                    到达最后一页
                    ToastUtil.showToast("暂无更多数据");
                    break;
            }
            // Runs for every result, including -1 and -3, ending the spinner started in
            // onPreExecute.
            swipeRefreshLayout.setRefreshing(false);
            //结束下拉刷新状态
        }
    }

}

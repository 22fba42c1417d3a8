/*
 * Shows a paged, pull-to-refresh list of topic items for the channel given in the starting intent,
 * and opens a detail screen when an item is tapped. onCreate reads the channel extras, sets up the
 * RecyclerView, adapter and listeners, then starts a first GetData load if the network is up. Each
 * load runs a GetData task, which posts the channel parameters and a page number built by
 * getYouHuiMap and parses the reply in the background. Back on the main thread, the task replaces
 * or extends meizis and notifies the adapter. The adapter and GetData share meizis and
 * currentPage, so the adapter draws whatever list the last finished load left.
 */
package learn.longjiang.hearttoheart.learningcenter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.Map;

import learn.longjiang.hearttoheart.Entity.Brick;
import learn.longjiang.hearttoheart.Entity.PiCchuli;
import learn.longjiang.hearttoheart.Entity.ZhuanTiEntity;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.guard.GuardServer;
import learn.longjiang.hearttoheart.guard.GuardServerImpl;
import learn.longjiang.hearttoheart.utils.Activity_Back;
import learn.longjiang.hearttoheart.utils.CheckNetwork;
import learn.longjiang.hearttoheart.utils.No_Click;
import learn.longjiang.hearttoheart.utils.ToastUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class ZhuanTi_List_Activity extends Activity_Back {


    /**
     * Filled from the starting intent in onCreate; getYouHuiMap sends channels_id, channel_level
     * and channel_type with every request.
     */
    private String channels_id, channels_title, channel_level, channel_type;

    Intent intent;
    /**
     * The three load codes double as GetData's results, so they must stay distinct from the error
     * codes -1 and -3 that onPostExecute also switches on.
     */
    private static final int LOAD_UP = 272;//下拉刷新
    private static final int LOAD_DOWN = 273;//上拉加载更多
    private static final int LOAD_FIRST = 0;//第一次加载

    public ZhangZhen_ zz_ = new ZhangZhen_Impl();
    private GuardServer guardServer = new GuardServerImpl(); //数据解析类
    /**
     * The list the adapter shows: a first load or a refresh replaces it, and load-more appends to
     * its news list; only onPostExecute writes it.
     */
    private Brick meizis = new Brick();


    /**
     * Next page for load-more to request. A first load or refresh fetches page 1 and sets this to
     * 2, and each non-empty load-more adds one. An empty page leaves it unchanged, so the same
     * page is requested again next time.
     */
    int currentPage = 1;

    private SwipeRefreshLayout swipeRefreshLayout;//刷新组件
    private MyAdapter mAdapter;
    private static RecyclerView recyclerview;
    //RecyclerView的布局管理器(线性排布)
    private LinearLayoutManager mLayoutManager;
    /**
     * Updated on every scroll from the layout manager and read when scrolling stops, to decide
     * whether to fetch the next page.
     */
    private int lastVisibleItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_zt);
        //获取传值
        intent = getIntent();
        channels_id = intent.getStringExtra("channels_id");
        channels_title = intent.getStringExtra("channels_title");
        channel_level = intent.getStringExtra("channel_level");
        channel_type = intent.getStringExtra("channel_type");
        setTv_title("专题");
        initView();
        setdate();
        setListener();

        // When offline the first load is skipped, so the list stays as meizis was created until
        // the user pulls to refresh.
        if (!CheckNetwork.isNetworkConnected(this)) {
            ToastUtil.showToast(getResources().getString(R.string.error_net));
            return;
        }
        new GetData().execute(LOAD_FIRST);

    }

    //加载页面
    private void initView() {
        //得到RecyclerView对象
        recyclerview = (RecyclerView) findViewById(R.id.zt_recycler);
        //RecyclerView的布局管理器
        mLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(mLayoutManager);

        //下拉刷新组建
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.zt_swipe_refresh);
        //设置动画刷新的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Moves the spinner's end position to 24dp, converted to pixels for the current screen
        // density.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

    }

    private void setdate() {
        mAdapter = new MyAdapter();
        // The adapter keeps no list of its own; it reads meizis for its count and on each bind, so
        // later loads only need notifyDataSetChanged.
        recyclerview.setAdapter(mAdapter = new ZhuanTi_List_Activity.MyAdapter());

    }

    //设置所有的点击事件的监听
    private void setListener() {
        //【下拉刷新】
        //设置下拉刷新页面的监听事
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!CheckNetwork.isNetworkConnected(ZhuanTi_List_Activity.this)) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                    // The pull gesture already started the spinner, and no GetData task will run
                    // to stop it, so it is stopped here.
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                new GetData().execute(LOAD_UP);
            }
        });
        //设置滑动监听``变量的最上面设置全局监听的变量：lastVisibleItem```
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mLayoutManager.getItemCount();
                //滑到底部附近且已有至少7条时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= mLayoutManager.getItemCount() && mLayoutManager.getItemCount() >= 7) {
                    //网络判断
                    if (!CheckNetwork.isNetworkConnected(ZhuanTi_List_Activity.this)) {
                        // Unlike the refresh path, no spinner is running here, so only the toast
                        // is shown.
                        ToastUtil.showToast(getResources().getString(R.string.error_net));
                        return;
                    }
                    new GetData().execute(LOAD_DOWN);
                }
            }
        });
    }


    //请求参数，curPage为要获取的页码
    public Map<String, String> getYouHuiMap(int curPage) {
        Map<String, String> params;
        // Every value is sent as a string; the page size is fixed at 15 and the caller supplies
        // the page number.
        params = new HashMap<String, String>();
        try {
            params.put("channel_id", channels_id);
            params.put("pagecount", "15");
            params.put("channel_level", channel_level);
            params.put("channel_type", channel_type);
            params.put("page", String.valueOf(curPage));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    //加载专题列表，返回值 -1异常  -3没有更多数据
    private class GetData extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Each task loads one page, and the integer it returns is either the load code it was
         * given or an error code that onPostExecute reads.
         */
        String url = UrlConfig.CompleteUrl + UrlConfig.studyindex;
        // The parsed page; onPostExecute puts it into meizis on the main thread, where the adapter reads it.
        Brick loaded;

        /**
         * This runs on the main thread before the request, so the spinner also shows for a first
         * load and for load-more, not only after a pull.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            //开始加载之前，设置下拉进度条为刷新状态
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {

                int type = params[0];
                //第一次加载
                if (type == LOAD_FIRST) {
                    // A first load and a refresh both request page 1 and reset paging, so a
                    // refresh drops every page loaded so far once onPostExecute replaces meizis.
                    String result = zz_.sugar_HttpPost(url, getYouHuiMap(1));
                    loaded = guardServer.getStudyindex(result, ZhuanTi_List_Activity.this);
                    currentPage = 2;
                    return LOAD_FIRST;
                } else if (type == LOAD_UP) { //下拉刷新
                    //网络数据请求获取数据
                    String result = zz_.sugar_HttpPost(url, getYouHuiMap(1));
                    loaded = guardServer.getStudyindex(result, ZhuanTi_List_Activity.this);
                    currentPage = 2;
                    return LOAD_UP;
                } else if (type == LOAD_DOWN) { //上拉加载更多
                    try {
                        String result = zz_.sugar_HttpPost(url, getYouHuiMap(currentPage));
                        Brick zwt2_list = guardServer.getStudyindex(result, ZhuanTi_List_Activity.this);
                        // An empty page returns -3 before currentPage moves; onPostExecute then
                        // shows the no-more-data toast and leaves the list unchanged.
                        if (zwt2_list.getNews().size() == 0) {
                            return -3;
                        }
                        currentPage += 1;
                        // onPostExecute appends the new items to the list that getItemCount and
                        // onBindViewHolder read, just before notifyDataSetChanged.
                        loaded = zwt2_list;
                    } catch (Exception e) {
                        // A failed load-more is caught here and still returns LOAD_DOWN. Because
                        // loaded stays null, onPostExecute appends nothing and only redraws.
                        e.printStackTrace();
                    }
                    return LOAD_DOWN;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed first load or refresh returns -1, which onPostExecute handles only by
                // hiding the spinner, so the list stays as it was.
                return -1;
            }
            // Reached only for a code that is none of the three load types.
            return -1;
        }

        @Override
        protected void onPostExecute(Integer type) {
            super.onPostExecute(type);
            switch (type) {
                case LOAD_FIRST:
                case LOAD_UP:
                case LOAD_DOWN:
                    // A first load or refresh swaps in the new Brick whole. Load-more keeps the
                    // same list object and appends to it, so positions already on screen stay
                    // valid.
                    if (type != LOAD_DOWN) {
                        meizis = loaded;
                    } else if (loaded != null) {
                        meizis.getNews().addAll(loaded.getNews());
                    }
                    //更新ui数据
                    mAdapter.notifyDataSetChanged();
                    break;
                case -3:
                    ToastUtil.showToast(getResources().getString(R.string.nomore_data));
                    break;
            }
            //跟新结束之后，设置刷新界面的刷新状态和进度条的状态为隐藏
            swipeRefreshLayout.setRefreshing(false);

        }
    }


    private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With attachToRoot set to false, the item takes its layout params from parent but is
            // not added to it here; the RecyclerView adds it later.
            View view = LayoutInflater.from(ZhuanTi_List_Activity.this).inflate(R.layout.item_zhuanti, parent/*这个参数一定要写上,才能把Item的布局加载出来*/, false);
            //创建ViewHolder对象``没有条目的类型``
            MyViewHolder holder = new MyViewHolder(view);
            //设置item的点击事件``没有条目的类型``
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            ZhuanTiEntity.DataBean.NewsBean zwtPosts = meizis.getNews().get(i);
            myViewHolder.zt_title.setText(zwtPosts.getTitle());
            // The image view is sized by PiCchuli.changKuanPx with fixed arguments before Glide
            // loads into it.
            LinearLayout.LayoutParams params = PiCchuli.changKuanPx(ZhuanTi_List_Activity.this, 60, 640, 202);
            myViewHolder.iv_ztpic.setLayoutParams(params);
            //圆角图片
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10))
                    .error(R.mipmap.zwt_list_zt)
                    .placeholder(R.mipmap.zwt_list_zt);
            // Glide shows the same image as placeholder while loading and on failure, and rounds
            // the result's corners with a 10-pixel radius.
            Glide.with(ZhuanTi_List_Activity.this).load(zwtPosts.getGuideimg()).apply(options).into(myViewHolder.iv_ztpic);

        }

        @Override
        public int getItemCount() {
            // The count is the size of meizis' news list, so it changes only when onPostExecute
            // replaces or extends that list.
            return meizis.getNews().size();
        }

        @Override
        public void onClick(View v) {
            // Taps that No_Click reports as a fast double click are ignored.
            if (No_Click.isFastDoubleClick()) {
                return;
            }
            if (!CheckNetwork.isNetworkConnected(ZhuanTi_List_Activity.this)) {
                ToastUtil.showToast(getResources().getString(R.string.error_net));
                return;
            }
            // The tapped view's adapter position selects the item in meizis. This works because
            // every item view shares this one listener, set in onCreateViewHolder.
            int positon = recyclerview.getChildAdapterPosition(v);
            ZhuanTiEntity.DataBean.NewsBean zwtPosts = meizis.getNews().get(positon);

            Intent intent = new Intent();
            // The detail activity receives the item's id and title under the keys zt_id and
            // zt_title.
            intent.putExtra("zt_id", zwtPosts.get_id());
            intent.putExtra("zt_title", zwtPosts.getTitle());
            intent.setClass(ZhuanTi_List_Activity.this, ZhuanTi_ErJIList_Activity.class);
            startActivity(intent);
        }
    }


    //列表项的ViewHolder
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView zt_title;
        private ImageView iv_ztpic;

        /**
         * Looks up the title and image views once per inflated item, so onBindViewHolder can reuse
         * them on each bind.
         */
        public MyViewHolder(View view) {
            super(view);
            zt_title = (TextView) view.findViewById(R.id.zt_title);
            iv_ztpic = (ImageView) view.findViewById(R.id.iv_ztpic);
        }
    }

}

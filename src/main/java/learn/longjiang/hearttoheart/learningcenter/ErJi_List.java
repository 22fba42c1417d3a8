/*
 * Shows one channel's article list under a header row of sub-channel tiles, for the channel named
 * by the channel_id and channel_title extras. onCreate reads the ids of articles already opened
 * from the local learncenter table into mList, then initView builds the RecyclerView, inserts the
 * header grid and starts a GetData task for page 1. GetData posts the channel form on a background
 * thread and parses the reply into a Brick. On the main thread it either replaces meizis and the
 * channel grid (first load or pull-to-refresh) or appends the next page's news (scroll to the
 * bottom). The list adapter reads meizis directly and shifts every position by one for the header.
 * Tapping an item opens a detail screen, and its result marks that article read in both meizis and
 * the database.
 */
package learn.longjiang.hearttoheart.learningcenter;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import learn.longjiang.hearttoheart.Entity.Brick;
import learn.longjiang.hearttoheart.Entity.ZhuanTiEntity;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.config.new_config;
import learn.longjiang.hearttoheart.db.DB_Center;
import learn.longjiang.hearttoheart.guard.GuardServer;
import learn.longjiang.hearttoheart.guard.GuardServerImpl;
import learn.longjiang.hearttoheart.home.Media_Activity;
import learn.longjiang.hearttoheart.home.WenZhangdetail_Activity;
import learn.longjiang.hearttoheart.personal.Activity_ERJILIST;
import learn.longjiang.hearttoheart.utils.Activity_Back;
import learn.longjiang.hearttoheart.utils.CheckNetwork;
import learn.longjiang.hearttoheart.utils.No_Click;
import learn.longjiang.hearttoheart.utils.ToastUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class ErJi_List extends Activity_Back {
    /**
     * Task codes passed to GetData.execute and returned by doInBackground, so onPostExecute knows
     * which path ran. doInBackground also returns -1 on failure and -3 when a later page is empty,
     * and neither clashes with these three.
     */
    private static final int LOAD_DOWN = 273;
    private static final int LOAD_FIRST = 0;//第一次下载
    private static final int LOAD_UP = 272;
    GuardServer guardServer = new GuardServerImpl();
    private static RecyclerView mRecyclerView;       //RecyclerView
    private My_XiaoXi_Adapter mRefreshAdapter;   //上拉下拉的Adapter
    private LinearLayoutManager mLinearLayoutManager; //RecyclerView的LayoutManager
    private int lastVisibleItem;                    //RecyclerView滚动的最后一项
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Next page to request on a scroll-to-bottom load. It is reset to 2 after every page-1 load
     * and moves forward only when a later page brings news.
     */
    private int currentPage = 1;                  //当前加载的页数
    ZhangZhen_ httpHelper = new ZhangZhen_Impl();
    /**
     * Data for the screen: its news list backs the RecyclerView and its channels back the header
     * grid. It starts as an empty Brick until a GetData result replaces it.
     */
    Brick meizis = new Brick();
    DB_Center db_center;
    Intent intent;
    private String channel_id;
    private String channel_title;
    /**
     * Set in onCreate and used as the Context for the database query in selectTvClick.
     */
    public static ErJi_List instance;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 333 is what onClick uses for topic and article screens. A 666 result carries
        // "position" (the news index as text, or "no_result") and "wz_id". For example, tapping
        // the third article sends "2", so getNews().get(2) is marked clicked and its title turns
        // grey, and the id is stored in learncenter for later selectTvClick runs.
        if (requestCode == 333 && resultCode == 666) {
            if (data.getStringExtra("position").equals("no_result")) {
            } else {
                meizis.getNews().get(Integer.valueOf(data.getStringExtra("position"))).setIs_click(true);
                mRefreshAdapter.notifyDataSetChanged();
                ContentValues contentValues = new ContentValues();
                contentValues.put("name", data.getStringExtra("wz_id"));
                db_center.dao_insert(this,"learncenter",contentValues);

            }
        }
    }

    /**
     * Holds the id most recently read in selectTvClick.
     */
    String wz_id = "";
    /**
     * Ids of articles already opened, read from learncenter. onBindViewHolder checks each news id
     * against this list.
     */
    List<String> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learncenter_erjilist);
        // instance must be set before selectTvClick, which passes it to the database helper, and
        // db_center must exist before that call too.
        instance = this;
        db_center = new DB_Center();
        selectTvClick();
        intent = getIntent();
        channel_id = intent.getStringExtra("channel_id");
        channel_title = intent.getStringExtra("channel_title");
        setTv_title(channel_title);
        initView();
    }
    /**
     * Reads every distinct stored name from learncenter and appends it to mList without clearing
     * the list first. An id read on two calls therefore appears twice, which does not change the
     * match in onBindViewHolder.
     */
    private void selectTvClick() {
        String sql = "select distinct name from learncenter";
        Cursor cursor = db_center.dao_select_one(instance, sql);
        // A null cursor leaves mList as it was.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    wz_id = cursor.getString(cursor.getColumnIndex("name"));
                    mList.add(wz_id);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Unlike initView, it checks no network state before starting the task.
     */
    public void shuaxinList() {
        // Reloads page 1, the channel grid and the list.
        new GetData().execute(LOAD_FIRST);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mRefreshAdapter = new My_XiaoXi_Adapter();
        mRecyclerView = (RecyclerView) this.findViewById(R.id.erji_recycler);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.erji_swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        //设置下拉初始位置
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, this.getResources()
                        .getDisplayMetrics()));

        // This must run before the first GetData task. It creates gv_erjipindao, adapter and
        // fruitList, which onPostExecute resizes and refills, and it sets the header so the list
        // adapter reserves position 0.
        this.setHeaderView(mRecyclerView);

        mRecyclerView.setAdapter(mRefreshAdapter);
        ///滑动事件
        setListener();
        // Listeners are attached before this check, so with no network the list stays empty but a
        // later pull-to-refresh can still load page 1.
        if (!CheckNetwork.isNetworkConnected(this)) {
            ToastUtil.showToast(getResources().getString(R.string.error_net));
            return;
        }
        new GetData().execute(LOAD_FIRST);

    }

    private void setHeaderView(RecyclerView view) {
        // The header is inflated against the RecyclerView without being attached, and the list
        // adapter hands it out as the view for position 0.
        View header = LayoutInflater.from(this).inflate(R.layout.pindao_erji, view, false);
        mRefreshAdapter.setHeaderView(header);
        gv_erjipindao = header.findViewById(R.id.gv_erjipindao);
        adapter = new FruitAdapter();
        // The grid starts with an empty list, and onPostExecute swaps in the channels from each
        // page-1 load.
        fruitList = new ArrayList<ZhuanTiEntity.DataBean.ChannelsBean>();
        adapter.setFruitList(fruitList);
        gv_erjipindao.setAdapter(adapter);
        gv_erjipindao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A fast second tap is ignored.
                if (No_Click.isFastDoubleClick()) {

                } else {
                    if (!CheckNetwork.isNetworkConnected(ErJi_List.this)) {
                        ToastUtil.showToast(getResources().getString(R.string.error_net));
                    } else {
                        Intent intent = new Intent();
                        // Passes the tapped channel's id, name, level and type to the next screen.
                        // Type "zhuanti" opens the topic list; any other type opens
                        // Activity_ERJILIST with sc_dz set to "else".
                        intent.putExtra("channels_id", fruitList.get(i).get_id());
                        intent.putExtra("channels_title", fruitList.get(i).getName());
                        intent.putExtra("channel_level", fruitList.get(i).getLevel());
                        intent.putExtra("channel_type", fruitList.get(i).getType());
                        if (fruitList.get(i).getType().equals("zhuanti")) {
                            intent.setClass(ErJi_List.this, ZhuanTi_List_Activity.class);
                        } else {
                            intent.putExtra("sc_dz", "else");
                            intent.setClass(ErJi_List.this, Activity_ERJILIST.class);
                        }
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private FruitAdapter adapter;
    public List<ZhuanTiEntity.DataBean.ChannelsBean> fruitList; // 频道数据集
    GridView gv_erjipindao;

    /**
     * Grid adapter for the header's channel tiles. It reads only the list last given to
     * setFruitList, so onPostExecute calls setFruitList again whenever fruitList is replaced.
     */
    public class FruitAdapter extends BaseAdapter {
        List<ZhuanTiEntity.DataBean.ChannelsBean> fruitList;
        /**
         * One holder field shared by all getView calls; each call reassigns it before using it.
         */
        FruitAdapter.ViewHolder holder = null;

        public void setFruitList(List<ZhuanTiEntity.DataBean.ChannelsBean> fruitList) {
            this.fruitList = fruitList;
        }

        @Override
        public int getCount() {
            return fruitList.size();
        }

        @Override
        public Object getItem(int i) {
            return fruitList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ZhuanTiEntity.DataBean.ChannelsBean product = fruitList.get(i);
            // Recycled views carry their holder in the tag, so inflation and view lookups happen
            // only for new tiles.
            if (view == null) {
                holder = new FruitAdapter.ViewHolder();
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_erjipindao, viewGroup, false);
                holder.fruitName = (TextView) view.findViewById(R.id.tv_fruit);
                holder.fruitImg = (ImageView) view.findViewById(R.id.iv_fruit);
                view.setTag(holder);
            } else {
                holder = (FruitAdapter.ViewHolder) view.getTag();
            }
            // Names of six or more characters get 14sp text and shorter ones get 16sp. For
            // example, a 4-character name shows at 16 and a 7-character name at 14;
            // setTextSize(float) works in sp.
            if (product.getName().length() >= 6) {
                holder.fruitName.setTextSize(14);
            } else {
                holder.fruitName.setTextSize(16);
            }
            holder.fruitName.setText(product.getName());
            Glide.with(ErJi_List.this).load(product.getGuideimg()).into(holder.fruitImg);
            return view;
        }

        class ViewHolder {
            TextView fruitName;
            ImageView fruitImg;
        }
    }

    private void setListener() {

        //刷新事件
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!CheckNetwork.isNetworkConnected(ErJi_List.this)) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    new GetData().execute(LOAD_UP);
                }
            }
        });

        //上拉加载更多
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int totalItemCount = mLinearLayoutManager.getItemCount();
                // Loads more only once scrolling stops with the last visible row within two rows
                // of the end. For example, 16 rows (header plus 15 news) with last visible
                // position 14 gives 14 + 2 >= 16, so LOAD_DOWN starts.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 2 >= totalItemCount) {
                    if (!CheckNetwork.isNetworkConnected(ErJi_List.this)) {
                        ToastUtil.showToast(getResources().getString(R.string.error_net));
                    } else {
                        new GetData().execute(LOAD_DOWN);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll so the idle check above uses the latest last visible
                // position.
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });

    }

    /**
     * Builds the form fields for one page request: the opened channel's id, 15 items per page,
     * level "1", type "putong" and the page number as text.
     */
    public Map<String, String> getYouHuiMap(int page) {

        Map map = new HashMap();
        try {

            map.put("channel_id", channel_id);
            map.put("pagecount", "15");
            map.put("channel_level", "1");
            map.put("channel_type", "putong");
            map.put("page", String.valueOf(page));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    private class GetData extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Each task builds its own URL from UrlConfig's base address and study index path.
         */
        String url = UrlConfig.CompleteUrl + UrlConfig.studyindex;
        // The parsed page; onPostExecute puts it into meizis on the main thread, where the adapter reads it.
        Brick loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shows for every load, scroll-to-bottom included, and onPostExecute
            // clears it whatever the result.
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(Integer... i) {
            Brick thirdCateBeen = new Brick();
            try {
                // i[0] is the task code given to execute.
                switch (i[0]) {
                    // First load and pull-to-refresh send the same page-1 request. Setting
                    // currentPage to 2 makes the next scroll load ask for page 2.
                    case LOAD_FIRST:
                        String jsonString = httpHelper.sugar_HttpPost(url, getYouHuiMap(1));
                        loaded = guardServer.getStudyindex(jsonString, ErJi_List.this);
                        currentPage = 2;
                        return LOAD_FIRST;
                    case LOAD_UP:
                        String refreshJson = httpHelper.sugar_HttpPost(url, getYouHuiMap(1));
                        loaded = guardServer.getStudyindex(refreshJson, ErJi_List.this);
                        currentPage = 2;
                        return LOAD_UP;
                    case LOAD_DOWN:
                        // A failure here is caught locally, so the task still returns LOAD_DOWN
                        // with loaded left null, and onPostExecute appends nothing.
                        try {
                            String nextPageJson = httpHelper.sugar_HttpPost(url, getYouHuiMap(currentPage));
                            Brick twoCateBeen = guardServer.getStudyindex(nextPageJson, ErJi_List.this);
                            // An empty page returns -3 for the no-more-data toast and leaves
                            // currentPage unchanged, so the next scroll to the bottom asks for the
                            // same page again. For example, after pages 1 and 2 currentPage is 3,
                            // and an empty page 3 keeps it at 3.
                            if (twoCateBeen.getNews().size() == 0) {
                                return -3;
                            } else {
                                currentPage = currentPage + 1;
                                loaded = twoCateBeen;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return LOAD_DOWN;
                    default:
                        break;
                }
            } catch (Exception e) {
                // A failure on a page-1 path falls through to -1. No case in onPostExecute matches
                // -1, so the list is left as it was and only the spinner stops.
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            switch (result) {
                case -3:
                    ToastUtil.showToast(getResources().getString(R.string.nomore_data));
                    break;
                case LOAD_FIRST:
                    // Page-1 results replace meizis and the channel list wholesale, dropping any
                    // pages appended earlier.
                    meizis = loaded;
                    selectTvClick();
                    fruitList = meizis.getChannels();
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    float density = dm.density;  // 屏幕密度（0.75 / 1.0 / 1.5）
                    // 然后计算GridView的实际宽度，并重新设置控件,重点：（这里的100也就是每列的宽度，单位dp）
                    // 后面计算后使用了px做单位，所以宽度需要乘其密度才能正常显示
                    int gridviewWidth = (int) (fruitList.size() * (50 + 50 + 4) * density);
                    // 每列的宽度（dp）
                    int itemWidth = (int) (100 * density);
                    // The grid is sized to hold every channel in one row: the number of channels
                    // times 104dp, converted to px, with 100dp columns. For example, 5 channels at
                    // density 2.0 give a 5 × 104 × 2 = 1040px grid, 200px columns and 2px spacing.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    gv_erjipindao.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
                    gv_erjipindao.setColumnWidth(itemWidth); // 设置列表项宽
                    gv_erjipindao.setHorizontalSpacing(2); // 设置列表项水平间距
                    gv_erjipindao.setStretchMode(GridView.NO_STRETCH);
                    // One column per channel keeps all tiles on a single row.
                    gv_erjipindao.setNumColumns(fruitList.size()); // 设置列数量=列表集合数
                    // Points the grid adapter at the new channel list before notifying it.
                    adapter.setFruitList(fruitList);
                    adapter.notifyDataSetChanged();
                    mRefreshAdapter.notifyDataSetChanged();
                    // Refreshing mList before the second rebind makes already-read articles in the
                    // new page come up grey.
                    selectTvClick();
                    mRefreshAdapter.notifyDataSetChanged();
                    break;
                case LOAD_UP:
                    // Pull-to-refresh follows the same path as the first load.
                    meizis = loaded;
                    selectTvClick();
                    fruitList = meizis.getChannels();
                    DisplayMetrics dm1 = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm1);
                    float density1 = dm1.density;  // 屏幕密度（0.75 / 1.0 / 1.5）
                    // 然后计算GridView的实际宽度，并重新设置控件,重点：（这里的100也就是每列的宽度，单位dp）
                    // 后面计算后使用了px做单位，所以宽度需要乘其密度才能正常显示
                    int gridviewWidth1 = (int) (fruitList.size() * (50 + 50 + 4) * density1);
                    // 每列的宽度（dp）
                    int itemWidth1 = (int) (100 * density1);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(gridviewWidth1, LinearLayout.LayoutParams.MATCH_PARENT);
                    gv_erjipindao.setLayoutParams(params1); // 设置GirdView布局参数,横向布局的关键
                    gv_erjipindao.setColumnWidth(itemWidth1); // 设置列表项宽
                    gv_erjipindao.setHorizontalSpacing(2); // 设置列表项水平间距
                    gv_erjipindao.setStretchMode(GridView.NO_STRETCH);
                    gv_erjipindao.setNumColumns(fruitList.size()); // 设置列数量=列表集合数
                    adapter.setFruitList(fruitList);
                    adapter.notifyDataSetChanged();
                    mRefreshAdapter.notifyDataSetChanged();
                    selectTvClick();
                    mRefreshAdapter.notifyDataSetChanged();
                    break;

                case LOAD_DOWN:
                    // loaded is null when the page fetch threw. Otherwise its news is appended in
                    // place to the current list, which therefore has to be a mutable list.
                    if (loaded != null) {
                        meizis.getNews().addAll(loaded.getNews());
                    }
                    selectTvClick();
                    mRefreshAdapter.notifyDataSetChanged();
                    break;

            }
            // Runs for every result, -1 and -3 included.
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * 资讯列表适配器
     *
     */
    private class My_XiaoXi_Adapter extends RecyclerView.Adapter implements View.OnClickListener {

        /**
         * View type codes: 0 is the header, 1 text-only "wenzi", 2 small-picture "xiaotu", 4 video
         * "shipin", 5 "zhanwei", and 3 any other type.
         */
        public static final int HEADER = 0;
        public static final int CONTENT_ONE = 1;

        private View mHeaderView;

        private final int EMPTY_VIEW = 1;
        private final int PROGRESS_VIEW = 2;
        private final int Big_VIEW = 3;
        private final int VIDEO_VIEW = 4;
        private final int zhanwei_VIEW = 5;
        /**
         * Stores the header and announces an insert at position 0. From then on each news item
         * sits one position below its index.
         */
        public void setHeaderView(View headerView) {
            mHeaderView = headerView;
            notifyItemInserted(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The one header view instance is returned for the HEADER type.
            if (mHeaderView != null && viewType == HEADER) {
                return new MyViewHolder(mHeaderView);
            }
            // Types 1, 2, 4 and 5 inflate item_wz_nopic, item_wz_smallpic, sy_video and
            // sy_big_pic; anything else, type 3 included, inflates item_wz_bigpic. Every item view
            // sends taps to this adapter's onClick.
            if (viewType == CONTENT_ONE) {
                View noPic = LayoutInflater.from(ErJi_List.this).inflate(R.layout.item_wz_nopic, parent, false);
                MyViewHolder nopicHolder = new MyViewHolder(noPic);
                noPic.setOnClickListener(this);
                return nopicHolder;
            }
            if (viewType == PROGRESS_VIEW) {
                View xiaoPic = LayoutInflater.from(ErJi_List.this).inflate(R.layout.item_wz_smallpic, parent, false);
                MyViewHolder xiaotuHolder = new MyViewHolder(xiaoPic);
                xiaoPic.setOnClickListener(this);
                return xiaotuHolder;
            }
            if (viewType == VIDEO_VIEW) {
                View video_pic = LayoutInflater.from(ErJi_List.this).inflate(R.layout.sy_video, parent, false);
                MyViewHolder xiaotuHolder = new MyViewHolder(video_pic);
                video_pic.setOnClickListener(this);
                return xiaotuHolder;
            }
            if (viewType == zhanwei_VIEW) {
                View big_pic = LayoutInflater.from(ErJi_List.this).inflate( R.layout.sy_big_pic, parent, false);
                MyViewHolder xiaotuHolder = new MyViewHolder(big_pic);
                big_pic.setOnClickListener(this);
                return xiaotuHolder;
            } else {
                View bigPic = LayoutInflater.from(ErJi_List.this).inflate(R.layout.item_wz_bigpic, parent, false);
                MyViewHolder bigHolder = new MyViewHolder(bigPic);
                bigPic.setOnClickListener(this);
                return bigHolder;
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Without a header every row is treated as text-only.
            if (null == mHeaderView) {
                return CONTENT_ONE;
            }
            if (position == 0) {
                return HEADER;
            }
            // Position p maps to news index p − 1; for example, position 3 reads index 2.
            if(meizis.getNews().get(position-1).getType().equals("wenzi")){
                return CONTENT_ONE;
            }
            if( meizis.getNews().get(position-1).getType().equals("xiaotu")){
                return PROGRESS_VIEW;
            }
            if( meizis.getNews().get(position-1).getType().equals("shipin")){
                return VIDEO_VIEW;
            }
            if( meizis.getNews().get(position-1).getType().equals("zhanwei")){
                return zhanwei_VIEW;
            }else {
                return Big_VIEW;
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header has nothing to bind.
            if (getItemViewType(position) == HEADER){
                return;
            }
            final MyViewHolder mViewHolder = (MyViewHolder) holder;
            final ZhuanTiEntity.DataBean.NewsBean dataBean = meizis.getNews().get(position - 1);
            // An item whose id is in mList is marked read. The mark stays on the bean, so later
            // binds keep it.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).equals(dataBean.get_id())) {
                    dataBean.setIs_click(true);
                }
            }
            // "zhanwei" items get no title color; the others show grey when read and black
            // otherwise.
            if (dataBean.getType().equals("zhanwei")) {

            } else {
                if (dataBean.isIs_click()) {
                    mViewHolder.tv_title.setTextColor(getResources().getColor(R.color.edit_hint));
                } else {
                    mViewHolder.tv_title.setTextColor(getResources().getColor(R.color.black));
                }
            }
            // Every image load uses 10px rounded corners and the same placeholder while loading
            // and on error.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10)).error(R.mipmap.zwt_list_big).placeholder(R.mipmap.zwt_list_big);
            // Text and small-picture rows also show the channel in tv_time. Small pictures add
            // picwhxiao to the image URL, video and other types add picwhda, and "zhanwei" loads
            // the bare URL and sets no title.
            if (dataBean.getType().equals("wenzi")) {
                mViewHolder.tv_title.setText(dataBean.getTitle().trim());
                mViewHolder.tv_time.setText(dataBean.getChannel());
            } else if (dataBean.getType().equals("xiaotu")) {
                mViewHolder.tv_title.setText(dataBean.getTitle().trim());
                mViewHolder.tv_time.setText(dataBean.getChannel());
                Glide.with(ErJi_List.this).load(dataBean.getGuideimg() + new_config.picwhxiao).apply(options).into(mViewHolder.iv_guide_photo);
            } else if (dataBean.getType().equals("shipin")) {
                mViewHolder.tv_title.setText(dataBean.getTitle().trim());
                Glide.with(ErJi_List.this).load(dataBean.getGuideimg()+new_config.picwhda).apply(options).into(mViewHolder.iv_guide_photo);
            }else if (dataBean.getType().equals("zhanwei")) {
                Glide.with(ErJi_List.this).load(dataBean.getGuideimg()).apply(options).into(mViewHolder.iv_guide_photo);
            }
            else {
                mViewHolder.tv_title.setText(dataBean.getTitle().trim());
                Glide.with(ErJi_List.this).load(dataBean.getGuideimg()+new_config.picwhda).apply(options).into(mViewHolder.iv_guide_photo);
            }
        }

        @Override
        public int getItemCount() {
            // Adds one row for the header when it is set.
            if (mHeaderView == null) {
                return meizis.getNews().size();
            }
            return meizis.getNews().size() + 1;

        }

        @Override
        public void onClick(View v) {
            if (No_Click.isFastDoubleClick()) {

            } else {
                if (!CheckNetwork.isNetworkConnected(ErJi_List.this)) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                } else {
                    // The tapped row's adapter position minus one gives its news index, the same
                    // index sent back as "position".
                    int position = mRecyclerView.getChildAdapterPosition(v);
                    final ZhuanTiEntity.DataBean.NewsBean dataBean = meizis.getNews().get(position-1);
                    // A click_temp of "no" leaves the row inert. "zt" opens the topic list, "wl"
                    // opens the media screen, and anything else opens the article detail. Only the
                    // topic and article screens start with request 333, so only they can mark the
                    // row read through onActivityResult.
                    if (dataBean.getClick_temp().equals("no")) {

                    } else {
                        Intent intent = new Intent();
                        if (dataBean.getClick_temp().equals("zt")) {
                            intent.putExtra("zt_id", dataBean.get_id());
                            intent.putExtra("zt_title", dataBean.getTitle());
                            intent.putExtra("position", String.valueOf(position-1));
                            intent.setClass(ErJi_List.this, ZhuanTi_ErJIList_Activity.class);
                            startActivityForResult(intent, 333);

                        } else if (dataBean.getClick_temp().equals("wl")) {
                            intent.putExtra("media_url", dataBean.getMedia_url());
                            intent.putExtra("media_id", dataBean.get_id());
                            intent.putExtra("media_title", dataBean.getTitle());
                            intent.putExtra("media_type", dataBean.getType());
                            intent.setClass(ErJi_List.this, Media_Activity.class);
                            startActivity(intent);
                        } else {
                            intent.putExtra("wz_id", dataBean.get_id());
                            intent.putExtra("wz_title", dataBean.getTitle());
                            intent.putExtra("wz_type", dataBean.getType());
                            intent.putExtra("position", String.valueOf(position-1));
                            intent.setClass(ErJi_List.this, WenZhangdetail_Activity.class);
                            startActivityForResult(intent, 333);
                        }
                    }


                }

            }
        }
    }

    /**
     * One holder class serves every row type, the header included. findViewById returns null for
     * ids a layout lacks, so those fields stay null for such layouts.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_time;
        private ImageView iv_guide_photo;
        public MyViewHolder(View view) {
            super(view);
            try {
                tv_title = (TextView) view.findViewById(R.id.wz_title);
                tv_time = (TextView) view.findViewById(R.id.wz_time);
                iv_guide_photo = (ImageView) view.findViewById(R.id.iv_wzpic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

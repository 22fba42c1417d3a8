/*
 * Shows a paged list of items fetched from the server by HTTP POST, with a one-row grid of
 * channels as the list's header row. onCreateView reads the ids of items opened before from the
 * local "learncenter" table into mList, builds the list and its header, wires pull-to-refresh and
 * scroll-to-end paging, and then starts the first load. Each load runs in GetData: doInBackground
 * posts the parameters from getYouHuiMap, parses the reply into a Brick and moves currentPage,
 * then onPostExecute replaces or extends meizis on the main thread and refreshes both adapters.
 * Tapping a row opens a detail screen, and when a screen started for a result reports back,
 * onActivityResult marks that item as opened and stores its id, so the grey title survives later
 * reloads.
 */
package learn.longjiang.hearttoheart.theVideo;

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

import androidx.fragment.app.Fragment;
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
import learn.longjiang.hearttoheart.learningcenter.ZhuanTi_ErJIList_Activity;
import learn.longjiang.hearttoheart.learningcenter.ZhuanTi_List_Activity;
import learn.longjiang.hearttoheart.personal.Activity_ERJILIST;
import learn.longjiang.hearttoheart.utils.CheckNetwork;
import learn.longjiang.hearttoheart.utils.No_Click;
import learn.longjiang.hearttoheart.utils.ToastUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class FG_video extends Fragment{
    /**
     * Static, so it holds the list of the most recently created fragment; the adapter's onClick
     * uses it to turn a tapped view into an adapter position.
     */
    private static RecyclerView mRecyclerView;
    GuardServer guardServer = new GuardServerImpl();
    /**
     * The three load codes are passed into GetData and returned by it again, so they must differ
     * from each other and from -1 (exception) and -3 (empty page), which doInBackground also
     * returns.
     */
    private static final int LOAD_DOWN = 273;//滑动中
    /**
     * 首次加载
     */
    private static final int LOAD_FIRST = 0;
    /**
     * SwipeRefreshLayout的下来刷新
     */
    private static final int LOAD_UP = 272;
    SwipeRefreshLayout mSwipeRefreshLayout;

    private My_XiaoXi_Adapter mRefreshAdapter;
    /**
     * Page number the next scroll-to-end load requests. A first load or refresh fetches page 1 and
     * sets this to 2, and each non-empty extra page adds one. Example: after the first load it is
     * 2; a scroll fetches page 2 and sets it to 3.
     */
    private int currentPage = 1;
    private LinearLayoutManager mLinearLayoutManager;


    ZhangZhen_ httpHelper = new ZhangZhen_Impl();
    /**
     * Written by onScrolled on every scroll and read when scrolling stops, to decide whether to
     * fetch the next page.
     */
    private int lastVisibleItem;
    /**
     * Data shown by the list: getNews() supplies the rows and getChannels() the header grid. It
     * starts as a new Brick until a load replaces it.
     */
    Brick meizis = new Brick();
    /**
     * Public static reference to the most recently created fragment, set in onCreateView.
     */
    public static FG_video instance;
    DB_Center db_center;
    /**
     * Channels in the header grid. The grid's click handler indexes into this field, and
     * onPostExecute gives the same list to FruitAdapter, so grid positions and this list stay in
     * step.
     */
    public List<ZhuanTiEntity.DataBean.ChannelsBean> fruitList;
    GridView gv_erjipindao;
    private FruitAdapter adapter;
    String wz_id = "";
    /**
     * Ids read from "learncenter". selectTvClick appends without clearing, so an id can appear
     * more than once; the check in onBindViewHolder only needs one match.
     */
    List<String> mList = new ArrayList<>();

    /**
     * Handles the return from the screens that onClick starts with request code 333. With result
     * code 666 and a "position" extra other than "no_result", the item at that index of
     * meizis.getNews() is flagged as opened, the list is redrawn and the returned "wz_id" is
     * inserted into "learncenter". The index is the adapter position minus the header row, as
     * onClick sends it; for example, tapping adapter row 3 sends "2".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 333) {
            if (resultCode == 666) {
                if (!data.getStringExtra("position").equals("no_result")) {
                    meizis.getNews().get(Integer.valueOf(data.getStringExtra("position"))).setIs_click(true);
                    mRefreshAdapter.notifyDataSetChanged();
                    ContentValues cValue = new ContentValues();
                    cValue.put("name", data.getStringExtra("wz_id"));
                    db_center.dao_insert(getActivity(), "learncenter", cValue);
                }
            }
        }
    }

    /**
     * The order matters: db_center must exist before selectTvClick reads the table, and mList is
     * filled before initList starts the first load and the rows are bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fg_video, container, false);
        instance = this;
        db_center = new DB_Center();
        selectTvClick();
        initList(root);
        return root;
    }

    /**
     * Reads the distinct stored names into mList, giving up quietly if the DB helper returns no
     * cursor. onPostExecute calls it again after loads, so ids stored since the last read are
     * picked up.
     */
    private void selectTvClick() {
        String sql = "select distinct name from learncenter";
        Cursor cursor = db_center.dao_select_one(getContext(), sql);
        if (cursor == null) {
            return;
        }
        // moveToFirst is false for an empty result, so nothing is added; otherwise the do/while
        // reads the first row before it advances.
        if (cursor.moveToFirst()) {
            do {
                //遍历Cursor对象，取出数据
                wz_id = cursor.getString(cursor.getColumnIndex("name"));
                mList.add(wz_id);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Reruns the page-1 load from outside this class; unlike initList it does not check the
     * network first.
     */
    public void shuaxinList() {
        GetData getData = new GetData();
        getData.execute(LOAD_FIRST);
    }

    /**
     * mRefreshAdapter is created first because setHeaderView hands the header to it, and the
     * header is installed before the adapter is attached to the list.
     */
    private void initList(View view) {
        mRefreshAdapter = new My_XiaoXi_Adapter();

        mRecyclerView = view.findViewById(R.id.video_recyclerView);

        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSwipeRefreshLayout = view.findViewById(R.id.video_swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,

                android.R.color.holo_green_light);

        // The refresh spinner comes to rest 24dp below the top; applyDimension turns dp into
        // pixels, for example 24dp at density 2.0 gives 48px.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));


        setHeaderView(mRecyclerView);
        mRecyclerView.setAdapter(mRefreshAdapter);

        setListener();
        //第一次加载数据
        if (!CheckNetwork.isNetworkConnected(getActivity())) {
            ToastUtil.showToast(getResources().getString(R.string.error_net));
            return;
        }
        // Without a network connection no load is started, and the list stays empty until a
        // pull-to-refresh succeeds.
        GetData getData = new GetData();
        getData.execute(LOAD_FIRST);
    }

    /**
     * Inflates the channel grid that becomes row 0 of the list. Its FruitAdapter starts with an
     * empty list, so the grid can be laid out before any data arrives. A tapped channel opens the
     * topic list when its type is "zt", and otherwise the second-level list with the extra "sc_dz"
     * set to "else".
     */
    private void setHeaderView(RecyclerView view) {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.pindao_erji, view, false);
        //想在生成头部或者尾部后 对它们上面的子控件进行操作，可以对传递过来的view做操作即可
        mRefreshAdapter.setHeaderView(header);
        gv_erjipindao = header.findViewById(R.id.gv_erjipindao);
        adapter = new FruitAdapter();
        fruitList = new ArrayList<>();
        adapter.setFruitList(fruitList);
        gv_erjipindao.setAdapter(adapter);


        gv_erjipindao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (No_Click.isFastDoubleClick()) {
                    return;
                }
                if (!CheckNetwork.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                    return;
                }
                Intent intent = new Intent();
                // The position reported by the grid indexes fruitList directly, since FruitAdapter
                // shows this same list after each load.
                intent.putExtra("channels_id", fruitList.get(position).get_id());//频道id
                intent.putExtra("channels_title", fruitList.get(position).getName());
                intent.putExtra("channel_level", fruitList.get(position).getLevel());
                intent.putExtra("channel_type", fruitList.get(position).getType());//类型

                if (fruitList.get(position).getType().equals("zt")) {
                    intent.setClass(getActivity(), ZhuanTi_List_Activity.class);
                } else {
                    intent.putExtra("sc_dz", "else");
                    intent.setClass(getActivity(), Activity_ERJILIST.class);
                }
                startActivity(intent);
            }
        });

    }

    /**
     * A pull-to-refresh reloads page 1 with LOAD_UP, and a scroll that stops near the end appends
     * the next page with LOAD_DOWN. Without a network connection the refresh turns its own spinner
     * off, because no task will run to do it.
     */
    private void setListener() {
        // 下拉刷新数据
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!CheckNetwork.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                GetData getData = new GetData();
                getData.execute(LOAD_UP);
            }
        });

        //上拉加载数据
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mLinearLayoutManager.getItemCount();
                // The item count includes the header row. Example: header plus 15 items gives 16;
                // if scrolling stops with lastVisibleItem at 14, then 14 + 2 >= 16 and the next
                // page is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 2) >= mLinearLayoutManager.getItemCount()) {
                    if (!CheckNetwork.isNetworkConnected(getActivity())) {
                        ToastUtil.showToast(getResources().getString(R.string.error_net));
                        return;
                    }
                    GetData getData = new GetData();
                    getData.execute(LOAD_DOWN);
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The adapter position of the last row on screen, where the header counts as 0.
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }

        });
    }

    /**
     * Builds the POST form for one page: a fixed channel id, 15 items per page, level "1", type
     * "shipin" and the page number as text; page 3, for example, gives "page" = "3".
     */
    public Map<String, String> getYouHuiMap(int page) {
        Map<String, String> paramsMap = new HashMap<String, String>();//Map集合封装请求参数

        try {
            paramsMap.put("channel_id", "5fdaf043cbabfe46b891b902");//频道id
            paramsMap.put("pagecount", "15");//每页15条
            paramsMap.put("channel_level", "1");//表示一级
            paramsMap.put("channel_type", "shipin");//表示视频
            paramsMap.put("page", String.valueOf(page));
            return paramsMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramsMap;
    }

    /**
     * 获取数据,或上拉，下拉
     */
    private class GetData extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Built from the UrlConfig constants when each task is created.
         */
        String url = UrlConfig.CompleteUrl + UrlConfig.studyindex;
        // The parsed page; onPostExecute puts it into meizis on the main thread, where the adapter reads it.
        Brick loaded;

        /**
         * The spinner is shown for every kind of load, paging included; onPostExecute hides it
         * whatever the result.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mSwipeRefreshLayout.setRefreshing(true);
        }

        /**
         * Runs off the main thread and only fetches and parses. It stores the parsed page in
         * loaded, moves currentPage, and returns a code that tells onPostExecute what to do:
         * LOAD_FIRST or LOAD_UP replace the data, LOAD_DOWN appends to it, -3 means an empty page,
         * and -1 means an exception in a first load or refresh, or an unknown code.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                int type = params[0];
                //首次加载
                if (type == LOAD_FIRST) {
                    String syyh_ok = httpHelper.sugar_HttpPost(url, getYouHuiMap(1));
                    loaded = guardServer.getStudyindex(syyh_ok, getActivity());
                    // Page 1 has just been fetched, so the next scroll-to-end load asks for page
                    // 2.
                    currentPage = 2;
                    return LOAD_FIRST;

                } else if (type == LOAD_UP) {
                    String syyh_ok = httpHelper.sugar_HttpPost(url, getYouHuiMap(1));
                    loaded = guardServer.getStudyindex(syyh_ok, getActivity());
                    // Fetches the same way as a first load; only the returned code differs, and
                    // onPostExecute handles the two codes the same way.
                    currentPage = 2;
                    return LOAD_UP;

                } else if (type == LOAD_DOWN) {
                    // A failure while paging is caught here, so LOAD_DOWN is still returned with
                    // loaded left unset and onPostExecute appends nothing.
                    try {
                        String syyh_ok = httpHelper.sugar_HttpPost(url, getYouHuiMap(currentPage));
                        Brick meizis1 = guardServer.getStudyindex(syyh_ok, getActivity());
                        // An empty page leaves currentPage unchanged, so the next scroll asks for
                        // the same page again.
                        if (meizis1.getNews().size() == 0) {
                            return -3;
                        } else {
                            currentPage++;
                            loaded = meizis1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return LOAD_DOWN;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // A fragment that is no longer added has no activity, and getActivity() would return
            // null in the code below, so the result is dropped.
            if (!isAdded()) return;
            // -1 matches no case, so after a failed first load or refresh only the spinner is
            // hidden and the current list stays as it was.
            switch (result) {
                case LOAD_FIRST:
                    // Replaces both the rows and the channels with the new page 1, then re-reads
                    // the opened ids so the new rows are coloured correctly.
                    meizis = loaded;
                    selectTvClick();
                    fruitList = meizis.getChannels();
                    // The grid is one row with one column per channel, each taking 104dp of width:
                    // a 100dp column plus room between items. setHorizontalSpacing takes pixels,
                    // so the gap is 2px. Example: 5 channels at density 2.0 give a width of
                    // 5*104*2 = 1040px and columns of 200px.
                    DisplayMetrics metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    float density = metrics.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）

                    int gridviewWidth = (int) (fruitList.size() * 104 * density); //item宽度 * 个数
                    LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(gridviewWidth, ViewGroup.LayoutParams.MATCH_PARENT);//设置GridView宽度
                    gv_erjipindao.setLayoutParams(linParams);
                    int itemWidth = (int) (100 * density); //item宽度
                    gv_erjipindao.setColumnWidth(itemWidth); //设置列表项宽
                    gv_erjipindao.setHorizontalSpacing(2); //设置列表项水平间距
                    gv_erjipindao.setStretchMode(GridView.NO_STRETCH);
                    gv_erjipindao.setNumColumns(fruitList.size()); //设置列数量
                    adapter.setFruitList(fruitList);
                    adapter.notifyDataSetChanged();
                    mRefreshAdapter.notifyDataSetChanged();      //通知RecyclerView进行数据更新
                    selectTvClick();
                    mRefreshAdapter.notifyDataSetChanged();
                    break;
                case LOAD_UP:
                    // Same handling as LOAD_FIRST: the refreshed page replaces the rows and the
                    // channels.
                    meizis = loaded;
                    selectTvClick();
                    fruitList = meizis.getChannels();
                    DisplayMetrics metrics1 = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics1);
                    float density1 = metrics1.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）

                    int gridviewWidth1 = (int) (fruitList.size() * 104 * density1); //item宽度 * 个数
                    LinearLayout.LayoutParams linParams1 = new LinearLayout.LayoutParams(gridviewWidth1, ViewGroup.LayoutParams.MATCH_PARENT);//设置GridView宽度
                    gv_erjipindao.setLayoutParams(linParams1);
                    int itemWidth1 = (int) (100 * density1); //item宽度
                    gv_erjipindao.setColumnWidth(itemWidth1); //设置列表项宽
                    gv_erjipindao.setHorizontalSpacing(2); //设置列表项水平间距
                    gv_erjipindao.setStretchMode(GridView.NO_STRETCH);
                    gv_erjipindao.setNumColumns(fruitList.size()); //设置列数量
                    adapter.setFruitList(fruitList);
                    adapter.notifyDataSetChanged();
                    mRefreshAdapter.notifyDataSetChanged();      //通知RecyclerView进行数据更新

                    selectTvClick();
                    mRefreshAdapter.notifyDataSetChanged();
                    break;
                // Appends the new page's items to meizis.getNews(); loaded is null when a paging
                // request failed, and then only a redraw happens.
                case LOAD_DOWN:
                    if (loaded != null) {
                        meizis.getNews().addAll(loaded.getNews());
                    }
                    selectTvClick();
                    mRefreshAdapter.notifyDataSetChanged();
                    break;
                // An empty page only shows the no-more-data message, and the data is left
                // unchanged.
                case -3:
                    ToastUtil.showToast(getResources().getString(R.string.nomore_data));
                    break;
            }
            //数据加载完毕,eg:每一次的刷新和加载之后
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Row 0 is the header, and row n shows meizis.getNews().get(n - 1). The item's type string
     * picks the layout: "wenzi" is text only, "xiaotu" a small picture, "shipin" video, "zhanwei"
     * a placeholder picture, and anything else a big picture. The adapter is also the click
     * listener for every row except the header.
     */
    private class My_XiaoXi_Adapter extends RecyclerView.Adapter implements View.OnClickListener {

        private final int EMPTY_VIEW = 1;
        private final int PROGRESS_VIEW = 2;//小图
        private final int Big_VIEW = 3;//大图
        private final int VIDEO_VIEW = 4;//视频
        private final int zhanwei_VIEW = 5;//占位

        private View mHeaderView;
        public static final int HEADER = 0;
        /**
         * CONTENT_ONE has the same value as EMPTY_VIEW, so without a header every row would be
         * created with the text-only layout.
         */
        public static final int CONTENT_ONE = 1;

        /**
         * The header becomes adapter position 0, which shifts every item down by one; initList
         * calls this before the adapter is attached to the list.
         */
        public void setHeaderView(View headerView) {
            mHeaderView = headerView;
            notifyItemInserted(0);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every HEADER row is wrapped around the single header view, which already has its own
            // grid adapter.
            if (mHeaderView != null && viewType == HEADER) {
                return new MyViewHolder(mHeaderView);
            }
            View view;
            MyViewHolder holder;
            if (viewType == EMPTY_VIEW) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_wz_nopic, parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
                return holder;
            } else if (viewType == PROGRESS_VIEW) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_wz_smallpic, parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
                return holder;
            } else if (viewType == VIDEO_VIEW) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.sy_video, parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
                return holder;
            } else if (viewType == zhanwei_VIEW) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.sy_big_pic, parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
                return holder;
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_wz_bigpic, parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
                return holder;

            }
        }

        /**
         * Position 0 is the header, and every other position reads item position - 1 to choose its
         * layout type.
         */
        @Override
        public int getItemViewType(int position) {
            if (mHeaderView == null) {
                return CONTENT_ONE;
            }
            if (position == 0) {
                return HEADER;
            }
            if (meizis.getNews().get(position - 1).getType().equals("wenzi")) {
                return EMPTY_VIEW;
            } else if (meizis.getNews().get(position - 1).getType().equals("xiaotu")) {
                return PROGRESS_VIEW;
            } else if (meizis.getNews().get(position - 1).getType().equals("shipin")) {
                return VIDEO_VIEW;
            } else if (meizis.getNews().get(position - 1).getType().equals("zhanwei")) {
                return zhanwei_VIEW;
            } else {
                return Big_VIEW;
            }
        }


        /**
         * The header is skipped because FruitAdapter fills its grid. For other rows an item whose
         * id is in mList is flagged as opened, and the title turns the hint colour if the flag is
         * set and black otherwise. The picture URL gets the suffix new_config.picwhxiao for
         * "xiaotu", new_config.picwhda for "shipin" and "zhanwei", and no suffix for the default
         * big picture.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (getItemViewType(position) == HEADER) {
                return;
            }
            MyViewHolder myViewHolder = (MyViewHolder) holder;

            ZhuanTiEntity.DataBean.NewsBean bean = meizis.getNews().get(position - 1);

            // The flag is only ever set here, never cleared, so an opened item stays grey until
            // the data is replaced.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).equals(bean.get_id())) {
                    meizis.getNews().get(position - 1).setIs_click(true);
                }
            }
            // "zhanwei" rows never have their title set, so their title colour is left alone as
            // well.
            if (!meizis.getNews().get(position - 1).getType().equals("zhanwei")) {
                if (!bean.isIs_click()) {
                    myViewHolder.tv_title.setTextColor(getResources().getColor(R.color.black));
                } else {
                    myViewHolder.tv_title.setTextColor(getResources().getColor(R.color.edit_hint));

                }
            }

            // Corners are rounded with a 10px radius, and the same drawable is shown while loading
            // and on error.
            RequestOptions options_sy = RequestOptions.bitmapTransform(new RoundedCorners(10))
                    .error(R.mipmap.zwt_list_big)
                    .placeholder(R.mipmap.zwt_list_big);

            if (meizis.getNews().get(position - 1).getType().equals("wenzi")) {
                myViewHolder.tv_title.setText(meizis.getNews().get(position - 1).getTitle().trim());
                myViewHolder.tv_time.setText(meizis.getNews().get(position - 1).getChannel());
            } else if (meizis.getNews().get(position - 1).getType().equals("xiaotu")) {
                myViewHolder.tv_title.setText(meizis.getNews().get(position - 1).getTitle().trim());
                myViewHolder.tv_time.setText(meizis.getNews().get(position - 1).getChannel());
                Glide.with(getActivity()).load(meizis.getNews().get(position - 1).getGuideimg() + new_config.picwhxiao).apply(options_sy).into(myViewHolder.iv_guide_photo);
            } else if (meizis.getNews().get(position - 1).getType().equals("shipin")) {
                myViewHolder.tv_title.setText(meizis.getNews().get(position - 1).getTitle().trim());
                Glide.with(getActivity()).load(meizis.getNews().get(position - 1).getGuideimg() + new_config.picwhda).apply(options_sy).into(myViewHolder.iv_guide_photo);
            } else if (meizis.getNews().get(position - 1).getType().equals("zhanwei")) {
                Glide.with(getActivity()).load(meizis.getNews().get(position - 1).getGuideimg() + new_config.picwhda).apply(options_sy).into(myViewHolder.iv_guide_photo);
            } else {
                myViewHolder.tv_title.setText(meizis.getNews().get(position - 1).getTitle().trim());
                Glide.with(getActivity()).load(meizis.getNews().get(position - 1).getGuideimg()).apply(options_sy).into(myViewHolder.iv_guide_photo);
            }
        }


        /**
         * The header adds one row; for example, 15 items give a count of 16.
         */
        @Override
        public int getItemCount() {
            if (mHeaderView == null) {
                return meizis.getNews().size();
            }
            return meizis.getNews().size() + 1;
        }

        /**
         * Turns the tapped view into an adapter position and takes item pos - 1. Its click_temp
         * decides the result: "no" ignores the tap, "zt" opens the topic list, "wl" opens the
         * media screen, and anything else opens the article screen. The topic and article screens
         * are started with request code 333 and the item index, which come back to
         * onActivityResult.
         */
        @Override
        public void onClick(View v) {
            if (No_Click.isFastDoubleClick()) {
                return;
            }
            if (!CheckNetwork.isNetworkConnected(getActivity())) {
                ToastUtil.showToast(getResources().getString(R.string.error_net));
                return;
            }
            int pos = mRecyclerView.getChildAdapterPosition(v);
            ZhuanTiEntity.DataBean.NewsBean bean = meizis.getNews().get(pos - 1);
            if (bean.getClick_temp().equals("no")) {
                return;
            }
            Intent intent = new Intent();
            if (bean.getClick_temp().equals("zt")) {
                intent.putExtra("zt_id", bean.get_id());
                intent.putExtra("zt_title", bean.getTitle());
                intent.putExtra("position", String.valueOf(pos - 1));
                intent.setClass(getActivity(), ZhuanTi_ErJIList_Activity.class);
                startActivityForResult(intent, 333);
            } else if (bean.getClick_temp().equals("wl")) {
                intent.putExtra("media_url", bean.getMedia_url());
                intent.putExtra("media_id", bean.get_id());
                intent.putExtra("media_title", bean.getTitle());
                intent.setClass(getActivity(), Media_Activity.class);
                startActivity(intent);
            } else {
                intent.putExtra("wz_id", bean.get_id());
                intent.putExtra("wz_title", bean.getTitle());
                intent.putExtra("position", String.valueOf(pos - 1));
                intent.setClass(getActivity(), WenZhangdetail_Activity.class);
                startActivityForResult(intent, 333);
            }
        }
    }

    /**
     * findViewById gives null for any id that a row's layout lacks, and for the header;
     * onBindViewHolder touches only the fields its row type needs.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_guide_photo;  //left_pic

        private TextView tv_title, tv_time;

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

    /**
     * Adapter for the header's channel grid. It shows whatever list setFruitList was last given,
     * and getView reuses recycled views through the holder stored in each view's tag.
     */
    public class FruitAdapter extends BaseAdapter {

        List<ZhuanTiEntity.DataBean.ChannelsBean> fruitList;

        /**
         * One holder field is shared across getView calls and points at the holder of the view
         * currently being bound.
         */
        ViewHolder holder = null;


        public void setFruitList(List<ZhuanTiEntity.DataBean.ChannelsBean> fruitList) {
            this.fruitList = fruitList;
        }

        @Override
        public int getCount() {
            return fruitList.size();
        }

        @Override
        public Object getItem(int position) {
            return fruitList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, since channels are looked up by index.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ZhuanTiEntity.DataBean.ChannelsBean fruit = fruitList.get(position);

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sy_item_erjipindao, parent, false);
                holder.fruitName = (TextView) convertView.findViewById(R.id.tv_fruit);
                holder.fruitImg = convertView.findViewById(R.id.iv_fruit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Longer names get smaller text: setTextSize takes sp, so a 6-character name is shown
            // at 14sp and a 5-character name at 16sp.
            if (fruit.getName().length() >= 6) {
                holder.fruitName.setTextSize(14);
            } else {
                holder.fruitName.setTextSize(16);
            }
            holder.fruitName.setText(fruit.getName());

            // The channel icon is loaded with no placeholder or transform, unlike the list rows.
            Glide.with(getActivity()).load(fruit.getGuideimg()).into(holder.fruitImg);
            return convertView;
        }

        /**
         * Holds the name and icon views looked up once when the row view is inflated.
         */
        class ViewHolder {
            TextView fruitName;
            ImageView fruitImg;
        }
    }
}

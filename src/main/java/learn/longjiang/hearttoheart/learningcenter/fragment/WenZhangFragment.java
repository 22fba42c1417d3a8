/*
 * Shows one learning channel as a vertical list of news items, topped by a grid of sub-channels
 * laid out in one row, and opens the matching screen when either is tapped. The GetData background
 * task posts the channel id and page number to the study index URL and parses the reply into a
 * Brick. On the main thread it either replaces the shared meizis data (first load or
 * pull-to-refresh) or appends its news (scrolling near the end). Both the list adapter and the
 * header grid read from that shared state, so each change to it is followed by a notify call.
 * Opened items are tracked by id in the local learncenter table, read into mList and drawn with a
 * hint-coloured title.
 */
package learn.longjiang.hearttoheart.learningcenter.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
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

public class WenZhangFragment extends Fragment {
    /**
     * Turns the raw HTTP reply into a Brick; GetData uses it for every kind of load.
     */
    GuardServer guardServer = new GuardServerImpl();
    /**
     * Static, so it is shared by every instance of this fragment: each onCreateView reassigns it,
     * and the adapter's click handler finds row positions through it.
     */
    private static RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private My_XiaoXi_Adapter mRefreshAdapter;
    /**
     * Updated on each scroll step by onScrolled and compared with the item count when scrolling
     * stops, to decide whether to load another page.
     */
    private int lastVisibleItem;
    /**
     * Set to 2 after a first load or refresh and raised only after a non-empty extra page, so an
     * empty or failed page is asked for again next time.
     */
    private int currentPage = 1;// 下一次要加载的页码
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * These values only need to differ from each other and from the -1 and -3 results GetData can
     * also return.
     */
    private final static int LOAD_FIRST = 0;//第一次加载
    private final static int LOAD_DOWN = 273;//滚到底部加载更多
    private final static int LOAD_UP = 272;//下拉刷新
    /**
     * Sends the form built by getYouHuiMap as a POST and returns the reply text.
     */
    ZhangZhen_ httpHelper = new ZhangZhen_Impl();
    /**
     * Assigned in onCreateView, so it refers to the fragment whose view was created most recently.
     */
    public static WenZhangFragment instance;
    /**
     * Current data for both the list and the header; replaced on first load or refresh, while
     * extra pages are appended to its news list.
     */
    Brick meizis = new Brick();
    GridView gv_erjipindao;
    /**
     * Sub-channels shown in the header grid; replaced by meizis.getChannels() after each full
     * load, and the grid click handler indexes into it by position.
     */
    public List<ZhuanTiEntity.DataBean.ChannelsBean> fruitList;
    private FruitAdapter adapter;
    /**
     * s_id is the channel id sent to the server, taken from the argument text before the first
     * "!_!" separator.
     */
    String s_id, s_name;
    DB_Center db_center;
    String wz_id = "";
    /**
     * Ids of items already opened. Each selectTvClick call appends every stored id again;
     * onBindViewHolder only tests membership, so repeats change nothing shown.
     */
    List<String> mList = new ArrayList<>();

    /**
     * Stores the channel id and name as fragment arguments, which onCreate reads back; arguments
     * are kept when the system recreates the fragment.
     */
    public static WenZhangFragment newInstance(String s_id, String s_name) {
        //这里可以使用参数，来传递数据
        WenZhangFragment fragment = new WenZhangFragment();
        Bundle args = new Bundle();
        args.putString("s_id", s_id);
        args.putString("s_name", s_name);
        //和Fragment关联
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 333 && resultCode == 666) {
            // "no_result" means there is nothing to mark; a 666 result is expected to carry a
            // position extra, since it is read without a null check.
            if (data.getStringExtra("position").equals("no_result")) {
                return;
            }
            //（解决是否点击过）：
            ZhuanTiEntity.DataBean.NewsBean gyList_bean = meizis.getNews().get(Integer.valueOf(data.getStringExtra("position")));
            gyList_bean.setIs_click(true);
            mRefreshAdapter.notifyDataSetChanged();
            ContentValues cv = new ContentValues();
            cv.put("name", data.getStringExtra("wz_id"));
            // Stored in learncenter so later loads find it through selectTvClick; mList is not
            // updated here, because the is_click flag set above covers the current list.
            db_center.dao_insert(getActivity(), "learncenter", cv);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // For an argument of "12!_!abc" only "12" is kept as the channel id.
            s_id = bundle.getString("s_id").split("!_!")[0];
            s_name = bundle.getString("s_name");
        }
    }

    /**
     * Reloads page 1 from outside the fragment with the same handling as the first load; it does
     * not check the network first.
     */
    public void shuaxinList() {
        new GetData().execute(LOAD_FIRST);
    }

    //创建Fragment的View
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_wenzhang, container, false);
        instance = this;
        db_center = new DB_Center();
        selectTvClick();
        initList(view);

        return view;
    }

    /**
     * Copies each distinct article id in the learncenter table into mList, which onBindViewHolder
     * uses to colour opened titles. A null or empty cursor adds nothing, and the cursor is closed
     * in either case.
     */
    private void selectTvClick() {
        Cursor cursor_weitijiao = db_center.dao_select_one(getContext(), "select distinct name from learncenter");
        if (cursor_weitijiao != null && cursor_weitijiao.moveToFirst()) {
            do {
                wz_id = cursor_weitijiao.getString(cursor_weitijiao.getColumnIndex("name"));
                mList.add(wz_id);
            } while (cursor_weitijiao.moveToNext());
        }
        if (cursor_weitijiao != null) {
            cursor_weitijiao.close();
        }
    }


    /**
     * Sets up the layout manager, refresh spinner, header and adapter before the listeners. The
     * header is set before setAdapter so the adapter already counts it. Without a network only a
     * toast is shown and no load starts.
     */
    private void initList(View view) {
        mRefreshAdapter = new My_XiaoXi_Adapter();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fgwz_recycler);
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fgwz_swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Places the refresh spinner's end position 24dp from the top, converted to pixels for the
        // screen density.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        setHeaderView(mRecyclerView);
        mRecyclerView.setAdapter(mRefreshAdapter);
        setListener();


        if (!CheckNetwork.isNetworkConnected(getActivity())) {
            ToastUtil.showToast(getResources().getString(R.string.error_net));
            return;
        }
        new GetData().execute(LOAD_FIRST);

    }

    private void setHeaderView(RecyclerView view) {
        // Makes the sub-channel grid row 0 of the list. It starts with an empty list so getCount
        // works before data arrives; GetData later swaps in the loaded channels.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.pindao_erji, view, false);
        mRefreshAdapter.setHeaderView(header);
        gv_erjipindao = (GridView) header.findViewById(R.id.gv_erjipindao);
        adapter = new FruitAdapter();
        fruitList = new ArrayList(0);
        adapter.setFruitList(fruitList);
        gv_erjipindao.setAdapter(adapter);
        gv_erjipindao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            //点击事件
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores rapid repeat taps. Channels of type "zhuanti" open a topic list and any
                // other type opens a channel list; both get the channel's id, name, level and
                // type.
                if (No_Click.isFastDoubleClick()) {
                    return;
                } else {
                    if (!CheckNetwork.isNetworkConnected(getActivity())) {
                        ToastUtil.showToast(getResources().getString(R.string.error_net));
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("channels_id", fruitList.get(position).get_id());
                        intent.putExtra("channels_title", fruitList.get(position).getName());
                        intent.putExtra("channel_level", fruitList.get(position).getLevel());
                        intent.putExtra("channel_type", fruitList.get(position).getType());
                        if (fruitList.get(position).getType().equals("zhuanti")) {
                            intent.setClass(getActivity(), ZhuanTi_List_Activity.class);//专题
                        } else {
                            // Only the channel list screen receives the sc_dz extra.
                            intent.putExtra("sc_dz", "else");
                            intent.setClass(getActivity(), Activity_ERJILIST.class);//频道
                        }
                        startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * Pull-to-refresh reloads page 1, and stopping a scroll near the end of the list requests the
     * next page; both check the network first.
     */
    private void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (!CheckNetwork.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                    //重置刷新状态：
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    new GetData().execute(LOAD_UP);
                }


            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //列表项总数
                int lastItemPosition = mLinearLayoutManager.getItemCount();
                //当newState为SCROLL_STATE_IDLE时newState的值为(int) 0
                //当正在被拖拽时，newState的值为(int) 1
                //当正在滑动但手指已经抬起时，newState的值为(int) 2
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= lastItemPosition) {
                    //这里是 RecyclerView 处于空闲状态，即未滑动状态
                    if (!CheckNetwork.isNetworkConnected(getActivity())) {
                        ToastUtil.showToast(getResources().getString(R.string.error_net));
                    } else {
                        // 加载更多数据
                        new GetData().execute(LOAD_DOWN);
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //在滑动过程中不断获取最后一个可见的itemPosition

                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();


            }
        });
    }

    /**
     * Builds the POST form for one page: the channel id from the arguments, 15 items per page,
     * level 1, type putong and the page number as text. Both return paths hand back the same map.
     */
    public Map<String, String> getYouHuiMap(int pagenow) {
        Map<String, String> baoquanMap = new HashMap<>();

        try {

            baoquanMap.put("channel_id", s_id);
            baoquanMap.put("pagecount", "15");
            baoquanMap.put("channel_level", "1");
            baoquanMap.put("channel_type", "putong");
            baoquanMap.put("page", String.valueOf(pagenow));

        } catch (Exception e) {
            e.printStackTrace();
            return baoquanMap;

        }
        return baoquanMap;
    }

    /**
     * Result codes returned to onPostExecute: LOAD_FIRST for the first load, LOAD_UP for pull-to-refresh,
     * LOAD_DOWN for another page (also returned when that request throws), -3 for an empty page,
     * and -1 when an outer exception leaves nothing to redraw.
     */
    private class GetData extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Built per task from the base address and study index path in UrlConfig.
         */
        String url = UrlConfig.CompleteUrl + UrlConfig.studyindex;
        // The parsed page; onPostExecute puts it into meizis on the main thread, where the adapter reads it.
        Brick loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request, so the spinner also shows for scroll
            // loads.
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // -1 stays the result when the outer try fails or params[0] matches none of the three
            // kinds; onPostExecute then only stops the spinner.
            Integer result = -1;
            Brick meizis_tite = new Brick();
            try {
                if (params[0] == LOAD_FIRST) {
                    String resultHttp = httpHelper.sugar_HttpPost(url, getYouHuiMap(1));//post
                    // loaded is written here on the worker thread and read in onPostExecute, which
                    // AsyncTask runs after this method returns.
                    loaded = guardServer.getStudyindex(resultHttp, getActivity());
                    // Page 1 was just fetched, so the next scroll load asks for page 2.
                    currentPage = 2;
                    result = LOAD_FIRST;


                } else if (params[0] == LOAD_UP) {
                    String resultHttp = httpHelper.sugar_HttpPost(url, getYouHuiMap(1));//post
                    loaded = guardServer.getStudyindex(resultHttp, getActivity());
                    currentPage = 2;
                    result = LOAD_UP;

                } else if (params[0] == LOAD_DOWN) {
                    try {
                        String resultHttp = httpHelper.sugar_HttpPost(url, getYouHuiMap(currentPage));
                        meizis_tite = guardServer.getStudyindex(resultHttp, getActivity());
                        // An empty news list means the server has no more pages; currentPage stays
                        // as it is.
                        if (meizis_tite.getNews().size() == 0) {
                            result = -3;
                        } else {
                            currentPage++;
                            // onPostExecute appends the page to the current news list rather than
                            // replacing it. A first load or refresh replaces the whole Brick and
                            // resets paging.
                            loaded = meizis_tite;
                            result = LOAD_DOWN;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the request or parse throws, loaded is still null, so onPostExecute
                        // appends nothing and only redraws.
                        result = LOAD_DOWN;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Skips all view work once the fragment is no longer attached, since getActivity and
            // getResources need a host; the spinner is left as it is then.
            if (!isAdded()) return;
            switch (result) {
                case LOAD_FIRST:
                    // The whole Brick is replaced, so the list and the header both show the fresh
                    // first page.
                    meizis = loaded;
                    selectTvClick();
                    fruitList = meizis.getChannels();
                    // 获取手机像素对象
                    DisplayMetrics dm = new DisplayMetrics();
                    Display display = getActivity().getWindowManager().getDefaultDisplay();

                    // 获取像素密度
                    display.getMetrics(dm);
                    float mDensity = dm.density;

                    // 将dp值转成px
                    int indexWidth = (int) (104 * fruitList.size() * mDensity);// 网格宽

                    // 定义GridView布局参数，宽度为内容的宽度
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(indexWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    gv_erjipindao.setLayoutParams(param);

                    // 设置列宽
                    gv_erjipindao.setColumnWidth((int) (100 * mDensity)); // 设置列表项宽
                    gv_erjipindao.setHorizontalSpacing(2); // 设置列表项水平间距
                    gv_erjipindao.setStretchMode(GridView.NO_STRETCH);
                    // One column per channel keeps every channel on a single row.
                    gv_erjipindao.setNumColumns(fruitList.size()); // 设置列数
                    // The grid adapter holds its own reference to the list, so it must be pointed
                    // at the new list before being notified.
                    adapter.setFruitList(fruitList);
                    adapter.notifyDataSetChanged();

                    mRefreshAdapter.notifyDataSetChanged();
                    // Reads the stored ids again and redraws, so opened titles are coloured in the
                    // new data.
                    selectTvClick();
                    mRefreshAdapter.notifyDataSetChanged();

                    break;

                case LOAD_UP:
                    // Same steps as LOAD_FIRST, run for pull-to-refresh.
                    meizis = loaded;
                    selectTvClick();
                    fruitList = meizis.getChannels();
                    // 获取手机像素对象
                    DisplayMetrics dm2 = new DisplayMetrics();
                    Display display2 = getActivity().getWindowManager().getDefaultDisplay();

                    // 获取像素密度
                    display2.getMetrics(dm2);
                    float mDensity2 = dm2.density;


                    // 将dp值转成px
                    int indexWidth2 = (int) (104 * fruitList.size() * mDensity2);// 网格宽

                    // 定义GridView布局参数，宽度为内容的宽度
                    LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(indexWidth2, LinearLayout.LayoutParams.MATCH_PARENT);
                    gv_erjipindao.setLayoutParams(param2);

                    // 设置列宽
                    gv_erjipindao.setColumnWidth((int) (100 * mDensity2)); // 设置列表项宽
                    gv_erjipindao.setHorizontalSpacing(2); // 设置列表项水平间距
                    gv_erjipindao.setStretchMode(GridView.NO_STRETCH);
                    gv_erjipindao.setNumColumns(fruitList.size()); // 设置列数
                    adapter.setFruitList(fruitList);
                    adapter.notifyDataSetChanged();

                    mRefreshAdapter.notifyDataSetChanged();
                    selectTvClick();
                    mRefreshAdapter.notifyDataSetChanged();
                    break;

                case LOAD_DOWN:
                    if (loaded != null) {
                        // Appends the new page to the existing news list, so rows already shown
                        // keep their positions.
                        meizis.getNews().addAll(loaded.getNews());
                    }
                    selectTvClick();
                    mRefreshAdapter.notifyDataSetChanged();
                    break;

                case -3:
                    // -3 comes from an empty extra page; only a no-more-data toast is shown.
                    ToastUtil.showToast(getResources().getString(R.string.nomore_data));
                    break;

            }
            // Runs for every result, including -1 and -3, so the spinner stops after each task
            // that finds the fragment attached.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Holds the title, time and picture views. A layout without one of these ids leaves that field
     * null, and the header row also uses this holder.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title, tv_time;
        private ImageView iv_guide_photo;

        public MyViewHolder(View itemView) {
            super(itemView);
            try {
                tv_title = (TextView) itemView.findViewById(R.id.wz_title);
                tv_time = (TextView) itemView.findViewById(R.id.wz_time);
                iv_guide_photo = (ImageView) itemView.findViewById(R.id.iv_wzpic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Row 0 is the header grid while one is set; every other row shows meizis.getNews() at index
     * position - 1, with a layout chosen from the item's type string.
     */
    private class My_XiaoXi_Adapter extends RecyclerView.Adapter implements View.OnClickListener {
        /**
         * CONTENT_ONE has the same value 1 as EMPTY_VIEW, so a view type of 1 always gets the
         * text-only layout; Big_VIEW falls to the final big-picture branch.
         */
        private final int EMPTY_VIEW = 1, PROGRESS_VIEW = 2, Big_VIEW = 3, VIDEO_VIEW = 4, zhanwei_VIEW = 5;
        public static final int HEADER = 0;
        public static final int CONTENT_ONE = 1;
        private View mHeaderView;

        public void setHeaderView(View headerView) {
            // Called before setAdapter; notifyItemInserted(0) tells the list that row 0 is now the
            // header.
            mHeaderView = headerView;
            notifyItemInserted(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = null;

            if (mHeaderView != null && viewType == HEADER) {
                // The one header view is reused as it is, not inflated.
                return new MyViewHolder(mHeaderView);
            }
            if (viewType == CONTENT_ONE) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_wz_nopic, parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
            } else if (viewType == PROGRESS_VIEW) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_wz_smallpic, parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
            } else if (viewType == VIDEO_VIEW) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.sy_video, parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
            } else if (viewType == zhanwei_VIEW) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.sy_big_pic, parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
            } else {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_wz_bigpic, parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            if (mHeaderView == null) {
                return CONTENT_ONE;
            }
            if (position == 0) {
                return HEADER;
            }
            if (meizis.getNews().get(position - 1).getType().equals("wenzi")) {
                return CONTENT_ONE;
            }
            if (meizis.getNews().get(position - 1).getType().equals("xiaotu")) {
                return PROGRESS_VIEW;
            }
            if (meizis.getNews().get(position - 1).getType().equals("shipin")) {
                return VIDEO_VIEW;
            }
            if (meizis.getNews().get(position - 1).getType().equals("zhanwei")) {
                return zhanwei_VIEW;
            }
            return Big_VIEW;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == HEADER) {
                return;
            }

            MyViewHolder myViewHolder = (MyViewHolder) holder;
            ZhuanTiEntity.DataBean.NewsBean gyList_bean = meizis.getNews().get(position - 1);

            // Only ever sets is_click to true, so a mark from onActivityResult or from the table
            // stays on this data.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).equals(gyList_bean.get_id())) {
                    gyList_bean.setIs_click(true);
                }
            }
            // zhanwei rows skip title colour and text; only their image is loaded.
            if (!gyList_bean.getType().equals("zhanwei")) {
                if (gyList_bean.isIs_click()) {
                    myViewHolder.tv_title.setTextColor(getResources().getColor(R.color.edit_hint));
                } else {
                    myViewHolder.tv_title.setTextColor(getResources().getColor(R.color.black));

                }
            }
            //圆角设置
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10)).error(R.mipmap.zwt_list_big).placeholder(R.mipmap.zwt_list_big);

            if (gyList_bean.getType().equals("wenzi")) {
                myViewHolder.tv_title.setText(gyList_bean.getTitle().trim());
                myViewHolder.tv_time.setText(gyList_bean.getChannel());

            } else if (gyList_bean.getType().equals("xiaotu")) {
                myViewHolder.tv_title.setText(gyList_bean.getTitle().trim());
                myViewHolder.tv_time.setText(gyList_bean.getChannel());
                // Small-picture rows append new_config.picwhxiao to the image address, video and
                // big-picture rows append picwhda, and zhanwei loads the address unchanged.
                Glide.with(getActivity()).load(gyList_bean.getGuideimg() + new_config.picwhxiao).apply(options).into(myViewHolder.iv_guide_photo);

            } else if (gyList_bean.getType().equals("shipin")) {
                myViewHolder.tv_title.setText(gyList_bean.getTitle().trim());
                Glide.with(getActivity()).load(gyList_bean.getGuideimg() + new_config.picwhda).apply(options).into(myViewHolder.iv_guide_photo);

            } else if (gyList_bean.getType().equals("zhanwei")) {
                Glide.with(getActivity()).load(gyList_bean.getGuideimg()).apply(options).into(myViewHolder.iv_guide_photo);

            } else {
                myViewHolder.tv_title.setText(gyList_bean.getTitle().trim());
                Glide.with(getActivity()).load(gyList_bean.getGuideimg() + new_config.picwhda).apply(options).into(myViewHolder.iv_guide_photo);
            }
        }

        @Override
        public int getItemCount() {
            if (mHeaderView == null) {
                return meizis.getNews().size();
            } else {
                return meizis.getNews().size() + 1;
            }
        }

        @Override
        public void onClick(View v) {

            if (No_Click.isFastDoubleClick()) {
                return;
            } else {
                if (!CheckNetwork.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                } else {

                    int position = mRecyclerView.getChildAdapterPosition(v);
                    ZhuanTiEntity.DataBean.NewsBean gyList_bean = meizis.getNews().get(position - 1);
                    if (gyList_bean.getClick_temp().equals("no")) {
                        return;
                    }

                    Intent intent = new Intent();

                    if (gyList_bean.getClick_temp().equals("zt")) {

                        intent.putExtra("zt_id", gyList_bean.get_id());
                        intent.putExtra("zt_title", gyList_bean.getTitle());
                        // Sends the news index so onActivityResult can mark this row when the
                        // screen returns 666.
                        intent.putExtra("position", String.valueOf(position - 1));
                        intent.setClass(getActivity(), ZhuanTi_ErJIList_Activity.class);
                        // Request code 333 is the one onActivityResult checks for.
                        startActivityForResult(intent, 333);

                    } else if (gyList_bean.getClick_temp().equals("wl")) {

                        intent.putExtra("media_url", gyList_bean.getMedia_url());
                        intent.putExtra("media_id", gyList_bean.get_id());
                        intent.putExtra("media_title", gyList_bean.getTitle());
                        intent.setClass(getActivity(), Media_Activity.class);
                        // Media items use startActivity, so no result comes back and they are not
                        // marked as opened from here.
                        startActivity(intent);

                    } else {
                        intent.putExtra("wz_id", gyList_bean.get_id());
                        intent.putExtra("wz_title", gyList_bean.getTitle());
                        intent.putExtra("position", String.valueOf(position - 1));

                        intent.setClass(getActivity(), WenZhangdetail_Activity.class);
                        startActivityForResult(intent, 333);
                    }
                }


            }

        }
    }

    /**
     * Feeds the header grid from the channel list it is given; getCount reads that list directly,
     * so setFruitList must be called before the grid is shown.
     */
    public class FruitAdapter extends BaseAdapter {
        List<ZhuanTiEntity.DataBean.ChannelsBean> fruitList;

        /**
         * A single field that each getView call points at the holder of the row being bound.
         */
        private FruitAdapter.ViewHolder holder = null;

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
            return position;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            ZhuanTiEntity.DataBean.ChannelsBean channelsBean = fruitList.get(position);

            View menuView = convertView;
            // A new row is inflated and tagged only when no recycled view is offered; a recycled
            // view gets its holder back from the tag.
            if (menuView == null) {
                holder = new ViewHolder();
                menuView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_erjipindao, parent, false);
                holder.fruitName = (TextView) menuView.findViewById(R.id.tv_fruit);
                holder.fruitImg = (ImageView) menuView.findViewById(R.id.iv_fruit);
                menuView.setTag(holder);
            } else {
                holder = (ViewHolder) menuView.getTag();
            }
            // Names of six or more characters get 14sp and shorter ones 16sp; a five-character
            // name stays at 16.
            if (channelsBean.getName().length() >= 6) {
                holder.fruitName.setTextSize(14);
            } else {
                holder.fruitName.setTextSize(16);
            }
            holder.fruitName.setText(channelsBean.getName());
            // Loads the channel picture into the row; the same image view is reused when rows are
            // recycled.
            Glide.with(getActivity()).load(channelsBean.getGuideimg()).into(holder.fruitImg);
            return menuView;
        }

        /**
         * Caches the two views found in each row so recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView fruitImg;
            TextView fruitName;
        }
    }

}

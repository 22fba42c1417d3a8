/*
 * Shows a paged list of items for one channel, fetched by HTTP POST and drawn in a RecyclerView
 * with a different row layout for each item type. onCreate reads the channel fields and the sc_dz
 * flag from the Intent, builds the views, and starts a GetData task. GetData loads page 1 on first
 * show or pull-to-refresh and replaces the list, and loads the next page when the user scrolls
 * near the end and appends it. The ids of items the user has opened are kept in the local
 * "learncenter" table and in mList, and rows whose id is there get a gray title. Tapping a row
 * opens a topic list, media screen or article detail, and a 333/666 result marks that row as read.
 */
package learn.longjiang.hearttoheart.personal;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import learn.longjiang.hearttoheart.learningcenter.ZhuanTi_ErJIList_Activity;
import learn.longjiang.hearttoheart.utils.Activity_Back;
import learn.longjiang.hearttoheart.utils.CheckNetwork;
import learn.longjiang.hearttoheart.utils.No_Click;
import learn.longjiang.hearttoheart.utils.ToastUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

/*
 *
 * 我的点赞或者收藏某个子分类中的列表
 * */
public class Activity_ERJILIST extends Activity_Back {

    /**
     * Load codes given to GetData.execute; doInBackground also returns them so onPostExecute knows
     * whether to replace or append, so they must stay distinct from the -1 and -3 results.
     */
    private static final int LOAD_UP = 272;
    private static final int LOAD_DOWN = 273;
    private static final int LOAD_FIRST = 0;


    /**
     * Set in onCreate and used as the Context for every DB_Center call.
     */
    public static Activity_ERJILIST instance;
    private SwipeRefreshLayout swipeRefreshLayout;

    public ZhangZhen_ zz_ = new ZhangZhen_Impl();
    private GuardServer studyIndexParser = new GuardServerImpl();
    private MyAdapter mAdapter;
    /**
     * The list on screen; the adapter reads meizis.getNews() on every call, so assigning a new
     * Brick and then calling notifyDataSetChanged swaps the whole list.
     */
    private Brick meizis = new Brick();
    /**
     * Next page for load-more: set to 2 after any page-1 load and raised by one only after a
     * non-empty page, e.g. 1 → 2 after the first load → 3 after one successful load-more.
     */
    int currentPage = 1;

    /**
     * Written by onScrolled and read by onScrollStateChanged to decide when to load more.
     */
    private int lastVisibleItem;
    private LinearLayoutManager mLayoutManager;
    private static RecyclerView recyclerview;

    /**
     * Scratch value for selectTvClick; each id read from the table passes through it.
     */
    String wz_id = "";
    private String channels_id;//--频道的ID--
    private String channels_title;
    Intent intent;
    private String channel_level;//--频道的channel_level--
    private String channel_type;//--频道的channel_type--
    /**
     * Only the screen title depends on this flag here; the request parameters come from the
     * channel fields.
     */
    private String sc_dz;//--这个标志是我的点赞或者我的收藏传回的，我的点赞传回dz我的收藏传回的sc，其他情况不传值--

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 333 is the request code used by both startActivityForResult calls in onClick; "position"
        // holds the row index as a string, or "no_result" when nothing should be marked.
        if (requestCode == 333 && resultCode == 666) {
            if (data.getStringExtra("position").equals("no_result")) {
            } else {
                // Marks the row read at once so its title turns gray without waiting for a reload.
                meizis.getNews().get(Integer.valueOf(data.getStringExtra("position"))).setIs_click(true);
                mAdapter.notifyDataSetChanged();
                /**将用户点击过了添加到数据库中*/
                ContentValues values = new ContentValues();
                values.put("name", data.getStringExtra("wz_id"));
                // Stores the id so the row stays marked after later reloads, when selectTvClick
                // reads the table back into mList.
                db_center.dao_insert(instance, "learncenter", values);
            }
        }
    }

    /**
     * Created in onCreate before the first selectTvClick, which needs it.
     */
    DB_Center db_center;
    /**
     * Ids of opened items; onBindViewHolder compares each row's id against every entry.
     */
    List<String> mList = new ArrayList<>();

    /**
     * Reads each distinct name from learncenter and adds it to mList; it runs in onCreate and
     * again after every successful load.
     */
    private void selectTvClick() {
        /**查询用户点击过的*/
        Cursor cursor = db_center.dao_select_one(instance, "select distinct name from learncenter");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                wz_id = cursor.getString(cursor.getColumnIndex("name"));
                mList.add(wz_id);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wddzorwdsc);

        instance = this;
        db_center = new DB_Center();
        // mList is filled before the adapter exists, so the first rows bound are already colored
        // correctly.
        selectTvClick();

        intent = getIntent();
        sc_dz = intent.getStringExtra("sc_dz");
        channels_id = intent.getStringExtra("channels_id");
        channels_title = intent.getStringExtra("channels_title");
        channel_level = intent.getStringExtra("channel_level");
        channel_type = intent.getStringExtra("channel_type");
        // "dz" and "sc" get fixed titles; any other value, including a missing extra, uses the
        // channel title.
        if ("dz".equals(sc_dz)){
            setTv_title("我的点赞");
        }else if("sc".equals(sc_dz)){
            setTv_title("我的收藏");
        }else {
            setTv_title(channels_title);
        }
        // initView must run before setdate and setListener, which use recyclerview and
        // swipeRefreshLayout.
        initView();//初始化控件

        setdate();
        setListener();

        // When offline no request is made and the list stays empty until a pull-to-refresh
        // succeeds.
        if (!CheckNetwork.isNetworkConnected(this)) {
            ToastUtil.showToast(getResources().getString(R.string.error_net));
            return;
        }
        GetData dt = new GetData();
        dt.execute(LOAD_FIRST);
    }

    //-刷新--
    public void shuaxinList() {
        GetData dt = new GetData();
        dt.execute(LOAD_FIRST);
    }

    private void initView() {

        recyclerview = (RecyclerView) findViewById(R.id.recycler);
        mLayoutManager = new LinearLayoutManager(this);

        recyclerview.setLayoutManager(mLayoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light
                , android.R.color.holo_red_light
                , android.R.color.holo_orange_light
                , android.R.color.holo_green_light);
        // The spinner settles 24dp below the top.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }

    private void setdate() {
        // The adapter starts over the empty Brick that meizis holds until the first load returns.
        mAdapter = new MyAdapter();
        mAdapter = new MyAdapter();
        recyclerview.setAdapter(mAdapter);
    }

    private void setListener() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe gesture has already started the spinner, so it must be stopped here
                // when no task will run.
                if (!CheckNetwork.isNetworkConnected(Activity_ERJILIST.this)) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                GetData dt = new GetData();
                // LOAD_UP reloads page 1 and replaces the list.
                dt.execute(LOAD_UP);

            }
        });
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int totalItemCount = mLayoutManager.getItemCount();
                // Loads more only once scrolling stops, within two rows of the end, and with at
                // least 7 rows; e.g. 15 rows with last visible index 13 gives 13 + 2 = 15 ≥ 15, so
                // page currentPage is requested, while a 6-row list never loads more.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 2) >= mLayoutManager.getItemCount() && mLayoutManager.getItemCount() >= 7) {
                    if (!CheckNetwork.isNetworkConnected(Activity_ERJILIST.this)) {
                        ToastUtil.showToast(getResources().getString(R.string.error_net));
                        return;
                    }
                    GetData dt = new GetData();
                    dt.execute(LOAD_DOWN);
                }
            }
        });

    }

    /**
     * Serves as the click listener for every row it creates and picks the row layout from each
     * item's type string.
     */
    private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        /**
         * View type codes; getItemViewType maps the item type strings onto them and
         * onCreateViewHolder maps them to layouts.
         */
        private final int EMPTY_VIEW = 1;
        private final int PROGRESS_VIEW = 2;
        private final int Big_VIEW = 3;
        private final int VIDEO_VIEW = 4;
        private final int zhanwei_VIEW = 5;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder;
            if (viewType == EMPTY_VIEW) {
                View view = LayoutInflater.from(Activity_ERJILIST.this).inflate(R.layout.item_wz_nopic, parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
            } else if (viewType == PROGRESS_VIEW) {
                View view = LayoutInflater.from(Activity_ERJILIST.this).inflate(R.layout.item_wz_smallpic, parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
            } else if (viewType == VIDEO_VIEW) {
                View view = LayoutInflater.from(Activity_ERJILIST.this).inflate(R.layout.sy_video, parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
            } else if (viewType == zhanwei_VIEW) {
                View view = LayoutInflater.from(Activity_ERJILIST.this).inflate(R.layout.sy_big_pic, parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
            } else {
                View view = LayoutInflater.from(Activity_ERJILIST.this).inflate(R.layout.item_wz_bigpic, parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            if (meizis.getNews().get(position).getType().equals("wenzi")) {
                return EMPTY_VIEW;
            } else if (meizis.getNews().get(position).getType().equals("xiaotu")) {
                return PROGRESS_VIEW;
            } else if (meizis.getNews().get(position).getType().equals("shipin")) {
                return VIDEO_VIEW;
            } else if (meizis.getNews().get(position).getType().equals("zhanwei")) {
                return zhanwei_VIEW;
            } else {
                return Big_VIEW;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            ZhuanTiEntity.DataBean.NewsBean meizi = meizis.getNews().get(position);

            // Sets the flag on the bean itself, so a row once matched stays marked for as long as
            // this list is kept.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).equals(meizi.get_id())) {
                    meizi.setIs_click(true);
                }
            }
            // "zhanwei" rows get no title color; only their image is bound below.
            if (!meizi.getType().equals("zhanwei")) {
                if (meizi.isIs_click()) {
                    viewHolder.tv_title.setTextColor(getResources().getColor(R.color.edit_hint));
                } else {
                    viewHolder.tv_title.setTextColor(getResources().getColor(R.color.black));
                }
            }

            // 10 px rounded corners, with the same image shown while loading and on error.
            RequestOptions options = RequestOptions
                    .bitmapTransform(new RoundedCorners(10))
                    .error(R.mipmap.zwt_list_big)
                    .placeholder(R.mipmap.zwt_list_big);
            // "wenzi" rows get title and channel only; "xiaotu" also loads the image with the
            // picwhxiao suffix; "shipin" and the default type show title and image with the
            // picwhda suffix; "zhanwei" loads the image URL with no suffix.
            if (meizi.getType().equals("wenzi")) {

                viewHolder.tv_title.setText(meizi.getTitle().trim());
                // tv_time is set only for the two types whose rows show the channel.
                viewHolder.tv_time.setText(meizi.getChannel());

            } else if (meizi.getType().equals("xiaotu")) {
                viewHolder.tv_title.setText(meizi.getTitle().trim());
                viewHolder.tv_time.setText(meizi.getChannel());

                Glide.with(Activity_ERJILIST.this)
                        .load(meizi.getGuideimg() + new_config.picwhxiao)
                        .apply(options)
                        .into(viewHolder.iv_guide_photo);

            } else if (meizi.getType().equals("shipin")) {
                viewHolder.tv_title.setText(meizi.getTitle().trim());

                Glide.with(Activity_ERJILIST.this)
                        .load(meizi.getGuideimg() + new_config.picwhda)
                        .apply(options)
                        .into(viewHolder.iv_guide_photo);

            } else if (meizi.getType().equals("zhanwei")) {

                Glide.with(Activity_ERJILIST.this)
                        .load(meizi.getGuideimg())
                        .apply(options)
                        .into(viewHolder.iv_guide_photo);

            } else {
                viewHolder.tv_title.setText(meizi.getTitle().trim());
                Glide.with(Activity_ERJILIST.this)
                        .load(meizi.getGuideimg() + new_config.picwhda)
                        .apply(options)
                        .into(viewHolder.iv_guide_photo);
            }
        }

        @Override
        public int getItemCount() {
            return meizis.getNews().size();
        }

        @Override
        public void onClick(View view) {
            if (No_Click.isFastDoubleClick()) {
                return;
            }
            if (!CheckNetwork.isNetworkConnected(Activity_ERJILIST.this)) {
                ToastUtil.showToast(getResources().getString(R.string.error_net));
                return;
            }
            int cposition = recyclerview.getChildAdapterPosition(view);

            ZhuanTiEntity.DataBean.NewsBean bean = meizis.getNews().get(cposition);
            // Rows marked "no" do nothing when tapped.
            if (bean.getClick_temp().equals("no")) {
                return;
            }
            Intent intent = new Intent();
            // "zt" and the default branch start for result 333 with the row position so
            // onActivityResult can mark that row; "wl" opens the media screen without a result, so
            // those rows are not marked on return.
            if (bean.getClick_temp().equals("zt")) {
                intent.putExtra("zt_id", bean.get_id());
                intent.putExtra("zt_title", bean.getTitle());
                intent.putExtra("position", String.valueOf(cposition));
                intent.setClass(Activity_ERJILIST.this, ZhuanTi_ErJIList_Activity.class);
                startActivityForResult(intent, 333);
            } else if (bean.getClick_temp().equals("wl")) {
                intent.putExtra("media_url", bean.getMedia_url());
                intent.putExtra("media_id", bean.get_id());
                intent.putExtra("media_title", bean.getTitle());
                intent.putExtra("media_type", bean.getType());
                intent.setClass(Activity_ERJILIST.this, Media_Activity.class);
                startActivity(intent);
            } else {
                intent.putExtra("wz_id", bean.get_id());
                intent.putExtra("wz_title", bean.getTitle());
                intent.putExtra("wz_type", bean.getType());
                intent.putExtra("position", String.valueOf(cposition));
                intent.setClass(Activity_ERJILIST.this, WenZhangdetail_Activity.class);
                startActivityForResult(intent, 333);
            }
        }

    }

    /**
     * Looks up the same three ids in every row layout; a field stays null where a layout lacks
     * that id, and onBindViewHolder only uses the fields each type needs.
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

    /**
     * Builds the POST parameters for one page: channel id, level and type from the Intent, a fixed
     * page size of 15, and the page number starting at 1.
     */
    public Map<String, String> getYouHuiMap(int _page) {
        Map<String, String> map = new HashMap<>();
        try {
            map.put("channel_id", channels_id);
            map.put("pagecount", "15");
            map.put("channel_level", channel_level);
            map.put("channel_type", channel_type);
            map.put("page", String.valueOf(_page));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * A new instance is made for every load, since an AsyncTask runs only once; all loads post to
     * the same studyindex URL.
     */
    private class GetData extends AsyncTask<Integer, Integer, Integer> {
        String url = UrlConfig.CompleteUrl + UrlConfig.studyindex;
        // The page read in doInBackground; onPostExecute puts it in the list on the main thread.
        private Brick loaded = new Brick();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown for every load, load-more included.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                // LOAD_FIRST and LOAD_UP do the same work. Both read page 1 for onPostExecute to
                // put in place of meizis and reset paging so the next load-more asks for page 2.
                int load_type = params[0];
                switch (load_type) {
                    case LOAD_FIRST:
                        String res_first = zz_.sugar_HttpPost(url,getYouHuiMap(1));
                        loaded = studyIndexParser.getStudyindex(res_first, Activity_ERJILIST.this);
                        currentPage = 2;
                        return LOAD_FIRST;
                    case LOAD_UP:
                        String res_up = zz_.sugar_HttpPost(url,getYouHuiMap(1));
                        loaded = studyIndexParser.getStudyindex(res_up, Activity_ERJILIST.this);
                        currentPage = 2;
                        return LOAD_UP;
                    case LOAD_DOWN:
                        try {
                            //加载
                            String res_down = zz_.sugar_HttpPost(url,getYouHuiMap(currentPage));
                            Brick meizisDowm = studyIndexParser.getStudyindex(res_down,Activity_ERJILIST.this);
                            // An empty page means the end of the list: -3 makes onPostExecute show
                            // the "no more data" toast. currentPage only advances when items were
                            // read for onPostExecute to append, so the same page is asked for
                            // again next time.
                            if (meizisDowm.getNews().size() != 0) {
                                currentPage++;
                                loaded = meizisDowm;
                                return LOAD_DOWN;
                            } else {
                                return -3;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return LOAD_DOWN;
                        }
                }
            } catch (Exception e) {
                // Any failure outside the LOAD_DOWN block, or a load code other than the three,
                // ends with -1.
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // -1 matches no case, so only the spinner is stopped and the list is left as it was.
            switch (result) {
                case -3:
                    ToastUtil.showToast(getResources().getString(R.string.nomore_data));
                    break;
                case LOAD_FIRST:

                    meizis = loaded;
                    // Re-reads the opened ids so rows from the new page are colored from the
                    // table.
                    selectTvClick();
                    mAdapter.notifyDataSetChanged();
                    break;
                case LOAD_UP:
                    meizis = loaded;
                    selectTvClick();
                    mAdapter.notifyDataSetChanged();
                    break;
                case LOAD_DOWN:
                    // Load-more appends to the current list instead of replacing it, so the rows
                    // already shown keep their positions.
                    meizis.getNews().addAll(loaded.getNews());
                    selectTvClick();
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            // Runs for every result, so the spinner always stops when a load finishes.
            swipeRefreshLayout.setRefreshing(false);
        }
    }


}

/*
 * Shows the signed-in user's liked or favorited items in a paged, pull-to-refresh list, with the
 * server endpoint picked in onCreate from the "sc_dz" extra. Each load runs in a GetData task that
 * posts the user id, page size 15 and a page number to that endpoint and parses the reply into a
 * Brick. Back on the main thread, the task replaces or extends meizis, the list MyAdapter reads.
 * The first load and each refresh fetch page 1 and set currentPage to 2, while scrolling near the
 * end fetches currentPage and advances it only on a non-empty reply. MyAdapter picks a row layout
 * from each item's type string, and on a tap opens a detail screen chosen by the item's
 * click_temp.
 */
package learn.longjiang.hearttoheart.personal;

import android.content.Intent;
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

import java.util.HashMap;
import java.util.Map;

import learn.longjiang.hearttoheart.Entity.Brick;
import learn.longjiang.hearttoheart.Entity.scANDdzEntity;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.Get_User_Id_Name;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.config.new_config;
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

public class Activity_WODE_DZ_SC extends Activity_Back {
    /**
     * Points at the live activity from onCreate until its own onDestroy, so outside code can reach
     * shuaxinList; an older instance's destroy does not clear a newer one.
     */
    public static Activity_WODE_DZ_SC instance = null;
    Intent intent;
    private String sc_dz;
    private LinearLayoutManager mLayoutManager;
    public ZhangZhen_ zz_ = new ZhangZhen_Impl();
    private GuardServer guardServer = new GuardServerImpl();
    /**
     * The list shown by MyAdapter. It is replaced wholesale by the first load and by refresh, and
     * appended to by page loads. It is only changed in onPostExecute, on the main thread where the
     * adapter reads it.
     */
    private Brick meizis = new Brick();
    private MyAdapter mAdapter;
    private RecyclerView recyclerview;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * These load codes are passed to GetData and returned from doInBackground; they must differ
     * from each other and from the -1 and -3 result codes that onPostExecute also switches on.
     */
    private final static int LOAD_DOWN = 0x111;//上拉
    private final static int LOAD_UP = 0x110;//下拉刷新
    private final static int LOAD_FIRST = 0;//第一次加载
    /**
     * Next 1-based page to request on scroll; page 1 is always fetched by the first load and
     * refresh, which reset this to 2.
     */
    int currentPage = 1;
    /**
     * Endpoint for every request of this screen, fixed once in onCreate.
     */
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wddzorwdsc);
        instance = this;
        intent = getIntent();
        sc_dz = intent.getStringExtra("sc_dz");
        // Only the exact value "dz" selects likes; any other value falls through to favorites.
        if (sc_dz.equals("dz")) {
            setTv_title("我的点赞");
            url = UrlConfig.CompleteUrl + UrlConfig.mydianzan;
        } else {
            setTv_title("我的收藏");
            url = UrlConfig.CompleteUrl + UrlConfig.myshoucang;
        }
        // Views, adapter and listeners are set up before the network check, so the screen still
        // works with an empty list when offline and no first load starts.
        initView();
        setdate();
        setListener();
        if (!CheckNetwork.isNetworkConnected(this)) {
            ToastUtil.showToast(getResources().getString(R.string.error_net));
            return;
        }
        new GetData().execute(LOAD_FIRST);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Reloads page 1 and replaces the list as a pull-to-refresh would, but without a network
     * check; reachable from outside through instance.
     */
    public void shuaxinList() {
        new GetData().execute(LOAD_FIRST);
    }

    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recycler);
        //创建默认的线性LayoutManager
        mLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(mLayoutManager);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The spinner starts at offset 0 and settles 24dp down, converted to pixels for the
        // current screen density.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

    }

    @SuppressWarnings("deprecation")
    private void setdate() {
        mAdapter = new MyAdapter();
        mAdapter = new MyAdapter();
        recyclerview.setAdapter(mAdapter);

    }

    private void setListener() {
        // 设置下拉刷新监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!CheckNetwork.isNetworkConnected(Activity_WODE_DZ_SC.this)) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                    // Clears the spinner that the gesture already showed, since no GetData will
                    // run to clear it.
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                new GetData().execute(LOAD_UP);
            }
        });

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Cached here because onScrollStateChanged only receives the new state, not item
                // positions.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();//获取当前屏幕最后可见的Item的position
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int totalItemCount = mLayoutManager.getItemCount();//拿到总Item的数量
                // Loads more only when scrolling stops within two rows of the end and the list has
                // at least 7 rows. E.g. with 15 rows the last visible index must be at least 13,
                // since 13 + 2 = 15 ≥ 15. A list under 7 rows never triggers paging.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= mLayoutManager.getItemCount() && totalItemCount >= 7) {
                    if (!CheckNetwork.isNetworkConnected(Activity_WODE_DZ_SC.this)) {
                        ToastUtil.showToast(getResources().getString(R.string.error_net));
                        return;
                    }
                    new GetData().execute(LOAD_DOWN);
                }
            }

        });


    }

    /**
     * Index of the last visible row, updated on every scroll event and read when scrolling goes
     * idle.
     */
    private int lastVisibleItem;

    /**
     * Runs one load: the Integer parameter picks the kind, doInBackground posts and parses off the
     * main thread, and its return code tells onPostExecute how to merge the result into meizis.
     */
    private class GetData extends AsyncTask<Integer, Integer, Integer> {
        // The page read in doInBackground; onPostExecute puts it in the list on the main thread.
        private Brick loaded = new Brick();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner for every load kind, including page loads started by scrolling;
            // onPostExecute always hides it again.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                switch (params[0]) {
                    case LOAD_FIRST:
                        String res_first = zz_.sugar_HttpPost(url, getYouHuiMap(1));
                        loaded = guardServer.getwodescdz(res_first, Activity_WODE_DZ_SC.this);
                        // Page 1 was just read, so the next scroll load asks for page 2.
                        currentPage = 2;
                        return LOAD_FIRST;
                    case LOAD_UP:
                        String res_up = zz_.sugar_HttpPost(url, getYouHuiMap(1));
                        loaded = guardServer.getwodescdz(res_up, Activity_WODE_DZ_SC.this);
                        currentPage = 2;
                        return LOAD_UP;
                    // Reads the next page for onPostExecute to append. An empty page returns -3
                    // and leaves currentPage unchanged, so a later scroll asks for the same page
                    // again. A failure here still returns LOAD_DOWN, and the adapter is refreshed
                    // with the list unchanged.
                    case LOAD_DOWN:
                        try {
                            String res_down = zz_.sugar_HttpPost(url, getYouHuiMap(currentPage));
                            Brick meizis1 = guardServer.getwodescdz(res_down, Activity_WODE_DZ_SC.this);
                            if (meizis1.getScdzList().size() == 0) {
                                return -3;
                            }
                            currentPage++;
                            loaded = meizis1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return LOAD_DOWN;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when a first load or refresh throws, or on an unknown code; onPostExecute
            // then keeps the current list and only hides the spinner.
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
                    // The old Brick is dropped rather than cleared, so rows from later pages
                    // disappear on refresh.
                    meizis = loaded;
                    mAdapter.notifyDataSetChanged();
                    break;
                case LOAD_UP:
                    meizis = loaded;
                    mAdapter.notifyDataSetChanged();
                    break;
                case LOAD_DOWN:
                    // Appends to the list already shown, so earlier pages keep their positions.
                    meizis.getScdzList().addAll(loaded.getScdzList());
                    mAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }

            // Runs after every result code, so a failed or empty load still ends the spinner.
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Builds the POST form for one page: user id, a fixed page size of 15 and the 1-based page
     * number, e.g. i = 3 gives page "3". If reading the user id throws, the exception is logged
     * and the map is returned without the entries not yet put.
     */
    public Map<String, String> getYouHuiMap(int i) {
        Map<String, String> map = new HashMap<>();
        try {
            map.put("webuser_id", Get_User_Id_Name.get_User_Id(Activity_WODE_DZ_SC.this));//字段名
            map.put("pagecount", "15");//字段名
            map.put("page", String.valueOf(i));//字段名
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Renders the rows of meizis and handles their taps itself; it keeps no data of its own, so it
     * must be notified after every change to meizis.
     */
    private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        /**
         * View-type codes returned by getItemViewType; onCreateViewHolder maps each to a layout,
         * and any code it does not match, including 3, gets item_wz_bigpic.
         */
        private final int EMPTY_VIEW = 1;
        private final int PROGRESS_VIEW = 2;
        //图书
        private final int BOOK_VIEW = 5;
        private final int Big_VIEW = 3;
        //视频
        private final int VIDEO_VIEW = 4;
        private final int zhanwei_VIEW = 6;

        /**
         * Looks up all four views in whatever layout was inflated; a field is null where that
         * layout lacks the id, so binding touches only the views its type uses.
         */
        private class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView iv_guide_photo;
            private ImageView iv_book_guide;
            private TextView tv_title;
            private TextView tv_time;

            public MyViewHolder(View view) {
                super(view);

                try {
                    iv_guide_photo = (ImageView) view.findViewById(R.id.iv_wzpic);
                    iv_book_guide = (ImageView) view.findViewById(R.id.iv_book_guide);
                    tv_title = (TextView) view.findViewById(R.id.wz_title);
                    tv_time = (TextView) view.findViewById(R.id.wz_time);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = null;
            MyViewHolder vh = null;
            if (viewType == EMPTY_VIEW) {
                v = LayoutInflater.from(Activity_WODE_DZ_SC.this).inflate(R.layout.item_wz_nopic, parent, false);
                vh = new MyViewHolder(v);
                // The adapter is the one listener for every row; the row's position is resolved at
                // tap time in onClick rather than fixed at bind time.
                v.setOnClickListener(this);
            } else if (viewType == PROGRESS_VIEW) {
                v = LayoutInflater.from(Activity_WODE_DZ_SC.this).inflate(R.layout.item_wz_smallpic, parent, false);
                vh = new MyViewHolder(v);
                v.setOnClickListener(this);
            } else if (viewType == BOOK_VIEW) {
                v = LayoutInflater.from(Activity_WODE_DZ_SC.this).inflate(R.layout.scdz_book, parent, false);
                vh = new MyViewHolder(v);
                v.setOnClickListener(this);
            } else if (viewType == VIDEO_VIEW) {
                v = LayoutInflater.from(Activity_WODE_DZ_SC.this).inflate(R.layout.sy_video, parent, false);
                vh = new MyViewHolder(v);
                v.setOnClickListener(this);
            } else if (viewType == zhanwei_VIEW) {

                v = LayoutInflater.from(Activity_WODE_DZ_SC.this).inflate(R.layout.sy_big_pic, parent, false);

                vh = new MyViewHolder(v);

                v.setOnClickListener(this);
            } else {
                v = LayoutInflater.from(Activity_WODE_DZ_SC.this).inflate(R.layout.item_wz_bigpic, parent, false);
                vh = new MyViewHolder(v);
                v.setOnClickListener(this);
            }

            return vh;
        }

        @Override
        public int getItemViewType(int position) {
            // Maps the item's type string to a layout code: "wenzi", "xiaotu", "tushu", "shipin"
            // and "zhanwei" each get their own, anything else gets Big_VIEW. onBindViewHolder
            // tests the same strings, so both must change together.
            if (meizis.getScdzList().get(position).getType().equals("wenzi")) {
                return EMPTY_VIEW;
            } else if (meizis.getScdzList().get(position).getType().equals("xiaotu")) {
                return PROGRESS_VIEW;
            } else if (meizis.getScdzList().get(position).getType().equals("tushu")) {
                return BOOK_VIEW;
            } else if (meizis.getScdzList().get(position).getType().equals("shipin")) {
                return VIDEO_VIEW;
            } else if (meizis.getScdzList().get(position).getType().equals("zhanwei")) {
                return zhanwei_VIEW;
            } else {
                return Big_VIEW;
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            final scANDdzEntity.DataBean.NewsBean newsBean = meizis.getScdzList().get(position);
            // Used by every image branch except the book one: 10-pixel rounded corners, with the
            // same placeholder shown while loading and on error.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10))
                    .error(R.mipmap.zwt_list_big)
                    .placeholder(R.mipmap.zwt_list_big);
            if (newsBean.getType().equals("wenzi")) {
                viewHolder.tv_title.setText(newsBean.getTitle().trim());
                viewHolder.tv_time.setText(newsBean.getAddtime());
            } else if (newsBean.getType().equals("xiaotu")) {
                viewHolder.tv_title.setText(newsBean.getTitle().trim());
                viewHolder.tv_time.setText(newsBean.getAddtime());
                // A size suffix from new_config is appended to the image URL: small-picture rows
                // use picwhxiao, book, video and big rows use picwhda, and "zhanwei" rows load the
                // URL unchanged.
                Glide.with(Activity_WODE_DZ_SC.this)
                        .load(newsBean.getGuideimg() + new_config.picwhxiao)
                        .apply(options)
                        .into(viewHolder.iv_guide_photo);
            } else if (newsBean.getType().equals("tushu")) {
                viewHolder.tv_title.setText(newsBean.getTitle().trim());
                // Book rows always show an empty time.
                viewHolder.tv_time.setText("");
                Glide.with(Activity_WODE_DZ_SC.this)
                        .load(newsBean.getGuideimg() + new_config.picwhda)
                        .into(viewHolder.iv_book_guide);
            } else if (newsBean.getType().equals("shipin")) {
                viewHolder.tv_title.setText(newsBean.getTitle().trim());
                Glide.with(Activity_WODE_DZ_SC.this)
                        .load(newsBean.getGuideimg() + new_config.picwhda)
                        .apply(options)
                        .into(viewHolder.iv_guide_photo);
            } else if (newsBean.getType().equals("zhanwei")) {
                // Rows of type "zhanwei" only get an image; no title or time is set.
                Glide.with(Activity_WODE_DZ_SC.this)
                        .load(newsBean.getGuideimg())
                        .apply(options)
                        .into(viewHolder.iv_guide_photo);
            } else {
                viewHolder.tv_title.setText(newsBean.getTitle().trim());
                Glide.with(Activity_WODE_DZ_SC.this)
                        .load(newsBean.getGuideimg() + new_config.picwhda)
                        .apply(options)
                        .into(viewHolder.iv_guide_photo);
            }

        }

        @Override
        public int getItemCount() {
            // The row count comes straight from meizis, so it changes only after onPostExecute
            // swaps or extends the list.
            return meizis.getScdzList().size();
        }


        @Override
        public void onClick(View view) {
            // Ignores rapid repeat taps and taps made while offline. The screen opened then
            // depends on click_temp: "no" does nothing, "zt" opens the topic list, "wl" opens
            // Media_Activity with URL and type, and any other value opens article detail.
            if (No_Click.isFastDoubleClick()) {
                return;
            }
            if (!CheckNetwork.isNetworkConnected(Activity_WODE_DZ_SC.this)) {
                ToastUtil.showToast(getResources().getString(R.string.error_net));
                return;
            }
            int position = recyclerview.getChildAdapterPosition(view);
            // NO_POSITION comes back for a view no longer tied to an adapter position, e.g. while
            // a refreshed list is being laid out; the tap is dropped then.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            scANDdzEntity.DataBean.NewsBean dataBeans = meizis.getScdzList().get(position);
            if (dataBeans.getClick_temp().equals("no")) {
                return;
            }
            Intent intent = new Intent();
            if (dataBeans.getClick_temp().equals("zt")) {
                intent.putExtra("zt_id", dataBeans.get_id());
                intent.putExtra("zt_title", dataBeans.getTitle());
                intent.setClass(Activity_WODE_DZ_SC.this, ZhuanTi_ErJIList_Activity.class);
            } else if (dataBeans.getClick_temp().equals("wl")) {
                intent.putExtra("media_url", dataBeans.getMedia_url());
                intent.putExtra("media_id", dataBeans.get_id());
                intent.putExtra("media_title", dataBeans.getTitle());
                intent.putExtra("media_type", dataBeans.getType());
                intent.setClass(Activity_WODE_DZ_SC.this, Media_Activity.class);
            } else {
                intent.putExtra("wz_id", dataBeans.get_id());
                intent.putExtra("wz_title", dataBeans.getTitle());
                intent.putExtra("wz_type", dataBeans.getType());
                intent.setClass(Activity_WODE_DZ_SC.this, WenZhangdetail_Activity.class);
            }

            startActivity(intent);

        }
    }

}

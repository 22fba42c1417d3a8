/*
 * Shows a scrolling list of news items, with a fixed header row that opens a reading screen,
 * fetched a page at a time from a server and parsed into a Brick. The GetData task fetches in the
 * background and hands the page to the adapter on the main thread: a first load or pull-to-refresh
 * replaces the list, and scrolling near the bottom appends the next page. Item ids saved in the
 * local "learncenter" table are read into mList, and rows whose ids are in it draw their title in
 * a faded colour. Tapping a row opens the detail screen for a result; when it comes back, the row
 * is marked and its id is stored.
 */
package learn.longjiang.hearttoheart.theBook;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import learn.longjiang.hearttoheart.Entity.Brick;
import learn.longjiang.hearttoheart.Entity.ZhuanTiEntity;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.db.DB_Center;
import learn.longjiang.hearttoheart.guard.GuardServer;
import learn.longjiang.hearttoheart.guard.GuardServerImpl;
import learn.longjiang.hearttoheart.home.WenZhangdetail_Activity;
import learn.longjiang.hearttoheart.utils.CheckNetwork;
import learn.longjiang.hearttoheart.utils.No_Click;
import learn.longjiang.hearttoheart.utils.ToastUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class FG_book1 extends Fragment {

    /**
     * These three codes are passed into GetData and also returned from it, so onPostExecute can
     * branch on them; -1 and -3 are kept apart from all three as error and end-of-data results.
     */
    private static final int LOAD_FIRST = 0;

    private static final int LOAD_UP = 272;

    private static final int LOAD_DOWN = 273;

    /**
     * Set to the latest fragment each time its view is created.
     */
    public static FG_book1 instance;

    SwipeRefreshLayout mSwipeRefreshLayout;
    private static RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private My_XiaoXi_Adapter mRefreshAdapter;

    ImageView iv_dushu;

    DB_Center db_center;

    GuardServer guardServer = new GuardServerImpl();

    //记录当前的页数，下次刷新的时候在之前的基础上继续刷新，不至于重新加载以前的数据
    private int currentPage = 1;
    //最后一个可见条目的位置，用于判断是否滑动到底部
    private int lastVisibleItem;

    ZhangZhen_ zhangZhen = new ZhangZhen_Impl();

    Brick brick = new Brick();

    /**
     * Scratch holder for the id most recently read by selectTvClick.
     */
    String wz_id = "";

    /**
     * Ids read from the learncenter table. onBindViewHolder checks each row against this list.
     */
    List<String> mList = new ArrayList<>();


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 333 is the request code used by the adapter's onClick. 666 is the result code the detail
        // screen is expected to send back.
        if (requestCode == 333 && resultCode == 666) {

            if (data.getStringExtra("position").equals("no_result")) {

            } else {

                // The "position" extra is the news index the adapter sent, already minus the
                // header. So it indexes brick.getNews() directly.
                brick.getNews().get(Integer.valueOf(data.getStringExtra("position"))).setIs_click(true);
                mRefreshAdapter.notifyDataSetChanged();

                // Saving the id means the faded colour returns after a refresh replaces brick,
                // because selectTvClick reloads these rows into mList.
                ContentValues cv = new ContentValues();
                cv.put("name", data.getStringExtra("wz_id"));
                db_center.dao_insert(getActivity(), "learncenter", cv);
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fg_book1, container, false);


        instance = this;

        // This must come before selectTvClick, which reads through db_center.
        db_center = new DB_Center();

        selectTvClick();

        initList(view);

        return view;
    }

    /**
     * Reloads page 1, replacing the current list, and resets paging to page 2.
     */
    public void shuaxinList() {

        new GetData().execute(LOAD_FIRST);
    }


    /**
     * function:初始化列表
     */
    private void initList(View view) {

        //获取首页列表
        mRefreshAdapter = new My_XiaoXi_Adapter();

        mRecyclerView = view.findViewById(R.id.book_recyclerView);

        //设置布局管理器
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.book_swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Pushes the refresh spinner's end position 24dp down, converted to pixels for this
        // screen's density.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        //设置头部和刷新
        setHeaderView(mRecyclerView);
        mRecyclerView.setAdapter(mRefreshAdapter);
        setListener();

        // With no network, no fetch runs and the list stays empty until a refresh or a call to
        // shuaxinList.
        if (!CheckNetwork.isNetworkConnected(getActivity())) {
            ToastUtil.showToast(getResources().getString(R.string.error_net));
        } else {
            new GetData().execute(LOAD_FIRST);
        }

    }

    /**
     * Adapter position 0 is the header when one is set. Position n shows news index n-1, so every
     * lookup subtracts one.
     */
    private class My_XiaoXi_Adapter extends RecyclerView.Adapter implements View.OnClickListener {

        private View mHeaderView;

        public static final int HEADER = 0;
        public static final int CONTENT_ONE = 1;
        public static final int CONTENT_Two = 1;


        public void setHeaderView(View headerView) {
            mHeaderView = headerView;
            // Tells the list that a row now sits at position 0, so later positions are shifted.
            notifyItemInserted(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The header view is reused as it is. Only content rows get this adapter as their
            // click listener.
            if (mHeaderView != null && viewType == HEADER)
                return new MyViewHolder(mHeaderView);

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_book1, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            if (mHeaderView == null)
                return CONTENT_ONE;
            if (position == 0)
                return HEADER;
            return CONTENT_ONE;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == HEADER)
                return;


            MyViewHolder mholder = (MyViewHolder) holder;

            // Example: adapter position 3 shows brick.getNews().get(2), since the header takes
            // position 0.
            ZhuanTiEntity.DataBean.NewsBean info = brick.getNews().get(position - 1);

            //判断是否已经看过
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).equals(info.get_id())) {
                    info.setIs_click(true);
                }
            }

            if (info.isIs_click()) {
                mholder.tv_title.setTextColor(getResources().getColor(R.color.edit_hint));
            } else {
                mholder.tv_title.setTextColor(getResources().getColor(R.color.black));
            }

            // The title is trimmed, so leading or trailing spaces from the server are not shown.
            mholder.tv_title.setText(info.getTitle().trim());
            mholder.tv_time.setText(info.getChannel());

            // The image at getGuideimg() is loaded into the row's picture by Glide, tied to the
            // host activity.
            Glide.with(getActivity())
                    .load(info.getGuideimg())
                    .into(mholder.iv_book_guide);

        }

        @Override
        public int getItemCount() {
            // The header adds one row, so 15 news items give a count of 16.
            if (mHeaderView == null)
                return brick.getNews().size();
            else
                return brick.getNews().size() + 1;
        }

        @Override
        public void onClick(View v) {

            // A fast repeat tap is dropped, so the detail screen is not opened twice.
            if (No_Click.isFastDoubleClick()) {
                return;
            }

            if (!CheckNetwork.isNetworkConnected(getActivity())) {
                ToastUtil.showToast(getResources().getString(R.string.error_net));
                return;
            }

            // The tapped view's adapter position, minus one, is the news index. It is sent as a
            // string and read back as "position" in onActivityResult.
            int position = mRecyclerView.getChildAdapterPosition(v);
            ZhuanTiEntity.DataBean.NewsBean info = brick.getNews().get(position - 1);

            Intent i = new Intent();
            i.putExtra("wz_id", info.get_id());
            i.putExtra("wz_title", info.getTitle());
            i.putExtra("position", String.valueOf(position - 1));
            i.setClass(getActivity(), WenZhangdetail_Activity.class);
            // Started for a result so that onActivityResult can mark the row when the detail
            // screen returns.
            startActivityForResult(i, 333);
        }
    }

    /**
     * function:设置头部数据
     */
    private void setHeaderView(RecyclerView view) {
        // Inflated with the RecyclerView as parent but not attached. The adapter shows it as row
        // 0.
        View headview = LayoutInflater.from(getActivity()).inflate(R.layout.layout_book_header, view, false);
        mRefreshAdapter.setHeaderView(headview);

        iv_dushu = headview.findViewById(R.id.iv_dushu);

        iv_dushu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!CheckNetwork.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                    return;
                }

                // Opens the reading screen only when a network connection is present.
                startActivity(new Intent(getActivity(), Activity_dushu.class));
            }
        });
    }


    /**
     * function:刷新和加载更多的监听
     */
    private void setListener() {

        // 刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!CheckNetwork.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                    // The spinner is switched off here because no GetData runs to clear it.
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                new GetData().execute(LOAD_UP);
            }
        });


        // 加载更多
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll, so the idle check below sees the latest bottom row.
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int itemCount = mLinearLayoutManager.getItemCount();

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads more when the list settles within two rows of its end. Example: with
                    // 16 rows, stopping with row 14 visible gives 14 + 2 >= 16, so the next page
                    // is requested.
                    if ((lastVisibleItem + 2) >= mLinearLayoutManager.getItemCount()) {

                        if (!CheckNetwork.isNetworkConnected(getActivity())) {
                            ToastUtil.showToast(getResources().getString(R.string.error_net));
                            return;
                        }

                        new GetData().execute(LOAD_DOWN);
                    }
                }
            }
        });
    }


    /**
     * function:异步任务获取数据
     */
    private class GetData extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Every load type posts to the same endpoint. Only the page parameter changes.
         */
        String url = UrlConfig.CompleteUrl + UrlConfig.studyindex;
        // The page parsed in doInBackground; onPostExecute puts it into brick on the main thread,
        // as the adapter reads brick there.
        Brick moreData = new Brick();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            int type = -1;
            try {
                // The load type is kept in type, so a successful case can return it as the result
                // code.
                switch (type = params[0]) {
                    case LOAD_FIRST:
                        //第一页
                        String res_first = zhangZhen.sugar_HttpPost(url, getYouHuiMap(1));

                        moreData = guardServer.getStudyindex(res_first, getActivity());
                        // Page 1 is now loaded, so the next load-down asks for page 2.
                        currentPage = 1 + 1;
                        break;

                    case LOAD_UP:
                        //刷新返回的也是第1页
                        String res_up = zhangZhen.sugar_HttpPost(url, getYouHuiMap(1));
                        moreData = guardServer.getStudyindex(res_up, getActivity());
                        currentPage = 1 + 1;
                        break;

                    case LOAD_DOWN:
                        //加载返回的是上拉后才用到的，是第currentPage页
                        try {
                            String res_down = zhangZhen.sugar_HttpPost(url, getYouHuiMap(currentPage));

                            moreData = guardServer.getStudyindex(res_down, getActivity());
                            // An empty page returns -3 and leaves currentPage as it is, so a later
                            // scroll asks for the same page again.
                            if (moreData.getNews().size() == 0) {
                                return -3;
                            } else {
                                currentPage++;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        return -1;
                }
                return type;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when an exception escapes the outer try. onPostExecute then changes no data
            // and only stops the spinner.
            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The fragment may have been detached while the request ran. Without this check,
            // getResources and the adapter calls would run with no host.
            if (!isAdded()) {
                return;
            }
            switch (result) {
                case LOAD_FIRST:
                    // A first load or a refresh replaces the whole list with page 1.
                    brick = moreData;
                    // The saved ids are re-read so that rows viewed earlier are faded again in the
                    // new data.
                    selectTvClick();

                    mRefreshAdapter.notifyDataSetChanged();
                    break;
                case LOAD_UP:
                    brick = moreData;
                    selectTvClick();

                    mRefreshAdapter.notifyDataSetChanged();
                    break;
                case LOAD_DOWN:
                    // Load-down appends the new page to the existing list, so earlier rows keep
                    // their positions.
                    brick.getNews().addAll(moreData.getNews());
                    selectTvClick();
                    mRefreshAdapter.notifyDataSetChanged();
                    break;
                case -3:
                    ToastUtil.showToast(getResources().getString(R.string.nomore_data));
                    break;
            }

            // Runs for every result, including -1 and -3, because onPreExecute always turned the
            // spinner on. Only a fragment gone by then skips it.
            mSwipeRefreshLayout.setRefreshing(false);

        }
    }

    /**
     * Copies every distinct id in learncenter into mList, adding to whatever it already holds. An
     * empty table or a null cursor adds nothing, and the cursor is closed in either case.
     */
    private void selectTvClick() {
        Cursor cursor = db_center.dao_select_one(getContext(), "select distinct name from learncenter");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                wz_id = cursor.getString(cursor.getColumnIndex("name"));

                mList.add(wz_id);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * function:组装数据
     */
    public Map<String, String> getYouHuiMap(int page) {

        // Builds the fixed query for the list channel. pagecount asks for 15 items per page, and
        // only page changes between calls.
        Map<String, String> params = new HashMap<>();
        try {
            params.put("channel_id", "5fdabd79cbabfe46b891b8f7");
            params.put("pagecount", "15");
            params.put("channel_level", "2");
            params.put("channel_type", "tushu");
            params.put("page", String.valueOf(page));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;

    }

    /**
     * Holds the title, channel text and picture views of a content row. For the header view these
     * lookups find nothing.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_time;

        private ImageView iv_book_guide;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tv_title = itemView.findViewById(R.id.wz_title);
            this.tv_time = itemView.findViewById(R.id.wz_time);

            this.iv_book_guide = itemView.findViewById(R.id.iv_book_guide);
        }
    }


}

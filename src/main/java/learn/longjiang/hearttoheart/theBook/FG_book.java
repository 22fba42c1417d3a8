/*
 * Lists the books of one channel in a three-column grid, paged from the server 15 at a time. A
 * GetData task fetches a page off the main thread. The first load, shuaxinList and pull-to-refresh
 * fetch page 1 and replace the list. Stopping a scroll near the end fetches currentPage and
 * appends it. Results are parsed by guardServer into a Brick and moved into meizis on the main
 * thread. The adapter pads the list with empty-title items to a multiple of three and draws those
 * cells invisible. Tapping a book opens BookDetail_Activity with its id and title.
 */
package learn.longjiang.hearttoheart.theBook;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import learn.longjiang.hearttoheart.Entity.Brick;
import learn.longjiang.hearttoheart.Entity.ZhuanTiEntity;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.guard.GuardServer;
import learn.longjiang.hearttoheart.guard.GuardServerImpl;
import learn.longjiang.hearttoheart.utils.CheckNetwork;
import learn.longjiang.hearttoheart.utils.No_Click;
import learn.longjiang.hearttoheart.utils.ToastUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class FG_book extends Fragment {
    /**
     * Also read by the adapter's click handler to turn a tapped view into a list position.
     */
    private static RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    GuardServer guardServer = new GuardServerImpl();
    /**
     * Set in onCreateView so that code holding it can call shuaxinList.
     */
    public static FG_book instance;
    private GridLayoutManager mGridLayoutManager;
    private My_XiaoXi_Adapter mRefreshAdapter;
    /**
     * Next page for a scroll load. Each page-1 load resets it to 2, and each non-empty further
     * page raises it by one.
     */
    private int currentPage = 1;
    /**
     * Updated on every scroll and read when scrolling stops to decide whether to load more.
     */
    private int lastVisibleItem;
    /**
     * These marks go into GetData and come back from doInBackground. -3 means an empty further
     * page and -1 means a failed or unknown load.
     */
    private static final int LOAD_FIRST = 0;
    private static final int LOAD_UP = 272;
    private static final int LOAD_DOWN = 273;
    ZhangZhen_ httpHelper = new ZhangZhen_Impl();
    /**
     * Backing data for the adapter: getItemCount and onClick read it, and onPostExecute replaces
     * or extends it.
     */
    Brick meizis = new Brick();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fg_book, container, false);
        instance = this;
        initList(view);
        return view;
    }

    /**
     * Reloads page 1 without the network check that initList makes.
     */
    public void shuaxinList() {
        new GetData().execute(LOAD_FIRST);
    }

    private void initList(View view) {
        mRefreshAdapter = new My_XiaoXi_Adapter();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.book_recyclerView);

        // Three columns; setdata pads the list to match, so the last row is filled.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 3);

        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mSwipeRefreshLayout = view.findViewById(R.id.book_swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Places the refresh spinner 24dp below the top of the view.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));


        // The adapter gets the current, initially empty, list before the first page arrives.
        mRefreshAdapter.setdata(meizis.getNews());
        mRecyclerView.setAdapter(mRefreshAdapter);
        setListener();
        if (!CheckNetwork.isNetworkConnected(getActivity())) {
            ToastUtil.showToast(getResources().getString(R.string.error_net));
            return;
        }
        new GetData().execute(LOAD_FIRST);
    }

    private void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!CheckNetwork.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                // Pull-to-refresh reloads page 1 through the LOAD_UP mark and replaces the list.
                new GetData().execute(LOAD_UP);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int itemCount = mGridLayoutManager.getItemCount();

                // A load starts when scrolling stops with the last visible item within two of the
                // end. For example, with 15 items and lastVisibleItem 13, 13 + 2 >= 15 starts a
                // load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 2) >= mGridLayoutManager.getItemCount()) {
                    //没有网络
                    if (!CheckNetwork.isNetworkConnected(getActivity())) {
                        ToastUtil.showToast(getResources().getString(R.string.error_net));
                        return;
                    }

                    new GetData().execute(LOAD_DOWN);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Records the last visible position for the idle check above.
                lastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();
            }
        });


    }

    /**
     * Builds the list request: a fixed channel, 15 items per page, and the given page number.
     */
    public Map<String, String> getYouHuiMap(int page) {
        Map<String, String> map = new HashMap<>();
        try {

            map.put("channel_id", "5fdabd79cbabfe46b891b8f7");
            map.put("pagecount", "15");
            map.put("channel_level", "2");
            map.put("channel_type", "tushu");
            map.put("page", String.valueOf(page));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout fl_book_img;
        private TextView tv_book_name;
        private ImageView iv_book_guide;

        public MyViewHolder(View itemView) {
            super(itemView);
            fl_book_img=(FrameLayout)itemView.findViewById(R.id.fl_book_img);
            tv_book_name=(TextView)itemView.findViewById(R.id.tv_book_name);
            iv_book_guide=(ImageView)itemView.findViewById(R.id.iv_book_guide);
        }
    }

    private class My_XiaoXi_Adapter extends RecyclerView.Adapter implements View.OnClickListener {
        List<ZhuanTiEntity.DataBean.NewsBean> list_;
        // 用空标题的条目把列表补齐到 3 的倍数
        public void setdata(List<ZhuanTiEntity.DataBean.NewsBean> list) {
            // One shared empty-title bean is added once or twice. For example, 16 items (16 % 3 =
            // 1) get two and 17 get one, giving 18. The list is changed in place, so for meizis's
            // list the padding stays in meizis and a later page is appended after it.
            ZhuanTiEntity.DataBean.NewsBean newsBean1 = new ZhuanTiEntity.DataBean.NewsBean();
            newsBean1.setTitle("");

            if (list.size() % 3 == 1) {
                list.add(newsBean1);
                list.add(newsBean1);
            } else if (list.size() % 3 == 2) {
                list.add(newsBean1);
            }
            this.list_ = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_book, parent, false);
            MyViewHolder holder = new MyViewHolder(v);
            v.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder mHolder = (MyViewHolder) holder;


            // Padding cells are made INVISIBLE rather than GONE so they still take their grid
            // slot.
            if (list_.get(position).getTitle().trim().equals("")) {
                mHolder.tv_book_name.setVisibility(View.INVISIBLE);
                mHolder.fl_book_img.setVisibility(View.INVISIBLE);
            } else {
                mHolder.tv_book_name.setVisibility(View.VISIBLE);
                mHolder.fl_book_img.setVisibility(View.VISIBLE);
                mHolder.tv_book_name.setText(list_.get(position).getTitle().trim());
                Glide.with(FG_book.this.getActivity()).load(list_.get(position).getGuideimg()).into(mHolder.iv_book_guide);
            }

        }

        @Override
        public int getItemCount() {
            // Sized from meizis rather than list_. Both name the same list: onPostExecute replaces
            // meizis only just before setdata runs again.
            return meizis.getNews().size();
        }

        @Override
        public void onClick(View v) {
            // Drops a second tap that comes too soon after the first.
            if (No_Click.isFastDoubleClick()) {
                return;
            }
            if (!CheckNetwork.isNetworkConnected(getActivity())) {
                ToastUtil.showToast(getResources().getString(R.string.error_net));
                return;
            }
            // The position indexes meizis, which the padding has extended too, so a padding cell
            // also opens the detail screen with its empty bean.
            int position = mRecyclerView.getChildAdapterPosition(v);
            ZhuanTiEntity.DataBean.NewsBean newsBean = meizis.getNews().get(position);
            Intent intent = new Intent();
            intent.putExtra("wz_id", newsBean.get_id());
            intent.putExtra("wz_title", newsBean.getTitle());
            intent.setClass(getActivity(), BookDetail_Activity.class);
            FG_book.this.startActivity(intent);
        }
    }

    private class GetData extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Every mark posts to the same study-index address; only the page parameter differs.
         */
        String url = UrlConfig.CompleteUrl + UrlConfig.studyindex;
        // The page parsed in doInBackground; onPostExecute puts it into meizis on the main thread,
        // as the adapter reads meizis there.
        Brick zhuantis01 = new Brick();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shows for every load, scroll loads included, and onPostExecute clears it
            // unless the fragment is gone by then.
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            try {
                // The mark passed to execute selects the branch, and the same mark is returned for
                // onPostExecute.
                int mark = integers[0];
                if (mark == LOAD_FIRST) {

                    // Fetching page 1 sets currentPage to 2, so the next scroll asks for page 2.
                    String res_first = httpHelper.sugar_HttpPost(url, getYouHuiMap(1));

                    zhuantis01 = guardServer.getStudyindex(res_first, getActivity());
                    currentPage = 2;
                    return LOAD_FIRST;
                } else if (mark == LOAD_UP) {
                    // Same request as the first load; only the returned mark differs.
                    String res_up = httpHelper.sugar_HttpPost(url, getYouHuiMap(1));

                    zhuantis01 = guardServer.getStudyindex(res_up, getActivity());
                    currentPage = 2;
                    return LOAD_UP;

                } else if (mark == LOAD_DOWN) {
                    // A failure here is printed and LOAD_DOWN is still returned. onPostExecute
                    // then appends whatever zhuantis01 holds, which is the fresh Brick if no
                    // assignment happened.
                    try {
                        String res_down = httpHelper.sugar_HttpPost(url, getYouHuiMap(currentPage));

                        zhuantis01 = guardServer.getStudyindex(res_down, getActivity());
                        // An empty page returns -3 and leaves currentPage unchanged, so the next
                        // scroll requests the same page again.
                        if (zhuantis01.getNews().size() == 0){
                            return  -3;
                        }else {
                            currentPage++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return LOAD_DOWN;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when a first or refresh load throws, or for an unknown mark. onPostExecute
            // matches no case and only stops the spinner.
            return -1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Once the fragment is detached, getResources and its views cannot be used, so the
            // result is dropped.
            if (!isAdded()) {
                return;
            }
            switch (integer) {
                case -3:
                    ToastUtil.showToast(getResources().getString(R.string.nomore_data));
                    break;
                case LOAD_FIRST:
                case LOAD_UP:
                case LOAD_DOWN:
                    // The loaded page goes into meizis here, on the main thread: page 1 replaces
                    // the list and a further page is appended to it.
                    if (integer == LOAD_DOWN) {
                        // A further page is appended to the existing list, after any padding items
                        // already in it.
                        meizis.getNews().addAll(zhuantis01.getNews());
                    } else {
                        // Page 1 replaces meizis with the newly parsed Brick, discarding earlier
                        // pages and padding.
                        meizis = zhuantis01;
                    }
                    mRefreshAdapter.setdata(meizis.getNews());
                    // Padding may change the size of the list, so the whole data set is redrawn.
                    mRefreshAdapter.notifyDataSetChanged();
                    break;
            }

            // Runs for every outcome, including -1 and -3, so the spinner does not stay on.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}

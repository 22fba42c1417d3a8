/*
 * Shows one channel's article feed in a lazily loaded fragment: a list whose first rows are pinned
 * articles, then one scrolling ticker row, then ordinary articles. Loading waits until the view
 * exists and the fragment is visible; then setData builds empty lists and the adapter and asks
 * shuaxinliebiao for page 1. shuaxinliebiao fetches JSON on an io thread and updates the lists on
 * the main thread, replacing them on first load or pull-to-refresh and appending on load-more.
 * currentPage and the server time stored per channel in ConfigV3 carry paging and freshness state
 * between requests, and MyAdapter maps each row position onto one of the three lists.
 */
package learn.longjiang.hearttoheart.articlefragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;
import com.alroza.kernel.server.Json_Server;
import com.alroza.kernel.server.impl.Json_Server_Impl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import learn.longjiang.hearttoheart.Entity.ListOneEntity;
import learn.longjiang.hearttoheart.Entity.PiCchuli;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.ConfigV3;
import learn.longjiang.hearttoheart.config.new_config;
import learn.longjiang.hearttoheart.toparticle.tools.CETMAP;
import learn.longjiang.hearttoheart.utils.GsonUtil;
import learn.longjiang.hearttoheart.utils.ToastUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;
import lin.jiu.zz.lin_library.view.UD_RefreshLayout;

/**
 * Fragment that receives pull-to-refresh, load-more and scroll callbacks from its own
 * UD_RefreshLayout, so all three listener roles point back at this instance.
 */
public class NewOneFragment extends LazyFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        UD_RefreshLayout.OnLoadListener,
        UD_RefreshLayout.onScrollStateChangedListener {


    /**
     * Request kinds passed to shuaxinliebiao; the three values only need to differ from one
     * another.
     */
    private static final int LOAD_UP = 272;
    private static final int LOAD_DOWN = 273;
    private static final int LOAD_FIRST = 0;


    /**
     * Set in onCreateView once the views are found; lazyLoad refuses to run before then.
     */
    private boolean isPrepared;
    private ListView listView;
    private MyAdapter adapter;
    View view_all;

    private Json_Server jsonServer = new Json_Server_Impl();
    /**
     * Next page for load-more. It is reset to 2 after any page-1 request and is written on the io
     * thread inside shuaxinliebiao; a failed load-more takes it back on the main thread.
     */
    private int currentPage = 1;

    /**
     * Views inflated for the ticker entries; replaced with a new list on every page-1 reply, and
     * getView inserts each entry by its index.
     */
    List<View> jishiredianView;

    private UD_RefreshLayout swipeLayout;
    private TextView toptishi;
    private LinearLayout ll_jiazai;

    public List<ListOneEntity.NewsListBean> meizis;   //声明一个list用来存放新闻列表
    ZhangZhen_ server = new ZhangZhen_Impl();
    /**
     * Pinned articles, shown first in the list; also used to offset the positions of the other
     * rows.
     */
    public List<ListOneEntity.TopNewsListBean> meizisTop;
    /**
     * Entries for the single ticker row that sits right after the pinned articles.
     */
    public List<ListOneEntity.ImmediateNewsListBean> meizisInm;
    /**
     * Channel id, taken from the argument before the "!_!" separator; used in the request URL, the
     * query and as the ConfigV3 key.
     */
    String s_id;
    /**
     * Sent as the is_first query value; stays empty when the fragment has no arguments.
     */
    String is_first = "";
    String s_name;

    // 加载动画
    private List<ImageView> loadingImages = new ArrayList<>();

    /**
     * 下面是 对fragment 是否可见进行监测
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager-style visibility hint: becoming visible triggers onVisible and so lazyLoad, which
        // loads only if the views are ready.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            try {
                // Re-shows the loading placeholder so the page looks fresh when it comes back;
                // this hint can arrive before onCreateView, when ll_jiazai is still null, and the
                // empty catch absorbs that NullPointerException.
                ll_jiazai.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
            onInvisible();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {//onAttahc之后，onCreateview之前 调用。
        super.onCreate(savedInstanceState);
        // The "s_id" argument must hold two parts joined by "!_!"; for example "12!_!1" gives s_id
        // "12" and is_first "1". Without the separator strs[1] throws
        // ArrayIndexOutOfBoundsException, and a missing "s_id" key makes split throw on null.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String ss = bundle.getString("s_id");
            String[] strs = ss.split("!_!");
            s_id = strs[0];
            is_first = strs[1];
            s_name = bundle.getString("s_name");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {//仅用于 add和hide模式下使用。 replace 模式使用上个方法
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the views and then tries to load; if the fragment is not yet visible, the load
        // waits for setUserVisibleHint.
        View view = inflater.inflate(R.layout.vtwe3_newonefragment, container, false);

        view_all = view;
        swipeLayout = (UD_RefreshLayout) view.findViewById(R.id.swipe_container);
        toptishi = (TextView) view.findViewById(R.id.toptishi);//小提示
        listView = (ListView) view.findViewById(R.id.list);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        ll_jiazai = (LinearLayout) view.findViewById(R.id.ll_jiazai);//加载提示 占位图片
        // Placeholder covers the list until the first reply or error hides it.
        ll_jiazai.setVisibility(View.VISIBLE);

        // Must be set before lazyLoad, which checks it.
        isPrepared = true;
        //只会执行一次，防止重复加载的逻辑在懒加载函数下
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Both conditions are needed: without isPrepared the list and swipe layout would still be
        // null, and without isVisible pages the user never opens would hit the network.
        if (!isPrepared || !isVisible) {
            return;
        }
        init();
    }

    private void init() {
        // setData must come first because it creates the lists and the adapter that the refresh
        // and load callbacks registered by setListener depend on.
        setData();
        setListener();
    }

    private void setData() {
        // Lists start empty rather than null because MyAdapter.getCount reads their sizes as soon
        // as the adapter is attached; with all lists empty getCount returns 1, the ticker row.
        meizis = new ArrayList<>();
        meizisTop = new ArrayList<>();
        meizisInm = new ArrayList<>();
        jishiredianView = new ArrayList<View>();

        adapter = new MyAdapter();
        listView.setAdapter(adapter);


        /**
         *
         * 以下是item监听
         * */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();

                // Positions follow the adapter layout; for example with 2 pinned articles,
                // positions 0 and 1 are pinned, 2 is the ticker and 3 maps to meizis index 3 - 2 -
                // 1 = 0.
                if (position < meizisTop.size()) {// 顶部 置顶的
                    meizisTop.get(position).get_id();
                    meizisTop.get(position).getNews_type();
                    intent.putExtra("name", meizisTop.get(position).getTitle());
                    intent.putExtra("summary", meizisTop.get(position).getSummary());
                    intent.putExtra("channelid", meizisTop.get(position).getChannel_id());
                } else if (position == meizisTop.size()) {// 动态信条
                    // Taps on the ticker row itself are ignored here; its entries carry their own
                    // click listeners in getView.
                    return;
                } else {// 剩下的正常文章
                    int p = position - meizisTop.size() - 1;
                    meizis.get(p).get_id();
                    meizis.get(p).getNews_type();
                    intent.putExtra("name", meizis.get(p).getTitle());
                    intent.putExtra("summary", meizis.get(p).getSummary());
                    intent.putExtra("channelid", meizis.get(p).getChannel_id());
                }
                ToastUtil.showToast("跳转到文章详情");
            }
        });


        // The first page is requested only when sugar_getAPNType does not return -1; otherwise the
        // placeholder stays until a pull-to-refresh.
        if (server.sugar_getAPNType(getActivity()) != -1) {
            shuaxinliebiao(LOAD_FIRST);// 加载全部
        }
    }

    /**
     * Runs one request of the given kind: the emitter block on an io thread builds the query and
     * fetches JSON, and the two consumers on the main thread apply the result or undo the paging
     * step.
     */
    public void shuaxinliebiao(final int itype) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Map<String, String> map = new HashMap<>();
                // First load and pull-to-refresh both ask for page 1 and set currentPage to 2, so
                // the next load-more continues from page 2.
                if (itype == LOAD_FIRST) {  // 获取全部的
                    map = getDingdanMap(1);
                    currentPage = 2;
                } else if (itype == LOAD_UP) {
                    map = getDingdanMap(1);
                    currentPage = 2;
                } else if (itype == LOAD_DOWN) {   // 上拉加载
                    // Load-more asks for currentPage and advances it before the reply arrives; for
                    // example after a refresh it requests page 2 and leaves currentPage at 3.
                    map = getDingdanMap(currentPage);
                    currentPage++;
                }

                // URL is the configured base plus the channel path and "/" + s_id, with the map as
                // query parameters.
                String json = CETMAP.sugar_HttpGetMap(new_config.URL23 + new_config.pindao2 + "/" + s_id, map);
                // A null response (the request failed) ends in the error consumer, which stops
                // the spinner and hides the placeholder.
                if (json != null) {
                    e.onNext(json);
                } else {
                    e.onError(new IOException("no reply"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // 主线程中
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String json) throws Exception {

                        // Any exception thrown inside this consumer, including a parse failure, is
                        // routed by RxJava to the error consumer below.
                        ListOneEntity juheInfo =
                                GsonUtil.parseJsonWithGson(json, ListOneEntity.class);
                        if (itype == LOAD_DOWN) {
                            // Load-more appends to the current list, so earlier pages stay in
                            // place; an empty page leaves the list unchanged and shows a notice.
                            meizis.addAll(juheInfo.getNews_list());
                            if (juheInfo.getNews_list().size() == 0) {
                                zSugar.toast(getActivity(), "没有更多了");
                            }
                            swipeLayout.setLoading(false);

                        } else if (itype == LOAD_FIRST || itype == LOAD_UP) {

                            // A reply without its lists fails as a failed request does, before the
                            // adapter's lists are replaced with nulls.
                            if (juheInfo.getTop_news_list() == null || juheInfo.getImmediate_news_list() == null
                                    || juheInfo.getNews_list() == null) {
                                throw new IOException("no lists");
                            }
                            // Shows the reply's count of new items in the top hint view.
                            ConfigV3.toastview(getActivity(), "" + juheInfo.getLastcount(), toptishi);
                            // Stores the server time under this channel; getDingdanMap sends it
                            // back as lasttime on the next request.
                            ConfigV3.setMapValue(s_id, juheInfo.getDatetime_now());
                            // All three lists are replaced, not merged, so a refresh discards
                            // pages fetched by earlier load-more calls.
                            jishiredianView = new ArrayList<View>();
                            meizisTop = juheInfo.getTop_news_list();
                            meizisInm = juheInfo.getImmediate_news_list();
                            meizis = juheInfo.getNews_list();
                            swipeLayout.setRefreshing(false);
                        }

                        // Runs for both kinds so the list redraws with the new or appended rows.
                        adapter.notifyDataSetChanged();
                        ll_jiazai.setVisibility(View.GONE);    // 加载图片删除

                        for (int i = 0; i < loadingImages.size(); i++) {
                            loadingImages.get(i).setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed page is asked for again by the next load-more.
                        if (itype == LOAD_DOWN) {
                            // Undoes the increment made before the request, so for example a
                            // failed page 3 leaves currentPage at 3 for the next try.
                            currentPage--;
                            swipeLayout.setLoading(false);
                        } else {
                            // Covers both page-1 kinds, which use the refresh spinner rather than
                            // the load-more footer.
                            swipeLayout.setRefreshing(false);
                        }
                        ll_jiazai.setVisibility(View.GONE);
                        for (int i = 0; i < loadingImages.size(); i++) {
                            loadingImages.get(i).setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Lays rows out in three bands: pinned articles, one ticker row, then ordinary articles; each
     * row reuses one layout and shows only the part its kind needs.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // For example 3 pinned and 10 ordinary articles give 3 + 1 + 10 = 14 rows; the ticker
            // row is counted even when meizisInm is empty.
            return meizisTop.size() + 1 + meizis.size();    //文章个数+动态信条个数+置顶文章个数
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holder of the row being bound; kept as a field and overwritten on every getView call.
         */
        ViewHolder holder = null;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            // Recycled rows bring their holder in the tag; new rows look up every child once and
            // size the images once.
            if (convertView != null) {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            } else {
                holder = new ViewHolder();
                v = LayoutInflater.from(getActivity()).inflate(R.layout.vtwo3_list_item_one, null);
                holder.tv_name1xiao = (TextView) v.findViewById(R.id.tv_name1xiao);
                holder.iv_0 = (ImageView) v.findViewById(R.id.iv_0);
                holder.iv_1 = (ImageView) v.findViewById(R.id.iv_1);
                holder.iv_31 = (ImageView) v.findViewById(R.id.iv_31);
                holder.iv_32 = (ImageView) v.findViewById(R.id.iv_32);
                holder.iv_33 = (ImageView) v.findViewById(R.id.iv_33);
                holder.tv_name1da = (TextView) v.findViewById(R.id.tv_name1da);
                holder.tv_name3xiao = (TextView) v.findViewById(R.id.tv_name3xiao);

                holder.tv_lm1xiao = (TextView) v.findViewById(R.id.tv_lm1xiao);
                holder.tv_lm1da = (TextView) v.findViewById(R.id.tv_lm1da);
                holder.tv_lm3xiao = (TextView) v.findViewById(R.id.tv_lm3xiao);

                holder.ll_pic1tuxiao = (LinearLayout) v.findViewById(R.id.ll_pic1tuxiao);
                holder.llwutu = (TextView) v.findViewById(R.id.llwutu);
                holder.ll_pic1tu = (LinearLayout) v.findViewById(R.id.ll_pic1tu);
                holder.ll_pic3tu = (LinearLayout) v.findViewById(R.id.ll_pic3tu);
                holder.llvf = (LinearLayout) v.findViewById(R.id.llvf);
                holder.vf = (ViewFlipper) v.findViewById(R.id.vf);

                holder.gdzztu = (ImageView) v.findViewById(R.id.gdzztu);

                // Image sizes are computed once per inflated row, so recycled rows keep them
                // without recalculating.
                LinearLayout.LayoutParams za = PiCchuli.changKuan(NewOneFragment.this.getActivity(), 3, 60, 260, 170);
                holder.iv_0.setLayoutParams(za);
                LinearLayout.LayoutParams zax = PiCchuli
                        .changKuanPx(NewOneFragment.this.getActivity(), 60, 640, 272);
                holder.iv_1.setLayoutParams(zax);
                holder.iv_31.setLayoutParams(za);
                holder.iv_32.setLayoutParams(za);
                holder.iv_33.setLayoutParams(za);

                v.setTag(holder);
            }
            // Each branch sets the visibility of every container it uses, because a recycled row
            // may still show the layout of a different kind.
            if (position < meizisTop.size()) {// 前几个先放置顶文章
                ListOneEntity.TopNewsListBean item = meizisTop.get(position);
                holder.llvf.setVisibility(View.GONE);
                holder.tv_lm1xiao.setText(item.getSource() + "　　" + item.getPublish_time());
                holder.tv_lm1da.setText(item.getSource() + "　　" + item.getPublish_time());
                holder.tv_lm3xiao.setText(item.getSource() + "　　" + item.getPublish_time());

                // show_type 1 with news_type 2 uses the large-image layout, show_type 1 otherwise
                // uses the small thumbnail, and any other show_type shows the title only, up to 8
                // lines.
                if (item.getShow_type() == 1) {
                    if (item.getNews_type() ==2) {
                        holder.ll_pic1tuxiao.setVisibility(View.GONE);
                        holder.ll_pic1tu.setVisibility(View.VISIBLE);
                        holder.ll_pic3tu.setVisibility(View.GONE);

                        holder.iv_0.setVisibility(View.GONE);
                        holder.tv_name1da.setMaxLines(8);
                        holder.tv_name1da.setText(item.getTitle());
                        // Image URL is pic_url + head_image + a size suffix; the large and small
                        // layouts use different suffixes and placeholders.
                        Picasso.with(NewOneFragment.this.getActivity())
                                .load(new_config.pic_url + item.getHead_image() + new_config.picwhda) //加载url
                                .placeholder(R.mipmap.jaz_lieb)    //加载时显示的占位图
                                .into(holder.iv_1);
                    } else {
                        holder.ll_pic1tuxiao.setVisibility(View.VISIBLE);
                        holder.ll_pic1tu.setVisibility(View.GONE);
                        holder.ll_pic3tu.setVisibility(View.GONE);

                        holder.iv_0.setVisibility(View.VISIBLE);
                        Picasso.with(NewOneFragment.this.getActivity())
                                .load(new_config.pic_url + item.getHead_image() + new_config.picwhxiao) //加载url
                                .placeholder(R.mipmap.jaz_pic)    //加载时显示的占位图
                                .into(holder.iv_0);
                        holder.tv_name1xiao.setMaxLines(3);
                        holder.tv_name1xiao.setText(item.getTitle());
                    }
                } else {
                    holder.ll_pic1tuxiao.setVisibility(View.VISIBLE);
                    holder.ll_pic1tu.setVisibility(View.GONE);
                    holder.ll_pic3tu.setVisibility(View.GONE);
                    holder.iv_0.setVisibility(View.GONE);
                    holder.tv_name1xiao.setMaxLines(8);
                    holder.tv_name1xiao.setText(item.getTitle());
                }

            } else {
                if (position == meizisTop.size()) {// 动态信条
                    // Only the ticker row's indicator is kept, so onRefresh shows it and the reply
                    // hides it.
                    loadingImages = new ArrayList<>();
                    holder.llvf.setVisibility(View.VISIBLE);
                    holder.gdzztu.setVisibility(View.GONE);
                    holder.ll_pic1tuxiao.setVisibility(View.GONE);
                    holder.ll_pic1tu.setVisibility(View.GONE);
                    holder.ll_pic3tu.setVisibility(View.GONE);
                    holder.iv_0.setVisibility(View.GONE);
                    // Clears entries left from an earlier bind of this row, so rebinding does not
                    // stack duplicate entries in the flipper.
                    holder.vf.removeAllViews();
                    loadingImages.add(holder.gdzztu);

                    for (int i = 0; i < meizisInm.size(); i++) {
                        View view = View.inflate(getActivity(), R.layout.view_advertisement01, null);
                        TextView textView = (TextView) view.findViewById(R.id.tv_title);
                        textView.setText(meizisInm.get(i).getTitle());
                        // Copied into a final local so the click listener reads the entry for this
                        // index.
                        final int finalI = i;
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String id = meizisInm.get(finalI).get_id();
                                int i = meizisInm.get(finalI).getNews_type();
                                ToastUtil.showToast("跳转到文章详情");
                            }
                        });
                        // Inserted at its index; since the list is reset only on page-1 replies,
                        // rebinding the row inserts the entries again in front of earlier ones.
                        jishiredianView.add(i, view);
                        holder.vf.addView(view);
                    }
                } else {     // 剩下的正常文章

                    // Skips the pinned rows and the ticker row; for example with 2 pinned
                    // articles, position 5 maps to meizis index 2.
                    int p = position - meizisTop.size() - 1;
                    ListOneEntity.NewsListBean item = meizis.get(p);

                    // Hides the flipper in case this row was recycled from the ticker row.
                    holder.llvf.setVisibility(View.GONE);
                    holder.tv_lm1xiao.setText(item.getSource() + "　　" + item.getPublish_time());
                    holder.tv_lm1da.setText(item.getSource() + "　　" + item.getPublish_time());
                    holder.tv_lm3xiao.setText(item.getSource() + "　　" + item.getPublish_time());

                    if (item.getShow_type() == 1) {
                        if (item.getNews_type() == 2) {  // 标题大图模式
                            holder.ll_pic1tuxiao.setVisibility(View.GONE);
                            holder.ll_pic1tu.setVisibility(View.VISIBLE);
                            holder.ll_pic3tu.setVisibility(View.GONE);

                            holder.iv_0.setVisibility(View.GONE);
                            holder.tv_name1da.setMaxLines(8);
                            holder.tv_name1da.setText(item.getTitle());
                            Picasso.with(NewOneFragment.this.getActivity())
                                    .load(new_config.pic_url + item.getHead_image() + new_config.picwhda) //加载url
                                    .placeholder(R.mipmap.jaz_lieb)    //加载时显示的占位图
                                    .into(holder.iv_1);
                        } else {        // 图文小图模式
                            holder.ll_pic1tuxiao.setVisibility(View.VISIBLE);
                            holder.ll_pic1tu.setVisibility(View.GONE);
                            holder.ll_pic3tu.setVisibility(View.GONE);

                            holder.iv_0.setVisibility(View.VISIBLE);
                            Picasso.with(NewOneFragment.this.getActivity())
                                    .load(new_config.pic_url + item.getHead_image() + new_config.picwhxiao) //加载url
                                    .placeholder(R.mipmap.jaz_pic)    //加载时显示的占位图
                                    .into(holder.iv_0);
                            holder.tv_name1xiao.setMaxLines(3);
                            holder.tv_name1xiao.setText(item.getTitle());
                        }

                    } else { // 纯文字模式   --- 标题大纯文字模式
                        holder.ll_pic1tuxiao.setVisibility(View.VISIBLE);
                        holder.ll_pic1tu.setVisibility(View.GONE);
                        holder.ll_pic3tu.setVisibility(View.GONE);
                        holder.iv_0.setVisibility(View.GONE);
                        holder.tv_name1xiao.setMaxLines(8);
                        holder.tv_name1xiao.setText(item.getTitle());
                    }
                }
            }

            return v;

        }

        /**
         * Caches the row's child views so binding avoids repeated findViewById calls.
         */
        private class ViewHolder {
            public TextView tv_name1xiao, tv_name1da, tv_name3xiao;
            public TextView tv_lm1xiao, tv_lm1da, tv_lm3xiao;
            private ImageView iv_0, iv_1, iv_31, iv_32, iv_33;
            private LinearLayout ll_pic1tuxiao, ll_pic1tu, ll_pic3tu, llvf;
            private ViewFlipper vf;
            private ImageView gdzztu;
            public TextView llwutu;
        }

    }

    /**
     * Builds the query for page ipage with 10 items per page: the channel, the skip and limit
     * values returned by getPageMessage, is_first and the last server time stored for this
     * channel.
     */
    public Map<String, String> getDingdanMap(int ipage) {
        Map<String, String> map = new HashMap<String, String>();

        int[] pageMessage;
        // If getPageMessage throws, the exception is only logged and the map is returned with
        // whatever keys were put before it, so the request still goes out.
        try {
            pageMessage = jsonServer.getPageMessage(ipage, 10);
            map.put("ChannelID", s_id);
            map.put("skip", pageMessage[0] + "");
            map.put("limit", pageMessage[1] + "");
            map.put("is_first", is_first);
            // Reads the value stored by the last successful page-1 reply for this channel.
            map.put("lasttime", ConfigV3.getMapValue(s_id));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    private void setListener() {
        // Registers load-more and scroll callbacks; load-more cannot start before init has run
        // this.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);
        swipeLayout.setMonScrollStateChangedListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onVisible() {
        lazyLoad();
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onRefresh() {
        /**
         * 下拉刷新
         */
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < loadingImages.size(); i++) {
                    loadingImages.get(i).setVisibility(View.VISIBLE);
                }

                shuaxinliebiao(LOAD_UP);
            }
        }, 1000);
    }

    @Override
    public void onLoad() {
        /**
         * 上拉加载更多
         */
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                shuaxinliebiao(LOAD_DOWN);
            }
        }, 1000);
    }


}

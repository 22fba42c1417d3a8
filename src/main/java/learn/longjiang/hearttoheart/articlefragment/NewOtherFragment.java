/*
 * Shows one channel's news as a list with a pager of rotation images as its header, fetching pages
 * from a server on a background thread and binding them on the main thread. onCreateView builds
 * the views, but loading starts only through lazyLoad, once the view exists and the fragment is
 * visible. lazyLoad then installs a fresh adapter, requests page 1 and wires pull-to-refresh and
 * load-more. Both gestures wait one second and call shuaxinliebiao, which builds its query with
 * getDingdanMap and either replaces or extends meizis. The adapter reads meizis directly, so the
 * list and currentPage are the state that every load shares.
 */
package learn.longjiang.hearttoheart.articlefragment;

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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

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

import learn.longjiang.hearttoheart.Entity.ListOtherEntity;
import learn.longjiang.hearttoheart.Entity.PiCchuli;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.ConfigV3;
import learn.longjiang.hearttoheart.config.new_config;
import learn.longjiang.hearttoheart.toparticle.adapter.MyViewpagerAdapter;
import learn.longjiang.hearttoheart.toparticle.tools.CETMAP;
import learn.longjiang.hearttoheart.toparticle.tools.MyGallyPageTransformer;
import learn.longjiang.hearttoheart.utils.GsonUtil;
import learn.longjiang.hearttoheart.utils.ToastUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.view.UD_RefreshLayout;

public class NewOtherFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, UD_RefreshLayout.OnLoadListener, UD_RefreshLayout.onScrollStateChangedListener {

    View view_all;

    private UD_RefreshLayout swipeLayout;
    private ListView listView;
    private MyAdapter adapter;
    public List<ListOtherEntity.NewsListBean> meizis;
    private LinearLayout ll_jiazai;
    private boolean isPrepared;
    /**
     * Request kinds passed to shuaxinliebiao. LOAD_FIRST and LOAD_UP both fetch page 1 and replace
     * the list, while LOAD_DOWN fetches currentPage and appends to it.
     */
    private static final int LOAD_UP = 0X110;
    private static final int LOAD_FIRST = 0;
    private static final int LOAD_DOWN = 0X111;
    View headView;
    private ViewPager vp;
    List<ListOtherEntity.RotationGraphListBean> rotationList;
    private MyViewpagerAdapter viewPagerAdapter;
    private Json_Server jsonServer = new Json_Server_Impl();
    private TextView toptishi;
    /**
     * Next page that load-more will request. It starts at 1 and is set to 2 whenever page 1 is
     * fetched by a first load or a refresh.
     */
    private int currentPage = 1;
    /**
     * s_id and is_first come from splitting the "s_id" argument at "!_!". For example, "12!_!1"
     * gives s_id "12" and is_first "1". Without arguments, is_first keeps "" and s_id stays null.
     */
    String s_id, is_first = "", s_name;
    ZhangZhen_ zzserver = new ZhangZhen_Impl();

    public NewOtherFragment() {

    }

    /**
     * ViewPager-style visibility callback. Turning visible calls onVisible and so lazyLoad.
     * Turning hidden shows the loading overlay again. ll_jiazai is null until onCreateView runs,
     * and this hint can arrive earlier, so the call is wrapped in a try.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {//相当于Fragment的onResume
            isVisible = true;
            onVisible();
        } else {//相当于Fragment的onPause
            isVisible = false;
            try {
                ll_jiazai.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
            onInvisible();
        }
    }

    /**
     * The id must hold two parts joined by "!_!", because onCreate reads the second part
     * unconditionally.
     */
    public static NewOtherFragment newInstance(String id, String name) {
        NewOtherFragment fragment = new NewOtherFragment();
        Bundle args = new Bundle();
        args.putString("s_id", id);
        args.putString("s_name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the separator is absent, strs has one element and reading strs[1] throws
            // ArrayIndexOutOfBoundsException.
            String[] strs = getArguments().getString("s_id").split("!_!");
            s_id = strs[0];
            is_first = strs[1];
            s_name = getArguments().getString("s_name");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view_all = inflater.inflate(R.layout.vtwo3_newotherfragment, container, false);
        // The header is inflated with no parent, so the pager may come back without layout params.
        // The null check below covers that case.
        headView = getActivity().getLayoutInflater().inflate(R.layout.hualang, null);
        toptishi = (TextView) view_all.findViewById(R.id.toptishi);
        swipeLayout = (UD_RefreshLayout) view_all.findViewById(R.id.swipe_container);
        listView = (ListView) view_all.findViewById(R.id.list);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        ll_jiazai = (LinearLayout) view_all.findViewById(R.id.ll_jiazai);
        ll_jiazai.setVisibility(View.VISIBLE);//在数据加载完成之前始终显示

        rotationList = new ArrayList<>();
        vp = (ViewPager) headView.findViewById(R.id.vp);
        // Keeps up to three pages on each side of the current one attached to the pager.
        vp.setOffscreenPageLimit(3);
        // The pager is 80% of the screen width, with height in a 640:360 ratio. On a 1080 px wide
        // screen: 1080 * 8 / 10 = 864 wide, and 864 * 360 / 640 = 486 high.
        int widthPixels = (int) (getResources().getDisplayMetrics().widthPixels * 8.0F / 10.0F);
        int heightPixels = widthPixels * 360 / 640;
        ViewGroup.LayoutParams layoutParams = vp.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(widthPixels, heightPixels);
        } else {
            layoutParams.width = widthPixels;
            layoutParams.height = heightPixels;
        }
        vp.setLayoutParams(layoutParams);
        vp.setPageMargin(5);
        vp.setPageTransformer(true, new MyGallyPageTransformer());
        viewPagerAdapter = new MyViewpagerAdapter(getActivity());
        // The adapter starts with an empty list. It is attached to the pager only after a load
        // returns rotation images.
        viewPagerAdapter.setMyInfoLists1(rotationList);
        vp.setCurrentItem(0);
        // The header is added here, before setData calls setAdapter. On older Android versions,
        // addHeaderView must precede setAdapter.
        listView.addHeaderView(headView);

        // isPrepared is set before calling lazyLoad, so a fragment that is already visible loads
        // at once. Otherwise loading waits for setUserVisibleHint(true).
        isPrepared = true;
        lazyLoad();

        return view_all;
    }

    @Override
    protected void lazyLoad() {
        // Nothing guards against repeats. Each later visible transition runs init again, which
        // builds a new empty list and adapter and fetches page 1 anew.
        if (!isPrepared || !isVisible) {
            return;
        }
        init();
    }

    private void init() {
        setData();
        setListener();
    }

    private void setData() {
        // The list stays empty until the first response replaces it.
        meizis = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pager header occupies list position 0, so list index = position - 1. A tap
                // on the header itself opens nothing.
                position = position - 1;//减去列表头部的一项
                if (position < 0) {
                    return;
                }
                meizis.get(position).get_id();
                meizis.get(position).getNews_type();
                ToastUtil.showToast("跳转到文章详情");
            }
        });
        // When sugar_getAPNType returns -1, no first request is made and the list stays empty.
        if (zzserver.sugar_getAPNType(getActivity()) != -1) {
            shuaxinliebiao(LOAD_FIRST);
        }
    }

    /**
     * The request runs on the io scheduler. Parsing and view updates run on the main thread, so
     * only the request step touches currentPage off the main thread.
     */
    public void shuaxinliebiao(final int itype) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Map<String, String> map = null;
                switch (itype) {
                    case LOAD_FIRST://第一次进來
                        map = getDingdanMap(1);
                        currentPage = 2;
                        break;
                    case LOAD_UP://下拉刷新
                        map = getDingdanMap(1);
                        currentPage = 2;
                        break;
                    case LOAD_DOWN://上拉加载
                        map = getDingdanMap(currentPage);
                        // The page is advanced before the request completes. Two quick load-more
                        // calls therefore request consecutive pages rather than the same one. A
                        // failed request takes it back in the error consumer.
                        currentPage = currentPage + 1;
                        break;
                    // An unknown itype sends an empty query map.
                    default:
                        map = new HashMap<>();
                        break;
                }
                // The channel id is appended to the URL path and also sent in the map. A null
                // reply is turned into an IOException, so the error consumer resets the spinners
                // and overlay.
                String result = CETMAP.sugar_HttpGetMap(new_config.URL23 + new_config.pindao2 + "/" + s_id, map);
                if (result != null) {
                    e.onNext(result);
                } else {
                    e.onError(new IOException("no reply"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String result) throws Exception {
                ListOtherEntity newslistentity = GsonUtil.parseJsonWithGson(result, ListOtherEntity.class);
                // An empty rotation list hides the pager. A non-empty list shows it and re-binds
                // the adapter on every load.
                if (newslistentity.getRotation_graph_list().size() == 0) {
                    vp.setVisibility(View.GONE);
                } else {
                    vp.setVisibility(View.VISIBLE);
                    rotationList = newslistentity.getRotation_graph_list();
                    viewPagerAdapter.setMyInfoLists1(rotationList);
                    vp.setAdapter(viewPagerAdapter);
                }
                switch (itype) {
                    case LOAD_FIRST:
                        // The count of new items is shown in toptishi. The server's current time
                        // is stored under this channel, and getDingdanMap sends it back as
                        // "lasttime" on later requests.
                        ConfigV3.toastview(getActivity(), "" + newslistentity.getLastcount(), toptishi);
                        ConfigV3.setMapValue(s_id, newslistentity.getDatetime_now());
                        // The list field is reassigned rather than cleared. This works because
                        // MyAdapter reads meizis on every call.
                        meizis = newslistentity.getNews_list();
                        swipeLayout.setRefreshing(false);
                        break;
                    case LOAD_UP:
                        ConfigV3.toastview(getActivity(), "" + newslistentity.getLastcount(), toptishi);
                        ConfigV3.setMapValue(s_id, newslistentity.getDatetime_now());
                        meizis = newslistentity.getNews_list();
                        swipeLayout.setRefreshing(false);
                        break;
                    case LOAD_DOWN:
                        // Load-more appends the next page to the list already shown.
                        meizis.addAll(newslistentity.getNews_list());
                        swipeLayout.setLoading(false);
                        break;
                }

                // Redraws the rows for whichever list meizis now holds.
                adapter.notifyDataSetChanged();
                // The overlay is hidden once a result arrives, or in the error consumer once the
                // request fails. If no request is made, it stays visible.
                ll_jiazai.setVisibility(View.GONE);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed page is asked for again by the next load-more.
                if (itype == LOAD_DOWN) {
                    currentPage = currentPage - 1;
                    swipeLayout.setLoading(false);
                } else {
                    swipeLayout.setRefreshing(false);
                }
                ll_jiazai.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Turns a 1-based page number into query parameters with page size 10.
     * jsonServer.getPageMessage returns skip at index 0 and limit at index 1. If any step throws,
     * the map keeps only the entries added before the failure.
     */
    public Map<String, String> getDingdanMap(int page) {
        Map<String, String> map = new HashMap<>();
        try {
            int[] skipandlimit = jsonServer.getPageMessage(page, 10);
            map.put("ChannelID", s_id);
            map.put("skip", skipandlimit[0] + "");
            map.put("limit", skipandlimit[1] + "");
            map.put("is_first", is_first);//是否为拉新
            // Sends the server time saved by the last first-load or refresh for this channel.
            map.put("lasttime", ConfigV3.getMapValue(s_id));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return map;
    }

    /**
     * The refresh listener was already set in onCreateView. The load and scroll listeners are
     * attached only once lazyLoad has passed.
     */
    private void setListener() {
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
        // Posting on swipeLayout runs the request one second later from the main thread.
        // shuaxinliebiao then moves the network call to the io scheduler.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                shuaxinliebiao(LOAD_UP);
            }
        }, 1000);
    }

    @Override
    public void onLoad() {
        // Same one-second delay as refresh, but it requests the next page and appends it.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                shuaxinliebiao(LOAD_DOWN);
            }
        }, 1000);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Because the list has a header view, the ListView wraps this adapter. Positions seen here
     * count from the first news item, so getView's position indexes meizis directly.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * One holder field is shared by all rows and reassigned on every getView call.
         */
        ViewHolder holder = null;

        @Override
        public int getCount() {
            return meizis.size();
        }

        @Override
        public Object getItem(int position) {
            return meizis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ListOtherEntity.NewsListBean entity = meizis.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                // A new row is inflated only when there is no recycled view. Recycled rows reuse
                // the tagged holder.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.vtwo3_list_item, null);
                holder.tv_name1xiao = (TextView) convertView.findViewById(R.id.tv_name1xiao);
                holder.iv_0 = (ImageView) convertView.findViewById(R.id.iv_0);
                holder.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
                holder.iv_31 = (ImageView) convertView.findViewById(R.id.iv_31);
                holder.iv_32 = (ImageView) convertView.findViewById(R.id.iv_32);
                holder.iv_33 = (ImageView) convertView.findViewById(R.id.iv_33);
                holder.tv_name1da = (TextView) convertView.findViewById(R.id.tv_name1da);
                holder.tv_name3xiao = (TextView) convertView.findViewById(R.id.tv_name3xiao);
                holder.tv_lm1xiao = (TextView) convertView.findViewById(R.id.tv_lm1xiao);
                holder.tv_lm1da = (TextView) convertView.findViewById(R.id.tv_lm1da);
                holder.tv_lm3xiao = (TextView) convertView.findViewById(R.id.tv_lm3xiao);
                holder.ll_pic1tuxiao = (LinearLayout) convertView.findViewById(R.id.ll_pic1tuxiao);
                holder.llwutu = (TextView) convertView.findViewById(R.id.llwutu);
                holder.ll_pic1tu = (LinearLayout) convertView.findViewById(R.id.ll_pic1tu);
                holder.ll_pic3tu = (LinearLayout) convertView.findViewById(R.id.ll_pic3tu);

                //设置图片显示尺寸
                LinearLayout.LayoutParams laiv = PiCchuli.changKuan(getActivity(),3,60,260,170);
                holder.iv_0.setLayoutParams(laiv);

                LinearLayout.LayoutParams layoutParams1 = PiCchuli.changKuanPx(getActivity(),60,640,272);
                holder.iv_1.setLayoutParams(layoutParams1);

                holder.iv_31.setLayoutParams(laiv);
                holder.iv_32.setLayoutParams(laiv);
                holder.iv_33.setLayoutParams(laiv);
                convertView.setTag(holder);
            } else {//复用已有的ViewHolder
                holder = (ViewHolder) convertView.getTag();
            }
            // The source and time are written to all three layouts, so whichever layout is visible
            // shows them.
            holder.tv_lm1xiao.setText(entity.getSource() + "　　" + entity.getPublish_time());
            holder.tv_lm1da.setText(entity.getSource() + "　　" + entity.getPublish_time());
            holder.tv_lm3xiao.setText(entity.getSource() + "　　" + entity.getPublish_time());
            //判断图片显示
            if (entity.getShow_type() == 1) {
                if (entity.getNews_type() == 2) {
                    holder.ll_pic1tuxiao.setVisibility(View.GONE);
                    holder.ll_pic1tu.setVisibility(View.VISIBLE);
                    holder.ll_pic3tu.setVisibility(View.GONE);
                    holder.iv_0.setVisibility(View.GONE);
                    holder.tv_name1da.setMaxLines(8);
                    holder.tv_name1da.setText(entity.getTitle());
                    //显示大图模式
                    Picasso.with(getActivity()).load(new_config.pic_url + entity.getHead_image() + new_config.picwhda).placeholder(R.mipmap.jaz_lieb).into(holder.iv_1);
                } else {
                    holder.ll_pic1tuxiao.setVisibility(View.VISIBLE);
                    holder.ll_pic1tu.setVisibility(View.GONE);
                    holder.ll_pic3tu.setVisibility(View.GONE);
                    holder.iv_0.setVisibility(View.VISIBLE);
                    Picasso.with(getActivity()).load(new_config.pic_url + entity.getHead_image() + new_config.picwhxiao).placeholder(R.mipmap.jaz_pic).into(holder.iv_0);
                    holder.tv_name1xiao.setMaxLines(3);
                    holder.tv_name1xiao.setText(entity.getTitle());
                }
            } else {
                holder.ll_pic1tuxiao.setVisibility(View.VISIBLE);
                holder.ll_pic1tu.setVisibility(View.GONE);
                holder.ll_pic3tu.setVisibility(View.GONE);
                // In text-only rows, iv_0 is hidden and no image request is made.
                holder.iv_0.setVisibility(View.GONE);
                holder.tv_name1xiao.setMaxLines(8);
                holder.tv_name1xiao.setText(entity.getTitle());
            }

            return convertView;
        }

        /**
         * Holds the row's looked-up views, so findViewById runs only when a row is first inflated.
         */
        private class ViewHolder {
            private ImageView iv_0, iv_1, iv_31, iv_32, iv_33;
            private LinearLayout ll_pic1tu, ll_pic1tuxiao, ll_pic3tu;
            public TextView tv_name1xiao, tv_name1da, tv_lm1xiao, tv_lm1da, tv_name3xiao, tv_lm3xiao, llwutu;
        }
    }
}

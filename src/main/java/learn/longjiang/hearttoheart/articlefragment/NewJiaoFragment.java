/*
 * Shows one channel's news list under a header that holds a carousel pager and five category rows.
 * Once the view exists and the fragment is visible, it requests page 1 on an IO thread, parses the
 * JSON into ListOtherEntity on the main thread, and fills both the carousel and the list adapter.
 * Pull-to-refresh asks for page 1 again and replaces the list; load-more asks for the page in
 * currentPage and appends it. The fetch, the paging counter, the loading overlay and the adapter
 * all share the fields meizis, currentPage, s_id and is_first.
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
import lin.jiu.zz.lin_library.tool.zSugar;
import lin.jiu.zz.lin_library.view.UD_RefreshLayout;

/**
 * 教育
 * 轮播图
 */
public class NewJiaoFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        UD_RefreshLayout.OnLoadListener, UD_RefreshLayout.onScrollStateChangedListener {


    /**
     * Load types passed to shuaxinliebiao. LOAD_FIRST and LOAD_UP both request page 1, replace
     * meizis and stop the refresh spinner; LOAD_DOWN requests currentPage, appends to meizis and
     * stops the load-more spinner.
     */
    private static final int LOAD_FIRST = 0;//初始化
    private static final int LOAD_UP = 272;//加载上
    private static final int LOAD_DOWN = 273;//加载下

    View view_all,headView;

    /**
     * s_id is the channel id. It goes into the request URL and the ChannelID query value, and it
     * is the key for the stored last-refresh time; s_name is only stored.
     */
    String s_id,s_name;
    /**
     * Second half of the split "s_id" argument, sent unchanged as the is_first query value.
     */
    String is_first = "";
    /**
     * Becomes true only at the end of onCreateView, so lazyLoad cannot touch views before they are
     * inflated.
     */
    private boolean isPrepared;

    //pic
    private ViewPager vp;
    /**
     * Carousel entries. Each response with a non-empty rotation list replaces this list.
     */
    List<ListOtherEntity.RotationGraphListBean> rotationList;
    private MyViewpagerAdapter mypa;
    //lis
    private Json_Server js = new Json_Server_Impl();
    private ListView listView;
    ZhangZhen_ zz_ = new ZhangZhen_Impl();

    public NewJiaoFragment() {
    }

    /**
     * Keeps isVisible in step with the visibility hint. Becoming visible goes through onVisible to
     * lazyLoad, and becoming hidden shows the loading overlay again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            try{
                // This can run before onCreateView has assigned ll_jiazai; the empty catch absorbs
                // the failure in that case.
                ll_jiazai.setVisibility(View.VISIBLE);
            }catch (Exception e){
            }
            onInvisible();
        }
    }

    /**
     * The s_id argument must hold two parts joined by "!_!", because onCreate reads both halves.
     */
    public static NewJiaoFragment newInstance(String s_id,String s_name) {
        NewJiaoFragment fragment = new NewJiaoFragment();
        Bundle args = new Bundle();
        args.putString("s_id", s_id);
        args.putString("s_name", s_name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // For example, "12!_!1" gives s_id "12" and is_first "1". An argument without the
            // separator makes strs[1] throw.
            String[] strs = bundle.getString("s_id").split("!_!");
            s_id = strs[0];
            is_first = strs[1];
            s_name=bundle.getString("s_name");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // view_all holds the refresh layout, the list, the top tip text and the loading overlay;
        // headView holds the pager and the category rows.
        view_all = inflater.inflate(R.layout.vtwo3_newjiaofragment, container, false);

        // The header is inflated without a parent, and the ListView gives it layout params when it
        // is added as a header below.
        headView = getActivity().getLayoutInflater().inflate(R.layout.hualangjiao, null);
        toptishi = (TextView) view_all.findViewById(R.id.toptishi);
        LinearLayout ll_jiaoyu01 = headView.findViewById(R.id.ll_jiaoyu01);
        LinearLayout ll_jiaoyu02 = headView.findViewById(R.id.ll_jiaoyu02);
        LinearLayout ll_jiaoyu03 = headView.findViewById(R.id.ll_jiaoyu03);
        LinearLayout ll_jiaoyu04 = headView.findViewById(R.id.ll_jiaoyu04);
        LinearLayout ll_jiaoyu05 = headView.findViewById(R.id.ll_jiaoyu05);
        // Each of the five category rows only shows a toast with its label.
        ll_jiaoyu01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToast("教育热点");
            }
        });
        ll_jiaoyu02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToast("中小学");
            }
        });
        ll_jiaoyu03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToast("大学");
            }
        });
        ll_jiaoyu04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToast("考试资讯");
            }
        });
        ll_jiaoyu05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToast("就业创业");
            }
        });
        swipeLayout = (UD_RefreshLayout) view_all.findViewById(R.id.swipe_container);
        listView = (ListView) view_all.findViewById(R.id.list);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The loading overlay stays visible until a response or an error hides it.
        ll_jiazai = (LinearLayout) view_all.findViewById(R.id.ll_jiazai);
        ll_jiazai.setVisibility(View.VISIBLE);

        rotationList = new ArrayList<>();
        vp = (ViewPager) headView.findViewById(R.id.vp);
        vp.setOffscreenPageLimit(3);//缓存
        //动态设置轮播图大小
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 8.0F / 10.0F);
        int height = width * 360 / 640;
        ViewGroup.LayoutParams params = vp.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        vp.setLayoutParams(params);
        vp.setPageMargin(5);
        vp.setPageTransformer(true, new MyGallyPageTransformer());
        //适配
        mypa = new MyViewpagerAdapter(getActivity(), true);
        //轮播图设置数据
        mypa.setMyInfoLists1(rotationList);
        vp.setCurrentItem(0);

        // The header is added here, before setData calls setAdapter, which is the order older
        // ListView versions require.
        listView.addHeaderView(headView);

        isPrepared = true;
        // This call covers the case where the visibility hint arrived before the view existed,
        // because isVisible is already true but isPrepared was false then.
        lazyLoad();

        return view_all;
    }


    @Override
    protected void lazyLoad() {
        // Both flags are needed: isPrepared shows the views exist and isVisible shows the user can
        // see the fragment.
        if (!isPrepared || !isVisible){
            return;
        }else{
            init();
        }

    }

    /**
     * This runs on every lazyLoad that passes the check. Each time the fragment becomes visible, a
     * new adapter is attached and page 1 is fetched again.
     */
    private void init() {
        setData();
        setListener();
    }

    /**
     * Rows shown by MyAdapter. Replacing this field is enough for the adapter to show the new
     * list, because MyAdapter reads it on every call.
     */
    public List<ListOtherEntity.NewsListBean> meizis;
    private MyAdapter adapter;
    private UD_RefreshLayout swipeLayout;
    /**
     * Next page that load-more will request. It is set to 2 after each page-1 request.
     */
    private int currentPage = 1;
    private TextView toptishi;
    private LinearLayout ll_jiazai;

    private void setData() {

        // A fresh empty list and adapter clear any rows shown before this load.
        meizis = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View v, final int position, long id) {
                //跳转详情
                int ind = position - 1;   //因为加上头啦，head算一条了
                // The header occupies position 0, so a tap on it gives -1 and is ignored.
                if (ind < 0) {
                    return;
                }
                meizis.get(ind).get_id();
                meizis.get(ind).getNews_type();

                ToastUtil.showToast("跳转到文章详情");
            }
        });
        //判断是否联网
        int istate_wifi = zz_.sugar_getAPNType(getActivity());
        //列表有无网络，有：加载数据。//网络触发
        if (istate_wifi != -1) {
            shuaxinliebiao(LOAD_FIRST);
        }
    }


    //刷新。。。 loadtype 0  默认， 272向上，273向下
    public void shuaxinliebiao(final int loadtype) {
        // The request runs on an IO thread and the result is handled on the main thread. A null
        // body goes to the error consumer, and a non-null body is parsed and merged according to
        // loadtype.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<String> emitter) throws Exception {
                Map<String, String> map ;
                // Example: after the first load, currentPage is 2. A load-more then requests page
                // 2 and leaves the counter at 3, and a pull-to-refresh requests page 1 and resets
                // the counter to 2.
                switch (loadtype) {
                    case LOAD_FIRST:
                        map = getDingdanMap(1);
                        currentPage = 2;
                        break;
                    case LOAD_UP:
                        //向上从1开始不增加
                        map = getDingdanMap(1);
                        currentPage = 2;
                        break;
                    case LOAD_DOWN:
                        //向下增加
                        map = getDingdanMap(currentPage);
                        // The page counter advances as soon as the request is built, before any
                        // response arrives. It still advances when the result is empty; a failed
                        // request takes it back in the error consumer.
                        currentPage++;
                        break;
                    default:
                        map = new HashMap<>();
                        break;
                }
                // The URL is URL23 + pindao2 + "/" + s_id, with the paging and refresh values from
                // the map sent as query parameters.
                String json = CETMAP.sugar_HttpGetMap(new_config.URL23 + new_config.pindao2+"/"+s_id, map);
                // A null response (the request failed) ends in the error consumer, which stops
                // the refresh or loading indicator and hides ll_jiazai.
                if (json != null) {
                    emitter.onNext(json);
                } else {
                    emitter.onError(new IOException("no reply"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String s) throws Exception {
                        // The carousel is updated on every successful response, whatever the load
                        // type.
                        ListOtherEntity entity = GsonUtil.parseJsonWithGson(s, ListOtherEntity.class);
                        // An empty carousel list hides the pager. The adapter is attached to vp,
                        // and vp shown again, only when the list has entries.
                        if (entity.getRotation_graph_list().size() == 0) {
                            //不显示banner
                            vp.setVisibility(View.GONE);
                        } else {
                            vp.setVisibility(View.VISIBLE);
                            rotationList = entity.getRotation_graph_list();
                            mypa.setMyInfoLists1(rotationList);
                            vp.setAdapter(mypa);
                        }
                        //加载或刷新--刷新temp
                        switch (loadtype) {
                            case LOAD_FIRST:
                                ConfigV3.toastview(getActivity(), "" + entity.getLastcount(), toptishi);
                                ConfigV3.setMapValue(s_id, entity.getDatetime_now());
                                meizis = entity.getNews_list();
                                swipeLayout.setRefreshing(false);
                                break;
                            case LOAD_UP:
                                ConfigV3.toastview(getActivity(), "" + entity.getLastcount(), toptishi);
                                ConfigV3.setMapValue(s_id, entity.getDatetime_now());
                                meizis = entity.getNews_list();
                                swipeLayout.setRefreshing(false);
                                break;
                            case LOAD_DOWN:
                                // An empty page appends nothing, shows "no more" and still stops
                                // the load-more spinner.
                                meizis.addAll(entity.getNews_list());
                                if (entity.getNews_list().size() == 0) {
                                    zSugar.toast(getActivity(), "没有更多了");
                                }
                                swipeLayout.setLoading(false);
                                break;
                        }
                        // The refresh is needed after every branch because meizis was either
                        // replaced or appended to.
                        adapter.notifyDataSetChanged();
                        ll_jiazai.setVisibility(View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed page is asked for again by the next load-more.
                        if (loadtype == LOAD_DOWN) {
                            // For example, if a load-more asked for page 3 and the counter moved
                            // to 4, a failure sets it back to 3.
                            currentPage--;
                            swipeLayout.setLoading(false);
                        } else {
                            swipeLayout.setRefreshing(false);
                        }
                        ll_jiazai.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Builds the query for one page with a page size of 10; the first two values of getPageMessage
     * become skip and limit. If anything inside throws, the trace is printed and the map is
     * returned with only the entries added so far.
     */
    public Map<String, String> getDingdanMap(int PageNumber) {
        Map<String, String> map = new HashMap<>();
        try {
            int[] tmp = js.getPageMessage(PageNumber, 10);
            map.put("ChannelID", s_id);

            map.put("skip", tmp[0] + "");
            map.put("limit", tmp[1] + "");
            map.put("is_first", is_first);
            // This sends the time stored by the last page-1 load of this channel.
            map.put("lasttime", ConfigV3.getMapValue(s_id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * The refresh listener is set again here, and the load-more and scroll listeners are added.
     * Load-more only starts working after the first lazyLoad.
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
    public void onRefresh() {
        // The refresh request starts one second after the pull, through the layout's message
        // queue.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                shuaxinliebiao(LOAD_UP);
            }
        }, 1000);
    }

    @Override
    public void onLoad() {
        // Load-more starts one second after it is triggered, in the same way as onRefresh.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                shuaxinliebiao(LOAD_DOWN);
            }
        }, 1000);
    }

    /**
     * The adapter reads the outer meizis field directly, so it has no list of its own to keep in
     * sync.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return meizis.size();
        }

        @Override
        public Object getItem(int i) {
            return meizis.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Holder of the row currently being bound. It is reassigned at the start of each getView
         * call.
         */
        ViewHolder holder = null;

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            // List position i here excludes the header, so it indexes meizis directly.
            ListOtherEntity.NewsListBean chennelBean = meizis.get(i);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.vtwo3_list_item, null);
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

                //设置图片的宽高
                LinearLayout.LayoutParams params = PiCchuli.changKuan(getActivity(), 3, 60, 260, 170);
                holder.iv_0.setLayoutParams(params);
                LinearLayout.LayoutParams params0 = PiCchuli.changKuanPx(getActivity(), 60, 640, 272);
                holder.iv_1.setLayoutParams(params0);
                holder.iv_31.setLayoutParams(params);
                holder.iv_32.setLayoutParams(params);
                holder.iv_33.setLayoutParams(params);
                LinearLayout.LayoutParams params2 = PiCchuli.changKuanwt(getActivity(), 3, 60);
                holder.llwutu.setLayoutParams(params2);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //日期
            holder.tv_lm1xiao.setText(chennelBean.getSource() + "　　" + chennelBean.getPublish_time());
            holder.tv_lm1da.setText(chennelBean.getSource() + "　　" + chennelBean.getPublish_time());
            holder.tv_lm3xiao.setText(chennelBean.getSource() + "　　" + chennelBean.getPublish_time());
            // show_type 1 with news_type 2 shows the large-image block; show_type 1 with any other
            // news_type shows the small-image row with a 3-line title; any other show_type shows
            // the small row without its image and with an 8-line title. Every branch sets all
            // three block visibilities because a recycled row may carry another layout.
            if (chennelBean.getShow_type() == 1) {
                if (chennelBean.getNews_type() == 2) {
                    holder.ll_pic1tuxiao.setVisibility(View.GONE);
                    holder.ll_pic1tu.setVisibility(View.VISIBLE);
                    holder.ll_pic3tu.setVisibility(View.GONE);
                    holder.iv_0.setVisibility(View.GONE);
                    holder.tv_name1da.setMaxLines(8);
                    holder.tv_name1da.setText(chennelBean.getTitle());
                    Picasso.with(getActivity()).load(new_config.pic_url + chennelBean.getHead_image() + new_config.picwhda).placeholder(R.mipmap.jaz_lieb).into(holder.iv_1);
                } else {//1小图
                    holder.ll_pic1tuxiao.setVisibility(View.VISIBLE);
                    holder.ll_pic1tu.setVisibility(View.GONE);
                    holder.ll_pic3tu.setVisibility(View.GONE);
                    holder.iv_0.setVisibility(View.VISIBLE);
                    Picasso.with(getActivity()).load(new_config.pic_url + chennelBean.getHead_image() + new_config.picwhxiao).placeholder(R.mipmap.jaz_pic).into(holder.iv_0);
                    holder.tv_name1xiao.setMaxLines(3);
                    holder.tv_name1xiao.setText(chennelBean.getTitle());
                }
            } else {//没有小图
                holder.ll_pic1tuxiao.setVisibility(View.VISIBLE);
                holder.ll_pic1tu.setVisibility(View.GONE);
                holder.ll_pic3tu.setVisibility(View.GONE);
                holder.iv_0.setVisibility(View.GONE);
                holder.tv_name1xiao.setMaxLines(8);
                holder.tv_name1xiao.setText(chennelBean.getTitle());
            }
            return convertView;
        }

        /**
         * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
         */
        private class ViewHolder {
            public TextView tv_name1xiao, tv_name1da, tv_name3xiao, tv_lm1xiao, tv_lm1da, tv_lm3xiao, llwutu;
            private ImageView iv_0, iv_1, iv_31, iv_32, iv_33;
            private LinearLayout ll_pic1tuxiao, ll_pic3tu, ll_pic1tu;
        }

    }

    /**
     * Scroll state changes are received but not acted on.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Nothing happens when the fragment becomes hidden beyond what setUserVisibleHint already
     * does.
     */
    @Override
    protected void onInvisible() {

    }
}

/*
 * Shows one news channel as a pull-to-refresh list with a carousel pager in its header, and loads
 * pages from a server only once the fragment's view exists and the fragment is visible.
 * onCreateView builds the views and sets isPrepared; lazyLoad then calls init whenever isPrepared
 * and isVisible both hold, so each later visible hint rebuilds the adapter and reloads the first
 * page. shuaxinliebiao fetches a page on an RxJava io thread, and its main-thread consumers
 * replace or extend meizis, update the carousel and stop the spinners. The page counter
 * currentPage and the lasttime value kept in ConfigV3 under s_id carry state from one request to
 * the next.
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
 * A simple {@link Fragment} subclass.
 * Use the {@link NewLongFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NewLongFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, UD_RefreshLayout.OnLoadListener, UD_RefreshLayout.onScrollStateChangedListener {

    /**
     * Channel id taken from the first half of the "s_id" argument; it goes into the request URL,
     * the ChannelID parameter and the ConfigV3 key for lasttime.
     */
    String s_id;
    String s_name;
    /**
     * Second half of the "s_id" argument, sent unchanged as the is_first request parameter.
     */
    String is_first = "";

    private UD_RefreshLayout swipeLayout;
    private ListView listView;
    View view_all;
    View headView;
    /**
     * Carousel items; the list starts empty and is replaced by each response that has a non-empty
     * rotation list.
     */
    List<ListOtherEntity.RotationGraphListBean> rotationList;

    private TextView toptishi;

    private ViewPager vp;

    private LinearLayout ll_jiazai;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A true hint reaches lazyLoad through onVisible, so whichever comes second, this hint or
        // onCreateView, starts the first load.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            // ll_jiazai is assigned only in onCreateView, so a hint that arrives before the view
            // exists would meet a null field; the exception is swallowed so the hint still reaches
            // onInvisible.
            try {
                ll_jiazai.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
            onInvisible();
        }
    }

    public NewLongFragment() {
        // Required empty public constructor
    }

    /**
     * param1 must be built as id + "!_!" + flag, since onCreate splits it; for example "12!_!1"
     * gives s_id "12" and is_first "1".
     */
    public static NewLongFragment newInstance(String param1, String param2) {
        NewLongFragment fragment = new NewLongFragment();
        Bundle args = new Bundle();
        args.putString("s_id", param1);
        args.putString("s_name", param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            String tem = bundle.getString("s_id");
            // The "s_id" argument must hold the channel id and the is_first flag joined by "!_!".
            // Without the separator, strs[1] throws ArrayIndexOutOfBoundsException, and a missing
            // "s_id" throws a NullPointerException.
            String[] strs = tem.split("!_!");
            s_id = strs[0];
            is_first = strs[1];
            s_name = bundle.getString("s_name");
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view_all = inflater.inflate(R.layout.vtwo3_newlongfragment, container, false);
        headView = getActivity().getLayoutInflater().inflate(R.layout.hualanglong, null);
        toptishi = (TextView)view_all.findViewById(R.id.toptishi);
        TextView tv_morelongjiang=(TextView)headView.findViewById(R.id.tv_morelongjiang);
        tv_morelongjiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a fixed toast; the header link opens nothing else.
                ToastUtil.showToast("龙江二级");
            }
        });

        swipeLayout = view_all.findViewById(R.id.swipe_container);
        listView = view_all.findViewById(R.id.list);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // The loading overlay stays visible until a request ends in either consumer of
        // shuaxinliebiao.
        ll_jiazai = (LinearLayout) view_all.findViewById(R.id.ll_jiazai);
        ll_jiazai.setVisibility(View.VISIBLE);
        rotationList = new ArrayList<>();

        vp = (ViewPager) headView.findViewById(R.id.vp);
        // Keeps three pages on each side of the current one alive, so neighbours shown beside the
        // narrowed pager are not rebuilt while swiping.
        vp.setOffscreenPageLimit(3);
        // The pager takes 80% of the screen width at a 640:360 ratio; on a 1080 px wide screen
        // that is 864 px wide and 864 * 360 / 640 = 486 px high.
        int mScreenWidth = (int) (getResources().getDisplayMetrics().widthPixels * 8.0f / 10.0f);
        int mImageHeight = mScreenWidth * 360 / 640;
        ViewGroup.LayoutParams layoutParams = vp.getLayoutParams();

        if (layoutParams == null)
            layoutParams = new ViewGroup.LayoutParams(mScreenWidth, mImageHeight);
        else {
            layoutParams.width = mScreenWidth;
            layoutParams.height = mImageHeight;
        }
        vp.setLayoutParams(layoutParams);
        vp.setPageMargin(5);
        vp.setPageTransformer(true, new MyGallyPageTransformer());//添加动画效果
        // The carousel adapter gets the empty list now but is only attached to vp once a response
        // brings carousel items.
        mypa = new MyViewpagerAdapter(getActivity(), true);
        mypa.setMyInfoLists1(rotationList);
        vp.setCurrentItem(0);
        // The header is added before setData attaches the list adapter, as older Android versions
        // reject addHeaderView after setAdapter; it also shifts every list position by one.
        listView.addHeaderView(headView);

        isPrepared = true;
        /**手动调用一下懒加载，
         * 使Fragment在创建完成时进行刷新列表数据**/
        lazyLoad();
        return view_all;
    }

    /**
     * 是否与View建立起映射关系
     */
    private boolean isPrepared;

    @Override
    protected void lazyLoad() {
        // Both flags are needed: isPrepared guarantees the views exist, and isVisible keeps hidden
        // pages from requesting data.
        if (!isPrepared || !isVisible) {
            return;
        }
        init();
    }

    private int currentPage = 1;
    public List<ListOtherEntity.NewsListBean> meizis;
    private MyAdapter adapter;
    private MyViewpagerAdapter mypa;

    private void init() {
        setData();
        setListener();
    }

    private Json_Server js = new Json_Server_Impl();
    ZhangZhen_ zhangZhen = new ZhangZhen_Impl();

    private void setData() {
        // Each call starts with a new empty list and adapter, so a repeated init drops rows
        // already loaded.
        meizis = new ArrayList<ListOtherEntity.NewsListBean>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        /** 列表点击事件监听器 */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // 第0项是头部视图
                if (position < 1) {
                    return;
                }
                // Position 1 is meizis index 0 because of the header view.
                meizis.get(position - 1).get_id();
                meizis.get(position - 1).getNews_type();
                ToastUtil.showToast("跳转到文章详情");
            }
        });

        // The first page is only requested when sugar_getAPNType does not return -1; otherwise the
        // list stays empty and ll_jiazai stays shown.
        if (zhangZhen.sugar_getAPNType(getActivity()) != -1) {
            shuaxinliebiao(LOAD_FIRST);
        }
    }


    public void shuaxinliebiao(final int itype) {
        // The body runs on an io thread and the consumers on the main thread, so views are only
        // touched in the consumers.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Map<String, String> params = new HashMap<String, String>();
                switch (itype) {
                    case LOAD_FIRST: {
                        // A first load and a pull-to-refresh both ask for page 1 and set
                        // currentPage to 2, so the next load-more asks for page 2.
                        params = getDingdanMap(1);
                        currentPage = 2;
                    }
                    break;
                    case LOAD_DOWN: {
                        params = getDingdanMap(currentPage);
                        // The page count moves forward even if the request returns an empty
                        // list; a failed request takes it back in the error consumer.
                        currentPage += 1;
                    }
                    break;
                    case LOAD_UP: {
                        params = getDingdanMap(1);
                        currentPage = 2;
                    }
                    break;
                    default:
                        params = new HashMap<String, String>();
                        break;
                }

                String s = CETMAP.sugar_HttpGetMap(new_config.URL23 + new_config.pindao2 + "/" + s_id, params);
                // A null response (the request failed) ends in the error consumer, which stops
                // the refresh or load spinner and hides ll_jiazai.
                if (s != null) {
                    emitter.onNext(s);
                } else {
                    emitter.onError(new IOException("no reply"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // An exception thrown in this consumer, such as a null list in the parsed entity,
                // is handed by RxJava to the error consumer below.
                ListOtherEntity entity = GsonUtil.parseJsonWithGson(s, ListOtherEntity.class);
                // An empty carousel hides the pager. A non-empty one shows it, replaces rotationList and
                // sets the adapter again so the pager picks up the new list.
                if (entity.getRotation_graph_list().size() == 0) {
                    vp.setVisibility(View.GONE);
                } else {
                    vp.setVisibility(View.VISIBLE);
                    rotationList = entity.getRotation_graph_list();
                    mypa.setMyInfoLists1(rotationList);
                    vp.setAdapter(mypa);
                }
                switch (itype) {
                    case LOAD_FIRST: {
                        // Shows the count from the response in toptishi and stores datetime_now
                        // under s_id, which getDingdanMap sends back as lasttime on the next
                        // request.
                        ConfigV3.toastview(getActivity(), "" + entity.getLastcount(), toptishi);
                        ConfigV3.setMapValue(s_id, entity.getDatetime_now());
                        // meizis is replaced rather than cleared; the adapter reads the field on
                        // every call, so notifyDataSetChanged below sees the new list.
                        meizis = entity.getNews_list();
                        swipeLayout.setRefreshing(false);
                    }
                    break;
                    case LOAD_DOWN: {
                        // Load-more appends to the current list, so rows from earlier pages stay
                        // in place.
                        meizis.addAll(entity.getNews_list());
                        if (entity.getNews_list().size() == 0) {
                            zSugar.toast(getActivity(), "没有更多了");
                        }
                        swipeLayout.setLoading(false);
                    }
                    break;
                    case LOAD_UP: {
                        ConfigV3.toastview(getActivity(), "" + entity.getLastcount(), toptishi);
                        ConfigV3.setMapValue(s_id, entity.getDatetime_now());
                        meizis = entity.getNews_list();
                        swipeLayout.setRefreshing(false);

                    }
                    break;
                    default:
                        break;
                }

                // Runs for every load type after meizis has been changed, then hides the loading
                // overlay.
                adapter.notifyDataSetChanged();
                ll_jiazai.setVisibility(View.GONE);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed page is asked for again by the next load-more.
                if (itype == LOAD_DOWN) {
                    currentPage -= 1;
                    swipeLayout.setLoading(false);
                } else {
                    swipeLayout.setRefreshing(false);
                }
                ll_jiazai.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Builds the query for one page of 10 items; skip and limit come from js.getPageMessage at
     * indexes 0 and 1. If getPageMessage throws, the exception is printed and an empty map is
     * returned, so the request goes out with no parameters.
     */
    public Map<String, String> getDingdanMap(int page) {
        Map<String, String> maps = new HashMap<String, String>();

        try {
            int[] pages = js.getPageMessage(page, 10);
            maps.put("ChannelID", s_id);
            maps.put("skip", pages[0] + "");
            maps.put("limit", pages[1] + "");
            maps.put("is_first", is_first);
            // Sends the datetime_now stored by the last first load or refresh for this channel.
            maps.put("lasttime", ConfigV3.getMapValue(s_id));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return maps;
    }

    /**
     * 设置各种监听器
     */
    private void setListener() {
        // Load-more and scroll callbacks are only registered here, so load-more starts working
        // only after init has run.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);
        swipeLayout.setMonScrollStateChangedListener(this);
    }

    //首次：
    private static final int LOAD_FIRST = 0;
    //上拉加载：
    private static final int LOAD_DOWN = 0x000111;
    //下拉刷新：
    private static final int LOAD_UP = 0x000110;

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
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoad() {
        // The request starts one second after the gesture; the load spinner keeps turning until a
        // consumer calls setLoading(false).
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                shuaxinliebiao(LOAD_DOWN);
            }
        }, 1000);


    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The refresh is also started one second later and is stopped by setRefreshing(false) in
        // either consumer.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                shuaxinliebiao(LOAD_UP);
            }
        }, 1000);

    }

    /**
     * Serves rows straight from the meizis field, so replacing that list only needs a
     * notifyDataSetChanged; the header view is not counted in getCount.
     */
    class MyAdapter extends BaseAdapter {

        /**
         * Shared by all getView calls; each call sets it before use, either to a new holder or to
         * the tag of the recycled row.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ListOtherEntity.NewsListBean item = meizis.get(position);


            // Only a newly inflated row looks up its views and sets image sizes; a recycled row
            // reuses the holder stored in its tag.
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

                LinearLayout.LayoutParams mBuyLayoutParams = PiCchuli.changKuan(getActivity(), 3, 60, 260, 170);
                holder.iv_0.setLayoutParams(mBuyLayoutParams);

                LinearLayout.LayoutParams mBuyLayoutParams1 = PiCchuli.changKuanPx(getActivity(), 60, 640, 272);
                holder.iv_1.setLayoutParams(mBuyLayoutParams1);
                holder.iv_31.setLayoutParams(mBuyLayoutParams);
                holder.iv_32.setLayoutParams(mBuyLayoutParams);
                holder.iv_33.setLayoutParams(mBuyLayoutParams);


                // 设置holder
                convertView.setTag(holder);
            } else {
                // 存在的话则获取
                holder = (ViewHolder) convertView.getTag();
            }

            // Source and publish time are joined by two full-width spaces and written to all three
            // label views, since only one row layout is shown at a time.
            holder.tv_lm1xiao.setText(item.getSource() + "　　" + item.getPublish_time());
            holder.tv_lm1da.setText(item.getSource() + "　　" + item.getPublish_time());
            holder.tv_lm3xiao.setText(item.getSource() + "　　" + item.getPublish_time());
            // Show type 1 with news type 2 gets the large single image and up to 8 title lines;
            // show type 1 with any other news type gets the small image and 3 lines; every other
            // show type shows text only with 8 lines.
            if (item.getShow_type() == 1) {
                if (item.getNews_type() == 2) {
                    // Every branch sets the visibility of all three layouts, so a recycled row
                    // never keeps the layout of the item it showed before.
                    holder.ll_pic1tuxiao.setVisibility(View.GONE);
                    holder.ll_pic1tu.setVisibility(View.VISIBLE);
                    holder.ll_pic3tu.setVisibility(View.GONE);
                    holder.iv_0.setVisibility(View.GONE);
                    holder.tv_name1da.setMaxLines(8);
                    holder.tv_name1da.setText(item.getTitle());
                    // The image URL is pic_url, then the item's head image, then the picwhda
                    // suffix; the placeholder shows until Picasso has loaded it.
                    Picasso.with(getActivity()).load(new_config.pic_url + item.getHead_image() + new_config.picwhda).placeholder(R.mipmap.jaz_lieb).into(holder.iv_1);

                } else {
                    holder.ll_pic1tuxiao.setVisibility(View.VISIBLE);
                    holder.ll_pic1tu.setVisibility(View.GONE);
                    holder.ll_pic3tu.setVisibility(View.GONE);
                    holder.iv_0.setVisibility(View.VISIBLE);
                    Picasso.with(getActivity()).load(new_config.pic_url + item.getHead_image() + new_config.picwhxiao).placeholder(R.mipmap.jaz_pic).into(holder.iv_0);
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
            return convertView;
        }


        /**
         * Holds the views found when a row is inflated, so getView does not search the row again
         * when it is recycled.
         */
        private class ViewHolder {
            public TextView tv_name1xiao;
            public TextView tv_name1da;
            public TextView tv_name3xiao;
            public TextView tv_lm1xiao;
            public TextView tv_lm1da;
            public TextView tv_lm3xiao;
            private ImageView iv_0;
            private ImageView iv_1;
            private ImageView iv_31;
            private ImageView iv_32;
            private ImageView iv_33;
            private LinearLayout ll_pic1tuxiao, ll_pic1tu, ll_pic3tu;
            public TextView llwutu;
        }

    }
}

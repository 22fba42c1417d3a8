/*
 * Runs the app's home screen as a fragment: a RecyclerView whose row 0 is a header with a banner,
 * a rotating notice line, a one-row channel grid and four fixed shortcuts, followed by a paged
 * article list. getIndexList fetches the header data with RxJava, doing the HTTP call on an io
 * thread and the UI work on the main thread. The GetData AsyncTask posts page requests, then
 * replaces or extends meizis after selectTvClick has reloaded the locally stored read ids into
 * mList, which onBindViewHolder uses to grey titles. Row, banner and notice clicks pick a screen
 * by click_temp. A background thread sends message 199 every three seconds so the handler can
 * rotate the notice text.
 */
package learn.longjiang.hearttoheart.home;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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
import com.stx.xhb.xbanner.XBanner;
import com.alroza.kernel.view.AutoVerticalScrollTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import learn.longjiang.hearttoheart.Entity.Brick;
import learn.longjiang.hearttoheart.Entity.IndexEntity;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Tab;
import learn.longjiang.hearttoheart.config.Get_User_Id_Name;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.config.new_config;
import learn.longjiang.hearttoheart.db.DB_Center;
import learn.longjiang.hearttoheart.guard.GuardServer;
import learn.longjiang.hearttoheart.guard.GuardServerImpl;
import learn.longjiang.hearttoheart.learningcenter.ErJi_List;
import learn.longjiang.hearttoheart.learningcenter.FG_learncenter;
import learn.longjiang.hearttoheart.learningcenter.ZhuanTi_ErJIList_Activity;
import learn.longjiang.hearttoheart.utils.CheckNetwork;
import learn.longjiang.hearttoheart.utils.GsonUtil;
import learn.longjiang.hearttoheart.utils.No_Click;
import learn.longjiang.hearttoheart.utils.ToastUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import org.json.JSONException;
import org.json.JSONObject;

public class FG_home extends Fragment {
    /**
     * Static, so the adapter's onClick reaches the list through the class; initList reassigns it
     * each time a view is created.
     */
    private static RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    GuardServer newsService = new GuardServerImpl();
    SwipeRefreshLayout mSwipeRefreshLayout;
    private My_XiaoXi_Adapter mRefreshAdapter;
    /**
     * Next page number for LOAD_DOWN. LOAD_FIRST and LOAD_UP fetch page 1 and set this to 2, and
     * each non-empty LOAD_DOWN page adds one, so the third scroll-load asks for page 4.
     */
    private int currentPage = 1;
    ZhangZhen_ httpService = new ZhangZhen_Impl();

    /**
     * Modes passed to GetData.execute and returned by doInBackground. onPostExecute also receives
     * -3 for an empty next page and -1 when nothing was loaded.
     */
    private static final int LOAD_FIRST = 0;
    private static final int LOAD_UP = 272;
    private static final int LOAD_DOWN = 273;

    private LinearLayout ll_szyw;
    private LinearLayout ll_tzyw;
    private LinearLayout ll_tzly;
    private LinearLayout ll_tzsj;

    private LinearLayout ll_search;
    private LinearLayout ll_jifen;
    private TextView tv_sy_jifen;
    /**
     * Last parsed index reply. The banner click handler and the notice click handler index into
     * its touti and tonggao lists by position.
     */
    IndexEntity indexEntity;
    private XBanner mBanner;
    AutoVerticalScrollTextView verticalScrollTV;
    /**
     * Written in onScrolled and compared in onScrollStateChanged to decide when to fetch the next
     * page.
     */
    private int lastVisibleItem;
    private LinearLayout ll_gundong;
    private View view_gundong;
    /**
     * Set in onCreateView, so it points at the fragment whose view was created most recently.
     */
    public static FG_home instance;
    public FG_home(){
    }

    public  String FIRST = "人物风采";
    /**
     * Channel list for the header grid; getIndexList replaces it and hands the new list to the
     * adapter, and the grid click handler reads it by position.
     */
    public List<IndexEntity.DataBean.ChannelsBean> fruitList;
    /**
     * Article rows. Because the header occupies adapter position 0, meizis index i is shown at
     * adapter position i + 1.
     */
    List<Brick> meizis = new ArrayList<Brick>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 222) {
            // Other result codes from the score screen are ignored.
            if (resultCode == Activity.RESULT_OK) {
                // The extra is passed unchanged to sugar_getJson_ONE. Its callback stores pagetype
                // in tiao_type and, for pagetype "3", the four media fields read just below.
                String style_jump = data.getStringExtra("news_detail");
                if (style_jump != null) {
                    try {
                        httpService.sugar_getJson_ONE(style_jump, new ZhangZhen_.sugar_JsonCallback() {
                            @Override
                            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                                tiao_type = jsonObject.getString("pagetype");
                                if (tiao_type.equals("3")) {
                                    media_url = jsonObject.getString("media_url");
                                    media_id = jsonObject.getString("_id");
                                    media_title = jsonObject.getString("title");
                                    media_type = jsonObject.getString("click_temp");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only pagetype "3" opens Media_Activity, using the fields that the callback
                    // filled in.
                    if (tiao_type.equals("3")) {
                        Intent intent = new Intent();
                        intent.putExtra("media_url", media_url);
                        intent.putExtra("media_id", media_id);
                        intent.putExtra("media_title", media_title);
                        intent.putExtra("media_type", media_type);
                        intent.setClass(getActivity(), Media_Activity.class);
                        startActivity(intent);
                    } else {
                        // Any pagetype other than "3" is passed to Tab.instance.Click_Tab through
                        // Integer.valueOf. It must therefore be a decimal integer string, or a
                        // NumberFormatException is thrown.
                        Tab.instance.Click_Tab(Integer.valueOf(tiao_type));
                    }
                }

            }

        }

        // Only result code 666 marks a row. Any other result from the screens opened by
        // My_XiaoXi_Adapter.onClick is ignored.
        if (requestCode == 333) {
            if (resultCode == 666) {
                String position = data.getStringExtra("position");
                // The literal "no_result" means there is no row to mark, so neither the list nor
                // the database is touched.
                if (position.equals("no_result")) {
                    return;
                }
                // position is the meizis index (adapter position minus one) that onClick put in
                // the intent, so it maps straight back to the same row, e.g. "4" is meizis.get(4)
                // at adapter position 5.
                meizis.get(Integer.valueOf(position)).setIs_click(true);
                mRefreshAdapter.notifyDataSetChanged();
                // Storing wz_id in the learncenter table keeps the row grey after the list
                // reloads, because selectTvClick reads these names back into mList.
                ContentValues values = new ContentValues();
                values.put("name", data.getStringExtra("wz_id"));
                db_center.dao_insert(getActivity(), "learncenter", values);
            }
        }
    }

    GridView gv_erjipindao;
    private FruitAdapter adapter;
    /**
     * Filled in by the sugar_getJson_ONE callback and read right after that call in
     * onActivityResult.
     */
    String tiao_type, media_id, media_title, media_type, media_url;
    DB_Center db_center;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fg_home, container, false);
        instance = this;
        db_center = new DB_Center();

        // Loads the ids already read before the first page request, so the first bind can grey
        // rows that were opened in an earlier session.
        selectTvClick();
        initList(view);
        if (CheckNetwork.isNetworkConnected(getActivity())) {
            getIndexList();
        } else {
            ToastUtil.showToast(getResources().getString(R.string.error_net));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Ends this view's notice ticker; the next view starts its own.
        isRunning = false;
        super.onDestroyView();
    }



    String wz_id = "";
    /**
     * Ids of rows already opened, read from learncenter. Each selectTvClick appends every stored
     * name and nothing here removes entries, so the list can hold repeats; onBindViewHolder only
     * tests for a match.
     */
    List<String> mList = new ArrayList<String>();

    /**
     * Reads each distinct name in the learncenter table into mList. It is called on create and
     * again before each page is shown, so ids stored since the last call are picked up.
     */
    private void selectTvClick() {

        Cursor cursor = db_center.dao_select_one(getContext(), "select distinct" +
                " name from learncenter");

        // On an empty table moveToFirst returns false, and the loop adds nothing.
        if (cursor != null && (cursor.moveToFirst())) {
            do {
                wz_id = cursor.getString(cursor.getColumnIndex("name"));

                mList.add(wz_id);

            } while (cursor.moveToNext());
        }
        cursor.close();

    }


    /**
     * Refreshes only the header data, including the points text; the article list is not reloaded.
     */
    public void shuaxinJiFen() {
        getIndexList();
    }

    /**
     * Reloads both the header and page 1. The LOAD_FIRST completion in onPostExecute also calls
     * getIndexList, so the index is requested a second time once the page arrives.
     */
    public void shuaxinList() {
        getIndexList();
        new GetData().execute(LOAD_FIRST);
    }

    /**
     * Sends a GET to the index URL with the user id appended. All view updates happen in the
     * main-thread consumer, so the header fields are only touched on that thread.
     */
    private void getIndexList() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String json = httpService.sugar_HttpGet(UrlConfig.CompleteUrl + UrlConfig.index
                        + Get_User_Id_Name.get_User_Id(getActivity()));
                // A null reply emits nothing, so the consumer never runs and the header keeps its
                // previous contents.
                if (json != null) emitter.onNext(json);

            }
        }).subscribeOn(Schedulers.io())// 在子线程中进行 Http 访问
                .observeOn(AndroidSchedulers.mainThread())// UI线程处理返回接口
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String json) throws Exception {

                        // A reply equal to this exact literal is treated as failure: a toast is
                        // shown and no header field changes.
                        if (json.equals("{131452777}")) {
                            ToastUtil.showToast("获取数据失败，请稍后重试！");
                        } else {
                            indexEntity = GsonUtil.parseJsonWithGson(json, IndexEntity.class);
                            String user_jifen = (String.valueOf(indexEntity.getData().getJifen()));

                            // An empty user id hides the points row. Otherwise the row is shown
                            // and FG_learncenter is refreshed if it has a live instance.
                            if (Get_User_Id_Name.get_User_Id(getActivity()).equals("")) {
                                ll_jifen.setVisibility(View.GONE);
                            } else {
                                ll_jifen.setVisibility(View.VISIBLE);

                                if (FG_learncenter.instance != null) {
                                    FG_learncenter.instance.shuaxin();
                                }
                            }

                            tv_sy_jifen.setText(user_jifen);

                            // With no banner items the banner is hidden, and its data from any
                            // earlier reply is left as it was.
                            if (indexEntity.getData().getTouti().size() == 0) {
                                mBanner.setVisibility(View.GONE);

                            } else {
                                mBanner.setVisibility(View.VISIBLE);

                                mBanner.setBannerData(R.layout.lunbotu, indexEntity.getData().getTouti());
                                // Called for each banner page. It sizes the image to the screen
                                // width and two thirds of it in height, and sets that page's title
                                // and image.
                                mBanner.loadImage((banner, item, view, position) -> {
                                    TextView textView = view.findViewById(R.id.titleTv);
                                    ImageView imageView = view.findViewById(R.id.img);

                                    Display display = getActivity().getWindowManager().getDefaultDisplay();

                                    int widths = display.getWidth();
                                    // Integer math, e.g. a 1080 px wide display gives 1080 * 2 / 3
                                    // = 720 px, the same ratio setHeaderView uses for the banner
                                    // itself.
                                    int heights = widths * 2 / 3;

                                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(widths, heights);
                                    imageView.setLayoutParams(linearParams);
                                    textView.setText(indexEntity.getData().getTouti().get(position).getTitle());

                                    String img_url = indexEntity.getData().getTouti().get(position).getGuideimg();

                                    Glide.with(getActivity())
                                            .load(img_url)
                                            .into(imageView);

                                });
                            }
                            // With no notices, the ticker row and its divider are hidden and
                            // gd_tv_list is cleared, so the ticker keeps the row hidden.
                            if (indexEntity.getData().getTonggao().size() == 0) {
                                ll_gundong.setVisibility(View.GONE);
                                view_gundong.setVisibility(View.GONE);
                                gd_tv_list = null;
                            } else {
                                ll_gundong.setVisibility(View.VISIBLE);
                                view_gundong.setVisibility(View.VISIBLE);

                                // gd_tv_list is only ever assigned a non-empty list or null. So
                                // whenever it is non-null, the modulo by its size in the ticker and
                                // the click handler never divides by zero.
                                gd_tv_list = indexEntity.getData().getTonggao();
                            }

                            // Lays the channel grid out as a single row of fixed-width columns,
                            // with one column per channel.
                            fruitList = indexEntity.getData().getChannels();
                            DisplayMetrics dm = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                            float density = dm.density;
                            // Width is 104 dp per channel converted to pixels and truncated, e.g.
                            // 5 channels at density 3.0 give 5 * 104 * 3 = 1560 px, while each
                            // column is 100 dp = 300 px.
                            int gridviewwidth = (int) (fruitList.size() * 104 * density);
                            LinearLayout.LayoutParams params;
                            params = new LinearLayout.LayoutParams(gridviewwidth, LinearLayout.LayoutParams.MATCH_PARENT);
                            gv_erjipindao.setLayoutParams(params);
                            gv_erjipindao.setColumnWidth((int) (100 * density));
                            gv_erjipindao.setHorizontalSpacing(2);
                            gv_erjipindao.setStretchMode(GridView.NO_STRETCH);
                            // Using as many columns as there are channels keeps every channel on
                            // one row.
                            gv_erjipindao.setNumColumns(fruitList.size());
                            // FruitAdapter keeps its own reference, so the new list must be handed
                            // over before notifying, or the grid would keep drawing the old one.
                            adapter.setFruitList(fruitList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * Binds the points and search rows, builds the RecyclerView with its header and adapter,
     * attaches the refresh and scroll listeners, then starts the first page load.
     */
    private void initList(View view) {
        tv_sy_jifen = view.findViewById(R.id.tv_sy_jifen);
        ll_jifen = view.findViewById(R.id.ll_jifen);
        // Opens the points screen for result 222, which onActivityResult may turn into a jump to
        // media or to another tab.
        ll_jifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Study_Score.class);
                startActivityForResult(intent, 222);
            }
        });

        ll_search = view.findViewById(R.id.ll_search);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Activity_search.class));
            }
        });
        mRefreshAdapter = new My_XiaoXi_Adapter();
        mRecyclerView = view.findViewById(R.id.sy_recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSwipeRefreshLayout = view.findViewById(R.id.sy_swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color
                .holo_red_light, android.R.color.holo_orange_light, android.R.color
                .holo_green_light);
        // Moves the refresh spinner's end position to 24 dp, converted to pixels for the current
        // display.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        // The header is set before setAdapter, so getItemCount already counts it when the list
        // first lays out.
        setHeaderView(mRecyclerView);

        mRecyclerView.setAdapter(mRefreshAdapter);
        setListener();
        if (CheckNetwork.isNetworkConnected(getActivity())) {
            new GetData().execute(LOAD_FIRST);
        } else {
            ToastUtil.showToast(getResources().getString(R.string.error_net));
        }
    }


    /**
     * Converts dp to px and rounds to nearest by adding 0.5 before truncating, e.g. 3 dp at
     * density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Opens ErJi_List for one channel, passing its id and title as extras.
     */
    private void tiaozhuan(String id, String title) {
        Intent intent = new Intent();
        intent.putExtra("channel_id", id);
        intent.putExtra("channel_title", title);
        intent.setClass(getActivity(), ErJi_List.class);
        startActivity(intent);
    }

    /**
     * The notice list shown by the ticker; it is either null or a non-empty list from the last
     * index reply.
     */
    private List<IndexEntity.DataBean.TonggaoBean> gd_tv_list;

    /**
     * Inflates the header row and wires its widgets: channel grid, four shortcuts, banner, notice
     * ticker, and the ticker's background thread. Each call starts one more thread.
     */
    private void setHeaderView(RecyclerView view) {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout
                .layout_sy_header, view, false);

        mRefreshAdapter.setHeaderView(headerView);
        ll_gundong = headerView.findViewById(R.id.ll_gundong);
        view_gundong = headerView.findViewById(R.id.view_gundong);
        gv_erjipindao = headerView.findViewById(R.id.gv_erjipindao);
        adapter = new FruitAdapter();
        // Starts with an empty list so getCount works before the first index reply arrives.
        fruitList = new ArrayList<IndexEntity.DataBean.ChannelsBean>();
        adapter.setFruitList(fruitList);
        gv_erjipindao.setAdapter(adapter);
        gv_erjipindao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Repeated taps within the No_Click window are dropped, so one tap opens one
                // screen.
                if (No_Click.isFastDoubleClick()) {
                    return;
                }
                if (CheckNetwork.isNetworkConnected(getActivity())) {
                    // The grid's position indexes fruitList directly, which is the same list last
                    // passed to the adapter.
                    tiaozhuan(fruitList.get(position).get_id(), fruitList.get
                            (position).getName());
                } else {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                }
            }
        });
        ll_szyw = headerView.findViewById(R.id.ll_szyw);
        ll_tzyw = headerView.findViewById(R.id.ll_tzyw);
        ll_tzly = headerView.findViewById(R.id.ll_tzly);
        ll_tzsj = headerView.findViewById(R.id.ll_tzsj);
        // Each shortcut opens ErJi_List with a fixed channel id and title written inline.
        ll_szyw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FG_home.this.tiaozhuan("5fabb940441cb33eac653876", "要闻时讯");
            }
        });
        ll_tzyw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FG_home.this.tiaozhuan("5facbcd4441cb3426800fc6a", "统战工作");
            }
        });
        ll_tzly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tiaozhuan("5facbce4441cb3426800fc6b", "理论学习");
            }
        });
        ll_tzsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FG_home.this.tiaozhuan("5facbcf3441cb3426800fc6c", "政策法规");
            }
        });
        mBanner = headerView.findViewById(R.id.xbanner);

        // The banner is sized to the full width and two thirds of the screen width in height,
        // matching the page image size set in getIndexList.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = 2 * width / 3;
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        mBanner.setLayoutParams(linearParams);
        mBanner.setAutoPlayAble(true);

        mBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner mBanner, Object model, View view, int position) {
                if (CheckNetwork.isNetworkConnected(getActivity())) {
                    Intent intent = new Intent();
                    // position indexes indexEntity's touti list, the same list given to
                    // setBannerData.
                    String click_type = indexEntity.getData().getTouti().get(position)
                            .getClick_temp();
                    // "zt" opens the topic list and "wl" opens media; anything else opens the
                    // article detail. Banner screens use startActivity, so no row gets marked read
                    // when they return.
                    if (click_type.equals("zt")) {
                        intent.putExtra("zt_id", indexEntity.getData().getTouti().get(position)
                                .get_id());
                        intent.putExtra("zt_title", indexEntity.getData().getTouti().get(position)
                                .getTitle());
                        intent.setClass(getActivity(), ZhuanTi_ErJIList_Activity.class);
                    } else if (click_type.equals("wl")) {
                        intent.putExtra("media_url", indexEntity.getData().getTouti().get
                                (position).getMedia_url());
                        intent.putExtra("media_id", indexEntity.getData().getTouti().get
                                (position).get_id());
                        intent.putExtra("media_title", indexEntity.getData().getTouti().get
                                (position).getTitle());
                        intent.putExtra("media_type", indexEntity.getData().getTouti().get
                                (position).getType());
                        intent.setClass(getActivity(), Media_Activity.class);
                    } else {
                        intent.putExtra("wz_id", indexEntity.getData().getTouti().get(position)
                                .get_id());
                        intent.putExtra("wz_title", indexEntity.getData().getTouti().get(position)
                                .getTitle());
                        intent.putExtra("wz_type", indexEntity.getData().getTouti().get(position)
                                .getType());
                        intent.setClass(getActivity(), WenZhangdetail_Activity.class);
                    }
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                }
            }
        });


        verticalScrollTV = headerView.findViewById(R.id.tv_auto_roll);
        // Opens the notice last shown by the handler: number % size gives the same index that the
        // handler used for setText.
        verticalScrollTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String click_type = indexEntity.getData().getTonggao().get(number % gd_tv_list.size()).getClick_temp();
                if (click_type.equals("zt")) {
                    intent.putExtra("zt_id", gd_tv_list.get(number % gd_tv_list.size()).get_id());
                    intent.putExtra("zt_title", gd_tv_list.get(number % gd_tv_list.size()).getTitle());
                    intent.setClass(getActivity(), ZhuanTi_ErJIList_Activity.class);
                } else if (click_type.equals("wl")) {
                    intent.putExtra("media_url", gd_tv_list.get(number % gd_tv_list.size()).getMedia_url());
                    intent.putExtra("media_id", gd_tv_list.get(number % gd_tv_list.size()).get_id());
                    intent.putExtra("media_title", gd_tv_list.get(number % gd_tv_list.size()).getTitle());
                    intent.putExtra("media_type", gd_tv_list.get(number % gd_tv_list.size()).getType());
                    intent.setClass(getActivity(), Media_Activity.class);
                } else {
                    intent.putExtra("wz_id", gd_tv_list.get(number % gd_tv_list.size()).get_id());
                    intent.putExtra("wz_title", gd_tv_list.get(number % gd_tv_list.size()).getTitle());
                    intent.putExtra("wz_type", gd_tv_list.get(number % gd_tv_list.size()).getType());
                    intent.setClass(getActivity(), WenZhangdetail_Activity.class);
                }
                startActivity(intent);
            }
        });
        // Background ticker that posts message 199 to the handler every 3000 ms. isRunning is the
        // loop's only exit condition; onDestroyView clears it. The view updates happen in the
        // handler, not on this thread.
        isRunning = true;
        // The loop checks isRunning only after each 3 s sleep, so a stop takes effect after at
        // most one more message.
        new Thread() {
            @Override
            public void run() {
                while (isRunning) {

                    SystemClock.sleep(3000);
                    handler.sendEmptyMessage(199);
                }
            }
        }.start();

    }

    /**
     * Count of ticks handled so far. The notice shown is number % size, e.g. with 3 notices and
     * number 7 the ticker shows index 1.
     */
    private int number = 0;
    /**
     * Volatile, so the ticker thread sees the false written on the main thread in onDestroyView.
     */
    private volatile boolean isRunning = true;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage touches views on that thread rather than on the ticker thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 199:
                    verticalScrollTV.next();
                    // Incremented before indexing, so the first tick shows index 1; with 2
                    // notices, number 1 shows index 1 and number 2 shows index 0.
                    number++;
                    if (gd_tv_list == null) {
                        // A null list, set when the index reply has no notices, hides the ticker
                        // row again on every tick.
                        ll_gundong.setVisibility(View.GONE);
                    } else {
                        ll_gundong.setVisibility(View.VISIBLE);
                        verticalScrollTV.setText(gd_tv_list.get(number % gd_tv_list.size
                                ()).getTitle());
                    }
                    break;

            }
        }
    };

    /**
     * 加载数据
     */
    private void setListener() {
        // Pull-to-refresh reloads page 1 as LOAD_UP. When offline, the spinner is stopped here,
        // because no GetData will run to stop it.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (CheckNetwork.isNetworkConnected(getActivity())) {
                    new GetData().execute(LOAD_UP);
                } else {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mLinearLayoutManager.getItemCount();
                // Loads more once scrolling stops with the last visible row within two of the end.
                // For example, with 16 items (header plus 15 rows) and lastVisibleItem 14, 14 + 2
                // >= 16 triggers LOAD_DOWN.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisibleItem + 2) >= mLinearLayoutManager.getItemCount()) {
                    if (CheckNetwork.isNetworkConnected(getActivity())) {
                        new GetData().execute(LOAD_DOWN);
                    } else {
                        ToastUtil.showToast(getResources().getString(R.string.error_net));
                    }
                }

            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Builds the page request body: 15 items per page and the requested page number as a decimal
     * string.
     */
    public Map<String, String> getYouHuiMap(int page) {
        Map<String, String> map = new HashMap<>();
        try {
            map.put("pagecount", "15");
            map.put("page", String.valueOf(page));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * findViewById returns null for an id absent from a layout, so a holder can have null fields.
     * The header holder is never bound, and each bind branch only touches the fields its row type
     * uses.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_time;
        private ImageView iv_guide_photo;


        public MyViewHolder(View itemView) {
            super(itemView);
            try {
                tv_title = itemView.findViewById(R.id.wz_title);
                tv_time = itemView.findViewById(R.id.wz_time);
                iv_guide_photo = itemView.findViewById(R.id.iv_wzpic);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Row 0 is the header and row p shows meizis.get(p - 1). Each non-header row's view type comes
     * from the Brick's type string, and every content row uses this adapter as its click listener.
     */
    private class My_XiaoXi_Adapter extends RecyclerView.Adapter implements View
            .OnClickListener {
        /**
         * Big_VIEW and CONTENT_ONE have no branch of their own in onCreateViewHolder and fall
         * through to the item_wz_bigpic layout.
         */
        private final int EMPTY_VIEW = 1;
        private final int PROGRESS_VIEW = 2;
        private final int Big_VIEW = 3;
        private final int VIDEO_VIEW = 4;
        private final int zhanwei_VIEW = 5;

        public static final int HEADER = 0;
        public static final int CONTENT_ONE = 99;

        private View mHeaderView;

        public void setHeaderView(View headerView) {
            mHeaderView = headerView;
            // Tells the list that a row now exists at position 0, since getItemCount adds one once
            // a header is set.
            notifyItemInserted(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View view;
            // The single inflated header view is reused for the HEADER type.
            if (mHeaderView != null && viewType == HEADER) {
                return new MyViewHolder(mHeaderView);
            }
            if (viewType == EMPTY_VIEW) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_wz_nopic,
                        parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
            } else if (viewType == PROGRESS_VIEW) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_wz_smallpic,
                        parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
            } else if (viewType == VIDEO_VIEW) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.sy_video,
                        parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
            } else if (viewType == zhanwei_VIEW) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.sy_big_pic,
                        parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_wz_bigpic,
                        parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
            }
            return holder;
        }


        @Override
        public int getItemViewType(int position) {
            // Without a header every row is CONTENT_ONE, and positions are not shifted.
            if (mHeaderView == null)
                return CONTENT_ONE;
            if (position == 0) {
                return HEADER;
            }
            // Type strings map to layouts: "wenzi" to the text-only row, "xiaotu" to the small
            // picture row, "shipin" to the video row, "zhanwei" to sy_big_pic, and anything else
            // to the big picture row.
            if (meizis.get(position - 1).getType().equals("wenzi")) {
                return EMPTY_VIEW;
            } else if (meizis.get(position - 1).getType().equals("xiaotu")) {
                return PROGRESS_VIEW;
            } else if (meizis.get(position - 1).getType().equals("shipin")) {
                return VIDEO_VIEW;
            } else if (meizis.get(position - 1).getType().equals("zhanwei")) {
                return zhanwei_VIEW;
            } else {
                return Big_VIEW;

            }
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header's content is managed by its own views, so binding skips it.
            if (getItemViewType(position) == HEADER) {
                return;
            }

            MyViewHolder myholder = (MyViewHolder) holder;
            Brick meizi = meizis.get(position - 1);
            // Marks the Brick as read if its id is in mList. The flag is only ever set to true
            // here, so a row never turns back to unread.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).equals(meizi.getId())) {
                    meizi.setIs_click(true);
                }
            }

            // "zhanwei" rows skip title coloring; their branch below only loads an image.
            if (!meizi.getType().equals("zhanwei")) {
                if (meizi.isIs_click()) {
                    myholder.tv_title.setTextColor(getResources().getColor(
                            R.color.edit_hint));
                } else {
                    myholder.tv_title.setTextColor(getResources().getColor(
                            R.color.black));
                }
            }

            // Shared image options: 10 px rounded corners, with the same mipmap shown while
            // loading and on error.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10))
                    .error(R.mipmap.zwt_list_big)
                    .placeholder(R.mipmap.zwt_list_big);

            if (meizi.getType().equals("wenzi")) {
                myholder.tv_title.setText(meizi.getTitle().trim());
                myholder.tv_time.setText(meizi.getChannel());
            } else if (meizi.getType().equals("xiaotu")) {
                myholder.tv_title.setText(meizi.getTitle().trim());
                myholder.tv_time.setText(meizi.getChannel());
                // The new_config suffix is appended to the guide image URL before loading;
                // "shipin" rows use picwhda, while "zhanwei" and big-picture rows use the URL
                // unchanged.
                String img_url = meizi.getGuideimg() + new_config.picwhxiao;
                Glide.with(getActivity()).load(img_url).apply(options).into(myholder.iv_guide_photo);
            } else if (meizi.getType().equals("shipin")) {
                myholder.tv_title.setText(meizi.getTitle().trim());
                String img_url = meizi.getGuideimg() + new_config.picwhda;
                Glide.with(getActivity()).load(img_url).apply(options).into(myholder.iv_guide_photo);
            } else if (meizi.getType().equals("zhanwei")) {
                String img_url = meizi.getGuideimg();
                Glide.with(getActivity()).load(img_url).apply(options).into(myholder.iv_guide_photo);
            } else {
                myholder.tv_title.setText(meizi.getTitle().trim());
                Glide.with(getActivity()).load(meizi.getGuideimg()).apply(options).into(myholder.iv_guide_photo);
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the header when it is set.
            if (mHeaderView == null)
                return meizis.size();
            return meizis.size() + 1;
        }


        @Override
        public void onClick(View view) {
            if (No_Click.isFastDoubleClick()) {
                return;
            }
            if (CheckNetwork.isNetworkConnected(getActivity())) {
                final int position = mRecyclerView.getChildAdapterPosition(view);
                Brick item = meizis.get(position - 1);
                // A click_temp of "no" makes the row do nothing when tapped.
                if (item.getClick_temp().equals("no")) {
                    return;
                }
                Intent intent = new Intent();
                if (item.getClick_temp().equals("zt")) {
                    intent.putExtra("zt_id", item.getId());
                    intent.putExtra("zt_title", item.getTitle());
                    // The meizis index goes out as a string, and onActivityResult parses a
                    // returned "position" extra back into that index under request code 333.
                    intent.putExtra("position", String.valueOf(position - 1));
                    intent.setClass(getActivity(), ZhuanTi_ErJIList_Activity.class);
                    startActivityForResult(intent, 333);
                } else if (item.getClick_temp().equals("wl")) {
                    intent.putExtra("media_url", item.getMedia_url());
                    intent.putExtra("media_id", item.getId());
                    intent.putExtra("media_title", item.getTitle());
                    intent.putExtra("media_type", item.getType());
                    intent.setClass(getActivity(), Media_Activity.class);
                    startActivity(intent);
                } else {
                    intent.putExtra("wz_id", item.getId());
                    intent.putExtra("wz_title", item.getTitle());
                    intent.putExtra("wz_type", item.getType());
                    intent.putExtra("position", String.valueOf(position - 1));
                    intent.setClass(getActivity(), WenZhangdetail_Activity.class);
                    startActivityForResult(intent, 333);
                }
            } else {
                ToastUtil.showToast(getResources().getString(R.string.error_net));
            }
        }
    }


    /**
     * Runs one page load per execute, in one of three modes. doInBackground only builds the new
     * page; meizis and the adapter are changed in onPostExecute on the main thread.
     */
    private class GetData extends AsyncTask<Integer, Integer, Integer> {
        String url = UrlConfig.CompleteUrl + UrlConfig.newslist;
        /**
         * A fresh, empty list for each task. It stays empty if a request fails, so a failed
         * LOAD_DOWN appends nothing.
         */
        List<Brick> page = new ArrayList<Brick>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Every mode turns the spinner on, including scroll loads, and onPostExecute turns it
            // off for every result.
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            try {
                // LOAD_FIRST and LOAD_UP send the same page-1 request and reset currentPage the
                // same way; only the returned code differs.
                switch (integers[0]) {
                    case LOAD_FIRST:
                        String response = httpService.sugar_HttpPost(url,
                                getYouHuiMap(1));
                        // The page reaches meizis in onPostExecute, on the main thread, just before
                        // the adapter is told of it.
                        page = newsService.getNewslistSY(response, getActivity());
                        currentPage = 2;
                        return LOAD_FIRST;
                    case LOAD_UP:
                        String result = httpService.sugar_HttpPost(url,
                                getYouHuiMap(1));
                        page = newsService.getNewslistSY(result, getActivity());
                        currentPage = 2;
                        return LOAD_UP;
                    case LOAD_DOWN:
                        // An exception here is caught locally, so the task still returns
                        // LOAD_DOWN, with page still empty and currentPage unchanged.
                        try {
                            String json = httpService.sugar_HttpPost(url,
                                    getYouHuiMap(currentPage));
                            List<Brick> meizis_re = newsService.getNewslistSY(json, getActivity());
                            // An empty page returns -3 without advancing currentPage, so the next
                            // scroll-load asks for the same page again.
                            if (meizis_re.size() == 0) {
                                return -3;
                            } else {
                                currentPage++;
                                page = meizis_re;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return LOAD_DOWN;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after an exception in the first two modes or an unknown mode. onPostExecute
            // has no case for -1 and only stops the spinner.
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
                    // Reloading the read ids before notifying lets rows opened since the last load
                    // bind in grey.
                    selectTvClick();
                    getIndexList();
                    // Replaces the list reference, so rows loaded earlier by scrolling are
                    // dropped.
                    meizis = page;
                    mRefreshAdapter.notifyDataSetChanged();
                    break;
                case LOAD_UP:
                    selectTvClick();
                    getIndexList();
                    meizis = page;
                    mRefreshAdapter.notifyDataSetChanged();
                    break;
                case LOAD_DOWN:
                    selectTvClick();
                    // Appends the new page after the rows already shown; currentPage was advanced
                    // in doInBackground.
                    meizis.addAll(page);
                    mRefreshAdapter.notifyDataSetChanged();
                    break;
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Grid adapter over the channel list, which is set by setFruitList before any call to
     * getCount.
     */
    public class FruitAdapter extends BaseAdapter {
        List<IndexEntity.DataBean.ChannelsBean> fruitList;
        /**
         * One shared holder field, assigned on each getView call either from a new inflate or from
         * the recycled view's tag.
         */
        FruitAdapter.ViewHolder holder = null;

        public void setFruitList(List<IndexEntity.DataBean.ChannelsBean>
                                         fruitList) {
            this.fruitList = fruitList;
        }

        @Override
        public int getCount() {
            // Requires a non-null list, which setHeaderView supplies as an empty list before the
            // grid gets this adapter.
            return fruitList.size();
        }

        @Override
        public Object
        getItem(int position) {
            return fruitList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IndexEntity.DataBean.ChannelsBean fruit = fruitList.get(position);
            // A recycled view keeps its holder in the tag, so findViewById runs only when a view
            // is first inflated.
            if (convertView == null) {
                holder = new FruitAdapter.ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R
                        .layout.sy_item_erjipindao, parent, false);
                holder.fruitName = convertView.findViewById(R.id.tv_fruit);
                holder.fruitImg = convertView.findViewById(R.id.iv_fruit);
                convertView.setTag(holder);
            } else {
                holder = (FruitAdapter.ViewHolder) convertView.getTag();
            }
            // Names of 6 or more characters use size 14 and shorter ones 16 (setTextSize(float) is
            // in sp), e.g. a 4-character name gets 16.
            if (fruit.getName().length() >= 6) {
                holder.fruitName.setTextSize(14);
            } else {
                holder.fruitName.setTextSize(16);
            }
            holder.fruitName.setText(fruit.getName());

            Glide.with(getActivity())
                    .load(fruit.getGuideimg())
                    .into(holder.fruitImg);
            return convertView;
        }

        /**
         * Caches the two child views of one grid cell.
         */
        class ViewHolder {
            TextView fruitName;
            ImageView fruitImg;
        }
    }
}

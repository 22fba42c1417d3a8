/*
 * Builds a learning-center screen: a horizontal strip of column tabs kept in step with a
 * ViewPager, plus a points panel and a search entry. onCreateView binds the views through
 * initView, which starts LoadTask_; its onPostExecute runs setChangelView, which loads the user's
 * channels from ChannelManage, rebuilds one TextView tab per channel, attaches a TabAdapter and
 * pageListener, then runs LanMuGengXin. Tab clicks move the pager, and page changes call selectTab
 * to restyle and center the matching tab, so either side drives the other. A result from
 * ChannelActivity rebuilds the tabs, and a result from Study_Score opens Media_Activity or
 * switches a Tab page according to the returned JSON's pagetype.
 */
package learn.longjiang.hearttoheart.learningcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.sql.SQLException;
import java.util.ArrayList;

import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Tab;
import learn.longjiang.hearttoheart.config.BrainApplication;
import learn.longjiang.hearttoheart.config.Get_User_Id_Name;
import learn.longjiang.hearttoheart.gx.LanMuGengXin;
import learn.longjiang.hearttoheart.home.Activity_search;
import learn.longjiang.hearttoheart.home.FG_home;
import learn.longjiang.hearttoheart.home.Media_Activity;
import learn.longjiang.hearttoheart.home.Study_Score;
import learn.longjiang.hearttoheart.toparticle.ChannelActivity;
import learn.longjiang.hearttoheart.toparticle.adapter.TabAdapter;
import learn.longjiang.hearttoheart.toparticle.bean.ChannelItem;
import learn.longjiang.hearttoheart.toparticle.bean.ChannelManage;
import learn.longjiang.hearttoheart.toparticle.tools.BaseTools;
import learn.longjiang.hearttoheart.toparticle.views.ColumnHorizontalScrollView;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below hold the tab strip, pager and points views bound in initView; the methods that
 * read them are only reached after onCreateView has run.
 */
public class FG_learncenter extends Fragment {
    // 请求CODE
    public final static int CHANNELREQUEST = 1;
    // 调整返回的RESULTCODE
    public final static int CHANNELRESULT = 10;
    // 积分界面的请求码
    public final static int JIFENREQUEST = 222;
    /**
     * 请求CALL_PHONE权限码
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 10;
    //选中 字体大小
    int selectedTextSize = 18;
    //未选中 字体大小
    int unselectedTextSize = 16;
    /**
     * 自定义HorizontalScrollView
     */
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    LinearLayout ll_more_columns;
    RelativeLayout rl_column;
    private ImageView button_more_columns;
    private ViewPager mViewPager;
    /**
     * Starts empty, so if the first database read fails, initTabColumn builds no tabs at all.
     */
    private ArrayList<ChannelItem> userChannelList = new ArrayList<>();
    /**
     * The tab index given the selected flag when the strip is rebuilt; selectTab updates it.
     */
    private int columnSelectIndex = 0;
    public ImageView shade_left;
    public ImageView shade_right;

    /**
     * 屏幕宽度
     */
    private int mScreenWidth = 0;
    /**
     * Item宽度
     */
    private int mItemWidth = 0;
    /**
     * head 头部滑动
     */
    private FragmentStatePagerAdapter mAdapter;

    /**
     * Set to the newest instance in onCreateView so other classes can reach this fragment; this
     * class never clears it.
     */
    public static FG_learncenter instance = null;

    public static boolean isForeground = false;

    private LinearLayout ll_jifen;
    private TextView tv_sy_jifen;
    private LinearLayout ll_search;

    private LinearLayout ll_jzz;

    /**
     * Last points value read by shuaxin and shown in tv_sy_jifen.
     */
    String jifen;

    /**
     * Index of the page last selected in the pager; it is sent to ChannelActivity as "num" and
     * reset to 0 after that screen returns.
     */
    private int currentLM = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fg_center,container,false);



        // Published before initView so the static handle is usable as soon as the views exist.
        instance = this;
        mScreenWidth = BaseTools.getWindowsWidth(getActivity());
        mItemWidth = 130;// 一个Item宽度为textview宽度
        // Must run after mScreenWidth is set, because the strip setup in initTabColumn passes that
        // width to the scroll view.
        initView(view);



        return view;
    }


   /**
    * One shared helper for the whole class, used by shuaxin for stored preferences and by
    * onActivityResult for JSON parsing.
    */
   static ZhangZhen_ server = new ZhangZhen_Impl();




    /**
     * Public so callers can refresh the points panel; it needs ll_jifen and tv_sy_jifen to be
     * bound first, which initView ensures before its first call. The panel is hidden when the
     * stored user id is empty, but the value is written into tv_sy_jifen in either case.
     */
    public void shuaxin(){
        jifen = server.sugar_getSharedPreferences(getActivity(),"user_info",9);
        if (Get_User_Id_Name.get_User_Id(getActivity()).equals("")){
            ll_jifen.setVisibility(View.GONE);
        }else{
            ll_jifen.setVisibility(View.VISIBLE);
        }
        tv_sy_jifen.setText(jifen);
    }


    /** 初始化头部栏目的视图 */
    private void initView(View view) {

        tv_sy_jifen = view.findViewById(R.id.tv_sy_jifen);
        ll_jifen = view.findViewById(R.id.ll_jifen);
        // Called only after the two points views above are bound, since shuaxin uses both of them.
        shuaxin();

        ll_jifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Study_Score.class);
                // Started for a result, so the returned pagetype JSON arrives in onActivityResult
                // under JIFENREQUEST.
                startActivityForResult(intent, JIFENREQUEST);
            }
        });

        ll_search = view.findViewById(R.id.ll_search);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sessionIntent = new Intent(getActivity(), Activity_search.class);
                startActivity(sessionIntent);
            }
        });


        mColumnHorizontalScrollView = view.findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = view.findViewById(R.id.mRadioGroup_content);
        ll_more_columns = view.findViewById(R.id.ll_more_columns);
        rl_column = view.findViewById(R.id.rl_column);
        button_more_columns = view.findViewById(R.id.button_more_columns);
        mViewPager = view.findViewById(R.id.mViewPager);
        shade_left = view.findViewById(R.id.shade_left);
        shade_right = view.findViewById(R.id.shade_right);
        start_imageView1 = view.findViewById(R.id.start_imageView1);

        ll_jzz = view.findViewById(R.id.ll_jzz);





        button_more_columns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), ChannelActivity.class);
                // Passes the currently selected column index so the adjustment screen knows which
                // column is open.
                intent.putExtra("num",currentLM);

                // 跳到调整界面
                startActivityForResult(intent, CHANNELREQUEST);
            }
        });



        // Tab and pager setup is deferred to this task; its onPostExecute runs on the UI thread
        // after initView returns, so every view used there has already been bound above.
        new LoadTask_().execute();

    }


    FrameLayout start_imageView1;

    /**
     * doInBackground does no work; the task exists so that setChangelView and hiding ll_jzz happen
     * in onPostExecute rather than inside initView.
     */
    public class LoadTask_ extends AsyncTask<String, Void, Integer>{

        @Override
        protected Integer doInBackground(String... params) {
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            setChangelView();
            ll_jzz.setVisibility(View.GONE);
        }
    }


    /** 当栏目项发生变化时候调用 */
    private void setChangelView() {
        // Data has to load first, because initTabColumn builds its tabs from userChannelList.
        initColumnData();

        initTabColumn();

        initFragment();


        // Runs after the strip and adapter exist, on every rebuild, both at start-up and after a
        // channel change.
        new LanMuGengXin(getActivity()).run();



    }

    /** 获取Column栏目 数据 */
    private void initColumnData() {
        // On SQLException the trace is printed and userChannelList keeps its previous contents, so
        // the rebuilt strip shows the old channels.
        try {
            userChannelList = ((ArrayList<ChannelItem>) ChannelManage
                    .getManage(BrainApplication.getInstance().getSQLHelper()).getUserChannel());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** 初始化Column栏目项 */
    @SuppressLint("ResourceAsColor")
    private void initTabColumn() {
        // Clearing first keeps a rebuild from appending tabs to the old ones.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth, mRadioGroup_content, shade_left, shade_right,
                ll_more_columns, rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = 10;
            params.rightMargin = 10;
            TextView columnTextView = new TextView(getActivity());
            //style相当于在Activity中设置theme，设置出来的效果可以理解为多了一层画图的图层
            columnTextView.setTextAppearance(getActivity(), R.style.top_category_scroll_view_item_text);
            //此方法的使用属性是对应layout的
            columnTextView.setGravity(Gravity.CENTER);
            // The view id equals the tab index, so ids run 0 to count - 1.
            columnTextView.setPadding(1, 1, 1, 1);
            columnTextView.setId(i);
            // Names are padded with a space on each side; tab_top trims the text before it
            // compares names.
            columnTextView.setText(" "+userChannelList.get(i).getName()+" ");
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            // The selected flag follows columnSelectIndex, while the larger text and titlebg1
            // background below always go to the first tab.
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            if (i == 0) {//默认第一个条目
                columnTextView.setTextSize(selectedTextSize);//设置字体大小size
                columnTextView.setBackgroundResource(R.mipmap.titlebg1);
            } else {
                columnTextView.setTextSize(unselectedTextSize);//设置字体大小size
                columnTextView.setBackgroundResource(R.mipmap.titlebg2);
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The inner i shadows the outer loop index and walks every tab; the clicked
                    // tab is found by identity, and its index becomes the pager position.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        TextView localTextView = (TextView) mRadioGroup_content.getChildAt(i);
                        if (localTextView != v) {
                            localTextView.setSelected(false);
                            localTextView.setTextSize(unselectedTextSize);//未选中字体大小
                            localTextView.setBackgroundResource(R.mipmap.titlebg2);
                        } else {
                            localTextView.setTextSize(selectedTextSize);//选中字体大小
                            localTextView.setSelected(true);
                            localTextView.setBackgroundResource(R.mipmap.titlebg1);
                            // When the page actually changes, this fires
                            // pageListener.onPageSelected, which calls selectTab to scroll the
                            // strip and record currentLM.
                            mViewPager.setCurrentItem(i);

                        }

                    }

                }
            });
            mRadioGroup_content.addView(columnTextView, i ,params);
        }
    }


    /**
     * Selects the tab whose trimmed name equals FG_home.instance.FIRST, or the default name when
     * FG_home has no instance, and moves the pager to it. If no tab matches, every tab is
     * unselected and the page stays the same.
     */
    public void tab_top(){
        Log.d("west",mRadioGroup_content.getChildCount()+"");
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            String f = "人物风采";
            if (FG_home.instance!=null){
                f = FG_home.instance.FIRST;
                Log.d("west","[---" + FG_home.instance.FIRST + "]");
            }
            Log.d("west","["+f+"---]");

            // The first loop step casts the child with no check, so every child of
            // mRadioGroup_content must be a TextView, which initTabColumn ensures.
            TextView localTextView = (TextView) mRadioGroup_content.getChildAt(i);
            if (!localTextView.getText().toString().trim().equals(f)) {
                Log.d("west","[" + localTextView.getText().toString()+"]");
                localTextView.setSelected(false);
                localTextView.setTextSize(unselectedTextSize);//未选中字体大小
                localTextView.setBackgroundResource(R.mipmap.titlebg2);
            } else {
                Log.d("west","([)" + localTextView.getText().toString()+"]");
                localTextView.setTextSize(selectedTextSize);//选中字体大小
                localTextView.setSelected(true);
                localTextView.setBackgroundResource(R.mipmap.titlebg1);
                mViewPager.setCurrentItem(i);

            }

        }

        // Resetting FIRST after the loop means a name set in FG_home affects only one call; later
        // calls fall back to the default column.
        if (FG_home.instance != null) {
            FG_home.instance.FIRST = "人物风采";
        }

    }

    /** 选择的Column里面的Tab */
    public void selectTab(int tab_postion) {
        // The scroll below centers the chosen tab; for example, tabLeft 1000, width 130 and screen
        // 1080 give 1000 + 65 - 540 = 525. The same value is computed again on each pass of the
        // loop.
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int tabWidth = checkView.getMeasuredWidth();
            int tabLeft = checkView.getLeft();
            int scrollX = tabLeft + tabWidth / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        //判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            // Exactly one tab, the one at tab_postion, gets the selected size, background and
            // flag; when tab_postion is outside the range, every tab ends up unselected.
            TextView checkView = (TextView) mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
                checkView.setTextSize(selectedTextSize);
                checkView.setBackgroundResource(R.mipmap.titlebg1);
            } else {
                ischeck = false;
                checkView.setTextSize(unselectedTextSize);
                checkView.setBackgroundResource(R.mipmap.titlebg2);
            }
            checkView.setSelected(ischeck);
        }
    }

    /** 获取ViewPager对应的Fragment */
    private void initFragment() {
        int count =  userChannelList.size();
        // The adapter is built from the child fragment manager and the activity only; it does not
        // take userChannelList.
        mAdapter = new TabAdapter(getChildFragmentManager(),getActivity());
        mViewPager.setAdapter(mAdapter);
        // The listener is added each time initFragment runs, on every setChangelView call.
        mViewPager.addOnPageChangeListener(pageListener);
    }

    /** ViewPager切换监听方法 */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the pager and the strip consistent: selectTab restyles and centers the tab,
            // and currentLM records the page for the next ChannelActivity launch.
            mViewPager.setCurrentItem(position);
            selectTab(position);

            currentLM = position;

        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For CHANNELREQUEST, only CHANNELRESULT rebuilds the strip; any other result code leaves
        // the current tabs unchanged.
        if (requestCode == CHANNELREQUEST){
            /** 判断是否从调整界面返回 */
            if (resultCode == CHANNELRESULT) {
                // The returned index is stored only for the length of the rebuild; it is then
                // reset and the first tab is selected, which matches the first-tab styling that
                // initTabColumn applies.
                currentLM = data.getIntExtra("num",0);
                setChangelView();
                currentLM = 0;
                selectTab(0);
            }



        }else if (requestCode == JIFENREQUEST){
            if (resultCode == Activity.RESULT_OK){
                String json = data.getStringExtra("news_detail");
                if (json!=null) {

                    // Cleared first so a value left over from an earlier result cannot trigger
                    // navigation when the callback does not run.
                    tiao_type = null;
                    try {
                        //解析Pager类别
                        server.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {
                            @Override
                            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                                tiao_type = jsonObject.getString("pagetype");
                                if (tiao_type.equals("3")){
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


                    // tiao_type is only set inside the callback above; with no page type nothing opens.
                    if ("3".equals(tiao_type)){

                        Intent intent = new Intent();
                        intent.putExtra("media_url",media_url);
                        intent.putExtra("media_id",media_id);
                        intent.putExtra("media_title",media_title);
                        intent.putExtra("media_type",media_type);
                        intent.setClass(getActivity(), Media_Activity.class);
                        startActivity(intent);
                    }else if (tiao_type != null){
                        // For any pagetype other than "3", the string is parsed as an integer and
                        // handed to the Tab activity's shared instance to switch pages.
                        Tab.instance.Click_Tab(Integer.valueOf(tiao_type));
                    }
                }


            }
        }


        // Called for every request code, after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the parsed result from Study_Score; the media fields are set only when pagetype is "3"
     * and are read right after parsing.
     */
    String tiao_type;
    String media_url;
    String media_id;
    String media_title;
    String media_type;
}

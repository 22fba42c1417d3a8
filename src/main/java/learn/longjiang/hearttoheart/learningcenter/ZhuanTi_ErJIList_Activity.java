/*
 * Shows a topic screen: a header image above a list of items fetched from the server for the topic
 * id passed in the launching Intent. onCreate first loads the ids of already-opened items from the
 * local "learncenter" table into mList. It then builds the list with its header and requests the
 * data on an io thread, filling the adapter on the main thread. Tapping a row opens a media
 * screen, another instance of this screen, or an article screen started for result with code 333.
 * An article closing with result 666 marks its row as read and stores its id. Leaving through the
 * back key or back button returns 666 with this topic id and the incoming position.
 */
package learn.longjiang.hearttoheart.learningcenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import learn.longjiang.hearttoheart.Entity.WenZhangdetailEntity;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.Get_User_Id_Name;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.config.new_config;
import learn.longjiang.hearttoheart.db.DB_Center;
import learn.longjiang.hearttoheart.home.Media_Activity;
import learn.longjiang.hearttoheart.home.WenZhangdetail_Activity;
import learn.longjiang.hearttoheart.utils.Activity_Back;
import learn.longjiang.hearttoheart.utils.CheckNetwork;
import learn.longjiang.hearttoheart.utils.GsonUtil;
import learn.longjiang.hearttoheart.utils.No_Click;
import learn.longjiang.hearttoheart.utils.ToastUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class ZhuanTi_ErJIList_Activity extends Activity_Back {
    private ImageView iv_ztpic;
    private String zt_id;
    private String zt_title;
    private ListView listSS;
    public List<WenZhangdetailEntity.DataBean.NewslistBean> fruitList;
    private FruitAdapter adapter;
    Intent intent;
    /**
     * Set in onCreate and used as the Context for database calls; opening a nested topic runs
     * onCreate again, so it ends up holding the newest instance.
     */
    public static ZhuanTi_ErJIList_Activity instance = null;//本activity实例
    /**
     * Replaced in onCreate by the "position" extra of the launching Intent; it is sent back
     * unchanged by guanbi.
     */
    private String position = "no_result";//listview的position

    private ZhangZhen_ httpServer = new ZhangZhen_Impl();
    // The running load; onDestroy disposes it, so a reply after the screen has closed is dropped.
    private Disposable disposable;

    /**
     * Acts only on code 333 from the article screen with result 666. A "position" of "no_result"
     * means no row to mark. Any other value is a fruitList index that already excludes the header,
     * e.g. list row 3 was sent as "2".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 333:
                switch (resultCode) {
                    case 666:
                        if (data.getStringExtra("position").equals("no_result")) {

                        } else {

                            fruitList.get(Integer.valueOf(data.getStringExtra("position"))).setIs_click(true);
                            // The in-memory flag turns the title grey at once; the insert below
                            // makes the same id show as read the next time mList is loaded in
                            // onCreate.
                            adapter.notifyDataSetChanged();
                            ContentValues values = new ContentValues();
                            values.put("name", data.getStringExtra("wz_id"));
                            db_center.dao_insert(instance, "learncenter", values);
                        }
                        break;
                }

                break;
        }
    }

    DB_Center db_center;
    String wz_id = "";
    /**
     * Ids read once in onCreate; getView compares every row's id against this list.
     */
    List<String> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erjilist_zt);
        instance = this;
        db_center = new DB_Center();
        // "distinct" collapses the duplicate rows left by opening the same article more than once.
        Cursor cursor = db_center.dao_select_one(instance, "select distinct name from learncenter");
        if ((cursor != null) && cursor.moveToFirst()) {
            do {
                wz_id = cursor.getString(cursor.getColumnIndex("name"));
                mList.add(wz_id);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        intent = getIntent();
        zt_id = intent.getStringExtra("zt_id");
        zt_title = intent.getStringExtra("zt_title");
        try {
            position = intent.getStringExtra("position");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The title stays blank; ll_back comes from Activity_Back and routes through guanbi so a
        // result is always set before finishing.
        setTv_title("");
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guanbi();
            }
        });
        // Must run before get_cms_info, because the reply handler writes into adapter and
        // iv_ztpic.
        initView();
        // Without a network only a toast appears and the list stays empty; nothing retries
        // automatically.
        if (!CheckNetwork.isNetworkConnected(this)) {
            ToastUtil.showToast(getResources().getString(R.string.error_net));
        } else {
            get_cms_info();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Starts a fresh request; the new subscription replaces the one held in disposable.
     */
    public void shuaxinList() {
        get_cms_info();
    }

    /**
     * Posts webuser_id and news_id=zt_id to the details URL on an io thread and parses the JSON
     * reply on the main thread.
     */
    private void get_cms_info() {
        disposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Map<String, String> map = new HashMap<String, String>();
                map.put("webuser_id", Get_User_Id_Name.get_User_Id(ZhuanTi_ErJIList_Activity.this));
                map.put("news_id", zt_id);
                String info = httpServer.sugar_HttpPost(UrlConfig.CompleteUrl + UrlConfig.details, map);
                // A null reply emits nothing, so the success consumer never runs and the screen
                // keeps its current contents.
                if (info != null) {
                    e.onNext(info);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String string) throws Exception {
                        WenZhangdetailEntity infoEntity = GsonUtil.parseJsonWithGson(string, WenZhangdetailEntity.class);
                        // The header image is loaded whether or not the reply has any list items.
                        Glide.with(ZhuanTi_ErJIList_Activity.this).load(infoEntity.getData().getZhuanti().getGuideimg()).into(iv_ztpic);

                        // An empty newslist leaves the previous rows in place instead of clearing
                        // them.
                        if (infoEntity.getData().getNewslist().size() == 0) {
                        } else {
                            // The activity and the adapter share this one list object, so indices
                            // used by the click handler match the rows on screen.
                            fruitList = infoEntity.getData().getNewslist();
                            adapter.setFruitList(fruitList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and parse failures are only printed; the user sees no message.
                        throwable.printStackTrace();
                    }
                });
    }

    private void initView() {
        listSS = (ListView) findViewById(R.id.lv_erjizt);
        listSS.setDivider(null);
        adapter = new FruitAdapter();
        // The adapter gets an empty list before setAdapter so getCount never sees a null list.
        fruitList = new ArrayList<>();
        adapter.setFruitList(fruitList);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.zt_detail_pic, null);
        // The header is added before setAdapter, as ListView required on older platform versions;
        // it shifts every data row down by one position.
        listSS.addHeaderView(view);
        listSS.setAdapter(adapter);

        iv_ztpic = (ImageView) view.findViewById(R.id.iv_ztpic);
        iv_ztpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        listSS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a second tap that follows the first too quickly, so one tap cannot open
                // two screens.
                if (No_Click.isFastDoubleClick()) {
                    return;
                }
                if (!CheckNetwork.isNetworkConnected(ZhuanTi_ErJIList_Activity.this)) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                } else {
                    // position 0 is the header view
                    if (position == 0) {
                        return;
                    }
                    // Converts the list position to a data index, e.g. position 1 is fruitList
                    // index 0.
                    final int wei = position - 1;

                    //根据点击类型跳转：wl媒体，zt专题，其他为文章
                    Intent intent = new Intent();
                    // Items whose click_temp is "no" do nothing when tapped.
                    if (fruitList.get(wei).getClick_temp().equals("no")) {

                    } else {
                        // "wl" opens Media_Activity, "zt" opens this class again for a nested
                        // topic, and any other value opens the article screen.
                        if (fruitList.get(wei).getClick_temp().equals("wl")) {
                            intent.putExtra("media_url", fruitList.get(wei).getMedia_url());
                            intent.putExtra("media_id", fruitList.get(wei).get_id());
                            intent.putExtra("media_title", fruitList.get(wei).getTitle());
                            intent.putExtra("media_type", fruitList.get(wei).getType());
                            intent.setClass(ZhuanTi_ErJIList_Activity.this, Media_Activity.class);
                            startActivity(intent);
                        } else if (fruitList.get(wei).getClick_temp().equals("zt")) {
                            intent.putExtra("zt_id", fruitList.get(wei).get_id());
                            intent.putExtra("zt_title", fruitList.get(wei).getTitle());
                            intent.setClass(ZhuanTi_ErJIList_Activity.this, ZhuanTi_ErJIList_Activity.class);
                            startActivity(intent);
                        } else {
                            intent.setClass(ZhuanTi_ErJIList_Activity.this, WenZhangdetail_Activity.class);
                            intent.putExtra("wz_id", fruitList.get(wei).get_id());
                            intent.putExtra("wz_type", fruitList.get(wei).getType());
                            intent.putExtra("wz_title", fruitList.get(wei).getTitle());
                            intent.putExtra("position", String.valueOf(wei));
                            // Only this route is started for result, so only articles can reach
                            // the 333/666 branch in onActivityResult and be marked read here.
                            startActivityForResult(intent, 333);
                        }
                    }
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through guanbi so the caller receives the 666 result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            guanbi();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reuses the incoming Intent and puts this topic id under "wz_id" together with the received
     * position, using 666, the same result code that onActivityResult checks for.
     */
    private void guanbi() {
        Intent intent = getIntent();
        intent.putExtra("wz_id", zt_id);
        intent.putExtra("position", position);
        setResult(666, intent);
        finish();
    }

    /**
     * Reads rows from its own reference to the list; setFruitList must be called before the
     * ListView asks for getCount.
     */
    public class FruitAdapter extends BaseAdapter {
        List<WenZhangdetailEntity.DataBean.NewslistBean> fruitList;

        /**
         * Shared fields that are reassigned on every getView call; they refer only to the row
         * being built at that moment.
         */
        TextView fruitName;
        TextView tv_time;
        ImageView iv_guide_photo;


        public void setFruitList(List<WenZhangdetailEntity.DataBean.NewslistBean> fruitList) {
            this.fruitList = fruitList;
        }

        @Override
        public int getCount() {
            return fruitList.size();
        }

        @Override
        public Object getItem(int position) {
            return fruitList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index doubles as the id; nothing in the adapter provides stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WenZhangdetailEntity.DataBean.NewslistBean currentNews = fruitList.get(position);
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // A new row is inflated on every call and convertView is ignored, because the layout
            // depends on the item type and only one view type is reported. "wenzi" has no picture,
            // "xiaotu" a small one, "shipin" a video layout, "zhanwei" a big-picture placeholder,
            // and anything else a big picture.
            if (currentNews.getType().equals("wenzi")) {
                convertView = inflater.inflate(R.layout.item_wz_nopic, parent, false);
            }else if (currentNews.getType().equals("xiaotu")) {
                convertView = inflater.inflate(R.layout.item_wz_smallpic, parent, false);
            } else if (currentNews.getType().equals("shipin")){
                convertView = inflater.inflate(R.layout.sy_video, parent, false);
            } else if (currentNews.getType().equals("zhanwei")){
                convertView = inflater.inflate(R.layout.sy_big_pic, parent, false);
            }else {
                convertView = inflater.inflate(R.layout.item_wz_bigpic, parent, false);
            }
            //找控件
            try {
                fruitName = (TextView) convertView.findViewById(R.id.wz_title);
                tv_time = (TextView) convertView.findViewById(R.id.wz_time);
                // findViewById returns null for an id the chosen layout lacks, so tv_time is set
                // only for the types that use it below.
                iv_guide_photo = (ImageView) convertView.findViewById(R.id.iv_wzpic);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sets the read flag if the id appears in mList; the loop never clears a flag, so one
            // set in onActivityResult stays set.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).equals(currentNews.get_id())) {
                    currentNews.setIs_click(true);
                }
            }
            // "zhanwei" rows show no title, so their title colour is left alone.
            if (!currentNews.getType().equals("zhanwei")) {
                if (currentNews.isIs_click()) {
                    fruitName.setTextColor(getResources().getColor(R.color.edit_hint));
                } else {
                    fruitName.setTextColor(getResources().getColor(R.color.black));
                }
            }

            // Rounded corners of 10 px, with the same drawable used while loading and on failure.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10))
                    .error(R.mipmap.zwt_list_big)
                    .placeholder(R.mipmap.zwt_list_big);

            // "xiaotu" appends the small size suffix, "shipin" and the default case append the
            // large one, and "zhanwei" loads the raw image URL with no suffix.
            if (currentNews.getType().equals("wenzi")) {
                fruitName.setText(currentNews.getTitle().trim());
                // Text-only and small-picture rows show the channel in the time field.
                tv_time.setText(currentNews.getChannel());
            }else if (currentNews.getType().equals("xiaotu")) {
                fruitName.setText(currentNews.getTitle().trim());
                tv_time.setText(currentNews.getChannel());
                Glide.with(ZhuanTi_ErJIList_Activity.this).load(currentNews.getGuideimg() + new_config.picwhxiao).apply(options).into(iv_guide_photo);
            }
            else if (currentNews.getType().equals("shipin")){
                fruitName.setText(currentNews.getTitle().trim());
                Glide.with(ZhuanTi_ErJIList_Activity.this).load(currentNews.getGuideimg() + new_config.picwhda).apply(options).into(iv_guide_photo);
            }
            else if (currentNews.getType().equals("zhanwei")){
                Glide.with(ZhuanTi_ErJIList_Activity.this).load(currentNews.getGuideimg()).apply(options).into(iv_guide_photo);
            }else {
                fruitName.setText(currentNews.getTitle().trim());
                Glide.with(ZhuanTi_ErJIList_Activity.this).load(currentNews.getGuideimg() + new_config.picwhda).apply(options).into(iv_guide_photo);
            }
            return convertView;
        }
    }
}

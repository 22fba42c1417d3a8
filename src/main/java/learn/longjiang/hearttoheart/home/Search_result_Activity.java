/*
 * Shows server search results for the keyword received as the "gjz" extra and opens the result the
 * user taps. initView reads the keyword, uses it as the title and binds FruitAdapter to an empty
 * fruitList. onCreate then calls get_cms_info only when a network connection is present.
 * get_cms_info posts the keyword on an io thread, parses the reply on the main thread and swaps in
 * the news list. A tap is checked for fast double clicks and connectivity, and the item's
 * click_temp value then picks the screen to open.
 */
package learn.longjiang.hearttoheart.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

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

import learn.longjiang.hearttoheart.Entity.SearchEntity;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.ConfigV3;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.learningcenter.ZhuanTi_ErJIList_Activity;
import learn.longjiang.hearttoheart.utils.Activity_Back;
import learn.longjiang.hearttoheart.utils.CheckNetwork;
import learn.longjiang.hearttoheart.utils.GsonUtil;
import learn.longjiang.hearttoheart.utils.No_Click;
import learn.longjiang.hearttoheart.utils.ToastUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;

public class Search_result_Activity extends Activity_Back {
    private ListView listSS;
    /**
     * Replaced as a whole when results arrive; the click handler indexes into this field, and the
     * adapter is given the same list so the positions match.
     */
    public List<SearchEntity.DataBean.NewsBean> fruitList;
    private FruitAdapter adapter;
    Intent intent;
    private String gjz;
    private ZhangZhen_ httpServer = new ZhangZhen_Impl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        initView();

        // initView runs first, so the title and the empty list appear even when offline, in which
        // case no request is made.
        if (!CheckNetwork.isNetworkConnected(this)) {
            ToastUtil.showToast(getResources().getString(R.string.error_net));
        } else {
            get_cms_info();
        }
    }

    private void get_cms_info() {

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Map<String, String> params = new HashMap<>();
                // The keyword is sent as the "keyword" form field; gjz is set in initView before
                // this runs.
                params.put("keyword", Search_result_Activity.this.gjz);

                String msg = httpServer.sugar_HttpPost(UrlConfig.CompleteUrl + UrlConfig.search, params);
                // A null reply emits nothing and never completes, so neither consumer runs and the
                // list stays empty with no message.
                if (msg != null) {
                    emitter.onNext(msg);
                }
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // An empty news array only shows a toast and keeps the current list; a
                        // non-empty one becomes fruitList and is handed to the adapter before
                        // notifyDataSetChanged redraws the rows.
                        SearchEntity cms_info = GsonUtil.parseJsonWithGson(s, SearchEntity.class);
                        if (cms_info.getData().getNews().size() == 0) {
                            ToastUtil.showToast("暂时没有您想找的文章哦~");
                        } else {
                            fruitList = cms_info.getData().getNews();
                            adapter.setFruitList(Search_result_Activity.this, fruitList);
                            adapter.notifyDataSetChanged();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures of the request on the io thread arrive here on the main thread
                        // and show the network error string.
                        ToastUtil.showToast(getResources().getString(R.string.error_net));
                    }
                });

    }

    private void initView() {
        intent = getIntent();
        gjz = intent.getStringExtra("gjz");

        setTv_title(gjz);
        listSS = (ListView) findViewById(R.id.listSS);
        adapter = new FruitAdapter();
        fruitList = new ArrayList<>();
        adapter.setFruitList(Search_result_Activity.this, fruitList);
        listSS.setAdapter(adapter);
        listSS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps that No_Click.isFastDoubleClick reports are dropped; every accepted tap
                // checks connectivity again before opening anything.
                if (No_Click.isFastDoubleClick()) {
                    return;
                } else {

                    //判断网络连接情况
                    if (!CheckNetwork.isNetworkConnected(Search_result_Activity.this)) {
                        //网络未连接，提示
                        ToastUtil.showToast(getResources().getString(R.string.error_net));
                        return;
                    } else {

                        // A click_temp of "no" marks a row that opens nothing.
                        if (fruitList.get(position).getClick_temp().equals("no")) {

                        } else {
                            Intent intent = new Intent();
                            if (fruitList.get(position).getClick_temp().equals("zt")) {
                                intent.putExtra("zt_id", fruitList.get(position).get_id());
                                intent.putExtra("zt_title", fruitList.get(position).getTitle());
                                intent.setClass(Search_result_Activity.this, ZhuanTi_ErJIList_Activity.class);
                            } else if (fruitList.get(position).getClick_temp().equals("wl")) {

                                // These four keys are the ones Media_Activity reads in onCreate,
                                // with get_id used as media_id.
                                intent.putExtra("media_url", fruitList.get(position).getMedia_url());
                                intent.putExtra("media_id", fruitList.get(position).get_id());
                                intent.putExtra("media_title", fruitList.get(position).getTitle());
                                intent.putExtra("media_type", fruitList.get(position).getType());
                                intent.setClass(Search_result_Activity.this, Media_Activity.class);
                            } else {
                                // Any click_temp value other than "no", "zt" or "wl" opens
                                // WenZhangdetail_Activity with wz_id, wz_title and wz_type.
                                intent.setClass(Search_result_Activity.this, WenZhangdetail_Activity.class);
                                intent.putExtra("wz_id", fruitList.get(position).get_id());
                                intent.putExtra("wz_title", fruitList.get(position).getTitle());
                                intent.putExtra("wz_type", fruitList.get(position).getType());
                            }
                            startActivity(intent);

                        }


                    }
                }

            }
        });

    }

    /**
     * Builds one list_item_search row per result; setFruitList must be called before the ListView
     * asks for getCount, as initView does with an empty list.
     */
    public class FruitAdapter extends BaseAdapter {

        public Context context;
        List<SearchEntity.DataBean.NewsBean> fruitList;

        //  缓存view
        ViewHolder holder = null;

        public void setFruitList(Context context, List<SearchEntity.DataBean.NewsBean> fruitList) {
            this.context = context;
            this.fruitList = fruitList;
        }

        @Override
        public int getCount() {
            return fruitList.size();
        }

        @Override
        public Object getItem(int i) {
            return fruitList.get(i);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final SearchEntity.DataBean.NewsBean news = fruitList.get(position);

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_search, parent, false);
                holder.search_title = (TextView) convertView.findViewById(R.id.search_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // gjz here is the activity's keyword, reached from the inner class. The title and gjz
            // go to ConfigV3.SouSuoGuanJianZiTiHuan, and that output goes through zSugar.html, so
            // the row shows the processed text rather than the raw title.
            holder.search_title.setText(zSugar.html(ConfigV3.SouSuoGuanJianZiTiHuan(news.getTitle(), gjz)));

            return convertView;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class ViewHolder {
            TextView search_title;
        }
    }
}

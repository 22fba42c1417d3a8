/*
 * Shows the user's study report as a web page in a WebView, covering it with the wushiyi layout
 * while each page loads. The page URL is the configured root and report path with the user id
 * appended. Links open in the same WebView, and an SSL error cancels the load. Fruit and its
 * view-holder adapter build a ranked list of sample names with scores from a fixed in-memory list.
 */
package learn.longjiang.hearttoheart.personal;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.Get_User_Id_Name;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.utils.Activity_Back;

public class Activity_xxbb extends Activity_Back {
    String url;
    private WebView web_xxbb;
    private LinearLayout wushiyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xxbb);
        setTv_title("学习报表");
        init();
    }

    private void init() {
        wushiyi = (LinearLayout) findViewById(R.id.wushiyi);
        // An OnClickListener makes the layout clickable, so taps on it are consumed rather than
        // reaching views beneath it during loading.
        wushiyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        web_xxbb = (WebView) findViewById(R.id.web_xxbb);
        // setMixedContentMode exists only from API 21. NEVER_ALLOW keeps http resources out of
        // an https page.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                web_xxbb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
        }
        // JavaScript is enabled so the report page's scripts run; network images are explicitly
        // allowed to load.
        web_xxbb.getSettings().setJavaScriptEnabled(true);
        web_xxbb.getSettings().setBlockNetworkImage(false);

        // The user id is appended directly after the xxbb path, so the path must end where an id
        // can follow.
        url = UrlConfig.Url_root + UrlConfig.xxbb + Get_User_Id_Name.get_User_Id(Activity_xxbb.this);

        web_xxbb.loadUrl(url);
        //增加WebViewClient对象，使得网页加载的回调方法能够执行
        web_xxbb.setWebViewClient(new WebViewClient() {
            //开始加载执行
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start, including link clicks, hides the WebView behind the loading
                // layout until onPageFinished swaps them back.
                wushiyi.setVisibility(View.VISIBLE);
                web_xxbb.setVisibility(View.GONE);
            }

            //url拦截
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            //加载完成执行
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                wushiyi.setVisibility(View.GONE);
                web_xxbb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }
        });
    }

    private List<Fruit> fruitList = new ArrayList<>();

    private void initView() {
        initFruits(); // 初始化列表数据
        FruitAdapter adapter = new FruitAdapter(Activity_xxbb.this, R.layout.item_xxbb, fruitList);
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fruit fruit = fruitList.get(position);
                Toast.makeText(Activity_xxbb.this, fruit.getName(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initFruits() {
        // Three passes of four entries give twelve rows, with the four names repeating in the same
        // order.
        for (int i = 0; i < 3; i++) {
            Fruit fruit1 = new Fruit("赵一", R.mipmap.ic_launcher_round, "130");
            fruitList.add(fruit1);
            Fruit fruit2 = new Fruit("钱二", R.mipmap.ic_launcher_round, "130");
            fruitList.add(fruit2);
            Fruit fruit3 = new Fruit("孙三", R.mipmap.ic_launcher_round, "130");
            fruitList.add(fruit3);
            Fruit fruit4 = new Fruit("周四", R.mipmap.ic_launcher_round, "130");
            fruitList.add(fruit4);
        }
    }

    public class Fruit {

        private String name;

        private int imageId;

        private String score;

        public Fruit(String name, int imageId, String score) {
            this.name = name;
            this.imageId = imageId;
            this.score = score;
        }

        public String getScore() {
            return score;
        }

        public String getName() {
            return name;
        }

        public int getImageId() {
            return imageId;
        }

    }

    public class FruitAdapter extends ArrayAdapter<Fruit> {

        private int resourceId;

        public FruitAdapter(Context context, int textViewResourceId, List<Fruit> objects) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;//先声明一个视图持有者
            Fruit fruit = getItem(position); // 获取当前项的Fruit实例
            View view;
            // A new row is inflated only when there is no view to reuse; its child views are
            // cached in a ViewHolder on the tag so reused rows skip findViewById.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                holder = new ViewHolder();
                holder.fruitImage = (ImageView) view.findViewById(R.id.fruit_image);
                holder.fruitName = (TextView) view.findViewById(R.id.fruit_name);
                holder.tv_pm = (TextView) view.findViewById(R.id.tv_pm);
                holder.tv_pmfs = (TextView) view.findViewById(R.id.tv_pmfs);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();//取出持有者
            }

            holder.fruitImage.setImageResource(fruit.getImageId());
            holder.fruitName.setText(fruit.getName());
            // The rank is the row position plus one, so the first row shows "1" and the twelfth
            // "12"; the score gets "分" appended, e.g. "130分".
            holder.tv_pm.setText("" + (position + 1));
            holder.tv_pmfs.setText(fruit.getScore() + "分");
            return view;
        }

        class ViewHolder {
            ImageView fruitImage;
            TextView fruitName;
            TextView tv_pm;
            TextView tv_pmfs;
        }
    }
}

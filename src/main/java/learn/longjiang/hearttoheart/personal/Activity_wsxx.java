/*
 * Lets the user complete a profile form and post it to the server. Text fields, gender and four
 * pick fields start from indexed entries in the "user_info" shared preferences; three fields
 * ending in "请选择" pick from fixed lists in dialogs, and the "suoshu" choice comes from a list
 * fetched from the server into an overlay ListView. The chosen values live in string fields that
 * the dialog callbacks and list click write and SetUserinfo reads when the submit button is
 * pressed. A reply with state 1 closes the activity and asks FG_personal.instance, if set, to
 * reload the user info.
 */
package learn.longjiang.hearttoheart.personal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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

import learn.longjiang.hearttoheart.Entity.Brick;
import learn.longjiang.hearttoheart.Entity.RegisterEntity;
import learn.longjiang.hearttoheart.Entity.XzssEntity;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.Get_User_Id_Name;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.utils.Activity_Back;
import learn.longjiang.hearttoheart.utils.CheckNetwork;
import learn.longjiang.hearttoheart.utils.GsonUtil;
import learn.longjiang.hearttoheart.utils.No_Click;
import learn.longjiang.hearttoheart.utils.ToastUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class Activity_wsxx extends Activity_Back {
    private EditText et_age, et_zw, et_zc, et_gzdw, et_xljl, et_gzjl;
    private TextView tv_popo, tv_xueli, tv_xuewei, tv_xzss, tv_yhsf;
    private RadioGroup radgroup;
    private RadioButton btnMan, btnWoman;

    private Button btn_submit;

    /**
     * Serves both the shared-preference reads that prefill the form and the HTTP GET and POST
     * calls.
     */
    private ZhangZhen_ zhangZhen = new ZhangZhen_Impl();
    private LinearLayout ll_xzss;

    /**
     * Current picks, sent as-is on submit; an empty string stands for nothing chosen.
     * str_xuanzesuoshu and str_xuanzesuoshu_id are always set together, so the shown name and the
     * sent id stay paired.
     */
    private String politics_state, str_xueli, str_xuewei, str_xuanzesuoshu, str_xuanzesuoshu_id, str_yonghushenfen;
    /**
     * Sent unchanged if no radio button is ever checked, for example when the stored gender is
     * neither "男" nor "女".
     */
    private String gender = "男";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wsxx);
        setTv_title("完善信息");
        initView();
    }


    private void initView() {
        ll_xzss = (LinearLayout) findViewById(R.id.ll_xzss);
        // Tapping the overlay itself hides it, which dismisses the fetched list without changing
        // the current pick.
        ll_xzss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_xzss.setVisibility(View.GONE);
            }
        });
        et_age = (EditText) findViewById(R.id.et_age);
        et_zw = (EditText) findViewById(R.id.et_zw);
        et_zc = (EditText) findViewById(R.id.et_zc);
        et_gzdw = (EditText) findViewById(R.id.et_gzdw);
        et_xljl = (EditText) findViewById(R.id.et_xljl);
        et_gzjl = (EditText) findViewById(R.id.et_gzjl);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_popo = (TextView) findViewById(R.id.tv_popo);
        tv_xueli = (TextView) findViewById(R.id.tv_xueli);
        tv_xuewei = (TextView) findViewById(R.id.tv_xuewei);
        tv_xzss = (TextView) findViewById(R.id.tv_xzss);
        tv_yhsf = (TextView) findViewById(R.id.tv_yhsf);

        tv_popo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList_ZhengZhiMM();
            }
        });

        tv_xueli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList_XueLi();
            }
        });

        tv_xuewei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList_XueWei();
            }
        });

        tv_xzss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the overlay is never shown and no request is made.
                if (!CheckNetwork.isNetworkConnected(Activity_wsxx.this)) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                    return;
                }
                // The overlay is shown before the request returns; its list is filled when the
                // reply arrives, or it is hidden again on error.
                ll_xzss.setVisibility(View.VISIBLE);
                showList_XuanZeSuoShu();
            }
        });

        tv_yhsf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList_YongHuShenFen();
            }
        });


        // Preference entries are read by index, not in order: 0 fills age, 3 et_zw, 2 et_zc, 6
        // et_gzdw, 5 et_xljl, 4 et_gzjl.
        et_age.setText(zhangZhen.sugar_getSharedPreferences(Activity_wsxx.this, "user_info", 0));
        et_zw.setText(zhangZhen.sugar_getSharedPreferences(Activity_wsxx.this, "user_info", 3));
        et_zc.setText(zhangZhen.sugar_getSharedPreferences(Activity_wsxx.this, "user_info", 2));
        et_gzdw.setText(zhangZhen.sugar_getSharedPreferences(Activity_wsxx.this, "user_info", 6));
        et_xljl.setText(zhangZhen.sugar_getSharedPreferences(Activity_wsxx.this, "user_info", 5));
        et_gzjl.setText(zhangZhen.sugar_getSharedPreferences(Activity_wsxx.this, "user_info", 4));
        radgroup = (RadioGroup) findViewById(R.id.radioGroup);
        btnWoman = (RadioButton) findViewById(R.id.btnWoman);
        btnMan = (RadioButton) findViewById(R.id.btnMan);

        // Registered before the performClick calls below, so that restoring the stored gender also
        // updates the gender field through this listener.
        radgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) findViewById(checkedId);
                // gender takes the button's label text, so the value sent matches the label on the
                // checked button.
                gender = rb.getText().toString();
            }
        });
        // Index 1 holds the stored gender; only an exact "男" or "女" checks a button.
        if (zhangZhen.sugar_getSharedPreferences(Activity_wsxx.this, "user_info", 1).equals("男")) {
            btnMan.performClick();
        } else if (zhangZhen.sugar_getSharedPreferences(Activity_wsxx.this, "user_info", 1).equals("女")) {
            btnWoman.performClick();
        }

        // Each pick field follows the same rule: an empty stored value shows the placeholder "请选择"
        // and keeps the field as "", so submitting untouched sends "" for it.
        String str_mm = zhangZhen.sugar_getSharedPreferences(Activity_wsxx.this, "user_info", 7);
        if (str_mm.equals("")) {
            tv_popo.setText("请选择");
            politics_state = "";
        } else {
            tv_popo.setText(str_mm);
            politics_state = str_mm;
        }

        String str_xl = zhangZhen.sugar_getSharedPreferences(Activity_wsxx.this, "user_info", 10);
        if (str_xl.equals("")) {
            tv_xueli.setText("请选择");
            str_xueli = "";
        } else {
            tv_xueli.setText(str_xl);
            str_xueli = str_xl;
        }

        String str_xw = zhangZhen.sugar_getSharedPreferences(Activity_wsxx.this, "user_info", 11);
        if (str_xw.equals("")) {
            tv_xuewei.setText("请选择");
            str_xuewei = "";
        } else {
            tv_xuewei.setText(str_xw);
            str_xuewei = str_xw;
        }

        // Name (index 12) and id (index 14) are restored as a pair; when the name is empty both
        // fields become "" even if an id is stored.
        String str_xzsso = zhangZhen.sugar_getSharedPreferences(Activity_wsxx.this, "user_info", 12);
        String str_xzsso_id = zhangZhen.sugar_getSharedPreferences(Activity_wsxx.this, "user_info", 14);
        if (str_xzsso.equals("")) {
            tv_xzss.setText("请选择");
            str_xuanzesuoshu = "";
            str_xuanzesuoshu_id = "";
        } else {
            tv_xzss.setText(str_xzsso);
            str_xuanzesuoshu = str_xzsso;
            str_xuanzesuoshu_id = str_xzsso_id;
        }

        String str_yhsfe = zhangZhen.sugar_getSharedPreferences(Activity_wsxx.this, "user_info", 13);
        if (str_yhsfe.equals("")) {
            tv_yhsf.setText("请选择");
            str_yonghushenfen = "";
        } else {
            tv_yhsf.setText(str_yhsfe);
            str_yonghushenfen = str_yhsfe;
        }

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps are dropped first, then the network is checked; only if both pass
                // is the profile posted.
                if (No_Click.isFastDoubleClick()) {
                    return;//执行if语句内容后停止运行
                }
                if (!CheckNetwork.isNetworkConnected(Activity_wsxx.this)) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                    return;
                }

                // The post runs in the background, so the keyboard is hidden right away without
                // waiting for the reply.
                SetUserinfo();
                // 隐藏虚拟键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_age.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_zw.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_zc.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_gzdw.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_xljl.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_gzjl.getWindowToken(), 0);
            }
        });
    }


    // 选择列表
    private void showList_ZhengZhiMM() {
        // Picking an item copies it to both the field and its label; closing the dialog without a
        // pick keeps the previous value.
        final String[] items = new String[]{"中共", "民革", "民盟", "民建", "民进", "农工党", "九三学社", "无党派", "其他"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("请选择政治面貌")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        politics_state = items[which];
                        tv_popo.setText(politics_state);
                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
    }

    private void showList_XueLi() {
        // Same flow as the other fixed-list dialogs, writing str_xueli.
        final String[] items = new String[]{"小学", "初中", "高中", "大专", "本科", "硕士研究生", "博士研究生"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("请选择学历")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        str_xueli = items[which];
                        tv_xueli.setText(str_xueli);
                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
    }

    private void showList_XueWei() {
        // Same flow, writing str_xuewei.
        final String[] items = new String[]{"学士", "硕士", "博士"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("请选择学位")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        str_xuewei = items[which];
                        tv_xuewei.setText(str_xuewei);
                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
    }

    private void showList_YongHuShenFen() {
        // Same flow, writing str_yonghushenfen.
        final String[] items = new String[]{"统战干部", "统战成员"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("请选择用户身份")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        str_yonghushenfen = items[which];
                        tv_yhsf.setText(str_yonghushenfen);
                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Fetches the list on the IO scheduler and builds the ListView on the main thread, since views
     * may only be touched there. A failed request hides the overlay and shows the network error.
     */
    private void showList_XuanZeSuoShu() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // A null reply is turned into an IOException so the error consumer hides the
                // overlay and shows the network message.
                String msg = zhangZhen.sugar_HttpGet(UrlConfig.CompleteUrl + UrlConfig.suoshu);
                if (msg != null) {
                    emitter.onNext(msg);
                } else {
                    emitter.onError(new IOException("no reply"));
                }
            }
        }).subscribeOn(Schedulers.io())                //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())//回到主线程去处理请求到的的数据
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str_data) throws Exception {
                        // Each data entry becomes one Brick, with its name as title and its id
                        // kept alongside; with two entries, positions 0 and 1 map to them in
                        // order.
                        XzssEntity entity = GsonUtil.parseJsonWithGson(str_data, XzssEntity.class);
                        // b holds the built list; the click handler below reads the picked row
                        // from b's list by position.
                        Brick b = new Brick();
                        List<Brick> list_b = new ArrayList<>();
                        for (int i = 0; i < entity.getData().size(); i++) {
                            Brick brick = new Brick();
                            brick.setTitle(entity.getData().get(i).getName());
                            brick.setId(entity.getData().get(i).getId());
                            list_b.add(brick);
                        }
                        b.setB_c(list_b);

                        List<Brick> b_c = b.getB_c();
                        FruitAdapter adapter = new FruitAdapter(Activity_wsxx.this, R.layout.fruit_item, b_c);
                        // Every successful reply sets a new adapter and click listener on this
                        // ListView, replacing the previous ones.
                        ListView listView = (ListView) findViewById(R.id.list_view);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The title is shown and later sent as "suoshu_n", while the id is
                                // sent as "suoshu".
                                str_xuanzesuoshu = b.getB_c().get(position).getTitle();
                                str_xuanzesuoshu_id = b.getB_c().get(position).getId();
                                tv_xzss.setText(str_xuanzesuoshu);
                                ll_xzss.setVisibility(View.GONE);
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ll_xzss.setVisibility(View.GONE);
                        ToastUtil.showToast(getResources().getString(R.string.error_net));
                    }
                });
    }

    /**
     * Posts the profile off the main thread and handles the reply on it. The server message is
     * shown whatever the outcome; a failed request or a reply without data shows the network error.
     */
    private void SetUserinfo() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Values are read when the Observable is subscribed, so the post carries the form
                // as it stood at the submit tap.
                Map<String, String> params = new HashMap<>();
                params.put("webuser_id", Get_User_Id_Name.get_User_Id(Activity_wsxx.this));
                params.put("age", et_age.getText().toString().trim());
                params.put("gender", gender);
                params.put("politics_state", politics_state);
                params.put("zhiwu", et_zw.getText().toString().trim());
                params.put("zhicheng", et_zc.getText().toString().trim());
                params.put("danwei", et_gzdw.getText().toString().trim());
                params.put("study_exp", et_xljl.getText().toString().trim());
                params.put("job_exp", et_gzjl.getText().toString().trim());
                params.put("xueli", str_xueli);
                params.put("xuewei", str_xuewei);
                // The id goes under "suoshu" and the display name under "suoshu_n"; both are "" if
                // nothing was picked or restored.
                params.put("suoshu", str_xuanzesuoshu_id);
                params.put("shenfen", str_yonghushenfen);
                params.put("suoshu_n", str_xuanzesuoshu);

                String data = zhangZhen.sugar_HttpPost(UrlConfig.CompleteUrl + UrlConfig.setuserinfo, params);
                if (data != null) {
                    emitter.onNext(data);
                } else {
                    emitter.onError(new IOException("no reply"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        RegisterEntity registerEntity = GsonUtil.parseJsonWithGson(data, RegisterEntity.class);
                        // The server message is shown before checking state, so a rejected update
                        // still tells the user why.
                        ToastUtil.showToast(registerEntity.getData().getMsg());
                        // Only state 1 closes the screen and refreshes the personal page; any
                        // other state leaves the form open for another try.
                        if (registerEntity.getData().getState() == 1) {
                            Activity_wsxx.this.finish();
                            if (FG_personal.instance != null) {
                                FG_personal.instance.get_userInfo();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showToast(getResources().getString(R.string.error_net));
                    }
                });
    }

    /**
     * Raw ArrayAdapter over Brick items; getView casts each item back to Brick and shows only its
     * title in fruit_name.
     */
    public class FruitAdapter extends ArrayAdapter {
        private final int resourceId;

        public FruitAdapter(Context context, int textViewResourceId,
                            List<Brick> objects) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Brick fruit = (Brick) getItem(position); // 获取当前项的Brick实例
            // A fresh row is inflated for each call instead of reusing convertView.
            View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            TextView fruitName = (TextView) view.findViewById(R.id.fruit_name);
            fruitName.setText(fruit.getTitle());
            return view;
        }
    }
}

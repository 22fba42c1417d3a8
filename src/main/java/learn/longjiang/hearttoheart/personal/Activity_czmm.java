/*
 * Resets a forgotten password in two steps. A tap on tv_getyzm posts the phone number through
 * LoadTask_Send_sms to request an SMS code. btn_checkMM then validates name, phone, code and
 * password before ToCheckMM posts them all to the forget endpoint. Both requests go through the
 * shared httpClient off the main thread and report back on it with a toast. A successful code
 * request starts the TimeCount countdown, which keeps tv_getyzm unclickable until it ends, and a
 * reset reply with state 1 closes the screen.
 */
package learn.longjiang.hearttoheart.personal;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import learn.longjiang.hearttoheart.Entity.Brick;
import learn.longjiang.hearttoheart.Entity.RegisterEntity;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.guard.GuardServer;
import learn.longjiang.hearttoheart.guard.GuardServerImpl;
import learn.longjiang.hearttoheart.utils.Activity_Back;
import learn.longjiang.hearttoheart.utils.CheckNetwork;
import learn.longjiang.hearttoheart.utils.GsonUtil;
import learn.longjiang.hearttoheart.utils.No_Click;
import learn.longjiang.hearttoheart.utils.ReGex;
import learn.longjiang.hearttoheart.utils.ToastUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

/**
 * des ：找回密码
 */
public class Activity_czmm extends Activity_Back {
    /**
     * Serves both as the send-code button and, while TimeCount runs, as its seconds display.
     */
    private TextView tv_getyzm;
    private EditText et_name;
    private EditText et_num;
    private EditText et_yzm;
    private EditText et_pw;
    private Button btn_checkMM;
    /**
     * Created once in initView, before any click can start a code request, and started only from
     * LoadTask_Send_sms.onPostExecute after a successful send.
     */
    protected TimeCount time;

    //定义网络请求工具
    private ZhangZhen_ httpClient = new ZhangZhen_Impl();
    //验证码
    private int yzm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_czmm);
        setTv_title("");
        initView();
    }

    private void initView() {
        // 180000 ms in total with a tick every 1000 ms gives a three-minute wait before another
        // code can be requested.
        time = new TimeCount(180000, 1000);
        //////////////////////////////////点击获取验证码///////////////////////////////////////
        tv_getyzm = (TextView) findViewById(R.id.tv_getyzm);
        tv_getyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //防止快速重复点击
                if (No_Click.isFastDoubleClick()) {
                    return;
                }
                // Without a connection no request is attempted and the shared network-error string
                // is shown instead.
                if (!CheckNetwork.isNetworkConnected(Activity_czmm.this)) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                    return;
                }
                // Only the trimmed phone number is checked here, through ReGex.isPhone, so the
                // other fields may still be empty when a code is requested.
                if (ReGex.isPhone(et_num.getText().toString().trim())) {
                    //发送验证码
                    // The click handler returns at once; onPostExecute shows the result on the
                    // main thread when the request ends.
                    new LoadTask_Send_sms().execute();
                } else {
                    ToastUtil.showToast("请填写正确手机号");
                }

            }
        });

        et_name = (EditText) findViewById(R.id.et_name);
        et_num = (EditText) findViewById(R.id.et_num);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        et_pw = (EditText) findViewById(R.id.et_pw);
        btn_checkMM = (Button) findViewById(R.id.btn_checkMM);
        btn_checkMM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //防止快速重复点击
                if (No_Click.isFastDoubleClick()) {
                    return;
                }
                if (!CheckNetwork.isNetworkConnected(Activity_czmm.this)) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                    return;
                }
                // Checks run in screen order and stop at the first failure, so each tap shows at
                // most one toast; because of trim(), a field holding only spaces counts as empty.
                if (et_name.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast("请填写姓名");
                    return;
                }
                // On submit only the length is checked, so any 11 characters pass here, unlike the
                // ReGex.isPhone test used before sending a code.
                if (et_num.getText().toString().trim().length() != 11) {
                    ToastUtil.showToast("请填写正确手机号");
                    return;
                }
                if (et_yzm.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast("请填写验证码");
                    return;
                }
                if (et_pw.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast("请填写密码");
                    return;
                }
                // Length is measured after trimming: "abc12" (5 characters) and a 21-character
                // entry are both rejected, while 6 to 20 characters pass.
                if (et_pw.getText().toString().trim().length() < 6 || et_pw.getText().toString().trim().length() > 20) {
                    ToastUtil.showToast("密码为6~20位字母或数字");
                    return;
                }
                // ToCheckMM only subscribes and returns, so the keyboard is hidden at once, before
                // any reply arrives.
                ToCheckMM();
                /////////////////////////////////////键盘消失///////////////////////////////////////////////////
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_yzm.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_num.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_pw.getWindowToken(), 0);
            }
        });
    }

    /**
     * Posts the reset form on an io thread and handles the reply on the main thread: the JSON is
     * parsed into RegisterEntity and its message is toasted.
     */
    private void ToCheckMM() {
        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Map<String, String> params = new HashMap<>();
                params.put("zj_num", "");
                params.put("yanzhengma", et_yzm.getText().toString().trim());
                params.put("name", et_name.getText().toString().trim());
                params.put("phone", et_num.getText().toString().trim());
                params.put("password", et_pw.getText().toString().trim());
                String Json = httpClient.sugar_HttpPost(UrlConfig.CompleteUrl + UrlConfig.forget, params);
                // A null reply (the request failed) goes to the error consumer, which shows the
                // network error; the screen stays open.
                if (Json != null) {
                    emitter.onNext(Json);
                } else {
                    emitter.onError(new IOException("no reply"));
                }
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String Json) throws Exception {
                        // An exception thrown while posting or here goes to the error consumer
                        // below.
                        RegisterEntity registerEntity = GsonUtil.parseJsonWithGson(Json, RegisterEntity.class);
                        ToastUtil.showToast(registerEntity.getData().getMsg());
                        // The message is toasted whatever the state, but only state 1 finishes the
                        // activity; any other state leaves the form open for correction.
                        if (registerEntity.getData().getState() == 1) {
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showToast(getResources().getString(R.string.error_net));
                    }
                });
    }


    //    倒计时
    public class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tv_getyzm.setText("重新发送验证");
            tv_getyzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Disabling on every tick keeps tv_getyzm unclickable for the whole countdown;
            // onFinish is the only place that makes it clickable again.
            tv_getyzm.setClickable(false);
            // Integer division truncates, so 179999 ms left shows as "179秒".
            tv_getyzm.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    //    获取验证码
    public class LoadTask_Send_sms extends AsyncTask<String, Void, Brick> {

        @Override
        protected Brick doInBackground(String... strings) {
            // brick stays null if the post or the parsing throws, and onPostExecute treats null as
            // a network failure.
            Brick brick = null;
            String Json = null;
            final String Url = UrlConfig.CompleteUrl + UrlConfig.forget_yzm;
            try {
                GuardServer guardServer = new GuardServerImpl();
                Map<String, String> params = new HashMap<>();
                params.put("phone", et_num.getText().toString().trim());
                Json = httpClient.sugar_HttpPost(Url, params);
                // The raw reply is handed to GuardServerImpl.wql_json_send_sms, which builds the
                // Brick that onPostExecute inspects.
                brick = guardServer.wql_json_send_sms(Json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return brick;
        }

        @Override
        protected void onPostExecute(Brick brick) {
            super.onPostExecute(brick);
            //请求失败时没有结果
            if (brick == null) {
                ToastUtil.showToast(getResources().getString(R.string.error_net));
                return;
            }
            if (brick.isSuccess()) {
                //可以继续后面流程
                ToastUtil.showToast(brick.getMsg() + "发送验证码，请及时查看");
                // Math.random() returns a value in [0,1), so this gives 0 to 9999; values under
                // 1000 get 1000 added, e.g. 423 becomes 1423, so the result is always 1000 to
                // 9999.
                yzm = (int) (Math.random() * 10000);
                if (yzm < 1000) {
                    yzm = yzm + 1000;
                }
                et_num.setClickable(false);
                // The first tick disables tv_getyzm, which blocks a second code request until
                // onFinish about three minutes later.
                time.start();
            } else {
                //显示错误信息
                ToastUtil.showToast(brick.getMsg());
            }
        }
    }
}

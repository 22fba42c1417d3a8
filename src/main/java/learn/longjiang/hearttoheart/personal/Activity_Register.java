/*
 * Runs a registration screen that collects a name, an ID type and number, a phone number, an SMS
 * code and a password entered twice. Tapping the get-code text checks the network and the phone
 * number, then runs LoadTask_Send_sms to post the phone to the code endpoint; on success it starts
 * the TimeCount countdown, which locks that text until the countdown ends. Tapping register checks
 * the fields in a fixed order, then ToRegister posts the form on an IO thread and handles the
 * reply on the main thread, closing the screen when the server's state is 1. The view fields and
 * zj_type are shared by the click handlers, the spinner listener and both background requests.
 */
package learn.longjiang.hearttoheart.personal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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

public class Activity_Register extends Activity_Back {
    private EditText et_name, et_card, et_num, et_yzm, et_pw, et_qrpw;
    private Spinner sp;
    private TextView tv_getyzm;
    protected TimeCount time;
    /**
     * Set to a random number from 1000 to 9999 each time the server reports that a code was sent.
     */
    private int yzm;
    private Button btn_register;
    /**
     * Holds the text of the spinner entry picked from R.array.sort_card, and is sent as the ID
     * type field.
     */
    private String zj_type;
    /**
     * One client instance serves both the code request and the register request.
     */
    private ZhangZhen_ httpClient = new ZhangZhen_Impl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTv_title("注册");

        initView();
    }

    private void initView() {
        // 180000 ms with 1000 ms ticks gives a 180-second countdown. The timer is built once here
        // and started again after each successful send.
        time = new TimeCount(180000, 1000);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        tv_getyzm = (TextView) findViewById(R.id.tv_getyzm);

        tv_getyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that come too fast after the last one, so one press does not send two
                // code requests.
                if (No_Click.isFastDoubleClick()) {
                    return;
                }

                if (!CheckNetwork.isNetworkConnected(Activity_Register.this)) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                    return;
                }
                // The phone number is checked with a pattern here, but the register button checks
                // only that it has 11 characters.
                if (!ReGex.isPhone(et_num.getText().toString().trim())) {
                    ToastUtil.showToast("请填写正确手机号");
                    return;
                }
                // The click handler returns at once; onPostExecute shows the result on the main
                // thread when the request ends.
                new LoadTask_Send_sms().execute();
            }
        });

        sp = (Spinner) findViewById(R.id.sp);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] sort_card = getResources().getStringArray(R.array.sort_card);
                // The spinner position indexes the same string array, so the text sent matches the
                // row shown.
                zj_type = sort_card[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Every view used by the handlers is looked up here, in initView, before any tap can run
        // those handlers.
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        et_card = (EditText) findViewById(R.id.et_card);
        et_name = (EditText) findViewById(R.id.et_name);
        et_num = (EditText) findViewById(R.id.et_num);
        et_pw = (EditText) findViewById(R.id.et_pw);
        et_qrpw = (EditText) findViewById(R.id.et_qrpw);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (No_Click.isFastDoubleClick()) {
                    return;
                }
                if (!CheckNetwork.isNetworkConnected(Activity_Register.this)) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                    return;
                }
                // The checks run in order and the first failure shows its toast and returns. For
                // example, name "Li", phone of 11 digits and password "abc12" fail at the 6-to-20
                // length check, because 5 < 6. The ID number and the SMS code are not checked.
                if (et_name.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast("请填写姓名");
                    return;
                } else if (et_num.getText().toString().trim().length() != 11) {
                    ToastUtil.showToast("请填写正确手机号");
                    return;
                } else if (et_pw.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast("请输入6-20位密码");
                    return;
                } else if (et_qrpw.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast("请确认密码");
                    return;
                } else if (et_pw.getText().toString().trim().length() < 6 || et_pw.getText().toString().trim().length() > 20) {
                    ToastUtil.showToast("密码为6~20位字母或数字");
                    return;
                } else if (et_qrpw.getText().toString().trim().length() < 6 || et_qrpw.getText().toString().trim().length() > 20) {
                    ToastUtil.showToast("确认密码为6~20位字母或数字");
                    return;
                } else if (!et_qrpw.getText().toString().trim().equals(et_pw.getText().toString().trim())) {
                    ToastUtil.showToast("密码输入不一致");
                    return;
                }

                // ToRegister returns at once because the request runs on an IO thread, so the
                // keyboard hides while the reply is pending.
                ToRegister();


                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Each field is passed in turn so the keyboard hides whichever of them has focus.
                imm.hideSoftInputFromWindow(et_card.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_num.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_pw.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_qrpw.getWindowToken(), 0);
            }
        });
    }

    private void ToRegister() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The map keys are the server's form field names. The values are read from the
                // views inside subscribe, which runs on the IO scheduler.
                Map<String, String> map = new HashMap<String, String>();
                map.put("yanzhengma", et_yzm.getText().toString().trim());
                map.put("zj_type", zj_type);
                map.put("zj_num", et_card.getText().toString().trim());
                map.put("name", et_name.getText().toString().trim());
                map.put("phone", et_num.getText().toString().trim());
                map.put("password", et_pw.getText().toString().trim());

                String url = UrlConfig.CompleteUrl + UrlConfig.register;
                // A null result is turned into an IOException below, so the error consumer handles
                // both a failed request and an error thrown here.
                String result = httpClient.sugar_HttpPost(url, map);
                // A null response (the request failed) goes to the error consumer, which shows the
                // network error; the screen stays open.
                if (result != null) {
                    emitter.onNext(result);
                } else {
                    emitter.onError(new IOException("no reply"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) throws Exception {
                        // The reply's data block carries the message and the state. The message is
                        // always shown, and only state 1 closes the screen; any other state leaves
                        // the form open for corrections.
                        RegisterEntity registerEntity = GsonUtil.parseJsonWithGson(str, RegisterEntity.class);
                        ToastUtil.showToast(registerEntity.getData().getMsg());
                        if (registerEntity.getData().getState() == 1) {
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // RxJava also routes an exception thrown inside the success consumer here,
                        // such as one from parsing, so that case also shows the network error
                        // toast.
                        ToastUtil.showToast(getResources().getString(R.string.error_net));
                    }
                });
    }

    /* 定义一个倒计时的内部类 */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Turns the text back into a resend link and makes it tappable again once the 180
            // seconds end.
            tv_getyzm.setText("重新发送验证");
            tv_getyzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_getyzm.setClickable(false);
            // Whole seconds left are shown, rounded down: 179500 ms left gives 179500 / 1000 =
            // 179, shown as "179秒".
            tv_getyzm.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    // 验证码
    public class LoadTask_Send_sms extends AsyncTask<String, Void, Brick> {

        @Override
        protected Brick doInBackground(String... params) {
            // Runs off the main thread and posts only the phone number to the code endpoint.
            String url = UrlConfig.CompleteUrl + UrlConfig.register_yzm;
            Brick brick = null;
            try {
                GuardServer guardServer = new GuardServerImpl();
                Map<String, String> map = new HashMap<>();
                map.put("phone", et_num.getText().toString().trim());
                String json = httpClient.sugar_HttpPost(url, map);
                brick = guardServer.wql_json_send_sms(json);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return brick;
        }

        @Override
        protected void onPostExecute(Brick aBrick) {
            super.onPostExecute(aBrick);
            // A null result ends the task quietly, with no toast, and the countdown does not
            // start, so the user can tap again.
            if (aBrick == null) {
                return;
            }
            if (aBrick.isSuccess()) {
                ToastUtil.showToast(aBrick.getMsg() + "发送验证码，请及时查看");
                // Math.random() * 10000 gives 0 to 9999. Values below 1000 get 1000 added, so 421
                // becomes 1421, which keeps the result at four digits.
                yzm = (int) (Math.random() * 10000);
                if (yzm < 1000) {
                    yzm += 1000;
                }
                // Also sets et_num to not clickable once a code has been sent.
                et_num.setClickable(false);
                // The countdown's onTick sets the get-code text to not clickable, so no new code
                // can be asked for until onFinish runs.
                time.start();
            } else {
                ToastUtil.showToast(aBrick.getMsg());
            }
        }
    }
}

/*
 * Lets a user reset their password by entering an ID number, name, phone number and new password,
 * then sending them to the server. The button handler checks input in a fixed order and shows a
 * toast for the first failure, then starts the request. The request runs on an RxJava IO thread
 * and the JSON reply is handled on the main thread. There it is shown as a toast and the screen
 * closes when the server reports success.
 */
package learn.longjiang.hearttoheart.personal;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import learn.longjiang.hearttoheart.Entity.RegisterEntity;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.utils.Activity_Back;
import learn.longjiang.hearttoheart.utils.CheckNetwork;
import learn.longjiang.hearttoheart.utils.GsonUtil;
import learn.longjiang.hearttoheart.utils.No_Click;
import learn.longjiang.hearttoheart.utils.ReGex;
import learn.longjiang.hearttoheart.utils.ToastUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class Activity_zhmm extends Activity_Back {
    private EditText et_name;
    private EditText et_num;
    private EditText et_card;
    private EditText et_pw;
    private Button btn_checkMM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhmm);
        setTv_title("");

        initView();
    }

    private void initView() {

        et_name = (EditText) findViewById(R.id.et_name);
        et_num = (EditText) findViewById(R.id.et_num);
        et_card = (EditText) findViewById(R.id.et_card);
        et_pw = (EditText) findViewById(R.id.et_pw);
        btn_checkMM = (Button) findViewById(R.id.btn_checkMM);
        btn_checkMM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are dropped, so one press sends a single request.
                if (No_Click.isFastDoubleClick())
                    return;
                if(!CheckNetwork.isNetworkConnected(Activity_zhmm.this)) {
                    ToastUtil.showToast(getResources().getString(R.string.error_net));
                    return;
                }
                // Fields are checked in the order ID number, name, phone, password, so only the
                // first problem found is reported.
                if (et_card.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast("请填写证件号码");
                    return;
                }
                if (et_name.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast("请填写姓名");
                    return;
                }
                if (!ReGex.isPhone(et_num.getText().toString().trim())) {
                    ToastUtil.showToast("请填写正确手机号");
                    return;
                }
                if (et_pw.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast("请填写密码");
                    return;
                }
                // The trimmed password must be 6 to 20 characters inclusive: 5 characters is
                // rejected, 6 and 20 pass, 21 is rejected.
                if (et_pw.getText().toString().trim().length() < 6 || et_pw.getText().toString().trim().length() > 20) {
                    ToastUtil.showToast("密码大于6位");
                    return;
                }
                // The request is asynchronous, so the keyboard is hidden right after it starts,
                // without waiting for the reply.
                ToCheckMM();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_card.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_num.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_pw.getWindowToken(), 0);
            }
        });
    }

    /**
     * Posts the four trimmed fields to the password-reset URL and reacts to the parsed reply on
     * the main thread.
     */
    private void ToCheckMM() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // Field values are read inside subscribe, which runs on the IO thread, and are
                // trimmed just as they were when validated.
                Map<String, String> map = new HashMap<>();
                map.put("zj_num", et_card.getText().toString().trim());
                map.put("name", et_name.getText().toString().trim());
                map.put("phone", et_num.getText().toString().trim());
                map.put("password", et_pw.getText().toString().trim());
                String s = httpServer.sugar_HttpPost(UrlConfig.CompleteUrl + UrlConfig.forget, map);
                // If the post returns null, nothing is emitted, so the user sees no toast and the
                // screen stays open.
                if (s != null) {
                    e.onNext(s);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        RegisterEntity userEntity = GsonUtil.parseJsonWithGson(s, RegisterEntity.class);
                        // The server's message is always shown before the state is checked, so
                        // failures are reported to the user as well.
                        ToastUtil.showToast(userEntity.getData().getMsg());
                        switch (userEntity.getData().getState()) {
                            // State 1 means the reset succeeded and closes the screen; state 2 and
                            // any other value leave the form open so the user can correct the
                            // input and retry.
                            case 1:
                                finish();
                                break;
                            case 2:
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * The HTTP client is created with the activity, before onCreate, so it is ready by the time
     * the button handler runs.
     */
    private ZhangZhen_ httpServer = new ZhangZhen_Impl();
}

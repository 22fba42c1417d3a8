package learn.longjiang.hearttoheart.personal;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;

import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.utils.Activity_Back;

/**
 * des ：关于我们
 */
public class Activity_gywm extends Activity_Back {
    private LinearLayout gywmLL;
    private AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gywm);
        // An empty title is set here; only the loaded page identifies the screen.
        setTv_title("");
        gywmLL = (LinearLayout) findViewById(R.id.gywmLL);
        // The MATCH_PARENT layout params make the web view fill gywmLL. AgentWeb draws
        // its default progress bar while loading.
        mAgentWeb=AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(gywmLL,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件。
                .useDefaultIndicator()//使用默认进度条
                .createAgentWeb()
                .ready()
                .go(UrlConfig.CompleteUrl+UrlConfig.jianjie);
    }
}

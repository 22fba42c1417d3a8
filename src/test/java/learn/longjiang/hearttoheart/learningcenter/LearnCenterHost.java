package learn.longjiang.hearttoheart.learningcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/** Test-only screen that shows the 学习中心 tab alone, as Tab shows it, without the other tabs. */
public class LearnCenterHost extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(View.generateViewId());
        setContentView(frame);
        FG_learncenter.instance = null;
        getSupportFragmentManager().beginTransaction().add(frame.getId(), new FG_learncenter()).commitNow();
    }
}

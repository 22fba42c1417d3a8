/*
 * Hosts the tab fragments in one container and switches between them by hiding and showing rather
 * than replacing, so a tab keeps its state while another is shown. onCreate makes each child view
 * of the bottom bar a tab button by its position, then shows tab 0. Click_Tab looks up each
 * fragment by the tag "tab"+i, adds the chosen one if it is absent and hides the rest, all in one
 * transaction. The static instance lets other code reach this activity.
 */
package learn.longjiang.hearttoheart;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import learn.longjiang.hearttoheart.home.FG_home;
import learn.longjiang.hearttoheart.learningcenter.FG_learncenter;
import learn.longjiang.hearttoheart.personal.FG_personal;
import learn.longjiang.hearttoheart.theBook.FG_book1;
import learn.longjiang.hearttoheart.theVideo.FG_video;

/**
 * Main screen: the five tab fragments above a bottom bar. Click_Tab(i) shows tab i
 * (0 首页, 1 学习中心, 2 读书, 3 视频, 4 我的); each fragment is created the first time it is shown.
 */
public class Tab extends AppCompatActivity {
    public static Tab instance;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        instance = this;
        LinearLayout bar = findViewById(R.id.ll_tab_bar);
        // The tab count comes from the bar's child count, so every child must be a TextView and
        // their order must match newTab's indices.
        tabs = new TextView[bar.getChildCount()];
        for (int i = 0; i < tabs.length; i++) {
            // The anonymous listener needs an effectively final value, so the loop index is copied
            // here.
            final int index = i;
            tabs[i] = (TextView) bar.getChildAt(i);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Click_Tab(index);
                }
            });
        }
        Click_Tab(0);
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 1:
                return new FG_learncenter();
            case 2:
                return new FG_book1();
            case 3:
                return new FG_video();
            case 4:
                return new FG_personal();
            // Any index outside 1 to 4, including 0, gives the home fragment.
            default:
                return new FG_home();
        }
    }

    public void Click_Tab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // Fragments are found by tag rather than kept in fields, so the fragments that
            // FragmentManager restores after the activity is recreated are reused instead of being
            // added twice.
            Fragment fragment = manager.findFragmentByTag("tab" + i);
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.fl_tab_content, newTab(i), "tab" + i);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            // Colours the chosen tab colorPrimary and the others black in the same pass.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.colorPrimary : R.color.black));
        }
        // commit() is asynchronous, so the show and hide take effect after this method returns.
        transaction.commit();
    }
}

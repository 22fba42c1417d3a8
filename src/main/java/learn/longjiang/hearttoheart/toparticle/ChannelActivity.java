package learn.longjiang.hearttoheart.toparticle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.BrainApplication;
import learn.longjiang.hearttoheart.learningcenter.FG_learncenter;
import learn.longjiang.hearttoheart.toparticle.bean.ChannelItem;
import learn.longjiang.hearttoheart.toparticle.bean.ChannelManage;
import learn.longjiang.hearttoheart.utils.Activity_Back;

/**
 * Channel editing, started by FG_learncenter's "more channels" button for CHANNELREQUEST with the
 * index of the page shown under "num". The upper grid lists the channels of the strip, the lower
 * one the other channels; a tap moves a channel to the end of the other group. Leaving stores both
 * groups in their new order and returns CHANNELRESULT with "num", the new index of the channel
 * that was shown (0 if it was removed).
 */
public class ChannelActivity extends Activity_Back {
    private List<ChannelItem> userChannelList = new ArrayList<>();
    private List<ChannelItem> otherChannelList = new ArrayList<>();
    private ArrayAdapter<String> userAdapter;
    private ArrayAdapter<String> otherAdapter;
    /** The channel whose page was shown when this screen opened. */
    private ChannelItem current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        setTv_title("频道管理");
        try {
            ChannelManage manage = ChannelManage.getManage(BrainApplication.getInstance().getSQLHelper());
            userChannelList.addAll(manage.getUserChannel());
            otherChannelList.addAll(manage.getOtherChannel());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        int num = getIntent().getIntExtra("num", 0);
        if (num < userChannelList.size()) {
            current = userChannelList.get(num);
        }

        GridView gv_user = findViewById(R.id.gv_user_channel);
        GridView gv_other = findViewById(R.id.gv_other_channel);
        userAdapter = new ArrayAdapter<>(this, R.layout.item_channel, new ArrayList<String>());
        otherAdapter = new ArrayAdapter<>(this, R.layout.item_channel, new ArrayList<String>());
        gv_user.setAdapter(userAdapter);
        gv_other.setAdapter(otherAdapter);
        gv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                move(userChannelList, otherChannelList, position);
            }
        });
        gv_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                move(otherChannelList, userChannelList, position);
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baocun();
            }
        });
        show();
    }

    @Override
    public void onBackPressed() {
        baocun();
    }

    private void move(List<ChannelItem> from, List<ChannelItem> to, int position) {
        to.add(from.remove(position));
        show();
    }

    private void show() {
        userAdapter.clear();
        for (ChannelItem item : userChannelList) {
            userAdapter.add(item.getName());
        }
        otherAdapter.clear();
        for (ChannelItem item : otherChannelList) {
            otherAdapter.add(item.getName());
        }
    }

    /** Stores the choice and order, then returns to the learning centre. */
    private void baocun() {
        try {
            ChannelManage.getManage(BrainApplication.getInstance().getSQLHelper())
                    .saveChannel(userChannelList, otherChannelList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.putExtra("num", Math.max(userChannelList.indexOf(current), 0));
        setResult(FG_learncenter.CHANNELRESULT, intent);
        finish();
    }
}

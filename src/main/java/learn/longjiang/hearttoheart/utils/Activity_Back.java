package learn.longjiang.hearttoheart.utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import learn.longjiang.hearttoheart.R;

/**
 * Base of the screens whose layout includes the title bar (layout title_bar): ll_back closes the
 * screen unless a subclass sets its own listener, setTv_title shows the title.
 */
public class Activity_Back extends AppCompatActivity {
    protected LinearLayout ll_back;
    private TextView tv_title;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ll_back = findViewById(R.id.ll_back);
        tv_title = findViewById(R.id.tv_title);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setTv_title(String title) {
        tv_title.setText(title);
    }
}

package learn.longjiang.hearttoheart.articlefragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Test-only host: one channel page in a ViewPager with a default FragmentPagerAdapter, as a
 * channel tab bar would host it (the adapter's visibility hint starts the page's lazy load).
 * Extras: "fragment" = class name, "s_id" = "channel id!_!true".
 */
public class HostActivity extends FragmentActivity {
    Fragment page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            page = (Fragment) Class.forName(getIntent().getStringExtra("fragment")).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        Bundle args = new Bundle();
        args.putString("s_id", getIntent().getStringExtra("s_id"));
        args.putString("s_name", "频道");
        page.setArguments(args);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        setContentView(pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return page;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }
}

/*
 * Supplies the pages of a ViewPager carousel from a list of rotation-graph entries. Each page
 * shows the entry's title and an image loaded through Picasso, and tapping the image shows a
 * toast. setMyInfoLists1 must supply the list before the pager asks for its size, because getCount
 * reads it directly. The inflated view is also the key returned to the pager, so isViewFromObject
 * compares by identity and destroyItem removes that same view.
 */
package learn.longjiang.hearttoheart.toparticle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.List;

import learn.longjiang.hearttoheart.Entity.ListOtherEntity;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.new_config;
import learn.longjiang.hearttoheart.utils.ToastUtil;

public class MyViewpagerAdapter extends PagerAdapter {
    /**
     * Stays null until setMyInfoLists1 is called; getCount and every page read it.
     */
    private List<ListOtherEntity.RotationGraphListBean> myInfoLists;
    private Context context;
    private boolean zhuangmohan = false;

    private int xinWidth;
    private int xinHeight;

    public MyViewpagerAdapter(Context context) {
        this.context = context;
    }

    //true为荘磨汉
    public MyViewpagerAdapter(Context context, boolean zhuangmohan) {
        this.context = context;
        this.zhuangmohan = zhuangmohan;
    }

    public void setMyInfoLists1(List<ListOtherEntity.RotationGraphListBean> lists) {
        this.myInfoLists = lists;
    }

    public void setMyInfoLists(List<String> myInfoLists) {


    }


    @Override
    public int getCount() {
        return myInfoLists.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View item = LayoutInflater.from(context).inflate(R.layout.vtwo3_newlb_item, null);
        TextView tvWuli = item.findViewById(R.id.tv_wuli);
        TextView titlelb = item.findViewById(R.id.titlelb);
        if (zhuangmohan) {
            tvWuli.setVisibility(View.GONE);
        } else {
            tvWuli.setVisibility(View.GONE);
        }
        // getCount equals the list size, so position is already in range and the modulo leaves it
        // unchanged: position 2 with 5 entries stays 2.
        titlelb.setText(myInfoLists.get(position % myInfoLists.size()).getTitle());
        ImageView lbitems = item.findViewById(R.id.lbitems);
        lbitems.setScaleType(ImageView.ScaleType.FIT_XY);

        String s = new_config.pic_url + myInfoLists.get(position % myInfoLists.size()).getHead_image();
        String head_image = myInfoLists.get(position % myInfoLists.size()).getHead_image();
        // The image address is the configured picture base, then the entry's head_image path, then
        // the carousel suffix; the placeholder shows until loading finishes.
        String url = new_config.pic_url+ head_image + new_config.piclunhuantu;
        Picasso.with(context).load(url).placeholder(R.mipmap.jaz_lht).into(lbitems);
        // The adapter attaches the page itself; the pager only keeps the returned object.
        container.addView(item);

        lbitems.setOnClickListener(v -> {
            int pos = position % myInfoLists.size();
            String id = myInfoLists.get(pos).get_id();
            String newsType = myInfoLists.get(pos).getNews_type();
            ToastUtil.showToast("跳转到文章详情");

        });
        return item;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

}

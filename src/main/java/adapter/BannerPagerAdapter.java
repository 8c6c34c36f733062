/*
 * Supplies ad image pages to a ViewPager. After setData, getCount reports Integer.MAX_VALUE when
 * there are two or more ads, so the pager can be swiped onward without end. instantiateItem maps
 * page p to ad p % n and loads that ad's image into a fresh ImageView.
 */
package adapter;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisavan.bean.ADMData;

import java.util.ArrayList;
import java.util.List;

import app.live.HttpRequestHelper;

/**
 * 启动页广告：两个及以上时页数放大以便循环，第p页显示第 p % n 个广告
 */
public class BannerPagerAdapter extends PagerAdapter {
    private List<ADMData.ListBean> data = new ArrayList<>();

    public void setData(List<ADMData.ListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size() > 1 ? Integer.MAX_VALUE : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.LTGRAY);
        // With three ads, page 7 shows ad 7 % 3 = 1. The light gray background shows until the
        // image request delivers a bitmap.
        HttpRequestHelper.loadImage(container.getContext(), data.get(position % data.size()).getImgUrl(), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned, which isViewFromObject relies on as
        // the page key.
        container.removeView((View) object);
    }
}

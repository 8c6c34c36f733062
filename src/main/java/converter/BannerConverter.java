/*
 * Builds a ViewPagerBanner from an ad entry's page id and link URL.
 */
package converter;

import com.prisavan.bean.ADMData;
import com.prisavan.bean.ViewPagerBanner;

public class BannerConverter {
    public static ViewPagerBanner convert(ADMData.ListBean bean) {
        return new ViewPagerBanner(bean.getPageId(), bean.getLinkUrl());
    }
}

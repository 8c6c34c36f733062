/*
 * Immutable pair of page id and link URL for a carousel banner, used as the input to JumpParam.
 */
package com.prisavan.bean;

/**
 * 轮播图
 */
public class ViewPagerBanner {
    private String pageId;
    private String linkUrl;

    public ViewPagerBanner(String pageId, String linkUrl) {
        this.pageId = pageId;
        this.linkUrl = linkUrl;
    }

    public String getPageId() {
        return pageId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}

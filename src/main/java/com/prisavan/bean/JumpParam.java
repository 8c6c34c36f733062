/*
 * Copies the page id and link URL from a ViewPagerBanner into the form that JumpManager.jump
 * reads.
 */
package com.prisavan.bean;

/**
 * 跳转参数：本应用的页面id，或外部链接
 */
public class JumpParam {
    private String pageId;
    private String linkUrl;

    public JumpParam(ViewPagerBanner banner) {
        this.pageId = banner.getPageId();
        this.linkUrl = banner.getLinkUrl();
    }

    public String getPageId() {
        return pageId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}

/*
 * Ad list parsed from the ad-list response. Each entry carries an id, an image URL, a page id and
 * a link URL. Being Serializable lets the whole list travel as an intent extra.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 广告列表
 */
public class ADMData implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String id;
        private String imgUrl;
        private String pageId;
        private String linkUrl;

        public String getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getPageId() {
            return pageId;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}

/*
 * Bottom-navigation entry made of an icon resource, a title and a type. The constructor stores the
 * numeric type as text so it compares with string types; for example, 8 becomes "8".
 */
package com.prisavan.bean;

import java.io.Serializable;

/**
 * 底导项：本地的带图标，服务器的为 {title, type}
 */
public class MainBarList implements Serializable {
    private int icon;
    private String title;
    private String type;

    public MainBarList(int icon, String title, int type) {
        this.icon = icon;
        this.title = title;
        this.type = String.valueOf(type);
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}

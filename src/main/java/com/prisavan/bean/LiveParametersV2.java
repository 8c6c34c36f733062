/*
 * Serializable model of live-room values: source, type, video code and state, all held as strings.
 * It has no setters or constructor, so its fields are filled by deserialization.
 */
package com.prisavan.bean;

import java.io.Serializable;

/**
 * 直播间参数（/live/getvideocodebychannelnumber_v2）
 */
public class LiveParametersV2 implements Serializable {
    private String livesource;
    private String livetype;
    private String videocode;
    private String state;

    public String getLivesource() {
        return livesource;
    }

    public String getLivetype() {
        return livetype;
    }

    public String getVideocode() {
        return videocode;
    }

    public String getState() {
        return state;
    }
}

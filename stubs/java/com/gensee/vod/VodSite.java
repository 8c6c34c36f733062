// Stand-in for the Gensee VOD SDK's VodSite (not served by any registry here): there is no player
// to release.
package com.gensee.vod;

public class VodSite {
    public static void release() {
    }
}

/*
 * Keeps one lazily created, process-wide instance, built under the class lock in getInstance, that
 * holds the logged-in user's token; logging out means setting it to null.
 */
package com.zendarel.game.tvsdk;

/**
 * SDK入口, 保存登录用户的token
 */
public class TvGameManager {

    private static TvGameManager singleton = null;

    private String token;

    private TvGameManager() {
    }

    public static synchronized TvGameManager getInstance() {
        if (singleton == null) {
            singleton = new TvGameManager();
        }
        return singleton;
    }

    public String getToken() {
        return token;
    }

    /**
     * 应用登录后设置用户token, 退出登录时设为null
     */
    public void setToken(String token) {
        this.token = token;
    }
}

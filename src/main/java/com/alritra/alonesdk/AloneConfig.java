package com.alritra.alonesdk;

import java.util.HashMap;

/**
 * Settings the host may change: servers, ids, log switches and the language texts.
 */
public interface AloneConfig {
    void setServer(String server);

    String getServer();

    /**
     * Sets the account server and rebuilds the network clients.
     */
    void updateServer(String server);

    void setClientId(String clientId);

    String getClientId();

    void setAppId(String appId);

    String getAppId();

    /**
     * The SDK log switch and the BI log switch are separate; BI logs use their own server, set
     * through setBiLogServer.
     */
    void setLogEnable(boolean enable);

    boolean isLogEnable();

    void setBiLogEnable(boolean enable);

    boolean isBiLogEnable();

    void setBiLogServer(String server);

    String getBiLogServer();

    void setLangContent(HashMap<String, String> content);

    HashMap<String, String> getLangContent();

    void setPushServer(String server);

    String getPushServer();
}

package com.ads.tuyooads.channel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps the init result of each network, so that an error reported for a unit says in which state
 * the networks were.
 */
public class StatusManager {
    private static final StatusManager INSTANCE = new StatusManager();

    /**
     * EnumMap lists the networks in enum order; a network that has not answered its init is left
     * out.
     */
    private final Map<AlriTraChannel, String> initStatus = new EnumMap<>(AlriTraChannel.class);

    public static StatusManager getInstance() {
        return INSTANCE;
    }

    /** "ok" after a successful init, else the failure code. */
    public synchronized void setInitStatus(AlriTraChannel channel, String status) {
        initStatus.put(channel, status);
    }

    /** The message prefixed with the unit and the networks' init results, e.g. "[unit applovin:ok] msg". */
    public synchronized String addStatusTag(String unitId, String msg) {
        StringBuilder tag = new StringBuilder("[").append(unitId);
        for (Map.Entry<AlriTraChannel, String> e : initStatus.entrySet()) {
            tag.append(' ').append(e.getKey().getChannel()).append(':').append(e.getValue());
        }
        return tag.append("] ").append(msg).toString();
    }
}

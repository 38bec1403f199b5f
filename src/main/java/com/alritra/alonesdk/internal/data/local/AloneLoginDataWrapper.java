/*
 * Snapshot of an AloneLoginData row: the constructor reads each getter once into plain fields, so
 * the copy no longer depends on the row afterwards. Equality and hash code use only id, so two
 * snapshots of the same account taken at different times are equal.
 */
package com.alritra.alonesdk.internal.data.local;

import java.util.Objects;

/**
 * Plain copy of one AloneLoginData row, usable after the database is closed.
 */
public class AloneLoginDataWrapper {
    /**
     * Sentinel with every field null and auto false; getLast returns it when no account is stored,
     * and with its null id it equals any wrapper whose id is null.
     */
    public static final AloneLoginDataWrapper EMPTY = new AloneLoginDataWrapper();

    private String id;
    private String name;
    private String token;
    private String phone;
    private String time;
    private String picUrl;
    private String snsInfo;
    private boolean auto;
    private String type;
    private String pkName;

    private AloneLoginDataWrapper() {
    }

    public AloneLoginDataWrapper(AloneLoginData data) {
        id = data.getId();
        name = data.getName();
        token = data.getToken();
        phone = data.getPhone();
        time = data.getTime();
        picUrl = data.getPicUrl();
        snsInfo = data.getSnsInfo();
        auto = data.isAuto();
        type = data.getType();
        pkName = data.getPkName();
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public boolean isAuto() {
        return auto;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AloneLoginDataWrapper && Objects.equals(id, ((AloneLoginDataWrapper) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}

/*
 * Holds an app version name and code as immutable public fields.
 */
package com.tencent.hawk.bridge;

/**
 * An app version: its name and code.
 */
public final class VersionInfo {
    public final String versionName;
    public final int versionCode;

    public VersionInfo(String versionName, int versionCode) {
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    public boolean isSameVersion(VersionInfo other) {
        // Same only when the codes match and the names match, with two null names counting as
        // equal; a null other is never the same.
        return other != null && versionCode == other.versionCode
                && (versionName == null ? other.versionName == null : versionName.equals(other.versionName));
    }
}

package com.alritra.alonesdk.internal.data.local;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Schema migration of the account database; version 0 is the only schema so far.
 */
public class AloneDataMigration implements RealmMigration {
    /**
     * Nothing to convert while schema 0 is the only one. A schema change needs its steps here,
     * chosen by oldVersion.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}

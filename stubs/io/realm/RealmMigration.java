package io.realm;

/**
 * Stand-in for Realm's migration hook (see Realm): run when a stored schema version is older.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}

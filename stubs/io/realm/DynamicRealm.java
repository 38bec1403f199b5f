package io.realm;

/**
 * Stand-in for Realm's schema-level access handed to a migration (see Realm); the stand-in keeps
 * rows as JSON, so a migration has nothing to change.
 */
public class DynamicRealm {
    DynamicRealm() {
    }
}

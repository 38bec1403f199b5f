package io.realm.exceptions;

/**
 * Stand-in for Realm's error (see io.realm.Realm): a stored schema is older and no migration is
 * configured.
 */
public class RealmMigrationNeededException extends RuntimeException {
    /**
     * Realm's also takes a path.
     */
    public RealmMigrationNeededException(String message) {
        super(message);
    }
}

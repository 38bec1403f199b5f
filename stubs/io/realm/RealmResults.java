package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for Realm's query results (see Realm): the rows found, which can be deleted in a
 * write transaction.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> keys;
    private final List<E> rows;

    RealmResults(Realm realm, Class<E> clazz, List<String> keys, List<E> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.keys = keys;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        // Fixed rows, unlike Realm's auto-updating results.
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Returns true if any row was deleted. */
    public boolean deleteAllFromRealm() {
        realm.delete(clazz, keys);
        return !keys.isEmpty();
    }
}

package io.realm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm's query (see Realm): string equality on fields and one sort field.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String[]> equal = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        equal.add(new String[]{field, value});
        return this;
    }

    public RealmQuery<E> sort(String field, Sort order) {
        sortField = field;
        sortOrder = order;
        return this;
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * Returns a snapshot of copies, unlike Realm's live results, which update as the data changes.
     */
    public RealmResults<E> findAll() {
        List<Map.Entry<String, JsonElement>> hits = new ArrayList<>();
        for (Map.Entry<String, JsonElement> row : realm.rows(clazz).entrySet()) {
            if (matches(row.getValue().getAsJsonObject())) {
                hits.add(row);
            }
        }
        if (sortField != null) {
            // Every value compares as its string, so numbers sort as text ("10" before "9"),
            // unlike Realm's typed sort.
            Comparator<Map.Entry<String, JsonElement>> order = Comparator.comparing(
                    row -> value(row.getValue().getAsJsonObject(), sortField), Comparator.nullsFirst(Comparator.naturalOrder()));
            hits.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        }
        List<String> keys = new ArrayList<>();
        List<E> rows = new ArrayList<>();
        for (Map.Entry<String, JsonElement> hit : hits) {
            keys.add(hit.getKey());
            rows.add(realm.row(hit.getValue(), clazz));
        }
        return new RealmResults<>(realm, clazz, keys, rows);
    }

    private boolean matches(JsonObject row) {
        for (String[] test : equal) {
            String value = value(row, test[0]);
            if (value == null ? test[1] != null : !value.equals(test[1])) {
                return false;
            }
        }
        return true;
    }

    private static String value(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}

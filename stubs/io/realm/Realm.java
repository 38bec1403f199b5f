package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmMigrationNeededException;

/**
 * Stand-in for Realm's database, whose native library and build plugin cannot run on a JVM.
 * The tables of a configuration live as JSON (Gson) in its file, rows keyed by the @PrimaryKey
 * field: every read loads the file, every write transaction writes it back, so the data outlives
 * the process. Rows handed out are copies.
 */
public class Realm {
    private static final Object LOCK = new Object();
    private static final Gson GSON = new Gson();
    private static File defaultDirectory;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private JsonObject transaction;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static synchronized void init(Context context) {
        defaultDirectory = context.getFilesDir();
    }

    static synchronized File defaultDirectory() {
        return defaultDirectory;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /** Opens the default database; an older schema version needs the configured migration. */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        synchronized (LOCK) {
            Realm realm = new Realm(configuration);
            JsonObject db = realm.load();
            long stored = db.get("version").getAsLong();
            // A stored version newer than the configured one opens unchanged here, while Realm
            // throws IllegalArgumentException for it.
            if (stored < configuration.schemaVersion) {
                if (configuration.migration == null) {
                    throw new RealmMigrationNeededException("schema version " + stored + " needs migration to " + configuration.schemaVersion);
                }
                configuration.migration.migrate(new DynamicRealm(), stored, configuration.schemaVersion);
                db.addProperty("version", configuration.schemaVersion);
                realm.save(db);
            }
            return realm;
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Only sets a flag: reads and writes keep working afterwards, while Realm throws
     * IllegalStateException on a closed instance.
     */
    public void close() {
        closed = true;
    }

    /** Runs the block as one write: its changes are stored only when it returns normally. */
    public void executeTransaction(Transaction block) {
        synchronized (LOCK) {
            transaction = load();
            try {
                block.execute(this);
                save(transaction);
            } finally {
                transaction = null;
            }
        }
    }

    /**
     * Outside executeTransaction the transaction is null and this fails with NullPointerException,
     * where Realm throws IllegalStateException; it returns the argument itself, not a managed
     * copy.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        JsonObject row = GSON.toJsonTree(object).getAsJsonObject();
        JsonElement key = row.get(primaryKey(object.getClass()));
        table(transaction, object.getClass()).add(key.getAsString(), row);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    JsonObject rows(Class<?> clazz) {
        synchronized (LOCK) {
            return table(transaction != null ? transaction : load(), clazz);
        }
    }

    <E> E row(JsonElement row, Class<E> clazz) {
        return GSON.fromJson(row, clazz);
    }

    void delete(Class<?> clazz, List<String> keys) {
        JsonObject table = table(transaction, clazz);
        for (String key : keys) {
            table.remove(key);
        }
    }

    private JsonObject table(JsonObject db, Class<?> clazz) {
        JsonObject tables = db.getAsJsonObject("tables");
        if (!tables.has(clazz.getName())) {
            tables.add(clazz.getName(), new JsonObject());
        }
        return tables.getAsJsonObject(clazz.getName());
    }

    private static String primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field.getName();
            }
        }
        return null;
    }

    private JsonObject load() {
        File file = configuration.file();
        try {
            if (file.exists()) {
                return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
        JsonObject db = new JsonObject();
        db.addProperty("version", configuration.schemaVersion);
        db.add("tables", new JsonObject());
        return db;
    }

    private void save(JsonObject db) {
        File file = configuration.file();
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), GSON.toJson(db).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }
}

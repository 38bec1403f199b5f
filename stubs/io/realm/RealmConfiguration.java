package io.realm;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import io.realm.annotations.RealmModule;

/**
 * Stand-in for Realm's configuration (see Realm): the file in Realm.init's directory, the schema
 * version, the classes of the module and the migration.
 */
public class RealmConfiguration {
    private final File directory;
    private final String name;
    final long schemaVersion;
    final RealmMigration migration;
    private final Set<Class<?>> classes;

    private RealmConfiguration(Builder builder) {
        directory = builder.directory;
        name = builder.name;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        classes = builder.classes;
    }

    File file() {
        return new File(directory, name);
    }

    void checkClass(Class<?> clazz) {
        if (classes != null && !classes.contains(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
    }

    public static class Builder {
        private final File directory = Realm.defaultDirectory();
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;
        private Set<Class<?>> classes;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder modules(Object module) {
            RealmModule spec = module.getClass().getAnnotation(RealmModule.class);
            if (spec == null) {
                throw new IllegalArgumentException(module.getClass().getName() + " is not a RealmModule");
            }
            classes = new HashSet<>(Arrays.asList(spec.classes()));
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}

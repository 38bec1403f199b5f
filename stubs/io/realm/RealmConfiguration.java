package io.realm;

import java.io.File;

/**
 * Stand-in for Realm's configuration (see Realm): the file in the given directory (else Realm.init's),
 * the schema version and the migration.
 */
public class RealmConfiguration {
    private final File directory;
    private final String name;
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        directory = builder.directory;
        name = builder.name;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    File file() {
        return new File(directory, name);
    }

    public static class Builder {
        private File directory = Realm.defaultDirectory();
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;

        public Builder directory(File directory) {
            this.directory = directory;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        /**
         * The module is ignored, so any class can be stored, unlike Realm, which limits a
         * configuration to its module's classes.
         */
        public Builder modules(Object module) {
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

/*
 * Singleton over the default Realm's AloneLoginData table. Each method opens its own Realm, closes
 * it in finally and returns AloneLoginDataWrapper copies, so results stay usable after the Realm
 * is closed. The Observable methods do their work when subscribed: getLoginData and
 * removeLoginData run on the io scheduler and deliver on the Android main thread, while getLast
 * runs on whatever thread subscribes.
 */
package com.alritra.alonesdk.internal.login;

import com.alritra.alonesdk.internal.data.local.AloneLoginData;
import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.realm.Realm;
import io.realm.Sort;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The accounts stored on this device (table AloneLoginData, newest login first). Each call opens
 * and closes its own Realm.
 */
public class AloneLoginDataManager {
    private static final AloneLoginDataManager INS = new AloneLoginDataManager();

    private AloneLoginDataManager() {
    }

    public static AloneLoginDataManager get() {
        return INS;
    }

    /** Stores the account, replacing the row of the same id. */
    public void save(final AloneLoginData data) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {
                    // copyToRealmOrUpdate needs a primary key on the model and overwrites the row
                    // that already has that key.
                    r.copyToRealmOrUpdate(data);
                }
            });
        } finally {
            realm.close();
        }
    }

    /** The stored account of the id, or null. */
    public AloneLoginDataWrapper find(String id) {
        Realm realm = Realm.getDefaultInstance();
        try {
            AloneLoginData row = realm.where(AloneLoginData.class).equalTo("id", id).findFirst();
            return row == null ? null : new AloneLoginDataWrapper(row);
        } finally {
            realm.close();
        }
    }

    /** The stored accounts as a JSON array, newest first; only the newest one if onlyLast. */
    public String getLoginDataSync(boolean onlyLast) {
        List<AloneLoginDataWrapper> all = list();
        // With onlyLast and three stored accounts, subList(0, 1) keeps only the newest; with zero
        // or one account the whole list is written, giving [] or a one-item array.
        return new Gson().toJson(onlyLast && all.size() > 1 ? all.subList(0, 1) : all);
    }

    public Observable<String> getLoginData(final boolean onlyLast) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return getLoginDataSync(onlyLast);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** OK when the account was stored and is now removed, code 1 when there was none. */
    public Observable<Result<Void>> removeLoginData(final String uid) {
        return Observable.fromCallable(new Callable<Result<Void>>() {
            @Override
            public Result<Void> call() {
                // A one-element array lets the anonymous transaction report back;
                // deleteAllFromRealm returns false when the query matched no row.
                final boolean[] removed = new boolean[1];
                Realm realm = Realm.getDefaultInstance();
                try {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm r) {
                            removed[0] = r.where(AloneLoginData.class).equalTo("id", uid).findAll().deleteAllFromRealm();
                        }
                    });
                } finally {
                    realm.close();
                }
                // Code 0 with an empty message when a row was deleted, otherwise code 1 with a
                // message that names the uid.
                return removed[0] ? Result.fromVoid(0, "") : Result.fromVoid(1, "no login data of " + uid);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** The newest stored account, or AloneLoginDataWrapper.EMPTY. */
    public Observable<AloneLoginDataWrapper> getLast() {
        return Observable.fromCallable(new Callable<AloneLoginDataWrapper>() {
            @Override
            public AloneLoginDataWrapper call() {
                List<AloneLoginDataWrapper> all = list();
                // An empty table yields the EMPTY sentinel rather than null, so a subscriber
                // always gets one item.
                return all.isEmpty() ? AloneLoginDataWrapper.EMPTY : all.get(0);
            }
        });
    }

    private List<AloneLoginDataWrapper> list() {
        Realm realm = Realm.getDefaultInstance();
        try {
            List<AloneLoginDataWrapper> all = new ArrayList<>();
            // Sorting on the time field in descending order puts the newest login first, and each
            // row is copied before the Realm closes.
            for (AloneLoginData row : realm.where(AloneLoginData.class).sort("time", Sort.DESCENDING).findAll()) {
                all.add(new AloneLoginDataWrapper(row));
            }
            return all;
        } finally {
            realm.close();
        }
    }
}

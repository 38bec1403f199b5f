/*
 * Opens the one shared Realm that holds stored accounts and keeps it open until release. get hands
 * out a lazily created singleton. init must run before the realm is usable, and a second call
 * while it is open only logs an error. The database folder comes from the app id resource, and the
 * app's private files directory is used when that folder is unusable.
 */
package com.alritra.alonesdk.internal.data.local.legacy;

import android.content.Context;

import com.alritra.alonesdk.internal.data.local.AloneDataMigration;
import com.alritra.alonesdk.internal.data.local.AloneLoginRealmModule;
import com.alritra.gamesdk.R;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

import java.io.File;

public class DataManager {
    private static final String DB_NAME = "alone.alritra.realm";
    private static final int VERSION = 0;

    private volatile Realm realm;
    private static DataManager manager;

    private DataManager(){}

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static DataManager get() {
        if(manager==null){
            manager = new DataManager();
        }
        return manager;
    }
    public synchronized void init(Context app){
        if(realm!=null){
            SDKLog.e("DataManager Repeated Call Init");
            return;
        }

        String desFilePath = getDBFolderPath(app);
        File destination = new File(desFilePath);
        // A path that is missing, is not a directory, or cannot be read or written sends the
        // database to getFilesDir instead.
        if(!destination.exists() || !destination.isDirectory() || !destination.canWrite() || !destination.canRead()){
            destination=app.getFilesDir();
        }
        SDKLog.i("shared db path : "+destination.getAbsolutePath());

        // Realm.init must run before the configuration is built or any instance is opened.
        Realm.init(app);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .directory(destination)
                .name(DB_NAME)
                .schemaVersion(VERSION)
                .modules(new AloneLoginRealmModule())
                .migration(new AloneDataMigration())
                .build();
        Realm.setDefaultConfiguration(config);
        // On RealmMigrationNeededException the database file is deleted and a new, empty one is
        // opened, so saved accounts are lost. If the second open also throws, the exception
        // propagates out of init.
        try {
            realm=Realm.getDefaultInstance();
        } catch (RealmMigrationNeededException e) {
            e.printStackTrace();
            File file=new File(destination, DB_NAME);
            boolean delete = file.delete();
            SDKLog.i("load realm error  delete:"+delete);
            realm=Realm.getDefaultInstance();
        }

    }

    private String getDBFolderPath(Context context){
        if(context==null){
            return null;
        }
        String appId = context.getString(R.string.ty_appId);
        // appId 为 9999 时使用不带 appId 的账号库路径
        if("9999".equals(appId)){
            return SDKBufDir.GetAccountDBFile(context);
        }else {
            return SDKBufDir.GetAccountDBFile(context,appId);
        }
    }

    /**
     * Closes the realm if it is still open and clears the field, so a later init opens it again
     * instead of only logging.
     */
    public void release(){
        if(realm != null && !realm.isClosed()){
            realm.close();
        }
        realm = null;
    }
}

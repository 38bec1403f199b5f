package com.welvozo.android.overseas.texas.notify;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One local push: what the notification shows, the Activity it opens, and when it fires. type is
 * the alarm id, which is also the notification id.
 */
public class NotifyObject implements Serializable {
    /**
     * No serialVersionUID is declared, so it is computed from the class. Changing the fields can
     * make bytes written earlier fail in from() with an IOException.
     */
    public String title;
    public String key;
    public String subText;
    public String content;
    public String param;
    public String sound;
    public Class<? extends Activity> activityClass;
    public List<Long> times = new ArrayList<Long>();
    public long firstTime;
    public int type;

    /**
     * Serialized form carried in the alarm's Intent extras.
     */
    public static byte[] to(NotifyObject obj) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(obj);
        // Closing flushes the object stream's buffered data. Taking the bytes before this could
        // return an incomplete stream.
        out.close();
        return bytes.toByteArray();
    }

    /**
     * This reverses to(). Every field's class, including activityClass, must be loadable here.
     */
    public static NotifyObject from(byte[] data) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            return (NotifyObject) in.readObject();
        } finally {
            // The stream is closed even when readObject throws.
            in.close();
        }
    }
}

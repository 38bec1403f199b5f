package attribution;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the install-attribution service behind AFSdk, which cannot be had (the code does
 * not name it): keeps whether tracking started and each event as {name, values}.
 */
public final class AttributionTracker {
    private static final AttributionTracker INSTANCE = new AttributionTracker();

    public volatile Context started;
    public final List<Object[]> events = new ArrayList<>();

    private AttributionTracker() {}

    public static AttributionTracker getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        started = context;
        Log.i("AttributionTracker", "tracking started");
    }

    public synchronized void logEvent(Context context, String name, Map<String, Object> values) {
        events.add(new Object[]{name, values});
    }
}

/*
 * Stores analytics events in the local database and uploads them to the log server in batches.
 * enqueueEventMessage writes each event under the database lock and posts a flush message to a
 * single worker HandlerThread. On that thread, sendData reads a batch, POSTs it and deletes the
 * sent rows only after a 200 reply. After lookup, timeout, service or SSL protocol errors the
 * batch is retried once against a fallback address. Any other failure ends the loop and leaves the
 * rows stored for the next flush. One instance exists per application context.
 */
package com.calrivik.log.message;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.calrivik.log.GASDK2InnerFactory;
import com.calrivik.log.GASDKAPI;
import com.calrivik.log.GASDKFactory;
import com.calrivik.log.adapter.DbAdapter;
import com.calrivik.log.ebarton.BaseUrl;
import com.calrivik.log.exceptions.ConnectErrorException;
import com.calrivik.log.utils.GASDKLog;
import com.calrivik.log.utils.NetworkUtil;
import com.calrivik.log.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLProtocolException;

import org.json.JSONObject;

/**
 * Manage communication of events with the internal database and the log server.
 * <p>
 * This class is a singleton, and should be instantiated with
 * AnalyticsMessages.getInstance()
 */
public class AnalyticsMessages {
    private static final String TAG = "GA.AnalyticsMessages";
    /**
     * Message codes handled by AnalyticsMessageHandler; any other code is only logged.
     */
    private static final int FLUSH_QUEUE = 3;
    private static final int DELETE_ALL = 4;

    /**
     * Appended both to the resolved server URL and to the fallback base address.
     */
    private static final String PATH = "api/bilog5/ga";
    /**
     * Fallback endpoint built from the ga_url_default_ip setting plus PATH. It is used only after
     * host, timeout, service or SSL protocol errors.
     */
    private final String DEFAULT_IP_URL;
    /**
     * Upper bound passed to generateDataString for the number of rows read per upload.
     */
    private int iterms = 10;
    /**
     * Static, so the value read by the most recently constructed instance applies to all
     * instances.
     */
    public static boolean debug = false;
    /**
     * Resolved on the first upload and then cached with PATH already appended.
     */
    private String serverUrl = null;

    private final Context mContext;
    private final DbAdapter mDbAdapter;
    private final Worker mWorker;
    /**
     * Keyed by application context, so different activity contexts passed to getInstance map to
     * the same instance.
     */
    private static final Map<Context, AnalyticsMessages> S_INSTANCES = new HashMap<>();


    /**
     * Reads the boolean gasdk_debug from the application's manifest meta-data. A missing bundle or
     * any lookup error sets debug to false.
     */
    private void getDebugMode(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(applicationInfo.metaData != null){
                AnalyticsMessages.debug = applicationInfo.metaData.getBoolean("gasdk_debug");
            } else {
                AnalyticsMessages.debug = false;
            }
        }catch (Exception e){
            AnalyticsMessages.debug = false;
            e.printStackTrace();
        }
    }

    /**
     * Private, so callers go through getInstance. GASDKAPI calls DbAdapter.getInstance with a
     * context and package name before reaching this no-argument lookup.
     */
    private AnalyticsMessages(Context context) {
        mContext = context;
        DEFAULT_IP_URL = Utils.getSetting(context, "ga_url_default_ip") + PATH;
        mDbAdapter = DbAdapter.getInstance();
        mWorker = new Worker();
        getDebugMode(context);
    }


    /**
     * 获取 AnalyticsMessages单例
     *
     * @param messageContext Context
     * @return AnalyticsMessages
     */
    public static AnalyticsMessages getInstance(Context messageContext) {
        // The check and the creation both run under the map lock, so two threads cannot build two
        // instances for one context.
        synchronized (S_INSTANCES) {
            Context appContext = messageContext.getApplicationContext();
            AnalyticsMessages ret;
            if (!S_INSTANCES.containsKey(appContext)) {
                ret = new AnalyticsMessages(appContext);
                S_INSTANCES.put(appContext, ret);
            } else {
                ret = S_INSTANCES.get(appContext);
            }
            return ret;
        }
    }

    /**
     * Holding the adapter lock keeps the insert from overlapping with sendData reading a batch. A
     * negative insert result is only logged, and a flush is posted either way. Exceptions are
     * printed and swallowed.
     */
    public void enqueueEventMessage(JSONObject eventsJson) {
        try {
            synchronized (mDbAdapter) {
                int ret = mDbAdapter.addJSON(eventsJson);
                if (ret < 0) {
                    GASDKLog.d(TAG, "Failed to enqueue the event: " + eventsJson);
                }
                Message msg = Message.obtain();
                msg.what = FLUSH_QUEUE;
                mWorker.runMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs on the worker thread, so the delete happens after any flush messages already queued
     * ahead of it.
     */
    public void deleteAll() {
        Message m = Message.obtain();
        m.what = DELETE_ALL;
        mWorker.runMessage(m);
    }

    // Worker will manage the (at most single) IO thread associated with
    // our AnalyticsMessages instance.
    private class Worker {

        /**
         * Guards mHandler so each message is either sent or dropped as a whole.
         */
        private final Object mHandlerLock = new Object();
        private Handler mHandler;

        /**
         * Starts one low-priority HandlerThread per AnalyticsMessages. All flushes and deletes run
         * on it one after another, so sendData never runs twice at the same time.
         */
        Worker() {
            final HandlerThread thread =
                    new HandlerThread("com.gasdk.worker", Thread.MIN_PRIORITY);
            thread.start();
            mHandler = new AnalyticsMessageHandler(thread.getLooper());
        }

        void runMessage(Message msg) {
            synchronized (mHandlerLock) {
                // Drop the message if there is no handler to deliver it to.
                if (mHandler == null) {
                    GASDKLog.i(TAG, "Dead worker dropping a message: " + msg.what);
                } else {
                    mHandler.sendMessage(msg);
                }
            }
        }

        // Handles flush and delete requests on the worker thread.
        private class AnalyticsMessageHandler extends Handler {
            AnalyticsMessageHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                // RuntimeExceptions are caught and logged so the looper thread keeps processing
                // later messages.
                try {
                    if (msg.what == FLUSH_QUEUE) {
                        sendData();
                    } else if (msg.what == DELETE_ALL) {
                        try {
                            mDbAdapter.deleteAllEvents();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        GASDKLog.i(TAG, "Unexpected message received by SensorsData worker: " + msg);
                    }
                } catch (final RuntimeException e) {
                    GASDKLog.i(TAG, "Worker threw an unhandled exception :" + e);
                }
            }
        }


    }

    // Uploads cached events batch by batch; stops when the cache is empty or an upload fails.
    // Called from the worker thread.
    private void sendData() {
        // Without a connection nothing is read, and the events stay in the database until a later
        // enqueue posts another flush.
        if(!NetworkUtil.isNetworkConnected(mContext)){
            GASDKLog.i(TAG,"Please check your network ！！！");
            return;
        }

        // Starts positive only so the loop is entered. Afterwards it holds the value returned by
        // cleanupEvents, and zero or less ends the loop.
        int eventsLeft = 100;

        while (eventsLeft > 0) {
            String[] eventsData;
            synchronized (mDbAdapter) {
                eventsData = mDbAdapter.generateDataString("events", iterms);
            }
            if (eventsData == null) {
                break;
            }
            // Element 0 is the id bound passed to cleanupEvents and element 1 is the payload that
            // is posted. A null result ends the loop.
            String lastId = eventsData[0];
            GASDKLog.i(TAG, "sendData: ================>>" + mDbAdapter.cacheItems());

            // Rows up to lastId are deleted only after sendHttpRequest returns normally. On any
            // failure eventsLeft becomes 0, the loop ends and the batch stays stored.
            boolean deleteEvents = true;
            try {
                sendHttpRequest(eventsData);
                deleteEvents = true;
            } catch (ConnectErrorException e) {
                deleteEvents = false;
                GASDKLog.i(TAG, "Connection error: " + e.getMessage());
            } catch (Exception e) {
                deleteEvents = false;
                e.printStackTrace();
            } finally {
                if (deleteEvents) {
                    eventsLeft = mDbAdapter.cleanupEvents(lastId);
                } else {
                    eventsLeft = 0;
                }
            }
        }
    }


    /**
     * 尝试向各个发送端发送数据
     *
     * @param eventsData eventsData
     * @throws ConnectErrorException ex
     */
    private void sendHttpRequest(String[] eventsData) throws ConnectErrorException {
        // The server URL is tried in this order: GASDKFactory.config, then the first registered
        // SDK instance's configuration, then BaseUrl.INTERNAL. PATH is appended once and the
        // result is cached in serverUrl for later batches.
        String eventJsonData = eventsData[1];
        if(TextUtils.isEmpty(serverUrl)) {
            if(GASDKFactory.config != null) {
                serverUrl = GASDKFactory.config.getBaseUrl().getBaseUrl();
            }
            if(TextUtils.isEmpty(serverUrl)){
                for (Map.Entry<String, GASDKAPI> entry : GASDK2InnerFactory.sdkInstanceMap.entrySet()) {
                    serverUrl=entry.getValue().bartonInitConfig.getBaseUrl().getBaseUrl();
                    break;
                }
            }
            serverUrl= serverUrl ==null? BaseUrl.INTERNAL.getBaseUrl(): serverUrl;
            serverUrl+=PATH;
        }
        sendHttpRequest(serverUrl, eventJsonData);
    }

    /**
     * 向指定 IP 发送数据，请求url并且获取数据
     *
     * @param strUrl         url
     * @param eventJsonData eventJsonData
     * @throws ConnectErrorException ex
     */
    private void sendHttpRequest(String strUrl, String eventJsonData) throws ConnectErrorException {
        // Posts one batch and throws ConnectErrorException on any failure, including a reply other
        // than 200.
        HttpURLConnection connection = null;
        final long timeStart = System.currentTimeMillis();

        OutputStream out = null;
        InputStream in = null;
        BufferedOutputStream bout = null;
        GASDKLog.i(TAG, "--------------------------------- server url:" + strUrl + "\n");
        try {
            URL url = new URL(strUrl);
            connection = (HttpURLConnection) url.openConnection();
            if (null == connection) {
                GASDKLog.i(TAG, String.format("can not connect %s, it shouldn't happen", url.toString()));
                return;
            }
            // Redirects are not followed, so a 3xx reply fails the response-code check below.
            connection.setInstanceFollowRedirects(false);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Connecting and reading each give up after 10 seconds.
            connection.setReadTimeout(10 * 1000);
            connection.setConnectTimeout(10 * 1000);
            connection.connect();

            out = connection.getOutputStream();
            bout = new BufferedOutputStream(out);
            bout.write(eventJsonData.getBytes("UTF-8"));
            bout.flush();
            // HttpURLConnection throws FileNotFoundException when reading the input stream for
            // error statuses such as 404. The error stream supplies the body instead, so the
            // response code is still checked.
            try {
                in = connection.getInputStream();
            } catch (FileNotFoundException e) {
                in = connection.getErrorStream();
            }

            byte[] responseBody = slurp(in);
            in.close();
            in = null;

            String response = new String(responseBody, "UTF-8");
            int responseCode = connection.getResponseCode();
            // Any status other than 200 becomes an IOException, which the catch below rethrows as
            // ConnectErrorException, so sendData keeps the batch.
            if (responseCode != 200) {
                GASDKLog.printJson(TAG, eventJsonData, "invalid message");
                throw new IOException("response code " + responseCode);
            }
            GASDKLog.d(TAG, "sendHttpRequest your report msg is : \n");
            GASDKLog.d(TAG, "\n========================================GA Log========================================\n"+eventJsonData);
            GASDKLog.d(TAG, "\n========================================GA Log========================================\n\n");
            Log.i(TAG, String.format(Locale.CHINA, "---------------------------------ret_content: %s", response));
            Log.i(TAG, String.format(Locale.CHINA, "---------------------------------ret_code: %d", responseCode));
            Log.i(TAG, String.format(Locale.CHINA, "---------------------------------time: %d", System.currentTimeMillis() - timeStart));
        } catch (Exception e) {
            e.printStackTrace();
            // Only these lookup, timeout, service and SSL protocol errors retry against
            // DEFAULT_IP_URL. The equals check limits this to one retry, and a failure at the
            // fallback address propagates as its own ConnectErrorException.
            if (e instanceof UnknownHostException || e instanceof TimeoutException ||
                    e instanceof SocketTimeoutException || e instanceof UnknownServiceException ||
                    e instanceof SSLProtocolException) {
                if (!strUrl.equals(DEFAULT_IP_URL)) {
                    sendHttpRequest(DEFAULT_IP_URL, eventJsonData);
                    return;
                }
            }
            throw new ConnectErrorException(e);
        } finally {
            // Runs after success, early return or throw, so the streams and connection are
            // released on the fallback path too.
            closeStream(bout, out, in, connection);
        }
    }


    /**
     * 读取所有数据
     *
     * @param inputStream inputStream
     * @return byte[]
     * @throws IOException ex
     */
    private byte[] slurp(final InputStream inputStream)
            throws IOException {
        // Reads 8192-byte chunks until read returns -1; the caller closes the stream.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[8192];

        while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }

        buffer.flush();
        return buffer.toByteArray();
    }

    /**
     * 关闭各种连接
     *
     * @param bout  buffered output stream
     * @param out   output stream
     * @param in    input stream
     * @param conn  connection
     */
    private void closeStream(BufferedOutputStream bout, OutputStream out, InputStream in, HttpURLConnection conn) {
        // Each close has its own try so one failure does not skip the rest, and errors are only
        // logged.
        try {
            if (bout != null) {
                bout.close();
            }

        } catch (Exception e) {
            GASDKLog.i(TAG, e.getMessage());
        }

        try {
            if (out != null) {
                out.close();
            }
        } catch (Exception e) {
            GASDKLog.i(TAG, e.getMessage());
        }

        try {
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
            GASDKLog.i(TAG, e.getMessage());
        }

        try {
            if (conn != null) {
                conn.disconnect();
            }
        } catch (Exception e) {
            GASDKLog.i(TAG, e.getMessage());
        }

    }
}

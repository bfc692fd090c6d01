/*
 * Measures playback of registered streams and reports it as HTTPS GET requests whose path carries
 * a compact serialized form of event parameters and hashed device identifiers. The constructor
 * reads identifiers and app info from the Context, applies the built-in configuration for the
 * market's domain, opens a disk-backed ring buffer and starts three loops: a fixed-rate timer that
 * calls update on each stream, a poll loop that calls refresh, and a sync loop that flushes
 * buffered requests. trackEvent either queues a send at once or, in offline mode, stores the built
 * URL in the ring buffer for doSend. setMarket must run before parseConfig, since the config
 * lookup, the cache directory and the request host all use the static domain. Access to the
 * streams map is synchronized on the map, and sendAsync, the sync loop and activity stops all hand
 * work to the single-threaded sendExecutor, so those sends run one at a time.
 */
package de.ixravan.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import de.ixravan.util.android.BufferItem;
import de.ixravan.util.android.CacheStore;
import de.ixravan.util.android.IdStore;
import de.ixravan.util.android.PackageDigest;
import de.ixravan.util.android.RingBuffer;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public abstract class StreamsClient {
    public RemoteNavBarItem currentStream;
    /**
     * Static, so one market choice applies to every instance; setMarket fills it, parseConfig uses
     * it as the key into the configuration object and buildUrl as the host suffix after the site.
     */
    public static String domain = "";
    public static String variant = "";
    /**
     * Static salt handed to IdStore.save together with the hashed Android ID and the package
     * digest in the constructor.
     */
    public static String salt = "";
    /**
     * Period in milliseconds of the fixed-rate update timer; the same value is passed to each
     * stream's update as the elapsed time, so a 200 ms tick reports 200 however late it actually
     * ran.
     */
    public static int timerInterval = 200;
    /**
     * Delay in milliseconds between poll passes, also passed to each stream's refresh as the
     * elapsed time.
     */
    public static int pollInterval = 2000;
    public Thread timerThread;
    public Handler timerHandler;
    public Thread pollThread;
    public Handler pollHandler;
    public Thread syncThread;
    public String sdkVersion = "A 1.8.1";
    public String site;
    public String application;
    public String market = "";
    public String deviceId = "";
    public String androidId = "";
    /**
     * Stays null until the background lookup in loadAdvertisingId finishes; adIdFetched becomes
     * true even if no ID was found.
     */
    public String advertisingId = null;
    /**
     * Digest of the app package computed in the constructor and sent as the kid parameter as is,
     * without further hashing.
     */
    public String appKeyId = null;
    public final Map<String, RemoteNavBarItem> streams;
    public int connectTimeout = 10000;
    public boolean enabled = true;
    public boolean debug = false;
    public boolean useAppVersion = true;
    public boolean useSystemName = true;
    public boolean useSystemVersion = true;
    public boolean useAppName = true;
    public String appVersion = "";
    public String appName = "";
    public String userAgent = "";
    public Context context;
    public boolean adIdFetched = false;
    public ScheduledFuture<?> timerFuture = null;
    /**
     * A single worker thread, so update passes never run concurrently with each other.
     */
    public ScheduledThreadPoolExecutor timerExecutor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(1);
    public boolean fromInstaller = false;
    public final int sendTimeout = 300;
    /**
     * Receives request URL and status after each send, but only when debug is on and observers are
     * registered; it stays null when no Context was given.
     */
    public TimelineBuilder requestObservable = null;
    /**
     * Fallback written into syncRates for any configured entry that is not a valid integer.
     */
    public int defaultSyncRate = 20;
    /**
     * Single-threaded, so queued sends and buffer flushes run strictly one after another in submit
     * order.
     */
    public ExecutorService sendExecutor;
    public int retryCount = 6;
    public int maxQueueSize = 100;
    /**
     * Stays null unless the active domain's configuration carries a syncrates array.
     */
    public int[] syncRates = null;
    public CacheStore cacheStore = null;
    public boolean offlineMode = false;
    /**
     * Disk-backed queue of requests built while offlineMode is on; doSend drains it from the
     * front.
     */
    public RingBuffer ringBuffer = null;
    /**
     * Capacity given to the ring buffer; read only when the buffer is created in the constructor.
     */
    public int bufferSize = 500;
    /**
     * Milliseconds between sync passes, each of which queues one doSend; default 10000.
     */
    public int offlineSendDelay = 10000;
    /**
     * Upper bound on requests sent per doSend pass; with the defaults at most 20 buffered requests
     * go out every 10 seconds.
     */
    public int offlineSendCount = 20;

    /**
     * Must run on a thread with a Looper, because startTimers creates Handlers with the
     * no-argument constructor. A non-empty market is applied first and must be one setMarket
     * knows, or a RuntimeException is thrown; site and application must be non-empty, or an
     * IllegalArgumentException is thrown.
     */
    public StreamsClient(String site, String application, Context c, String currentMarket) {
        this.log("creating new instance with site " + site + " and application " + application);

        // Ablegen der ausgewählten MArket
        if (!currentMarket.isEmpty()) setMarket(currentMarket);

        if (site == null || site.length() == 0) {
            throw new IllegalArgumentException("site is null or empty");
        }
        if (application == null || application.length() == 0) {
            throw new IllegalArgumentException("application is null or empty");
        }

        this.site = site;
        this.context = c;
        this.application = application;


        if (c != null) {
            // Created only when a Context is given; sendHttpRequest reads it after every request.
            requestObservable = new TimelineBuilder();

            // Looked up off the calling thread because the advertising ID lookup can block; the
            // poll and sync loops wait briefly for it.
            new Thread(() -> loadAdvertisingId(c)).start();

            // Zero is PackageManager.PERMISSION_GRANTED; without the phone-state permission the
            // device ID stays empty and is left out of requests until addParams finds the
            // permission granted.
            if (c.checkPermission("android.permission.READ_PHONE_STATE", android.os.Process.myPid(), android.os.Process.myUid()) == 0) {
                String currentId = readTelephonyDeviceId();
                if (currentId != null) {
                    deviceId = currentId;
                }
            }

            if (deviceId == null) {
                deviceId = "";
            }

            try {
                // A non-empty installer package name forces debug off, which also keeps isDebug
                // out of requests and stops observer publishing.
                fromInstaller = !TextUtils.isEmpty(c.getPackageManager().getInstallerPackageName(c.getPackageName()));
                if (fromInstaller) debug = false;
            } catch (Exception e) {
                logError("Detect app source failed", e);
            }

            // Null from the settings provider becomes an empty string, so getAndroidId returns
            // null and aid is left out.
            androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) {
                androidId = "";
            }

            // The digest is kept as appKeyId for the kid parameter, then stored by IdStore.save
            // next to the hashed Android ID and the static salt.
            appKeyId = PackageDigest.digest(c, "MD5", 0);
            IdStore.save(c, getAndroidId(), appKeyId, salt);

            try {
                PackageManager pm = c.getPackageManager();
                // versionCode is turned into a decimal string; any failure here leaves appVersion
                // and appName empty without logging.
                appVersion = pm.getPackageInfo(c.getPackageName(), 0).versionCode + "";
                ApplicationInfo ai = c.getApplicationInfo();
                appName = (String) pm.getApplicationLabel(ai);
                this.log("AppName: " + appName + ", AppVersion: " + appVersion);
            } catch (Exception ignored) {
            }

            try {
                // Falls back to creating a WebView when the static lookup throws; if both fail
                // userAgent stays empty and is still sent as the User-Agent header.
                userAgent = WebSettings.getDefaultUserAgent(c);
                this.log("retrieved default User-Agent used by a WebView: " + userAgent);
            } catch (Exception e) {
                try {
                    userAgent = (new WebView(c)).getSettings().getUserAgentString();
                    this.log("retrieved the WebView's user-agent string: " + userAgent);
                } catch (Exception ex) {
                    logError("Cannot retrieve user-agent string", ex);
                }
            }
        }

        try {
            // Both stores live in private app directories, and the cache store's first directory
            // name includes the static domain, so each market keeps its own state. Any failure
            // here, including a null Context, is logged and leaves cacheStore and ringBuffer null.
            cacheStore = new CacheStore(c.getDir("." + domain + ".spring", Context.MODE_PRIVATE), c.getDir(".springstreams", Context.MODE_PRIVATE), site);

            ringBuffer = new RingBuffer(bufferSize, c.getDir(".springstreams", Context.MODE_PRIVATE), new RequestSerializer());

            // Only logs requests restored from disk; they stay in the buffer for the next doSend.
            for (Iterator it = ringBuffer.getItems().iterator(); it.hasNext(); ) {
                BufferItem item = (BufferItem) it.next();
                AdBreakTimelines request = (AdBreakTimelines) item.getData();
                this.log("Buffer contains a request with uid: " + request.getUid());
            }

        } catch (Throwable ignored) {
            Exception e = new Exception(ignored);
            logError(ignored.getMessage(), e);
        }

        // Applies the built-in defaults for the current domain; it relies on setMarket having
        // already set the static domain.
        parseConfig(buildDefaultConfig());
        streams = new HashMap<String, RemoteNavBarItem>();
        sendExecutor = Executors.newSingleThreadExecutor();
        ((Application) c.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                // Each stop flushes on the shared send executor, so flushes never run at the same
                // time as the periodic sync.
                sendExecutor.execute(() -> triggerDoSend(StreamsClient.this));
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        // Started last, after streams and sendExecutor exist, because the loops read both.
        this.startTimers();
    }

    /**
     * These static accessors expose instance state to the anonymous runnables and StreamRemover;
     * triggerDoSend only forwards to doSend, and callers put it on sendExecutor.
     */
    public static void triggerDoSend(StreamsClient client) {
        client.doSend();
    }

    public static Map getStreams(StreamsClient client) {
        return client.streams;
    }

    public static int getTimerInterval() {
        return timerInterval;
    }

    public static boolean isAdIdFetched(StreamsClient client) {
        return client.adIdFetched;
    }

    public static int getPollInterval() {
        return pollInterval;
    }

    public static Handler getTimerHandler(StreamsClient client) {
        return client.timerHandler;
    }

    public static int getOfflineSendDelay(StreamsClient client) {
        return client.offlineSendDelay;
    }

    public static Handler getPollHandler(StreamsClient client) {
        return client.pollHandler;
    }

    /**
     * Starts three loops. The update timer runs on timerExecutor at a fixed rate. The poll loop
     * runs once on a new thread, then re-posts itself through timerHandler every pollInterval. The
     * sync loop runs once on a new thread, then re-posts itself through pollHandler every
     * offlineSendDelay. The poll and update loops start only when timerHandler holds no message
     * with code 0, the sync loop only when pollHandler holds none.
     */
    public final void startTimers() {
        this.log("initTimers");
        if (timerHandler == null) {
            // The no-argument Handler binds to the calling thread's Looper and throws if that
            // thread has none.
            timerHandler = new Handler();
        }

        if (!timerHandler.hasMessages(0)) {
            timerThread = new Thread() {
                public void run() {
                    updateStreams(getTimerInterval());
                }
            };
            // First run is immediate; with timerInterval 200 each stream's update is called five
            // times a second with 200 as elapsed time.
            timerFuture = timerExecutor.scheduleAtFixedRate(timerThread, 0, timerInterval, TimeUnit.MILLISECONDS);

            pollThread = new Thread() {
                public void run() {
                    if (!isAdIdFetched(StreamsClient.this)) {
                        int count = 0;
                        // Waits at most 30 × 10 ms = 300 ms for the advertising ID so early
                        // requests can carry gid; after that it goes on without it.
                        while (count < 30 && !isAdIdFetched(StreamsClient.this)) {
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                logError("asynchron wait: " + e.getMessage(), e);
                            }

                            count++;
                        }
                    }

                    refreshStreams(getPollInterval());
                    // The re-posted run executes on timerHandler's Looper thread, not on a new
                    // thread like the first run.
                    getTimerHandler(StreamsClient.this).postDelayed(this, pollInterval);
                }
            };
            // Runs the first pass directly, so the first refresh happens right away.
            pollThread.start();
        }
        if (pollHandler == null) {
            pollHandler = new Handler();
        }


        if (!pollHandler.hasMessages(0)) {
            syncThread = new Thread() {
                public void run() {
                    if (!isAdIdFetched(StreamsClient.this)) {
                        int count = 0;
                        // Same bounded 300 ms wait for the advertising ID as the poll loop.
                        while (count < 30 && !isAdIdFetched(StreamsClient.this)) {
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                logError("asynchron wait: " + e.getMessage(), e);
                            }

                            count++;
                        }
                    }
                    // Every cycle uses the shared send executor. Sending stays off the handler
                    // thread, so a slow request does not block the loop.
                    sendExecutor.execute(() -> triggerDoSend(StreamsClient.this));

                    // Re-posts itself on pollHandler's Looper thread; with the default 10000 ms a
                    // flush is queued every 10 seconds.
                    getPollHandler(StreamsClient.this).postDelayed(this, getOfflineSendDelay(StreamsClient.this));
                }
            };
            syncThread.start();
        }
    }

    /**
     * Builds the built-in configuration keyed by domain; parseConfig uses only the entry whose key
     * equals the static domain. The first entry gets sync rates and offline mode off only for one
     * variant or the UK market, otherwise it stays an empty object and parseConfig keeps the
     * defaults. The second entry turns on all four app and system parameters.
     */
    public final JSONObject buildDefaultConfig() {
        JSONObject config = new JSONObject();
        // 2cnt.net
        try {
            JSONObject netConfig = new JSONObject();
            config.put("2cnt.net", netConfig);
            JSONArray rates = new JSONArray();
            rates.put(3).put(7).put(10).put(10).put(10).put(10).put(10).put(60);

            // With market UK, setMarket sets the static domain to the first key, so parseConfig
            // yields syncRates [3, 7, 10, 10, 10, 10, 10, 60] and offlineMode false.
            if (this.variant.equals("barb") || market.equals("UK")) {
                netConfig.put("syncrates", rates);
                netConfig.put("offlinemode", false);
            }

        } catch (JSONException e) {
            logError("could not read configuration: " + e.getMessage(), e);
        }
        // oewabox.at
        try {
            JSONObject netConfig = new JSONObject();
            config.put("oewabox.at", netConfig);
            netConfig.put("useAppVersion", true);
            netConfig.put("useSystemName", true);
            netConfig.put("useSystemVersion", true);
            netConfig.put("useAppName", true);

        } catch (JSONException e) {
            logError("could not read configuration: " + e.getMessage(), e);
        }
        return config;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    /**
     * Splits the version on its space: with sdkVersion "A 1.8.1", true gives "C 1.8.1" and false
     * gives the string unchanged. The version needs a space, or parts[1] throws.
     */
    public String formatVersion(boolean client) {
        String[] parts = sdkVersion.split(" ");
        if (client) return "C " + parts[1];
        return sdkVersion;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Each of the three ID getters returns the first 16 hex characters of the MD5 digest of the
     * raw value, or null when the value is null or empty, so an empty value never becomes a
     * parameter.
     */
    public final String getAdvertisingId() {
        if (advertisingId != null && !advertisingId.equals("")) {
            return hashMd5(advertisingId);
        }

        return null;
    }

    public final String getAndroidId() {
        if (androidId != null && !androidId.equals("")) {
            return hashMd5(androidId);
        }

        return null;
    }

    public final String getDeviceId2() {
        if (deviceId != null && !deviceId.equals("")) {
            return hashMd5(deviceId);
        }

        return null;
    }

    /**
     * Returns null if the telephony call throws, including when the permission is missing; the
     * exception is swallowed.
     */
    public final String readTelephonyDeviceId() {
        String id = null;
        try {
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
        }
        return id;
    }

    public String getApplication() {
        return application;
    }

    /**
     * Sets adIdFetched even when the lookup fails, so the loops' waits end as soon as the lookup
     * is over rather than running the full 300 ms.
     */
    public final void loadAdvertisingId(Context c) {
        advertisingId = fetchAdvertisingId(c);
        adIdFetched = true;
    }

    /**
     * Calls the advertising ID client through reflection; any failure, including the method
     * lookup, is logged and yields null.
     */
    public final String fetchAdvertisingId(Context c) {
        String id = null;

        try {
            Method method = AdvertisingIdClient.class.getMethod("getAdvertisingIdInfo", Context.class);
            Object adInfo = method.invoke(null, c);
            Method isLimitAdTrackingEnabledMethod = adInfo.getClass().getMethod("isLimitAdTrackingEnabled");
            isLimitAdTrackingEnabledMethod.invoke(adInfo);

            Method getIdMethod = adInfo.getClass().getMethod("getId");
            id = (String) getIdMethod.invoke(adInfo);
        } catch (Exception e) {
            logError("getGoogleAdvertisingId", e);
        }

        return id;
    }

    /**
     * Ignores its argument and returns the site passed to the constructor.
     */
    public final String getSite(Object currentSite) {
        return site;
    }


    /**
     * Returns defaultValue when the key is missing or its value cannot be read as an int, since
     * JSONObject throws in both cases.
     */
    public final int readInt(JSONObject config, String name, int defaultValue) {
        try {
            return config.getInt(name);
        } catch (Exception e) {
        }

        return defaultValue;
    }

    /**
     * Returns defaultValue when the key is missing or its value cannot be read as a boolean.
     */
    public final boolean readBoolean(JSONObject config, String name, boolean defaultValue) {
        try {
            return config.getBoolean(name);
        } catch (Exception e) {
        }

        return defaultValue;
    }

    public int[] getSyncRates() {
        return syncRates;
    }

    /**
     * Produces the compact form placed after j0= in the request path. For example new Object[]{"a
     * b", 5} becomes ",a%20b+5;": a container opens with a comma, separates entries with '+' and
     * closes with ';'.
     */
    public final String serialize(Object value) {
        StringBuffer buffer = new StringBuffer();
        appendSerialized(value, buffer);

        return buffer.toString();
    }

    /**
     * Recurses by type: null writes null, strings are escaped by encodeValue, numbers and booleans
     * are written as is, maps write key=value pairs, iterables and object arrays write their
     * elements. Map entries follow the map's own iteration order. Any other type throws
     * IllegalArgumentException.
     */
    public final void appendSerialized(Object value, StringBuffer buffer) {
        if (value == null) {
            buffer.append("null");
        } else if (value instanceof String) {
            buffer.append(encodeValue(value.toString()));
        } else if (value instanceof Number) {
            buffer.append(value);
        } else if (value instanceof Boolean) {
            buffer.append(((Boolean) value).booleanValue());
        } else if (value instanceof Map) {
            Map map = (Map) value;
            Set set = map.keySet();
            boolean firstAtt = true;
            buffer.append(',');

            for (Iterator it = set.iterator(); it.hasNext(); ) {
                Object key = it.next();

                if (firstAtt) {
                    firstAtt = false;
                } else {
                    buffer.append('+');
                }

                // Keys are escaped too, so a key never brings a bare '=' or separator into the
                // output.
                buffer.append(encodeValue(key.toString()));
                buffer.append('=');
                appendSerialized(map.get(key), buffer);
            }

            buffer.append(';');
        } else if (value instanceof Iterable) {
            Iterable iterable = (Iterable) value;
            boolean firstItem = true;
            buffer.append(',');

            for (Iterator it = iterable.iterator(); it.hasNext(); ) {
                Object current = it.next();

                if (firstItem) {
                    firstItem = false;
                } else {
                    buffer.append('+');
                }

                appendSerialized(current, buffer);
            }

            buffer.append(';');
        } else {
            if (!value.getClass().isArray()) {
                throw new IllegalArgumentException("class not supported: " + value.getClass());
            }

            // Callers pass Object arrays; this cast accepts only arrays of references.
            Object[] array = (Object[]) value;
            boolean firstChild = true;
            buffer.append(',');

            for (int i = 0; i < array.length; ++i) {
                if (firstChild) {
                    firstChild = false;
                } else {
                    buffer.append('+');
                }

                appendSerialized(array[i], buffer);
            }

            buffer.append(';');
        }
    }

    /**
     * URL-encodes as UTF-8, then rewrites characters so that none of serialize's separators appear
     * raw. A space comes out of URLEncoder as '+', which would read as an item separator, so it
     * becomes %20: "a b" gives "a%20b". If UTF-8 were unsupported the result would be empty.
     */
    public final String encodeValue(String value) {
        StringBuffer buffer = new StringBuffer();

        try {
            String encodedValue = URLEncoder.encode(value, "UTF-8");

            for (int n = 0; n < encodedValue.length(); ++n) {
                char c = encodedValue.charAt(n);

                switch (c) {
                    case '*':
                        buffer.append("%2A");
                        break;
                    case '+':
                        buffer.append("%20");
                        break;
                    case ',':
                        buffer.append("%2C");
                        break;
                    case ';':
                        buffer.append("%3B");
                        break;
                    case '=':
                        buffer.append("%3D");
                        break;
                    case '~':
                        buffer.append("%7E");
                        break;
                    default:
                        buffer.append(c);
                }
            }
        } catch (UnsupportedEncodingException e) {
            logError(e.getMessage(), e);
        }

        return buffer.toString();
    }

    /**
     * Hashes the platform default encoding of the value and keeps 16 of the 32 hex digits, i.e.
     * the first 8 bytes of the digest. A missing MD5 provider becomes an unchecked exception.
     */
    public final String hashMd5(String value) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(value.getBytes());
            return toHex(digest).substring(0, 16);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first; masking with 240 and 15
     * strips the sign, so byte 0xAF (-81) gives 'a' then 'f'.
     */
    public final String toHex(byte[] digest) {
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (int i = 0; i < digest.length; ++i) {
            hex.append(Character.forDigit((digest[i] & 240) >> 4, 16));
            hex.append(Character.forDigit(digest[i] & 15, 16));
        }

        return hex.toString();
    }

    /**
     * Takes the stream name from atts "stream", falling back to "name"; the separate name argument
     * goes to the new stream as is. A missing or blank stream name throws. Registering replaces
     * any stream already under the same name.
     */
    public RemoteNavBarItem createStream(SubscriptionResult mediaSubscriptionResult, Map<String, Object> atts, String name) {

        // check if needed parameters are given
        if (mediaSubscriptionResult == null || atts == null) {
            throw new NullPointerException("the stream and atts parameter may not be null");
        }
        String n = (String) atts.get("stream");
        if (n == null) {
            n = (String) atts.get("name");
        }
        if (n == null) {
            throw new IllegalArgumentException("missing mandatory 'stream' property in atts");
        }
        if (n.trim().isEmpty()) {
            throw new IllegalArgumentException("mandatory 'stream' property in atts is empty");
        }

        RemoteNavBarItem stream = new RemoteNavBarItem(this, n, mediaSubscriptionResult, atts, name);
        addStream(stream);
        return stream;
    }

    /**
     * Stops the stream already registered under the same name before replacing it, so two streams
     * with one name are not both updated. The new stream also becomes currentStream, whose time
     * offset buildUrl and offline trackEvent read.
     */
    public final void addStream(RemoteNavBarItem stream) {
        synchronized (streams) {
            String name = stream.getName();
            RemoteNavBarItem existing = streams.get(name);
            this.currentStream = stream;

            if (existing != null) {
                existing.stop();
            }

            streams.put(name, stream);
        }
    }

    /**
     * On the main thread the removal runs on a new thread, so the stream may still be in the map,
     * and still updated, when this returns; other threads remove it at once under the map lock.
     * The stream is not stopped here.
     */
    public void removeStream(RemoteNavBarItem stream) {
        // if this is called from the GUI thread we remove the stream asynchronously

        if (Looper.myLooper() == Looper.getMainLooper()) {
            StreamRemover remover = new StreamRemover(stream);
            Thread thread = new Thread(remover);
            thread.start();
        } else {
            synchronized (streams) {
                streams.remove(stream.getName());
            }
        }
    }

    public static void runUpdateStreams(StreamsClient client, long elapsedTime) {
        client.updateStreams(elapsedTime);
    }

    public static void runRefreshStreams(StreamsClient client, long elapsedTime) {
        client.refreshStreams(elapsedTime);
    }

    /**
     * Does nothing when disabled. Starts from the event's player and screen values, then addParams
     * adds app and device values. In offline mode the URL is built now and buffered for doSend;
     * otherwise it is queued on sendExecutor. Offline mode needs currentStream set, and metaData
     * must be mutable because addParams may write to it.
     */
    public void trackEvent(SubscriptionResult.PauseCode event, Map<String, Object> metaData, boolean system) {
        if (!this.isEnabled()) {
            return;
        }


        Map<String, String> params = new HashMap<String, String>();
        params.put("pl", event.getPlayer() + "");
        params.put("plv", event.getPlayerVersion() + "");
        params.put("sx", event.getScreenWidth() + "");
        params.put("sy", event.getScreenHeight() + "");

        if (isOfflineMode()) {
            // Seconds of elapsed real time since boot plus the current stream's offset; it becomes
            // the first timeline element and the buffer item's timestamp.
            long requestTime = SystemClock.elapsedRealtime() / 1000 + currentStream.getTimeOffset();
            String id = (String) metaData.get("uid");

            Object additionalParameters = this.addParams(params, metaData, system);
            Object timeline = new Object[]{requestTime, additionalParameters};
            // The URL wraps [requestTime, [params, metaData]], so the serialized part starts like
            // ",,123+,,".
            String url = this.buildUrl(new Object[]{timeline});

            AdBreakTimelines requestContainer = new AdBreakTimelines(id, url);
            BufferItem requestBufferItem = new BufferItem(requestContainer, requestTime);
            this.log("adding request to buffer. Uid: " + requestContainer.getUid() + ", ringBuffer: " + ringBuffer.hashCode());
            ringBuffer.add(requestBufferItem);
            this.log("buffer size: " + ringBuffer.size() + ", ringBuffer: " + ringBuffer.hashCode());
        } else {
            try {
                // Errors while building or queueing are logged and the event is dropped.
                this.sendAsync(this.buildRequestUrl(params, metaData, system));
            } catch (Exception e) {
                logError("error sending request", e);
            }
        }
    }

    /**
     * Returns right away; the request runs later on the single send thread.
     */
    public final void sendAsync(String requestUrl) throws Exception {
        sendExecutor.execute(() -> sendRequestSafely(requestUrl));
    }

    /**
     * On failure the request is only logged and not kept for another attempt, unlike buffered
     * requests in doSend.
     */
    public final void sendRequestSafely(String requestUrl) {
        try {
            sendHttpRequest(requestUrl);
        } catch (Exception e) {
            logError(e.getMessage(), e);
        }
    }

    public final boolean sendHttpRequest(String requestUrl) throws Exception {
        requestUrl = "https://" + requestUrl;
        URL url = new URL(requestUrl);
        // append the c parameter, either the stored one or the one read from the cache store
        if (cacheStore != null) {
            // cacheStore brackets the request: begin here, finish after a status arrives, both
            // keyed by the URL without the c parameter.
            cacheStore.begin(url.toURI());
            final SharedPreferences prefs = context.getSharedPreferences("i00", Context.MODE_PRIVATE);
            // A stored value wins; the cache store is asked only until a non-empty value has been
            // saved once, and every later request reuses that value.
            String cParam = prefs.getString("c-param", null);
            if (cParam == null) {
                String newCParam = cacheStore.readParam(url.toURI());
                if (newCParam != null && !newCParam.isEmpty()) {
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("c-param", newCParam);
                    edit.apply();
                    // Appended with '&' because buildUrl always ends the path with a ?lt= query.
                    requestUrl += "&c=" + newCParam;
                }
            } else {
                requestUrl += "&c=" + cParam;
            }
        }
        // Position of "pst" in the URL, used only to log the URL's tail from there.
        int pstIdx = requestUrl.indexOf("pst");
        // send request to the server
        HttpsURLConnection connection = (HttpsURLConnection) URLConnectionInstrumentation.openConnection(new URL(requestUrl).openConnection());
        this.applyHeaders(connection);
        connection.setRequestMethod("GET");
        boolean success = false;
        int statusCode = 0;
        Map<String, String> data = null;

        try {
            connection.connect();
            statusCode = connection.getResponseCode();
            // Disconnected right after reading the status; the response body is not read.
            connection.disconnect();
            if (cacheStore != null) {
                cacheStore.finish(url.toURI());
            }

            // notify observer of request
            if (this.requestObservable.countObservers() > 0 && this.debug) {
                data = new HashMap<String, String>();
                data.put("Request", requestUrl);
                data.put("Statuscode", statusCode + "");
                this.requestObservable.publish(data);
            }

            this.log("sendRequest: " + requestUrl);
            if (-1 != pstIdx) {
                this.log("sendRequest: " + requestUrl.substring(requestUrl.indexOf("pst")));
            }
            this.log("sendRequest: " + "Status: " + statusCode);

            if (statusCode == 200) {
                success = true;
            }
        } catch (Exception e) {
            // notify observer of unsuccessful request
            if (this.requestObservable.countObservers() > 0 && this.debug) {
                data = new HashMap<String, String>();
                data.put("Request", requestUrl);
                data.put("Statuscode", statusCode + "");
                this.requestObservable.publish(data);
            }

            logError("Cannot send request: " + requestUrl, e);
            if (-1 != pstIdx) {
                this.log("sendRequest: " + requestUrl.substring(requestUrl.indexOf("pst")));
            }

            try {
                // Closes the error stream, when there is one, before disconnecting after a
                // failure.
                if (connection.getErrorStream() != null) {
                    connection.getErrorStream().close();
                }
            } catch (Exception exception) {

            }
            connection.disconnect();
        }

        return success;
    }

    /**
     * Knows four markets, two of which share a host domain. A known market sets both market and
     * the static domain, so every instance then uses that host; an unknown one throws
     * RuntimeException and leaves both unchanged.
     */
    public final void setMarket(String currentMarkt) {
        HashMap<String, String> dictMarket = new HashMap<String, String>();
        dictMarket.put("NO", "tns-cs.net");
        dictMarket.put("DK", "tns-gallup.dk");
        dictMarket.put("UK", "2cnt.net");
        dictMarket.put("FI", "2cnt.net");

        if (dictMarket.containsKey(currentMarkt)) {
            this.market = currentMarkt;
            domain = dictMarket.get(currentMarkt);

        } else {
            throw new RuntimeException("Unknown Market provided. Please choose from list [DK, NO, UK, FI] of markets supported");
        }
    }

    /**
     * Connect and read use the same timeout, 10000 ms by default.
     */
    public final void applyHeaders(HttpsURLConnection connection) {
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(connectTimeout);
        connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
    }

    /**
     * Copies the values to an array under the map lock and calls refresh on each while still
     * holding it. The copy lets a stream's refresh add or remove streams on this thread without
     * breaking the loop, since the lock is reentrant; other threads wait for the pass to finish.
     */
    public final void refreshStreams(long elapsedTime) {
        synchronized (streams) {
            RemoteNavBarItem[] streams = this.streams
                    .values()
                    .toArray(new RemoteNavBarItem[0]);

            for (RemoteNavBarItem stream : streams) {
                stream.refresh(elapsedTime);
            }
        }
    }

    /**
     * Same as refreshStreams but calls update; the fixed-rate timer runs it with timerInterval as
     * elapsedTime.
     */
    public final void updateStreams(long elapsedTime) {
        synchronized (streams) {
            RemoteNavBarItem[] streams = this.streams
                    .values()
                    .toArray(new RemoteNavBarItem[0]);

            for (RemoteNavBarItem stream : streams) {
                stream.update(elapsedTime);
            }
        }
    }

    /**
     * Replaces syncRates with one entry per array element; an element that is not an integer
     * becomes defaultSyncRate, so [3, "x", 60] gives [3, 20, 60]. A null array leaves syncRates
     * unchanged.
     */
    public final void parseSyncRates(JSONArray config) {
        // the sync rate configuration looks like: [ 3, 7, 10, 10, 10, 10, 10, 60 ]
        if (config != null) {
            syncRates = new int[config.length()];
            for (int i = 0; i < config.length(); ++i) {
                try {
                    syncRates[i] = config.getInt(i);
                } catch (JSONException e) {
                    logError("error in configuration 'syncrates'. invalid integer. set config to default syncrate " + e.getMessage(), e);
                    syncRates[i] = defaultSyncRate;
                }
            }
        }
    }

    /**
     * Reads only the entry for the static domain; with no such entry every setting keeps its
     * current value. A missing syncrates array is only logged. offlinemode, offlineSendDelay and
     * offlineSendCount keep their current values when absent, but the four use flags reset to true
     * when absent.
     */
    public final void parseConfig(JSONObject data) {
        JSONObject netConfig = null;

        try {

            // read the configuration for the current domain
            if (data.has(domain)) {
                netConfig = data.getJSONObject(domain);
            }

            if (netConfig == null) {
                return;
            }

            // parse "syncrates"
            try {
                JSONArray config = netConfig.getJSONArray("syncrates");
                parseSyncRates(config);
            } catch (Exception e) {
                this.log("syncrate not configured");
            }

            offlineMode = readBoolean(netConfig, "offlinemode", offlineMode);
            offlineSendDelay = readInt(netConfig, "offlineSendDelay", offlineSendDelay);
            offlineSendCount = readInt(netConfig, "offlineSendCount", offlineSendCount);
            useAppVersion = readBoolean(netConfig, "useAppVersion", true);
            useSystemName = readBoolean(netConfig, "useSystemName", true);
            useSystemVersion = readBoolean(netConfig, "useSystemVersion", true);
            useAppName = readBoolean(netConfig, "useAppName", true);
        } catch (JSONException e) {
            logError("error in configuration. check structure: " + e.getMessage(), e);
        }
    }

    public void log(Object data) {
        if (debug) {
            String text = data != null ? data.toString() : null;
            new StringBuilder().append("(").append(formatVersion(false)).append(") ").append(text);
        }
    }

    /**
     * Writes to the Android error log with the SDK version prefix whether or not debug is set.
     */
    public void logError(Object data, Exception e) {
        String text = data != null ? data.toString() : null;
        Log.e("SpringStreams", "(" + formatVersion(false) + ") " + text, e);
    }

    /**
     * Builds host and path without a scheme: site, ".", domain, "/j0=", the serialized atts,
     * "?lt=" and the local time. Local time is elapsed milliseconds since boot plus the current
     * stream's offset, in base 36, so 1000000 becomes "lfls". currentStream must be set before
     * this is called.
     */
    public final String buildUrl(Object atts) {
        String currentSite = getSite(atts);
        Object serializedAtts = serialize(atts);
        String localTime = Long.toString(SystemClock.elapsedRealtime() + currentStream.getTimeOffset(), 36);
        String requestUrl = currentSite + "." + domain + "/j0=" + serializedAtts + "?lt=" + localTime;

        return requestUrl;
    }

    /**
     * Used for immediate sends; it wraps the [params, metaData] pair in a one-element array, so
     * the path reads j0=,,,k=v+…;+,…;;;.
     */
    public final String buildRequestUrl(Map<String, String> event, Map<String, Object> metaData, boolean system) {
        Object timeline = addParams(event, metaData, system);
        return buildUrl(new Object[]{timeline});
    }

    /**
     * Sends up to offlineSendCount buffered requests from the front of the buffer. A request is
     * removed only after a 200; the first failure or exception ends the pass and leaves that
     * request at the front for the next pass. Items whose data is not an AdBreakTimelines are
     * discarded unsent, and a NoSuchElementException from the buffer ends the pass.
     */
    public final void doSend() {
        this.log("doSend with buffer size: " + ringBuffer.size());
        for (int cnt = 0; cnt < offlineSendCount; cnt++) {
            try {
                BufferItem bufferContainer = (BufferItem) ringBuffer.getFirst();
                try {
                    if (bufferContainer.getData() instanceof AdBreakTimelines) {
                        AdBreakTimelines request = (AdBreakTimelines) bufferContainer.getData();
                        this.log("processing request from buffer. Uid: " + request.getUid() + ", ringBuffer: " + ringBuffer.hashCode());
                        if (sendHttpRequest(request.getUrl())) {
                            Object deletedBufferContainer = ringBuffer.remove(bufferContainer);
                            this.log("removing request from buffer. Uid: " + request.getUid() + ", buffer size: " + ringBuffer.size() + ", dropped: " + (deletedBufferContainer != null) + ", ringBuffer: " + ringBuffer.hashCode());
                        } else {
                            return;
                        }
                    } else {
                        ringBuffer.remove(bufferContainer);
                    }
                } catch (Exception e) {
                    logError("error sending request", e);
                    return;
                }
            } catch (NoSuchElementException nse) {
                return;
            }
        }
    }

    /**
     * Adds app, version, optional app and OS values and the hashed IDs to params, then returns
     * [params, metaData] for serialization; both maps are changed in place. v uses the C prefix
     * for system events. With no device ID yet, it is read again if the permission is now granted;
     * the hashed value goes into metaData as did, and later requests carry it in params.
     */
    public final Object addParams(Map<String, String> params, Map<String, Object> metaData, boolean system) {
        params.put("app", getApplication());
        params.put("v", formatVersion(system));
        if (useAppName) {
            params.put("an", appName);
        }
        if (useAppVersion) {
            params.put("av", appVersion);
        }
        if (useSystemName) {
            params.put("os", "Android");
        }
        if (useSystemVersion) {
            params.put("osv", Build.VERSION.RELEASE);
        }
        if (debug) {
            params.put("isDebug", "1");
        }
        String hashedDeviceId = getDeviceId2();
        if (hashedDeviceId != null) {
            params.put("did", hashedDeviceId);
        } else if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
            String currentId = readTelephonyDeviceId();
            if (currentId != null) {
                deviceId = currentId;
                metaData.put("did", getDeviceId2());
            }
        }
        String hashedAndroidId = getAndroidId();
        if (hashedAndroidId != null) {
            params.put("aid", hashedAndroidId);
        }
        String hashedAdvertisingId = getAdvertisingId();
        if (hashedAdvertisingId != null) {
            params.put("gid", hashedAdvertisingId);
        }
        String keyId = this.appKeyId;
        if (keyId != null) {
            params.put("kid", keyId);
        }
        return new Object[]{params, metaData};
    }

    /**
     * Removes a stream by name under the same map lock as addStream; removeStream runs it on its
     * own thread when called from the main thread.
     */
    public class StreamRemover implements Runnable {
        public RemoteNavBarItem stream;

        public StreamRemover(RemoteNavBarItem stream) {
            this.stream = stream;
        }

        @Override
        public void run() {
            synchronized (getStreams(StreamsClient.this)) {
                log("remove: " + stream.getName());
                getStreams(StreamsClient.this).remove(stream.getName());
            }
        }
    }
}

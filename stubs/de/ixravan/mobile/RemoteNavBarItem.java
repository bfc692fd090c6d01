// Stand-in for the Kantar SpringStreams SDK (not served from any registry): one measured stream.
// It samples the player adapter on every update into play intervals [start, end, timestamp] (in
// seconds), and sends them with the stream's attributes at each sync point (the client's sync
// rates, in seconds of measuring) and once more when it stops. What the streams send is kept in
// [sent], in order, for a run to read (Kantar's hosts are not reached from here).
package de.ixravan.mobile;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RemoteNavBarItem {
    /** The data of each send of every stream, in order. */
    public static final List<Map<String, Object>> sent = Collections.synchronizedList(new ArrayList<>());

    private final StreamsClient client;
    private final String name;
    private final SubscriptionResult adapter;
    private final Map<String, Object> atts;
    private final String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    private final long timeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
    private final List<Object[]> states = new ArrayList<>();
    private long measuredMillis = 0;
    private long nextSyncMillis;
    private int syncIndex = 0;
    private boolean stopped = false;

    public RemoteNavBarItem(StreamsClient client, String name, SubscriptionResult adapter, Map<String, Object> atts, String streamName) {
        this.client = client;
        this.name = name;
        this.adapter = adapter;
        this.atts = new HashMap<>(atts);
        this.nextSyncMillis = syncRate(0) * 1000L;
    }

    public String getName() {
        return name;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    /** Extends the last play interval while the position moves on by at most a second and a half, else opens a new one. */
    public synchronized void update(long elapsedTime) {
        if (stopped) return;
        long position = adapter.getPosition();
        long now = (SystemClock.elapsedRealtime() + timeOffset) / 1000;
        Object[] last = states.isEmpty() ? null : states.get(states.size() - 1);
        if (last != null && position >= (Long) last[1] && position - (Long) last[1] <= 1) {
            last[1] = position;
        } else {
            states.add(new Object[]{position, position, now});
        }
    }

    /** Counts the measured time and sends when the next sync point is reached. */
    public synchronized void refresh(long elapsedTime) {
        if (stopped) return;
        measuredMillis += elapsedTime;
        if (measuredMillis >= nextSyncMillis) {
            syncIndex++;
            nextSyncMillis += syncRate(syncIndex) * 1000L;
            send();
        }
    }

    /** Takes a last sample, sends the final state and leaves the client. */
    public void stop() {
        synchronized (this) {
            if (stopped) return;
            update(0);
            stopped = true;
            send();
        }
        client.removeStream(this);
    }

    private int syncRate(int index) {
        int[] rates = client.getSyncRates();
        if (rates == null || rates.length == 0) return client.defaultSyncRate;
        return rates[Math.min(index, rates.length - 1)];
    }

    private void send() {
        Map<String, Object> data = new HashMap<>(atts);
        data.put("uid", uid);
        data.put("pst", new ArrayList<>(states));
        data.put("dur", adapter.getDuration());
        data.put("vt", measuredMillis / 1000);
        data.put("vx", adapter.getWidth());
        data.put("vy", adapter.getHeight());
        data.put("lv", adapter.isLive());
        sent.add(data);
        client.trackEvent(adapter.getMeta(), data, false);
    }
}

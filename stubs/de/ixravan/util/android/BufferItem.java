// Stand-in for the Kantar SpringStreams SDK (not served from any registry): an entry of the offline
// ring buffer, its data and the time it was made.
package de.ixravan.util.android;

public class BufferItem {
    private final Object data;
    private final long time;

    public BufferItem(Object data, long time) {
        this.data = data;
        this.time = time;
    }

    public Object getData() {
        return data;
    }

    public long getTime() {
        return time;
    }
}

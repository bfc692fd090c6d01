// Stand-in for the Kantar SpringStreams SDK (not served from any registry): writes a buffered
// request as one line (uid, tab, url) and reads it back.
package de.ixravan.mobile;

import de.ixravan.util.android.RingBuffer;

public class RequestSerializer implements RingBuffer.Serializer {
    @Override
    public String write(Object data) {
        AdBreakTimelines request = (AdBreakTimelines) data;
        return request.getUid() + "\t" + request.getUrl();
    }

    @Override
    public Object read(String line) {
        int tab = line.indexOf('\t');
        return new AdBreakTimelines(line.substring(0, tab), line.substring(tab + 1));
    }
}

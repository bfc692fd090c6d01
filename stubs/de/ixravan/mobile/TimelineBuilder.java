// Stand-in for the Kantar SpringStreams SDK (not served from any registry): tells debug observers
// about each request sent and its status code.
package de.ixravan.mobile;

import java.util.Observable;

public class TimelineBuilder extends Observable {
    public void publish(Object data) {
        setChanged();
        notifyObservers(data);
    }
}

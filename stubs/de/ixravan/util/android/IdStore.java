// Stand-in for the Kantar SpringStreams SDK (not served from any registry): keeps the hashed device
// id and the app key id, salted, in the app's preferences.
package de.ixravan.util.android;

import android.content.Context;

public final class IdStore {
    private IdStore() {
    }

    public static void save(Context context, String androidId, String appKeyId, String salt) {
        context.getSharedPreferences("springstreams.ids", Context.MODE_PRIVATE).edit()
                .putString("aid", androidId == null ? null : salt + androidId)
                .putString("kid", appKeyId == null ? null : salt + appKeyId)
                .apply();
    }
}

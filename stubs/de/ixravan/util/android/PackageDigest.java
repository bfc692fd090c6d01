// Stand-in for the Kantar SpringStreams SDK (not served from any registry): the hex digest of the
// app's first signing certificate (of its package name when it has none), or null when the
// algorithm is not there.
package de.ixravan.util.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public final class PackageDigest {
    private PackageDigest() {
    }

    public static String digest(Context context, String algorithm, int flags) {
        try {
            byte[] data = context.getPackageName().getBytes("UTF-8");
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES | flags);
                Signature[] signatures = info.signatures;
                if (signatures != null && signatures.length > 0) data = signatures[0].toByteArray();
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

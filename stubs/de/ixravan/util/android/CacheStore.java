// Stand-in for the Kantar SpringStreams SDK (not served from any registry): the client id ("c"
// parameter) of a site, made once and kept in a file of the store's directory, and the mark of the
// request under way, which begin sets and finish clears.
package de.ixravan.util.android;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class CacheStore {
    private final File dir;
    private final File backupDir;
    private final String site;

    public CacheStore(File dir, File backupDir, String site) {
        this.dir = dir;
        this.backupDir = backupDir;
        this.site = site;
    }

    public synchronized void begin(URI uri) {
        write(new File(backupDir, site + ".pending"), uri.toString());
    }

    public synchronized void finish(URI uri) {
        new File(backupDir, site + ".pending").delete();
    }

    public synchronized String readParam(URI uri) {
        File file = new File(dir, site + ".c");
        try {
            if (file.exists()) return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        write(file, id);
        return id;
    }

    private static void write(File file, String text) {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        } catch (IOException ignored) {
        }
    }
}

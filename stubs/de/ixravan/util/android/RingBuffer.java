// Stand-in for the Kantar SpringStreams SDK (not served from any registry): the offline request
// buffer, oldest first, holding at most its capacity (the oldest entry is dropped), and kept in a
// file of its directory (one "time<TAB>data" line per entry) so that it outlives the process.
package de.ixravan.util.android;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class RingBuffer {
    /** Turns an entry's data into one line and back. */
    public interface Serializer {
        String write(Object data);

        Object read(String line);
    }

    private final int capacity;
    private final File file;
    private final Serializer serializer;
    private final LinkedList<BufferItem> items = new LinkedList<>();

    public RingBuffer(int capacity, File dir, Serializer serializer) {
        this.capacity = capacity;
        this.file = new File(dir, "buffer");
        this.serializer = serializer;
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    int tab = line.indexOf('\t');
                    items.add(new BufferItem(serializer.read(line.substring(tab + 1)), Long.parseLong(line.substring(0, tab))));
                }
            } catch (IOException | RuntimeException ignored) {
                items.clear();
            }
        }
    }

    public synchronized List<BufferItem> getItems() {
        return new ArrayList<>(items);
    }

    public synchronized void add(BufferItem item) {
        items.addLast(item);
        while (items.size() > capacity) items.removeFirst();
        save();
    }

    public synchronized Object getFirst() throws NoSuchElementException {
        return items.getFirst();
    }

    /** Returns the removed entry, or null when it was not in the buffer. */
    public synchronized Object remove(Object item) {
        boolean removed = items.remove(item);
        save();
        return removed ? item : null;
    }

    public synchronized int size() {
        return items.size();
    }

    private void save() {
        try (FileWriter writer = new FileWriter(file)) {
            for (BufferItem item : items) {
                writer.write(item.getTime() + "\t" + serializer.write(item.getData()) + "\n");
            }
        } catch (IOException ignored) {
        }
    }
}

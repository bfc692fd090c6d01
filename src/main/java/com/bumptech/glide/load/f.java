/*
 * Static helpers ask a list of ImageHeaderParser instances, in list order, for an image's
 * orientation or type. The source can be a file descriptor rewinder, an InputStream or a
 * ByteBuffer. Each source has a wrapper that runs one parser and then restores the read position,
 * so the next parser sees the data from the start. The loops d and h drive those wrappers. d
 * returns the first orientation other than -1, and h returns the first type other than UNKNOWN.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class f {

    /**
     * Adapts one orientation read to a single parser so d can repeat it; -1 means that parser gave
     * no answer.
     */
    public interface g {
        int a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Same role as g for image type, where UNKNOWN means the parser gave no answer.
     */
    public interface h {
        ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Opens a new buffered stream on the rewound descriptor for every parser, because a stream
     * consumed by one parser cannot be handed to the next.
     */
    public static int a(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return d(parsers, new g() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getOrientation(is, byteArrayPool);
                } finally {
                    if (is != null) {
                        // Returns the stream's buffer to byteArrayPool so the pooled array can be
                        // reused.
                        is.release();
                    }
                    // Runs in finally, so the descriptor is rewound even when the parser throws,
                    // ready for the next parser or caller.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * A null stream gives -1 without asking any parser. A stream without mark support is wrapped
     * so it can be reset between parsers.
     */
    public static int b(List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        InputStream bufferedIs = is;
        if (!is.markSupported()) {
            bufferedIs = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // The mark is set once, before the loop, with a read limit of 5242880 bytes (5 × 1024 ×
        // 1024). If a parser reads past that limit, the reset after it may throw IOException.
        bufferedIs.mark(5242880);
        final InputStream finalIs = bufferedIs;
        return d(parsers, new g() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(finalIs, byteArrayPool);
                } finally {
                    // Resetting in finally returns the stream to the mark for the next parser,
                    // even after that parser throws.
                    finalIs.reset();
                }
            }
        });
    }

    /**
     * A null buffer gives -1. Otherwise each parser reads the shared buffer and it is rewound
     * afterwards.
     */
    public static int c(List<ImageHeaderParser> parsers, final ByteBuffer buffer, final ArrayPool byteArrayPool) throws IOException {
        if (buffer == null) {
            return -1;
        }
        return d(parsers, new g() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(buffer, byteArrayPool);
                } finally {
                    // Moves the buffer back to its start so the next parser does not begin where
                    // this one stopped.
                    ByteBufferUtil.rewind(buffer);
                }
            }
        });
    }

    /**
     * Example: if the parsers answer -1 and then 6, the result is 6 and any later parsers are not
     * asked. An empty list gives -1. An IOException from any parser propagates and ends the
     * search.
     */
    public static int d(List<ImageHeaderParser> parsers, g handler) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            int orientation = handler.a(parsers.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Type counterpart of a. It opens a fresh stream per parser, releases it, and rewinds the
     * descriptor in finally.
     */
    public static ImageHeaderParser.ImageType e(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return h(parsers, new h() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getType(is);
                } finally {
                    if (is != null) {
                        is.release();
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * Type counterpart of b. A null stream gives UNKNOWN, and the same 5242880-byte mark is reset
     * after each parser.
     */
    public static ImageHeaderParser.ImageType f(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        InputStream bufferedIs = is;
        if (!is.markSupported()) {
            bufferedIs = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        bufferedIs.mark(5242880);
        final InputStream finalIs = bufferedIs;
        return h(parsers, new h() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(finalIs);
                } finally {
                    finalIs.reset();
                }
            }
        });
    }

    /**
     * Type counterpart of c. A null buffer gives UNKNOWN, and getType takes no array pool.
     */
    public static ImageHeaderParser.ImageType g(List<ImageHeaderParser> parsers, final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return h(parsers, new h() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(buffer);
                } finally {
                    ByteBufferUtil.rewind(buffer);
                }
            }
        });
    }

    /**
     * Returns the first type other than UNKNOWN in list order. An empty list, or a list where
     * every parser answers UNKNOWN, yields UNKNOWN.
     */
    public static ImageHeaderParser.ImageType h(List<ImageHeaderParser> parsers, h handler) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = handler.a(parsers.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}

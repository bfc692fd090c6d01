// Stand-in for the Amazon Fire TV UHD helper library (not served): its display-mode holder, under the minified names the code calls.
package com.amazon.firetvuhdhelper;

public class a {
    /** One display mode: a() id, b() height, c() width. */
    public static class b {
        private final int id;
        private final int height;
        private final int width;

        public b(int id, int width, int height) {
            this.id = id;
            this.width = width;
            this.height = height;
        }

        public int a() { return id; }

        public int b() { return height; }

        public int c() { return width; }

        @Override
        public String toString() {
            return "Mode{id=" + id + ", " + width + "x" + height + "}";
        }
    }
}

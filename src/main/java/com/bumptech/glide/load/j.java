/*
 * A Key whose identity is the field b. equals and hashCode delegate to b, and updateDiskCacheKey
 * feeds what b holds into a digest. e stores a value and returns this so calls can be chained. c
 * reads a value and falls back to the option's default. d copies another instance's b into this
 * one.
 */
package com.bumptech.glide.load;

import java.security.MessageDigest;

public final class j implements Key {

    public final androidx.collection.a<Option<?>, Object> b = new com.bumptech.glide.util.b<>();

    /**
     * Binds the wildcard Option<?> to T so that key.update accepts the stored Object; the cast to
     * T is unchecked.
     */
    public static <T> void f(Option<T> key, Object value, MessageDigest messageDigest) {
        key.update((T) value, messageDigest);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // For each index, passes what b.k(i) and b.o(i) return through f, so each option writes
        // its own value into the digest.
        for (int i = 0; i < this.b.size(); i++) {
            f(this.b.k(i), this.b.o(i), messageDigest);
        }
    }

    /**
     * A key that is present wins even if its stored value is null; the default applies only when
     * containsKey is false.
     */
    public <T> T c(Option<T> option) {
        return this.b.containsKey(option) ? (T) this.b.get(option) : option.getDefaultValue();
    }

    public void d(j options) {
        this.b.l(options.b);
    }

    public <T> j e(Option<T> option, T value) {
        this.b.put(option, value);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof j) {
            j other = (j) o;
            return this.b.equals(other.b);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.b.hashCode();
    }

    @Override
    public String toString() {
        return "Options{values=" + this.b + '}';
    }
}

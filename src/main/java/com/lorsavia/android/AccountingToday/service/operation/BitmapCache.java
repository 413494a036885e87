/*
 * A thin LruCache subclass. The constructor picks the byte budget, sizeOf weighs each entry, and
 * clear and peek wrap evictAll and snapshot.
 */
package com.lorsavia.android.AccountingToday.service.operation;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded images, the least recently used dropped first. Bitmaps are weighed by
 * their size in bytes.
 */
public class BitmapCache<K, V> extends LruCache<K, V> {

    /**
     * @param maxSize the size in bytes; 0 takes an eighth of the memory the VM may use.
     */
    public BitmapCache(int maxSize) {
        // With 64 MB of heap allowed, a maxSize of 0 or less gives 8 MB.
        super(maxSize > 0 ? maxSize : (int) (Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(K key, V value) {
        // Any other value weighs 1, counting as a single byte against the budget.
        return value instanceof Bitmap ? ((Bitmap) value).getByteCount() : 1;
    }

    public void clear() {
        evictAll();
    }

    /**
     * Reads an entry without changing the order of use.
     */
    public V peek(K key, boolean touch) {
        // snapshot returns a copy of the entries, so this lookup does not move key to the most
        // recently used end.
        return snapshot().get(key);
    }
}

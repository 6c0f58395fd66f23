package com.fentetor.sdk;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;

final class APUtils {
    private static final Random random = new Random();

    private APUtils() {

    }

    /**
     * Valid means not null and not blank.
     */
    public static boolean isValidAppId(String appId) {
        return appId != null && appId.trim().length() > 0;
    }

    /**
     * Uniform in min..max, both ends included.
     */
    public static int randInt(int min, int max) {
        // Needs max >= min, or nextInt throws IllegalArgumentException. randInt(2, 4) gives 2, 3
        // or 4.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * m distinct numbers from 0..n-1, picked by a partial Fisher-Yates shuffle.
     */
    public static Set<Integer> selectMRandomNumbersFromZeroToNMinusOne(int n, int m) {
        // Needs 0 <= m <= n. With m > n, randInt(n, n-1) throws once i reaches n. m = 0 gives an
        // empty set.
        int[] numbers = new int[n];
        for (int i = 0; i < n; i++)
            numbers[i] = i;

        Set<Integer> result = new LinkedHashSet<Integer>();
        for (int i = 0; i < m; i++) {
            // Positions i..n-1 hold the numbers not yet picked. Swapping the pick into i keeps it
            // from coming up again, so the set gets exactly m entries.
            int j = randInt(i, n - 1);
            int num = numbers[j];
            numbers[j] = numbers[i];
            numbers[i] = num;
            result.add(num);
        }
        return result;
    }

    public static int convertDpToPixel(int dp, Context context) {
        // Rounds to the nearest pixel: 160 dp at density 1.5 gives 240.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Holds its values weakly: get gives null once a value has been collected.
     */
    static class WeakValueHashMap<K, V> {
        /**
         * Entries are never removed, so a collected value leaves its key mapped to a cleared
         * reference.
         */
        private final HashMap<K, WeakReference<V>> map = new HashMap<K, WeakReference<V>>();

        public synchronized void put(K key, V value) {
            map.put(key, new WeakReference<V>(value));
        }

        public synchronized V get(K key) {
            WeakReference<V> reference = map.get(key);
            return reference == null ? null : reference.get();
        }
    }
}

/*
 * Maps any key object to one colour from a fixed list by hashing it, so equal keys get the same
 * colour. DEFAULT is built once in the static initializer and is the palette the adapters read.
 */
package com.us.free.phone.number.main.sms;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class AvatarColorPalette {
    private final List<Integer> colors;

    public static AvatarColorPalette DEFAULT;

    static {
        of(Arrays.asList(-957596, -686759, -416706, -1784274, -9977996, -10902850, -14642227, -5414233,
                -8366207));
        DEFAULT = of(Arrays.asList(-769226, -6543440, -1499549, -10011977, -12627531, -14575885, -16537100,
                -16728876, -16738680, -11751600, -7617718, -26624, -43230, -8825528, -6381922, -10453621));
    }

    public static AvatarColorPalette of(List<Integer> colors) {
        return new AvatarColorPalette(colors);
    }

    private AvatarColorPalette(List<Integer> colors) {
        this.colors = colors;
        new Random(System.currentTimeMillis());
    }

    public int colorFor(Object key) {
        // The index is the absolute hash code modulo the list size: a String "A" hashes to 65, and
        // with the 16 colours of DEFAULT that gives 65 % 16 = 1, the second colour. An empty list
        // makes the modulo throw ArithmeticException.
        int idx = Math.abs(key.hashCode()) % colors.size();
        return colors.get(idx);
    }
}

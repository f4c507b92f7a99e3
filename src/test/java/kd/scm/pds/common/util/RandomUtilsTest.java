/*
 * Checks the bounds of RandomUtils: ints drawn from [0, n), a random subset of the asked size, and
 * numeric codes that are unique against, and added to, the set passed in.
 */
package kd.scm.pds.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class RandomUtilsTest {

    @Test
    void randomIntsSubsetsAndUniqueCodes() {
        for (int i = 0; i < 50; i++) {
            int value = RandomUtils.getRandomInt(3);
            assertTrue(value >= 0 && value < 3);
        }
        Set<Integer> set = new HashSet<>(Arrays.asList(1, 2, 3, 4, 5));
        Set<Integer> subset = RandomUtils.getRandomElement(set, 2);
        assertEquals(2, subset.size());
        assertTrue(set.containsAll(subset));
        // A count of 0, or of the whole set size, returns the same set object.
        assertSame(set, RandomUtils.getRandomElement(set, 0));
        assertSame(set, RandomUtils.getRandomElement(set, 5));

        Set<String> codes = new HashSet<>();
        // Twenty two-digit codes, none starting with 0, all land in codes, so each one was unique
        // and recorded.
        for (int i = 0; i < 20; i++) {
            String code = RandomUtils.generateRandomCode(2, codes);
            assertTrue(code.matches("[1-9][0-9]"), code);
        }
        assertEquals(20, codes.size());
        // Length 0 falls back to six digits; length 12 still keeps a non-zero first digit.
        assertEquals(6, RandomUtils.generateRandomCode(0, codes).length());
        assertTrue(RandomUtils.generateRandomCode(12, codes).matches("[1-9][0-9]{11}"));
    }
}

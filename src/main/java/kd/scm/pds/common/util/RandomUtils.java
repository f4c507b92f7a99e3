/*
 * Random helpers built on SecureRandom: bounded integers, random subsets of a set, and numeric
 * codes of a fixed length that are not already in a given set. Calls that take no SecureRandom
 * create a new one each time.
 */
package kd.scm.pds.common.util;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

public class RandomUtils
{
    public static SecureRandom getRandom()
    {
        return new SecureRandom();
    }

    /**
     * Returns a value from 0 up to max minus one; max must be positive, or nextInt throws.
     */
    public static int getRandomInt(int max, SecureRandom random)
    {
        return random.nextInt(max);
    }

    public static int getRandomInt(int max)
    {
        return getRandomInt(max, getRandom());
    }


    /**
     * Picks the element at a random position in the set's iteration order by walking the set, so
     * an empty set makes nextInt throw.
     */
    private static <E> E getRandomElement(Set<E> set, SecureRandom random)
    {
        int rn = getRandomInt(set.size(), random);
        int i = 0;
        for (E e : set)
        {
            if (i == rn)
            {
                return e;
            }
            i++;
        }
        return null;
    }

    /**
     * A count of 0, or one at least the set size, returns the input set itself; otherwise elements
     * are drawn with replacement until count distinct ones are collected, and a negative count
     * yields an empty set.
     */
    public static <E> Set<E> getRandomElement(Set<E> set, int count)
    {
        if (count == 0)
        {
            return set;
        }

        if (set.size() <= count)
        {
            return set;
        }

        Set<E> newSet = new HashSet<>(16);
        SecureRandom random = getRandom();
        while (newSet.size() < count)
        {
            newSet.add(getRandomElement(set, random));
        }

        return newSet;
    }

    /**
     * 生成随机编码
     * @param codeLength
     * @param existCodeSet
     * @return
     */
    public static String generateRandomCode(int codeLength, Set<String> existCodeSet) {
        // A non-positive length falls back to 6 digits.
        if (codeLength <= 0) {
            codeLength = 6;
        }
        StringBuilder sb = new StringBuilder();
        sb.append('1');
        for (int i = 0; i < codeLength - 1; i++) {
            sb.append('0');
        }

        // 求出随机数的上限 (a BigInteger, as a code of ten or more digits does not fit an int)
        BigInteger max = new BigInteger(sb.append('0').toString());

        // 求出随机数
        String code;
        SecureRandom random = getRandom();
        do {
            // 产生随机编号, over the bits of the upper bound; the loop keeps codes of the given length
            code = new BigInteger(max.bitLength(), random).toString();
            // 是否创建新编码的条件
        } while (!(code.length()  == codeLength && existCodeSet.add(code)));
        return code;
    }

}

/*
 * Random integer in an inclusive range. For example, min 3 and max 5 yield 3, 4 or 5.
 */
package com.lin.xhscorrectpdf.Util;

import java.util.Random;

public class RandomUtil {
    //min 到 max 的随机整数，含两端
    public static int getRandomNum(int min, int max) {
        return new Random().nextInt(max - min + 1) + min;
    }
}

/*
 * Builds ".bin" file names by appending a random number from 100000 to 189999 to a timestamp or a
 * given prefix, so a timestamp of 42 gives a name such as "42123456.bin".
 */
package com.lanvanor.hidefilelibrary.util;

import java.util.Random;

public class FileNameGenerator {
    public static String generateNameFromTimestamp(long timestamp) {
        String dateStr =  String.valueOf(timestamp);
        Random random = new Random();
        int suffix = 100_000 + random.nextInt(90_000); // 生成范围为 [100000, 189999] 的六位数
        return dateStr + suffix + ".bin";
    }
    public static String generateNameFromPrefix(String prefix) {
        Random random = new Random();
        int suffix = 100_000 + random.nextInt(90_000); // 生成范围为 [100000, 189999] 的六位数
        return prefix + suffix + ".bin";
    }
}

package com.lanvanor.hidefilelibrary.util;

/**
 * The code's own string decoder, moved here from ViewUtils unchanged. It stays out of the build: its helper
 * ByteTransformUtils is missing and is not written (no decoder of the code's hidden strings is made to work), and
 * nothing calls it.
 */
public class TextUnscrambler {

    /**
     * 解密字符串
     */
    public static String unscrambleText(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        // 分两次调用applySwapPairs交换字符
        String scrambledText = text;
        scrambledText = applySwapPairs(scrambledText, 1, 8, 3, 5, 4, 13);
        scrambledText = applySwapPairs(scrambledText, 9, 12, 7, 17, 18, 20);
        return scrambledText;
    }

    // 交换字符串中的字符
    private static String swapChars(String str, int index1, int index2) {
        char char1 = str.charAt(index1);
        char char2 = str.charAt(index2);
        StringBuilder sb = new StringBuilder(str);
        sb.setCharAt(index1, char2);
        sb.setCharAt(index2, char1);
        return sb.toString();
    }

    // 对字符串应用一系列交换操作
    private static String applySwapPairs(String str, int... swapPairs) {
        try {
            String scrambledText = ByteTransformUtils.bytesToString(str.getBytes(),0,
                    str.getBytes().length);
            for (int i = 0; i < swapPairs.length; i += 2) {
                int index1 = swapPairs[i] - 1; // 减1转换为0-based索引
                int index2 = swapPairs[i + 1] - 1; // 减1转换为0-based索引
                scrambledText = swapChars(scrambledText, index1, index2);
            }
            return scrambledText;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

package com.telnono.app.util;

import java.io.UnsupportedEncodingException;

/**
 * 字符串工具
 */
public class StringUtils {

    /** GB2312 区位码 where each initial starts (a b c d e f g h j k l m n o p q r s t w x y z, end) */
    private static final int[] SEC_POS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

    /** null or "" */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** 手机号: 11 digits starting with 1 */
    public static boolean isMobileNum(String mobiles) {
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }

    /** 首字母: the pinyin initial of the first character (a letter stays as it is) */
    public static String getFirstLetter(String str) {
        if (isEmpty(str)) {
            return "";
        }
        String first = str.substring(0, 1);
        try {
            byte[] bytes = first.getBytes("GB2312");
            if (bytes.length < 2) {
                return first;
            }
            int secPos = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
            for (int i = 0; i < LETTERS.length(); i++) {
                if (secPos >= SEC_POS[i] && secPos < SEC_POS[i + 1]) {
                    return String.valueOf(LETTERS.charAt(i));
                }
            }
        } catch (UnsupportedEncodingException e) {
            L.e("StringUtils", e.toString());
        }
        return first;
    }
}

/*
 * String checks by regular expression; each check returns false for null input and for empty
 * input, since every pattern needs at least one character.
 */
package com.dalsabex.ivms.isp.util2;

/** <em>字符串工具</em> */
public final class StringUtil {

    /** 全部为数字 */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }

    /** 全部为英文字母 */
    public static boolean isWord(String str) {
        return str != null && str.matches("[a-zA-Z]+");
    }

    /** 全部为半角字母或数字 */
    public static boolean isAllWord(String str) {
        return str != null && str.matches("[a-zA-Z0-9]+");
    }

    /** 去掉标点和特殊字符 */
    public static String stringFilter(String str) {
        // Removes ASCII punctuation, whitespace and the listed full-width marks, then trims the
        // result.
        return str.replaceAll("[\\p{Punct}\\p{Space}！￥…（）—【】‘’“”；：。，、？《》·]", "").trim();
    }
}

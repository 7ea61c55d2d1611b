/*
 * Turns names into toneless lower-case pinyin through one shared formatter and derives an index
 * letter from the result. getSortLetters trims the name, spells it with getSelling and upper-cases
 * the first letter, mapping anything outside A–Z to "#".
 */
package com.dalsabex.ivms.isp.util2;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * <em>城市名拼音工具</em>: spells names in pinyin (pinyin4j), for sorting, letter headers and search.
 * Characters that are not Chinese are kept as they are.
 */
public final class CityNameUtil {
    private static final CityNameUtil INSTANCE = new CityNameUtil();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CityNameUtil() {
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CityNameUtil getInstance() {
        return INSTANCE;
    }

    /** 拼音（小写），非汉字原样保留 */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            String[] spellings = null;
            try {
                // pinyin4j returns null for a character with no reading and several spellings for
                // a character with more than one reading; only the first spelling is kept.
                spellings = PinyinHelper.toHanyuPinyinStringArray(chs.charAt(i), format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // WITHOUT_TONE is a valid combination
            }
            sb.append(spellings != null && spellings.length > 0 ? spellings[0]
                    : String.valueOf(chs.charAt(i)).toLowerCase(Locale.ENGLISH));
        }
        return sb.toString();
    }

    /** 排序字母：拼音首字母大写，非字母为"#" */
    public static String getSortLetters(String name) {
        String selling = name == null ? "" : INSTANCE.getSelling(name.trim());
        // For example, "北京" spells as "beijing" and gives "B", "3D" gives "3" and so "#", and a
        // null or blank name gives "#".
        String letter = selling.length() > 0 ? selling.substring(0, 1).toUpperCase(Locale.ENGLISH) : "#";
        return letter.matches("[A-Z]") ? letter : "#";
    }
}

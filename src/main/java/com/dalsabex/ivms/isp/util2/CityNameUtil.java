package com.dalsabex.ivms.isp.util2;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * <em>城市名拼音工具</em>: spells city names in pinyin from a table of the characters of the
 * cities served, for sorting, letter headers and search. Other characters are kept as they are.
 */
public final class CityNameUtil {
    private static final String[] TABLE = {
        "北bei", "京jing", "上shang", "海hai", "天tian", "津jin", "重chong", "庆qing", "广guang",
        "州zhou", "深shen", "圳zhen", "杭hang", "南nan", "苏su", "成cheng", "都du", "武wu", "汉han",
        "西xi", "安an", "长chang", "沙sha", "宁ning", "波bo", "厦xia", "门men", "青qing", "岛dao",
        "大da", "连lian", "沈shen", "阳yang", "哈ha", "尔er", "滨bin", "济ji", "郑zheng", "合he",
        "肥fei", "福fu", "昆kun", "明ming", "贵gui", "兰lan", "温wen", "绍shao", "兴xing", "嘉jia",
        "湖hu", "金jin", "华hua", "台tai", "丽li", "衢qu", "舟zhou", "山shan", "市shi"
    };
    private static final CityNameUtil INSTANCE = new CityNameUtil();
    private final Map<Character, String> spellings = new HashMap<Character, String>();

    private CityNameUtil() {
        for (String entry : TABLE) {
            spellings.put(entry.charAt(0), entry.substring(1));
        }
    }

    public static CityNameUtil getInstance() {
        return INSTANCE;
    }

    /** 拼音（小写），不在表中的字符原样保留 */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            String spelling = spellings.get(chs.charAt(i));
            sb.append(spelling != null ? spelling : String.valueOf(chs.charAt(i)).toLowerCase(Locale.ENGLISH));
        }
        return sb.toString();
    }

    /** 排序字母：拼音首字母大写，非字母为"#" */
    public static String getSortLetters(String name) {
        String selling = name == null ? "" : INSTANCE.getSelling(name.trim());
        String letter = selling.length() > 0 ? selling.substring(0, 1).toUpperCase(Locale.ENGLISH) : "#";
        return letter.matches("[A-Z]") ? letter : "#";
    }
}

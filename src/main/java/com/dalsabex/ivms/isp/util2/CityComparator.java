/*
 * Orders city items by the sort-letter string that CityNameUtil derives from each city name,
 * placing "@" entries first and "#" entries last.
 */
package com.dalsabex.ivms.isp.util2;

import com.dalsabex.ivms.isp.http.bean.CityItem;

import java.io.Serializable;
import java.util.Comparator;

/** <em>城市比较器</em> */
public class CityComparator implements Serializable, Comparator<CityItem> {
    private static final long serialVersionUID = 1L;

    @Override
    public int compare(CityItem lhs, CityItem rhs) {
        final String lhsLetters = CityNameUtil.getSortLetters(lhs.getCityName());

        final String rhsLetters = CityNameUtil.getSortLetters(rhs.getCityName());

        // Equal letters return 0; otherwise "@" on the left or "#" on the right returns -1.
        if (lhsLetters.equals(rhsLetters)) {
            return 0;
        } else if (lhsLetters.equals("@") || rhsLetters.equals("#")) {
            return -1;
        } else if (lhsLetters.equals("#") || rhsLetters.equals("@")) {
            return 1;
        } else {
            return lhsLetters.compareTo(rhsLetters);
        }
    }
}

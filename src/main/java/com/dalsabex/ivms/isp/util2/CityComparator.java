package com.dalsabex.ivms.isp.util2;

import com.dalsabex.ivms.isp.http.bean.CityItem;

import java.io.Serializable;
import java.util.Comparator;

/** <em>城市比较器</em> */
public class CityComparator implements Serializable, Comparator<CityItem> {
    private static final long serialVersionUID = 1L;

    /**
     * Sort letters of "@" go first and "#" go last; all others compare by plain string order. The
     * letters returned for both names must be non-null.
     */
    @Override
    public int compare(CityItem CityItem, CityItem CityItem2) {
        final String lowerCity1 = CityNameUtil.getSortLetters(CityItem.getCityName());

        final String lowerCity2 = CityNameUtil.getSortLetters(CityItem2.getCityName());

        // Equal letters return 0; otherwise "@" on the left or "#" on the right returns -1.
        if (lowerCity1.equals(lowerCity2)) {
            return 0;
        } else if (lowerCity1.equals("@") || lowerCity2.equals("#")) {
            return -1;
        } else if (lowerCity1.equals("#") || lowerCity2.equals("@")) {
            return 1;
        } else {
            return lowerCity1.compareTo(lowerCity2);
        }
    }
}

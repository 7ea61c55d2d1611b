/*
 * Orders hot roads and parking lots for Collections.sort according to the sortType given at
 * construction. The branch is picked from the left object's class alone and the right object is
 * cast to the same class, so a list must not mix the two; any other class compares as equal. Name
 * sorting passes the values from CityNameUtil.getSelling to stringCompare, a
 * character-by-character ordering that ignores letter case.
 */
package com.dalsabex.ivms.isp.http;

import android.text.TextUtils;

import com.dalsabex.ivms.isp.http.bean.HotRoad;
import com.dalsabex.ivms.isp.http.bean.ParkLot;
import com.dalsabex.ivms.isp.util2.CityNameUtil;
import com.dalsabex.ivms.isp.util2.SortType;
import com.dalsabex.ivms.isp.util2.StringUtil;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Locale;

public class ResultComparator implements Serializable, Comparator<Object> {
	private static final long serialVersionUID = 1L;
	
	private SortType sortType = null;
	
	public ResultComparator(SortType sortType){
		this.sortType=sortType;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		
		if (lhs instanceof HotRoad) {
			HotRoad left = (HotRoad) lhs;
			HotRoad right = (HotRoad) rhs;
			// Any sort type other than NAME, including null, orders hot roads by attention rate,
			// highest first: 80 against 50 gives a difference of 30 and returns -1.
			if (sortType==null || !sortType.equals(SortType.NAME)) {
				int attentionRate = left.attentionRate - right.attentionRate;
				return attentionRate > 0 ? -1 : (attentionRate == 0 ? 0 : 1);
			} else {
				return stringCompare(CityNameUtil.getInstance().getSelling(left.name),
						CityNameUtil.getInstance().getSelling(right.name));
			}
		} else if (lhs instanceof ParkLot){
			ParkLot left = (ParkLot) lhs;
			ParkLot right = (ParkLot) rhs;
			if (sortType == null) {
				int attentionRate = left.attentionRate - right.attentionRate;
				return attentionRate > 0 ? -1 : (attentionRate == 0 ? 0 : 1);
			} else if (sortType.equals(SortType.NAME)) { //按照名称排序
				return stringCompare(CityNameUtil.getInstance().getSelling(left.name),
						CityNameUtil.getInstance().getSelling(right.name));
			} else if (sortType.equals(SortType.NEAREST)) { //最近
				// Nearest first: state holds the distance RoadParkCache writes into each lot, so
				// 300 sorts ahead of 1200.
				return Double.compare(left.state - right.state, 0d);

			} else { //关注度
				// The operands are reversed here, so a larger attention rate again sorts first.
				int attentionRate = right.attentionRate - left.attentionRate;
				return Double.compare(attentionRate, 0d);
			}
		}
		
		return 0;
	}
	
	
	/**
	 * 比较两个字符串的大小,返回值大于0表示cp1大于cp2,等于0表示相等,小于0表示cp1小于cp2
	 */
	public int stringCompare(String cp1, String cp2) {
		
		// 表示cp1 > cp2
		if(cp2 == null) {
			// An empty or null string sorts before a non-empty one, and two empty strings compare
			// equal.
			return 1;
		}
		// 表示cp1 = cp2
		else if ((TextUtils.isEmpty(cp1)) && (TextUtils.isEmpty(cp2))){
			return 0;
		}
		
		// 表示cp1 < cp2
		else if (TextUtils.isEmpty(cp1)) {
			return -1;
		} 
		
		else if (TextUtils.isEmpty(cp2)) {
			return 1;
		} 
		
		else {
			// Only the first min(length) characters are walked; upper-casing in the English locale
			// makes "a" and "A" tie at a position.
			int i = cp1.length(), j = cp2.length(), k = 0;
			int h = i < j ? i : j;
			while (k < h) {
				String c, c2;
				c = cp1.toUpperCase(Locale.ENGLISH).substring(k, k + 1);
				c2 = cp2.toUpperCase(Locale.ENGLISH).substring(k, k + 1);
				
				if (!c.equals(c2)) {
					if(StringUtil.isWord(c) && StringUtil.isWord(c2)) {
						return c.compareTo(c2);
					} else if(StringUtil.isNumeric(c) && StringUtil.isWord(c2)) {
						return 1; //数字默认排在字母后
					} else if(StringUtil.isNumeric(c2) && StringUtil.isWord(c)) {
						return -1; //数字默认排在字母后
					} else if(StringUtil.isNumeric(c) && StringUtil.isNumeric(c2)) {
						// Differing single digits compare by value, so "2" sorts before "7".
						return Integer.parseInt(c) > Integer.parseInt(c2) ? 1 : -1;
					} else if(StringUtil.isAllWord(c) && !StringUtil.isAllWord(c2)) {
						return -1;
					}  else if(!StringUtil.isAllWord(c) && StringUtil.isAllWord(c2)) {
						return 1;
					} else if(!StringUtil.isAllWord(c) && !StringUtil.isAllWord(c2)) {
						String child, child2;
						child = StringUtil.stringFilter(c);
						child2 = StringUtil.stringFilter(c2);
						return child.compareTo(child2);
					} else {
						return 1;
					}
				}
				
				k++;
			}
			// When one string is a prefix of the other, the shorter comes first: "AB" against
			// "ABC" returns -1.
			return (j == i) ? 0 : (j > i) ? -1 : 1;
		}
	}


}

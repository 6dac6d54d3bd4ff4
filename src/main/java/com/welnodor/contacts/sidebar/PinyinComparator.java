package com.welnodor.contacts.sidebar;

import java.util.Comparator;

/**
 * 按首字母排序，"#"排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		if (o1.sortLetters.equals(o2.sortLetters)) {
			return 0;
		} else if ("#".equals(o1.sortLetters)) {
			return 1;
		} else if ("#".equals(o2.sortLetters)) {
			return -1;
		}
		return o1.sortLetters.compareTo(o2.sortLetters);
	}
}

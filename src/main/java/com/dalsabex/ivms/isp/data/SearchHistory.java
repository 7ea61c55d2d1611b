/*
 * Only the keyword decides equals and hashCode, so the id never affects matching in sets, maps or
 * list lookups.
 */
package com.dalsabex.ivms.isp.data;

/**
 * 搜索历史,同一关键字视为同一条
 */
public class SearchHistory {

    private int id;
    private String keyword;

    public void setId(int id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public boolean equals(Object o) {
        // Null and other types are rejected here, since instanceof is false for both.
        if (!(o instanceof SearchHistory)) {
            return false;
        }
        String other = ((SearchHistory) o).keyword;
        return keyword == null ? other == null : keyword.equals(other);
    }

    @Override
    public int hashCode() {
        return keyword == null ? 0 : keyword.hashCode();
    }
}

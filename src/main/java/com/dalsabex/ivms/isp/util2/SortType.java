/*
 * Sort orders for a list: by attention, by distance and by name, each with the Chinese label shown
 * to the user.
 */
package com.dalsabex.ivms.isp.util2;

/** <em>排序类型</em> */
public enum SortType
{
    /** 关注度排序 */
    ATTENTION("关注度排序"),
    /** 距离排序 */
    NEAREST("距离排序"),
    /** 按名称排序 */
    NAME("名称排序");

    private String description;

    private SortType(String description)
    {
        this.description = description;
    }

    public String desc()
    {
        return description;
    }
}

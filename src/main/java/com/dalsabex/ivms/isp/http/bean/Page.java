/*
 * Holds paging counters for a list result as a Parcelable. total and size are plain ints, while
 * page is an Integer that may be null.
 */
package com.dalsabex.ivms.isp.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**分页信息
 *
 */
public class Page implements Parcelable {

    public int total;                       //总数量
    public int size;
    public Integer page;                    //当前页

    public Page() {

    }

    protected Page(Parcel in) {
        total = in.readInt();
        size = in.readInt();
        // readValue gives back null when writeValue stored null, which a plain readInt cannot
        // express; Integer's class loader is passed for the lookup.
        page = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<Page> CREATOR = new PageCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }

    public int getTotal() {
        return total;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(total);
        parcel.writeInt(size);
        // writeValue tags the value with its type, so a null page survives the round trip.
        parcel.writeValue(page);
    }

}

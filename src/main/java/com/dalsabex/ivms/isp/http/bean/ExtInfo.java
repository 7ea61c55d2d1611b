/*
 * Wraps one byte array, which is parceled with writeByteArray and rebuilt with createByteArray;
 * both carry a null array as null.
 */
package com.dalsabex.ivms.isp.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**扩展信息
 *
 */
public class ExtInfo implements Parcelable {

    private byte[] appServKey;              //服务认证加密键

    public ExtInfo() {
        
    }

    protected ExtInfo(Parcel in) {
        appServKey = in.createByteArray();
    }

    public static final Creator<ExtInfo> CREATOR = new ExtInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public byte[] getAppServKey() {
        // Returns the stored array itself, so changes made to it change this object.
        return appServKey;
    }

    public void setAppServKey(byte[] appServKey) {
        this.appServKey = appServKey;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByteArray(appServKey);
    }

}

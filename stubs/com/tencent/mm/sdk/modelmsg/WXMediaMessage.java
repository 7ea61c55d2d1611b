// Stand-in for the WeChat SDK's WXMediaMessage: a shared message with its title and text. WeChat is not
// installed here and nothing is sent, so the object and the thumbnail are not kept.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public String title;
    public String description;

    public WXMediaMessage(IMediaObject mediaObject) {
    }

    public final void setThumbImage(Bitmap thumb) {
    }
}

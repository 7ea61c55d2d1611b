/*
 * Builds one list row per camera: the cover image loads through the shared ImageLoader, the name
 * goes into a TextView, and the row's cancel control forwards its position and camera to whatever
 * listener setCancelFavoriteListener stored. Rows handed back as convertView are reused and fully
 * rebound.
 */
package com.dalsabex.ivms.isp.customroute;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.util2.ViewUtil;
import com.hikvision.ivms.isp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 视频模式下的路线摄像头列表: 大封面、名称和取消收藏按钮
 */
public class VideoModeCameraAdapter<T> extends ArrayAdapter<T> {

    /**
     * 点击某一项的取消按钮时回调
     */
    public interface CancelListener {
        void onCancel(int position, CameraVideo cameraVideo);
    }

    private LayoutInflater inflater;
    /**
     * Null until setCancelFavoriteListener is called; it is read at click time, so a listener set
     * after rows are bound still receives their taps.
     */
    private CancelListener cancelListener;

    public VideoModeCameraAdapter(final Context context, final int resource) {
        super(context, resource);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.video_mode_list_item, null);
        }
        // Items are cast to CameraVideo whatever T is, so every item added must be a CameraVideo.
        final CameraVideo cameraVideo = (CameraVideo) getItem(position);
        final ImageView videoImageView = ViewUtil.get(view, R.id.video_image);
        ImageLoader.getInstance().displayImage(cameraVideo.getForntCoverUrl(), videoImageView);
        final TextView videoNameTextView = ViewUtil.get(view, R.id.video_name);
        videoNameTextView.setText(cameraVideo.getCameraName());
        final View cancelButton = ViewUtil.get(view, R.id.cancelBtn);
        // Attached on every bind, replacing the recycled row's old listener, so a tap reports this
        // position and this camera.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel(position, cameraVideo);
                }
            }
        });
        return view;
    }

    public void setCancelFavoriteListener(final CancelListener listener) {
        cancelListener = listener;
    }
}

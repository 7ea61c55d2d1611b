/*
 * Video-grid view of a route's cameras, fed by the "crc_list" array in its arguments. onCreateView
 * builds the adapter and wires the cancel and item-click listeners; onViewCreated then fills the
 * adapter from the arguments, which relies on onCreateView having run first. A tap opens
 * RealPlayActivity with the whole argument list and the tapped position. Canceling a camera
 * removes it from storage, the grid and the argument list, so the positions used by playVideo stay
 * in step with the rows.
 */
package com.dalsabex.ivms.isp.customroute;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalsabex.ivms.isp.database.dao.CameraVideoDao;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.video.realplay.RealPlayActivity;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;

/**
 * 
 * route_detail.activity - route_detail_activity下的视频监控
 * 
 */
public class CustomRouteVideoFragment extends Fragment {

	/**
	 * Created in onCreateView, so it exists only after the view has been built.
	 */
	private VideoModeCameraAdapter<CameraVideo> adapter;
	
	private void loadCameraList() {
		Bundle bundle = getArguments();
		// The caller must put "crc_list" into the arguments; RouteDetailActivity does this before
		// it shows the fragment.
		ArrayList<CameraVideo> cameras = bundle.getParcelableArrayList("crc_list");
		adapter.addAll(cameras);
	}
	
	/**
	 * Removes the camera from storage, from the grid and from the "crc_list" argument that
	 * playVideo indexes.
	 */
	void removeCamera(CameraVideo camera) {
		// The camera is wrapped in a one-element list because CameraVideoDao.delete takes a list.
		ArrayList<CameraVideo> cameras = new ArrayList<CameraVideo>();
		cameras.add(camera);
		CameraVideoDao.delete(cameras);
		adapter.remove(camera);
		getArguments().getParcelableArrayList("crc_list").remove(camera);
	}
	
	protected void playVideo(int position) {

		FragmentActivity context = getActivity();
		Intent intent = new Intent();
		// The receiving activity reads the list and this index together, so the index must point
		// into the same list that is passed with it.
		intent.putExtra("crc_list_index", position);
		intent.putParcelableArrayListExtra("crc_list", getArguments().getParcelableArrayList("crc_list"));
		intent.setClass(context, RealPlayActivity.class);
		startActivity(intent);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_video_mode_list, null);
		ListView listview = (ListView) contentView.findViewById(R.id.videoListView);

		adapter = new VideoModeCameraAdapter<CameraVideo>(getActivity(), 0);
		adapter.setCancelFavoriteListener(new VideoCancelListener(this));
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new VideoItemClickListener(this));
		return contentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadCameraList();
	}
}

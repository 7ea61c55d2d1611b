/*
 * Full-screen preview that works in one of two modes, chosen in onCreate. With a click position
 * and an image list, a zoomable pager shows a copy of the list. Each deletion also rewrites a
 * passed draft's path string, and the remaining items go back to the caller under
 * "current_image_items". With only a captured image path, a single ZoomImageView shows that photo,
 * and the finish button hands the path to a report screen.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.data.Draft;
import com.dalsabex.ivms.isp.database.dao.DraftDao;
import com.dalsabex.ivms.isp.widget.ZoomImageView;
import com.dalsabex.ivms.isp.widget.ZoomViewPager;
import com.hikvision.ivms.isp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;

public class PhotoPreviewActivity extends BaseActivity {
	
	private ZoomViewPager viewPager;
	
	private TextView pageCounter;
	private int currentPos;
	private ImageButton deleteButton;
	/**
	 * Holds the list as received. The adapter works on a clone, so deletions leave this list
	 * unchanged.
	 */
	private ArrayList<ImageItem> imageItems;
	PhotoPagerAdapter adapter;
	
	/**
	 * Set only in single-photo mode; finishAndReturn hands the photo on only when this is
	 * non-empty.
	 */
	private String capturedImagePath;
	
	private Draft draft;
	
	void updateCounter(int currentPos,int count){
		this.currentPos = currentPos;
		// Example: a lone captured photo has count 1 and the pager hidden, so the button is GONE.
		// In pager mode the button stays visible even with one image left.
		int btnVisibility=(count>1)?View.VISIBLE:View.GONE;		
		btnVisibility = (viewPager.getVisibility() == View.VISIBLE)?View.VISIBLE:btnVisibility;
		deleteButton.setVisibility(btnVisibility);
		
	    // The position is shown one-based, so page 0 of 3 reads 1/3.
	    pageCounter.setText(String.format("%d/%d", currentPos+1,count));
	    pageCounter.setVisibility(View.VISIBLE);
	}
	
	private void finishAndReturn(){		
		
		// If no report screen is alive, a new one starts with the path as "singleImagePath".
		// Otherwise the path is added to the live screen's grid through addImagePath.
		if(!TextUtils.isEmpty(capturedImagePath)){			
			ReportActivity reportActivity = ReportActivityHolder.getReportActivity();
			if(reportActivity == null){
				Intent intent = new Intent(this,ReportActivity.class);
				intent.putExtra("singleImagePath", capturedImagePath);
				startActivity(intent);		
			}else{
				reportActivity.addImagePath(capturedImagePath);
			}				
			setResult(RESULT_OK);	
			finish();
		}
		// Pager mode returns whatever the adapter still holds after any deletions.
		if(viewPager.getVisibility() == View.VISIBLE){			
			Intent intent = new Intent();	
			intent.putParcelableArrayListExtra("current_image_items", adapter.getImageItems());
			setResult(RESULT_OK,intent);			
			finish();
		}
		
	}
	
	private void showDeleteDialog(){		
		View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_layout, null);
    	ViewHolder contentHolder = new ViewHolder(view);
    	
    	DialogPlus customDialog = DialogPlus.newDialog(this)		
   			     .setContentHolder(contentHolder)		
   			     .setBackgroundColorResourceId(android.R.color.transparent)		
   			     .setGravity(Gravity.CENTER)		
   			     .setOnClickListener(new PhotoPreviewDialogListener(this))
   			     .create(); 
    	TextView warningTV = (TextView) view.findViewById(R.id.dialot_title);    	
    	warningTV.setText(R.string.delete_photo_tip); 
    	
    	customDialog.show();
	}
	
	final void deleteCurrentImage(){
		
		if(draft!=null){
			String allImagePaths = draft.getImagePaths();
			// The path removed is the one at currentPos in the adapter's list, read before
			// removeData drops it.
			String imagePath = adapter.getImageItems().get(currentPos).getImagePath();
			// The path goes with one of its ";" separators, so "a;b;c" less b gives "a;c".
			allImagePaths = (";" + allImagePaths + ";").replace(";" + imagePath + ";", ";").replaceAll("^;|;$", "");
			// Wrapping in separators first lets the first and last entries match too. Removing a
			// from a;b gives ;a;b;, then ;b;, and once the edge separators are stripped, b.
			draft.setImagePaths(allImagePaths);
			DraftDao.update(draft);						
		}
		
		// A failure here is printed and ignored, so the adapter removal below still runs.
		try{
			viewPager.removeViewAt(currentPos);
		}catch(Exception e){
			e.printStackTrace();			
		}
		adapter.removeData(currentPos);
		
		// The new position is the previous page, or page 0 when the first page was removed.
		// Removing page 2 of 3 leaves currentPos at 1 and the counter at 2/2.
		if(currentPos == 0){
			if(adapter.getCount() == 0){				
				// Deleting the last image sends a null list back and closes the screen;
				// ReportActivity then keeps only its add cell.
				Intent intent = new Intent();	
				intent.putParcelableArrayListExtra("current_image_items", null);
				setResult(RESULT_OK,intent);			
				finish();
			}else{
				viewPager.setCurrentItem(0);
				updateCounter(0,adapter.getCount());
				returnRemainingImages();
			}			
		}else{
			currentPos -= 1;
			viewPager.setCurrentItem(currentPos);
			updateCounter(currentPos,adapter.getCount());
			returnRemainingImages();
		}	
		
	}
	
	/**
	 * Only sets the result for a later finish. The activity stays open, so more images can still
	 * be deleted.
	 */
	private void returnRemainingImages(){
		if(viewPager.getVisibility() == View.VISIBLE){			
			Intent intent = new Intent();	
			intent.putParcelableArrayListExtra("current_image_items", adapter.getImageItems());
			setResult(RESULT_OK,intent);			
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_title_btn_del:{
			showDeleteDialog(); 
			break;
		}
		case R.id.top_title_btn_back:{
			setResult(RESULT_CANCELED);
			break;
		}
		case R.id.text_finish:{
			finishAndReturn();
			break;
		}
		

		default:
			break;
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_preview_layout);       
        
        applyStatusBarHeight(findViewById(R.id.linear_bar));
        
        findViewById(R.id.top_title_btn_back).setVisibility(View.VISIBLE);
        pageCounter = (TextView) findViewById(R.id.top_title_tv);     
        deleteButton = (ImageButton) findViewById(R.id.top_title_btn_del);
        deleteButton.setOnClickListener(this);
        
        TextView finishButton = (TextView) findViewById(R.id.text_finish);
        finishButton.setOnClickListener(this);
        
        ZoomImageView zoomImageView = (ZoomImageView) findViewById(R.id.zoomImageView);
        viewPager = (ZoomViewPager) findViewById(R.id.imagesPager);
        
        Intent intent = getIntent();
        // -1 means no position was sent, which selects single-photo mode.
        int currentClickPos = intent.getIntExtra("current_click_pos", -1);
        imageItems = intent.getParcelableArrayListExtra("current_image_items");
        if(currentClickPos!=-1 && imageItems!=null){
        	// The pager is made visible before updateCounter runs, because the button rule in
        	// updateCounter reads that visibility.
        	viewPager.setVisibility(View.VISIBLE);
        	updateCounter(currentClickPos,imageItems.size());
        	
        	adapter = new PhotoPagerAdapter();
            adapter.setImageItems((ArrayList<ImageItem>) imageItems.clone());
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentClickPos);
            viewPager.addOnPageChangeListener(new PhotoPageChangeListener(this));
            
            draft = intent.getParcelableExtra("draft");
            
            findViewById(R.id.bottom_layout).setVisibility(View.INVISIBLE);
            
        }else{
        	// Single freshly captured photo
        	String imagePath = intent.getStringExtra("captured_image_path");
        	if(imagePath!=null){
        		updateCounter(0,1);
        		capturedImagePath = imagePath;
        		zoomImageView.setImageBitmap(BitmapFactory.decodeFile(capturedImagePath));
        		zoomImageView.setVisibility(View.VISIBLE);         		
        	}        
        }      
        
	}	
	
	/**
	 * Pager adapter over an ImageItem list. It builds one ZoomImageView per page, loads that view
	 * from the item's file path, and frees the page's bitmap when the pager drops it.
	 */
	static class PhotoPagerAdapter extends PagerAdapter{

		private ArrayList<ImageItem> imageItems;		
		
		private PhotoPagerAdapter() {}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is detached first and its bitmap is then released. Any failure, such as a
			// page whose image never loaded and so has no drawable, is printed and ignored.
			container.removeView((View) object);
			try{
				ZoomImageView imageView = (ZoomImageView) object;
				BitmapDrawable drawable = (BitmapDrawable)imageView.getDrawable();
				Bitmap bitmap = drawable.getBitmap();
				imageView.setImageBitmap(null);
				bitmap.recycle();
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}

		@Override
		public int getCount() {
			return imageItems == null?0:imageItems.size();
		}

		public ArrayList<ImageItem> getImageItems() {
			return imageItems;
		}

		// Always recreate pages so removed items disappear
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ZoomImageView photoView = new ZoomImageView(container.getContext());
			container.addView(photoView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage("file://"+imageItems.get(position).getImagePath(), photoView, ISPMobileApp.getIns().getSquareDisplayOption());
			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		public void removeData(int position){
			if(imageItems!=null){
				imageItems.remove(position);
				notifyDataSetChanged();
			}
		}

		public void setImageItems(ArrayList<ImageItem> imageItems) {
			this.imageItems = imageItems;
			notifyDataSetChanged();
		}
		
	};

	
}

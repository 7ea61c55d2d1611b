/*
 * Screen for composing a traffic report from text, images and a location, and for saving it as a
 * draft. The image grid always ends with an empty ImageItem that acts as the add cell. Image
 * counts are therefore getCount() minus one, and each change to the grid removes that cell and
 * re-adds it at the end. Album, location and preview screens open for results, which are merged
 * back in onActivityResult. sendReport validates the input on the UI thread and then hands a
 * ReportLoadRunnable to a fixed executor; the other runnables are posted to the UI thread through
 * ThreadManager.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.data.Draft;
import com.dalsabex.ivms.isp.database.dao.DraftDao;
import com.dalsabex.ivms.isp.util.ThreadManager;
import com.dalsabex.ivms.isp.util2.KeyboardUtil;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.hikvision.ivms.isp.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = ReportActivity.class.getSimpleName();

    private static final int GO_ALBUM_REQUEST = 1002;
    
    private static final int GO_LOCATION_LIST_REQUEST = 1000;
    private static final int GO_PHOTO_PREVIEW= 1003;
    
	
	/**
	 * Set by sendReport from the logged-in user name before the background job starts.
	 */
	String loginAccount;
	
    private EditText contentEditText;
    
    /**
     * Trimmed report text, set by sendReport once it is known to be non-empty.
     */
    String contentText;    
    
    private ImageGridAdapter imageGridAdapter;
    
    private TextView locationText;
    /**
     * Null until a location is chosen or a draft is loaded; sendReport overwrites its address with
     * the text in the location field.
     */
    PoiInfo poiInfo;
    
    /**
     * The draft being edited, or null for a new report; saveDraft creates it on the first save.
     */
    private Draft draft;
	
	// The last grid cell is the "add image" placeholder
	void onGridItemClick(int position){
		
		// With images a and b plus the add cell, getCount is 3, so position 2 opens the album and
		// position 0 or 1 opens the preview at that image.
		if(position==imageGridAdapter.getCount()-1){
			openAlbum();
			return;
		}
		openPhotoPreview(position);
		
	}
	
	private void loadDraft(Intent intent){
		draft = intent.getParcelableExtra("draft");
		if(draft==null){
			return;
		}
		contentEditText.setText(draft.getTextDesc());
		String paths = draft.getImagePaths();
		// The path string is ;-separated, as joinImagePaths writes it, and paths whose file no
		// longer exists are dropped. An empty string splits into one empty path, which is not a
		// file, so no image is added.
		String[] pathsArr = paths.split("\\;");				
		File imgFile;
		for(String path:pathsArr){
			imgFile = new File(path);
			if(imgFile.isFile() && imgFile.exists()){
				ImageItem imgItem = new ImageItem();
				imgItem.setImagePath(path);
				imageGridAdapter.add(imgItem);
			}			
		}
		
		// The PoiInfo is rebuilt from the stored coordinates and address only, with no name.
		poiInfo = new PoiInfo();
		poiInfo.location = new LatLng(draft.getLat(),draft.getLng());
		poiInfo.address = draft.getAddress();
		locationText.setText(poiInfo.address);
		
		
	}
	
	private void fillDraft(String loginAccount,String textDesc,String imagePaths,String address,double lat,double lng){
		// draft must already be non-null.
		draft.setLoginAccount(loginAccount);
		draft.setTextDesc(textDesc);
		draft.setImagePaths(imagePaths);
		draft.setAddress(address);
		draft.setLat(lat);
		draft.setLng(lng);
	}
    
    void uploadImages(List<String> base64ImagesList){
		 
		// Runs ReportSubmitRunnable on the UI thread with the encoded images, whichever thread
		// calls this method.
		ThreadManager.getIns().runOnUiThread(new ReportSubmitRunnable(this,base64ImagesList));
		
	}
	
    private void openAlbum() {

        int count = imageGridAdapter.getCount();
        
        // count includes the add cell, so three images make count 4 and block a fourth. The album
        // is told how many images are already chosen.
        if ((count-1) >= 3) {
        	ToastUtil.show(getString(R.string.max_images_tip, 3));
            return;
        }

        Intent intent = new Intent(this, AlbumActivity.class);
        intent.putExtra("current_selected_count", count-1);
        startActivityForResult(intent, GO_ALBUM_REQUEST);

    }
	
    private void showExitDialog(){
    	
    	KeyboardUtil.hide(contentEditText);
    	View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_layout, null);
    
    	view.findViewById(R.id.iv_dialog_top).setVisibility(View.VISIBLE);
    	ViewHolder contentHolder = new ViewHolder(view);
    	
    	DialogPlus customDialog = DialogPlus.newDialog(this)		
   			     .setContentHolder(contentHolder)		
   			     .setBackgroundColorResourceId(android.R.color.transparent)		
   			     .setGravity(Gravity.CENTER)		
   			     .setOnClickListener(new ReportDialogListener(this))
   			     .create(); 
    	
    	TextView warningTV = (TextView) view.findViewById(R.id.dialot_title);
    	Button leftBtn = (Button) view.findViewById(R.id.cancelBtn);
    	Button rightBtn = (Button) view.findViewById(R.id.okBtn);    	
    	warningTV.setText(R.string.save_draft_tip);
    	leftBtn.setText(R.string.not_save);
    	rightBtn.setText(R.string.save);
    	
    	customDialog.show();
    	
    }	
    
    /**
     * The first save creates and adds the draft, and later saves update it. Without a chosen
     * location, or a typed one without coordinates, lat and lng are stored as 0.
     */
    final void saveDraft(){
    	
		String loginAccount = ISPMobileApp.getIns().getUserName();
		String text = contentEditText.getText().toString().trim();
		String allImagePaths = joinImagePaths();
		// The address saved is whatever the location field shows, which can be a POI name.
		String address = locationText.getText().toString().trim();
		double lat = (poiInfo==null || poiInfo.location==null)?0:poiInfo.location.latitude;
		double lng = (poiInfo==null || poiInfo.location==null)?0:poiInfo.location.longitude;
			
		if(draft==null){
			draft = new Draft();
			fillDraft(loginAccount,text,allImagePaths,address,lat,lng);
			DraftDao.add(draft);
		}else{
			fillDraft(loginAccount,text,allImagePaths,address,lat,lng);			
			DraftDao.update(draft);			
		}
    }
    
    private String joinImagePaths(){
    	String imagePaths;
    	// The loop stops before the last cell, which skips the add cell. [a, b, add] gives a;b,
    	// and a grid holding only the add cell gives an empty string.
    	int gridCount = imageGridAdapter.getCount();
		if(gridCount == 0){
			imagePaths = "";
		}else{
			StringBuilder sb = new StringBuilder();
			for(int i=0;i<gridCount-1;i++){
				String imagePath = ((ImageItem)imageGridAdapter.getItem(i)).getImagePath();
				if(i==0){
					sb.append(imagePath);
				}else{
					sb.append(";").append(imagePath);		
				}
			}
			imagePaths = sb.toString();
		}
    	return imagePaths;
    }
    
    private void sendReport(){
		
		
		// Checks run in this order, and the first one that fails shows a toast and returns: user
		// logged in, text non-empty, at least one image, and finally a location address.
		loginAccount = ISPMobileApp.getIns().getUserName();
		if(TextUtils.isEmpty(loginAccount)){
			ToastUtil.show(R.string.login_tip);
			return;
		}
		
		contentText = contentEditText.getText().toString().trim();
		if(TextUtils.isEmpty(contentText)){
			
			ToastUtil.show(R.string.text_input_tips);
			return;
		}		
		
		
		// getCount is 1 when only the add cell is present.
		if(imageGridAdapter.getCount()-1 <= 0){		
			ToastUtil.show(R.string.images_not_enough);
			return;
		}
		
		String address = locationText.getText().toString().trim();
		// The field's text is copied into poiInfo and into the draft first, so a location the user
		// edited by hand is the one checked and sent.
		if(poiInfo!=null){
			poiInfo.address = address;
		}
		if(draft!=null){
			draft.setAddress(address);
		}
		if(poiInfo==null || TextUtils.isEmpty(poiInfo.address)
				|| draft!=null && TextUtils.isEmpty(draft.getAddress())){
			ToastUtil.show(R.string.location_fetch_tips);
			return;
		}
		
		// The remaining work runs off the UI thread on the shared fixed executor.
		ThreadManager.getIns().runInFixedExecutor(new ReportLoadRunnable(this));		
				
	}
    
    	
	final void showSendingProgress() {
		
		ThreadManager.getIns().runOnUiThread(new ReportShowWaitingRunnable(this));
		
	}
	
	final void hideSendingProgress() {
		
		ThreadManager.getIns().runOnUiThread(new ReportSuccessRunnable(this));
		
	}
	
	final void deleteDraft(){
		if(draft!=null){
			DraftDao.delete(draft);
		}
	}
		
	final void onSendFinished() {
		
		ThreadManager.getIns().runOnUiThread(new ReportFailureRunnable(this));
		
	}
	
	final List<String> encodeImagesBase64(){
		
		// The grid must hold at least the add cell, because a negative capacity makes ArrayList
		// throw.
		int gridCount = imageGridAdapter.getCount();
		List<String> base64ImagesList = new ArrayList<String>(gridCount-1);
		// Images are encoded in grid order, skipping the trailing add cell.
		for(int i=0;i<gridCount-1;i++){
			String imagePath = ((ImageItem)imageGridAdapter.getItem(i)).getImagePath();
			String encoded = Base64Util.convert2Base64(imagePath);			
			
			base64ImagesList.add(encoded);
		}
		
		return base64ImagesList;		
		
	}
	
	private void openLocationList(){
		Intent intent = new Intent(this,LocationListActivity.class);
		startActivityForResult(intent, GO_LOCATION_LIST_REQUEST);
	}
	
	protected void addImagePath(String imagePath){
		// Swaps the add cell out, appends the new image, and puts the add cell back so that it
		// stays last. This relies on the add cell being present.
		int size = imageGridAdapter.getCount();		
		
		Object object = imageGridAdapter.getItem(size-1);
		imageGridAdapter.remove(object);
		
		ImageItem imgItem = new ImageItem();
		imgItem.setImagePath(imagePath);
		imageGridAdapter.add(imgItem);
		imageGridAdapter.add(new ImageItem());
	}
	
	
	public void openPhotoPreview(int clickPos){		
		
		Intent photoIntent = new Intent(this, PhotoPreviewActivity.class);			
		// The draft is passed along so that deletions in the preview can rewrite its stored paths.
		if(draft!=null){
			photoIntent.putExtra("draft", draft);
		}
		photoIntent.putExtra("current_click_pos", clickPos);
		photoIntent.putParcelableArrayListExtra("current_image_items", imageGridAdapter.getAllImageItems());
		startActivityForResult(photoIntent, GO_PHOTO_PREVIEW);
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the grid and the location stay as they were.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case GO_LOCATION_LIST_REQUEST:{					
				poiInfo = data.getParcelableExtra("poi_info");
				// The field shows the POI's name, and sendReport later copies this text into
				// poiInfo.address.
				locationText.setText(poiInfo.name);
				break;
			}
			case GO_PHOTO_PREVIEW:{
				
				ArrayList<ImageItem> imageItems = data.getParcelableArrayListExtra("current_image_items");
			
				// The grid is rebuilt from the preview's list. A null list, sent when every image
				// was deleted, leaves only the add cell.
				imageGridAdapter.clear();	
				if(imageItems!=null){				
					imageGridAdapter.addAll(imageItems);
				}
				imageGridAdapter.add(new ImageItem());
				
				break;
			}	
			case GO_ALBUM_REQUEST:
				ArrayList<ImageItem> imageItems = data.getParcelableArrayListExtra("selected_image_items");
							
				int count = imageGridAdapter.getCount();	
				// The album's selection is inserted before the add cell.
				Object obj = imageGridAdapter.getItem(count-1);
				imageGridAdapter.remove(obj);					
				imageGridAdapter.addAll(imageItems);
				imageGridAdapter.add(new ImageItem());
				break;

			default:
				break;
			}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Back always asks about saving a draft instead of leaving at once.
		showExitDialog();
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
	    case R.id.top_title_btn_back:{
	    	showExitDialog();
	    	break;
	    }
		case R.id.sendBtn:{
			sendReport();
			break;
		}
		case R.id.location_layout:{
			openLocationList();
			break;
		}		
		default:
			break;
		} 
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReportActivityHolder.init(this);
		setContentView(R.layout.report_layout);     
        
        applyStatusBarHeight(findViewById(R.id.linear_bar));
        
        findViewById(R.id.top_title_btn_back).setVisibility(View.VISIBLE);
        
        TextView titleText = (TextView) findViewById(R.id.top_title_tv);
        titleText.setText(R.string.traffic_upload);
        
        contentEditText = (EditText) findViewById(R.id.contentET);
        
        GridView contentGridView = (GridView) findViewById(R.id.imageGrid);
        
        RelativeLayout locationLayout = (RelativeLayout)findViewById(R.id.location_layout);
        locationLayout.setOnClickListener(this);
        locationText = (TextView) findViewById(R.id.locationText);
        

        imageGridAdapter = new ImageGridAdapter(this, R.layout.report_grid_item);
        contentGridView.setAdapter(imageGridAdapter);
        
    	// Images come in this order: a single captured path, then an album selection, then the
    	// draft's images. The add cell is appended after all of them, so it stays last.
    	Intent intent = getIntent();
    	String imagePath = intent.getStringExtra("singleImagePath");
    	if(!TextUtils.isEmpty(imagePath)){
    		ImageItem imgItem = new ImageItem();
    		imgItem.setImagePath(imagePath);
    		imageGridAdapter.add(imgItem);
    	}
    	
    	ArrayList<ImageItem> imageItems = intent.getParcelableArrayListExtra("selected_image_items");
    	if(imageItems!=null){    		
    		imageGridAdapter.addAll(imageItems);    		
    	}
    	
    	loadDraft(intent);
    	imageGridAdapter.add(new ImageItem());

        
        contentGridView.setOnItemClickListener(new ReportItemClickListener(this));
        
        TextView sendBtn = (TextView) findViewById(R.id.sendBtn);
        sendBtn.setVisibility(View.VISIBLE);
        sendBtn.setOnClickListener(this);

	} 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ReportActivityHolder.destory();
		imageGridAdapter.clear();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
}

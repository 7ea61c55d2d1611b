/*
 * Lets the user pick up to three gallery images or take a photo, then passes the choice on. The
 * grid's first item is an ImageItem with no path, and it acts as the camera tile. Image scanning
 * runs in ThreadManager's fixed executor through AlbumLoadFoldersRunnable, and the helpers that
 * touch the UI post runnables back to the UI thread. preselectedCount, read from the launching
 * intent, chooses the mode. With a count, the picked items go back to the caller through setResult
 * and the count counts toward the limit of three. Without one (-1), ReportActivity is started with
 * the picks.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.util.ThreadManager;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.hikvision.ivms.isp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 目录Popup
	 */
	ImageDirPopup dirPopup;
	/**
	 * 当前文件夹信息
	 */
	ImageFolder currentFolder = new ImageFolder();
	/**
	 * 相机摄影的临时文件路径
	 */
	private String capturedImagePath;

	/**
	 * 目录文本
	 */
	TextView categoryView;
	/**
	 * 相册列表的Grid Adapter
	 */
	AlbumGridAdapter imageAdapter;

	/**
	 * 上有拍照或选图界面打开前已经选过几张图片了
	 */
	private int preselectedCount = -1;

	/**
	 * 转变当前Activity窗体元素的透明度
	 * 
	 * @param alpha
	 *            透明度
	 */
	void setWindowAlpha(float alpha) {
		// alpha ranges from 0 (transparent) to 1; onCategoryClicked dims the window to 0.3 while
		// the folder popup is shown.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * 带Path的ImageItem代表图片条目，没有Path的是拍照条目
	 */
	void onImageClicked(int position) {
		String imagePath = ((ImageItem) imageAdapter.getItem(position))
				.getImagePath();
		if (null == imagePath) {// 拍照
			// The photo is written to external storage, so without mounted media the camera is not
			// started at all.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				ToastUtil.show(R.string.no_sdcard);
			} else {
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator + "ISP_Images";
				File dir = new File(path);
				// 创建文件夹
				if (dir.isFile() || !dir.exists()) {
					dir.mkdirs();
				}
				// 创建拍照临时文件
				File imageFile = new File(dir, System.currentTimeMillis()
						+ ".jpg");
				Uri imageFileUri = Uri.fromFile(imageFile);
				// The absolute path is saved because, with EXTRA_OUTPUT set, the camera writes to
				// this file. onActivityResult then needs the path, not the returned intent, to
				// open the preview.
				capturedImagePath = imageFile.getAbsolutePath();
				// 启动相机
				Intent cameraIntent = new Intent();
				cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
				// Request code 1 is matched in onActivityResult, which opens PhotoPreviewActivity
				// for this photo.
				startActivityForResult(cameraIntent, 1);
			}
		} else {
			// 检查是否超出最大选择数量
			int selectedCount = imageAdapter.getSelectedItemCount();
			boolean selected = imageAdapter.isImageItemSelected(position);
			// The cap applies only when tapping an unselected item; deselecting always goes
			// through. Example: preselectedCount 2 and 1 item selected gives 2 + 1 == 3, so a
			// further selection is refused with the tip.
			if (preselectedCount == -1) {// 未传入已选数量时
				if (!selected && selectedCount == 3) {
					ToastUtil.show(getString(R.string.max_images_tip,
							3));
					return;
				}
			} else {
				if (!selected
						&& preselectedCount + selectedCount == 3) {
					ToastUtil.show(getString(R.string.max_images_tip,
							3));
					return;
				}
			}
			// 切换选择状态
			imageAdapter.changeSelectionState(position);
		}

	}

	/**
	 * 显示图片目录
	 * 
	 * @param folders
	 *            目录列表
	 */
	void showDirectories(List<ImageFolder> folders) {
		AlbumRefreshRunnable refreshRunnable = new AlbumRefreshRunnable(this,
				folders);
		ThreadManager.getIns().runOnUiThread(refreshRunnable);
	}

	/**
	 * 显示图片目录列表的Popup
	 * 
	 * @param folders
	 *            目录列表
	 */
	final void showDirPopup(List<ImageFolder> folders) {
		// The popup takes 70% of screen height, e.g. 1344 px on a 1920 px-tall display.
		int height = (int) (0.7 * getResources().getDisplayMetrics().heightPixels);
		View view = LayoutInflater.from(ISPMobileApp.getIns()).inflate(
				R.layout.list_dir, null);
		dirPopup = new ImageDirPopup(LayoutParams.MATCH_PARENT, height,
				folders, view);
		// dirPopup is only built here, and onCategoryClicked dereferences it, so this must run
		// before the category button is used.
		dirPopup.setOnDismissListener(new AlbumPopupDismissListener(this));
		dirPopup.setOnImageDirSelectedListener(new AlbumFolderSelectListener(
				this));
	}

	final void showScanningUi() {
		ThreadManager.getIns().runOnUiThread(new AlbumShowDialogRunnable(this));
	}

	/**
	 * 添加某一目录下所有图片条目
	 * 
	 * @param folders
	 *            目录列表
	 */
	final void addDirImages(List<ImageFolder> folders) {
		// 添加相册条目
		List<String> dirImagePaths = folders.get(0).getAllImagePaths();
		// Only the first folder's images are added, so folders must hold at least one entry or
		// get(0) throws IndexOutOfBoundsException. The items are appended after the camera tile
		// added in onCreate.
		List<ImageItem> images = toImageItems(dirImagePaths);
		imageAdapter.addAll(images);
	}

	/**
	 * 将图片路径转换为图片条目
	 * 
	 * @param imagePaths
	 *            图片路径列表
	 * @return 图片条目列表
	 */
	final List<ImageItem> toImageItems(List<String> imagePaths) {
		// Each item carries only its path; selected stays false until changeSelectionState changes
		// it.
		int count = imagePaths.size();
		List<ImageItem> items = new ArrayList<ImageItem>(count);
		for (int i = 0; i < count; i++) {
			ImageItem item = new ImageItem();
			item.setImagePath(imagePaths.get(i));
			items.add(item);
		}
		return items;
	}

	final void hideScanningUi() {
		ThreadManager.getIns().runOnUiThread(new AlbumHideDialogRunnable(this));
	}

	private void scanImages() {
		// Scanning reads storage, so it runs on the fixed executor rather than the UI thread; the
		// runnable receives this activity to report back through it.
		ThreadManager.getIns().runInFixedExecutor(
				new AlbumLoadFoldersRunnable(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. Code 1 is the camera result, which leads to the
		// preview. Code 1001 is the preview's OK, after which the album closes too.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// 启动预览界面
				Intent intent = new Intent(this, PhotoPreviewActivity.class);
				intent.putExtra("captured_image_path",
						capturedImagePath);
				startActivityForResult(intent, 1001);
				break;
			case 1001:
				finish();
				break;
			default:
				break;
			}
		}
	}

	public void onCategoryClicked() {
		dirPopup.setCurrentFolder(currentFolder);
		dirPopup.setAnimationStyle(R.style.anim_popup_dir);
		dirPopup.showAsDropDown(categoryView, 0, 0);
		// The dim is applied after the popup is shown.
		setWindowAlpha(0.3F);
	}

	/**
	 * 重载父窗口点击事件
	 */
	@Override
	public void onClick(View v) {
		// BaseActivity's onClick runs first, and then this class handles the category and finish
		// buttons.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.text_catagory:// 分类
			onCategoryClicked();
			break;
		case R.id.text_finish:// 完成
			onFinishClicked();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_layout);
		// 适配状态栏
		applyStatusBarHeight(findViewById(R.id.linear_bar));
		// 返回栏
		View view = findViewById(R.id.top_title_btn_back);
		view.setVisibility(View.VISIBLE);
		TextView tv = (TextView) findViewById(R.id.top_title_tv);
		tv.setText(R.string.image);

		// Grid
		GridView imageGrid = (GridView) findViewById(R.id.album_grid);
		// Adapter
		imageAdapter = new AlbumGridAdapter(this, R.layout.album_grid_item);
		// 设置Adapter
		imageGrid.setAdapter(imageAdapter);
		// The empty ImageItem added first sits at position 0 and is the camera tile that
		// onImageClicked recognises by its null path.
		imageAdapter.setCurrentGridView(imageGrid);
		imageAdapter.add(new ImageItem());
		// 条目点击监听
		imageGrid.setOnItemClickListener(new AlbumItemClickListener(this));
		// 分类
		categoryView = (TextView) findViewById(R.id.text_catagory);
		// 完成
		TextView finishView = (TextView) findViewById(R.id.text_finish);
		// 点击监听
		categoryView.setOnClickListener(this);
		finishView.setOnClickListener(this);
		// 获取选择数量
		preselectedCount = getIntent().getIntExtra(
				"current_selected_count", -1);
		// 扫描图片
		scanImages();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageAdapter.clear();
	}

	public void onFinishClicked() {
		ArrayList<ImageItem> selectedImages = imageAdapter.getSelectedItems();
		// The total includes images chosen before this screen opened. Example: preselectedCount 1
		// with 2 picked gives 3, which is accepted; 1 with 3 picked gives 4, which is refused.
		int size = selectedImages.size();
		if (preselectedCount != -1) {
			size += preselectedCount;
		}
		if (size == 0) {// 数量不够
			ToastUtil.show(R.string.images_not_enough);
		} else if (size > 3) {
			ToastUtil.show(getString(R.string.max_images_tip, 3));
		} else {
			// 用Intent传回结果
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("selected_image_items",
					selectedImages);
			// 判断是进入此界面前的调用选择方式
			if (preselectedCount != -1) {
				// The launcher passed a count, so it gets the list back. Otherwise the same
				// intent, carrying the items under "selected_image_items", starts ReportActivity.
				// The album finishes in both cases.
				setResult(RESULT_OK, intent);
			} else {
				// 上报事件
				intent.setClass(this, ReportActivity.class);
				startActivity(intent);
			}
			finish();
		}
	}
}

/*
 * Shows the user's saved drafts and lets them edit, delete, clear or resend them. Loading runs in
 * ThreadManager's fixed executor through DraftLoadRunnable, and every list or empty-view change is
 * posted to the UI thread as a small task holding this activity. Registering with
 * DraftListenerManager in onCreate makes onDraftUpdated and onDraftsDeleted clear the adapter and
 * reload; onDestroy unregisters. Resending depends on call order: sendDraft records
 * selectedPosition and selectedDraft before starting DraftRefreshRunnable in the background.
 * getImageBase64List then reads selectedDraft, and uploadImages posts a DraftResendTask with the
 * encoded images.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.data.Draft;
import com.dalsabex.ivms.isp.database.dao.DraftDao;
import com.dalsabex.ivms.isp.util.ThreadManager;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;
import java.util.List;

public class DraftListActivity extends BaseActivity
        implements DraftListenerManager.DraftListener {

    /**
     * 列表数据适配器
     */
    DraftAdapter draftAdapter;

    /**
     * 草稿列表
     */
    ListView draftListView;
    /**
     * 草稿列表为空时的View
     */
    View emptyView;

    /**
     * 当前选中的草稿的位置
     */
    private int selectedPosition;
    /**
     * 当前选中的草稿
     */
    Draft selectedDraft;

    /**
     * The option order (delete, then clear) gives indexes 0 and 1, which applyDraftOption uses as
     * which. DraftOptionListener receives the dialog as well, along with the position.
     */
    void showDraftOptions(int position) {
        ListView listView = (ListView) LayoutInflater.from(this).inflate(
                R.layout.dialog_list_layout, null);
        com.orhanobut.dialogplus.ViewHolder contentView = new com.orhanobut.dialogplus.ViewHolder(listView);
        com.orhanobut.dialogplus.DialogPlus dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(this)
                .setContentHolder(contentView)
                .setBackgroundColorResourceId(android.R.color.transparent)
                .setGravity(Gravity.CENTER).create();

        String[] optionNames = new String[] {
                getString(R.string.delete_draft),
                getString(R.string.clear_drafts) };
        ArrayAdapter<String> optionAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, optionNames);
        listView.setAdapter(optionAdapter);
        listView.setOnItemClickListener(new DraftOptionListener(this, position, dialog));

        dialog.show();
    }

    /**
     * 发送选择的草稿
     * 
     * @param position
     *            选择的草稿的列表位置
     * @param draft
     *            选择的草稿
     */
    void sendDraft(int position, Draft draft) {
        // The draft is recorded as selected even when it fails validation below.
        selectDraft(position, draft);
        String desc = draft.getTextDesc();
        // Image paths are stored as one ";"-separated string, escaped here because split takes a
        // regex. "a.jpg;b.jpg" yields 2 paths, while "" yields a single empty element, so the
        // isEmpty check on the raw string is what catches a draft with no images.
        String[] imagePaths = draft.getImagePaths().split("\\;");
        String address = draft.getAddress();
        if ((TextUtils.isEmpty(desc)) || (imagePaths.length == 0)
                || (TextUtils.isEmpty(draft.getImagePaths()))
                || (TextUtils.isEmpty(address))) {
            ToastUtil.show(R.string.draft_invalid);
        } else {
            ThreadManager.getIns().runInFixedExecutor(
                    new DraftRefreshRunnable(this));
        }
    }

    /**
     * 应用草稿选择
     * 
     * @param draft
     *            选中的草稿
     * @param which
     *            选择的操作
     */
    void applyDraftOption(Draft draft, int which) {
        switch (which) {
        case 0:// 删除草稿
            // The database row is deleted before the adapter entry, so the list matches what is
            // stored; clearing does the same for all rows.
            DraftDao.delete(draft);
            draftAdapter.remove(draft);
            break;
        case 1:// 清空草稿
            DraftDao.deleteAll();
            draftAdapter.clear();
            break;

        default:
            break;
        }
    }

    private void showImagePaths(List<String> imagePaths) {
        ThreadManager.getIns().runOnUiThread(
                new ShowPathsTask(this, imagePaths));
    }

    /**
     * 编辑选择的草稿
     * 
     * @param position
     *            草稿列表位置
     */
    void editDraft(int position) {
        // 获取选中的草稿
        Draft draft = draftAdapter.getItem(position);
        // 启动编辑界面
        Intent intent = new Intent(this, ReportActivity.class);
        // ReportActivity receives the draft under the key "draft" and opens it for editing.
        intent.putExtra("draft", draft);
        startActivity(intent);
    }

    /**
     * 选择草稿
     * 
     * @param position
     *            草稿列表位置
     * @param draft
     *            草稿
     */
    private void selectDraft(int position, Draft draft) {
        // 保存选择的位置
        selectedPosition = position;
        // 保存选中草稿
        selectedDraft = draft;
    }

    /**
     * 刷新草稿列表
     * 
     * @param draftList
     *            草稿列表
     */
    void refreshDrafts(List<Draft> draftList) {
        DraftListUpdateRunnable drafRunnable = new DraftListUpdateRunnable(this,
                draftList);
        ThreadManager.getIns().runOnUiThread(drafRunnable);
    }

    /**
     * 将选中草稿的图片转换为Base64列表，无图片时返回null
     */
    final List<String> getImageBase64List() {
        // Reads selectedDraft, so selectDraft, through sendDraft, must have run first.
        String imagePaths = selectedDraft.getImagePaths();
        List<String> base64list = null;
        if (TextUtils.isEmpty(imagePaths)) {
            return base64list;
        }
        String[] paths = imagePaths.split("\\;");
        // Each path becomes one Base64 string, in the same order as the paths: "a.jpg;b.jpg" gives
        // a 2-element list.
        base64list = new ArrayList<String>(paths.length);
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            base64list.add(Base64Util.convert2Base64(path));
        }

        return base64list;
    }

    /**
     * 上传选中草稿的图片及内容
     */
    final void uploadImages(List<String> base64ImagesList) {
        // The resend task is posted to the UI thread with the encoded images.
        ThreadManager.getIns().runOnUiThread(new DraftResendTask(this, base64ImagesList));
    }

    final void showEmptyState() {
        ThreadManager.getIns().runOnUiThread(new ShowEmptyStateTask(this));
    }

    final void hideEmptyState() {
        ThreadManager.getIns().runOnUiThread(new HideEmptyStateTask(this));
    }

    final void refreshAdapter() {
        ThreadManager.getIns().runOnUiThread(new DraftRefreshTask(this));
    }

    /**
     * 加载草稿
     */
    private void loadDrafts() {
        // Drafts are read from storage off the UI thread; refreshDrafts and the empty-state
        // helpers post the results back.
        DraftLoadRunnable loadRunnable = new DraftLoadRunnable(this);
        ThreadManager.getIns().runInFixedExecutor(loadRunnable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_list);
        applyStatusBarHeight(findViewById(R.id.linear_bar));
        // 设置标题
        TextView titleView = (TextView) findViewById(R.id.top_title_tv);
        titleView.setText(R.string.personal_draft);
        // 设置返回按钮
        View backView = findViewById(R.id.top_title_btn_back);
        backView.setVisibility(View.VISIBLE);
        // 初始化列表
        draftListView = (ListView) findViewById(R.id.draft_listview);
        // 初始化列表数据适配器
        draftAdapter = new DraftAdapter(this, 0,
                new DraftListResendListener(this));
        draftListView.setAdapter(draftAdapter);
        draftListView.setOnItemClickListener(new DraftItemClickListener(this));
        draftListView.setOnItemLongClickListener(new DraftItemLongClickListener(this));
        // 初始化草稿为空显示的view
        emptyView = findViewById(R.id.draft_list_empty_layout);
        // 注册草稿变化的监听
        DraftListenerManager.getIns().register(this);
        // 加载草稿列表
        loadDrafts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops change notifications from reaching this activity after it is
        // destroyed.
        DraftListenerManager.getIns().unregister(this);
    }

    @Override
    public void onDraftUpdated() {
        // The adapter is cleared before reloading so the reloaded drafts do not add to the old
        // rows.
        draftAdapter.clear();
        loadDrafts();
    }

    @Override
    public void onEnterDraftList() {

    }

    @Override
    public void onNewDraftAdded() {

    }

    @Override
    public void onDraftsDeleted() {
        draftAdapter.clear();
        loadDrafts();
    }

}

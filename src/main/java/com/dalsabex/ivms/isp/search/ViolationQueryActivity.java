/*
 * Collects a plate type, plate prefix, plate number and frame number, checks them, and sends a
 * violation query through IspHttpClient. The type and prefix come from list dialogs whose rows
 * follow enum order, so a tapped position maps straight back to the enum value. Both choices are
 * saved to PlateSettings on back and restored at the next start. showLoading, hideLoading and
 * onQueryResult each hand a task to ThreadManager's runOnUiThread, and openResultActivity passes
 * the records on to ViolationResultActivity.
 */
package com.dalsabex.ivms.isp.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.ViolationRecord;
import com.dalsabex.ivms.isp.http.request.ViolationQueryRequest;
import com.dalsabex.ivms.isp.util.ThreadManager;
import com.dalsabex.ivms.isp.util2.KeyboardUtil;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;
import java.util.List;

public class ViolationQueryActivity extends BaseActivity {

    private EditText        plateEdit;
    private EditText        frameEdit;
    private EditText        areaEdit;
    private TextView        prefixText;
    /**
     * Null until it is restored or chosen. submitQuery refuses to query while it is null.
     */
    PlateType               plateType;
    /**
     * Starts at PREFIX_01 and is replaced by the saved prefix when one exists.
     */
    PlatePrefix             platePrefix = PlatePrefix.PREFIX_01;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_query);
        // Restore runs before the views are set up, so the saved type and prefix can be written
        // into the fields below.
        restoreLastSelection();
        applyStatusBarHeight(findViewById(R.id.linear_bar));

        TextView title = ((TextView) findViewById(R.id.top_title_tv));
        title.setText(R.string.violation_query);
        findViewById(R.id.top_title_btn_back).setVisibility(View.VISIBLE);

        ((ImageView) findViewById(R.id.iv_question_mark)).setOnClickListener(this);

        areaEdit = ((EditText) findViewById(R.id.et_area));
        areaEdit.setOnClickListener(this);
        if (plateType != null) {
            areaEdit.setText(plateType.getName());
        }

        prefixText = ((TextView) findViewById(R.id.plate_prefix_text));
        prefixText.setOnClickListener(this);
        prefixText.setText(platePrefix.getPrefix());

        findViewById(R.id.query_btn).setOnClickListener(this);

        plateEdit = (EditText) findViewById(R.id.et_plate);

        frameEdit = (EditText) findViewById(R.id.et_frame_number);
    }


    @Override
    public void onClick(View view) {
        // The title back button saves the current choices first. super.onClick runs after the
        // switch for every view.
        switch (view.getId()) {
            case R.id.et_area:
                showPlateTypeDialog();
                break;
            case R.id.plate_prefix_text:
                showPrefixDialog();
                break;
            case R.id.iv_question_mark:
                showFrameNumberHelp();
                break;
            case R.id.query_btn:
                submitQuery();
                break;
            case R.id.top_title_btn_back:
                saveLastSelection();
                break;
            default:
                break;
        }
        super.onClick(view);
    }


    private void showFrameNumberHelp() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_frame_num_layout, null);
        com.orhanobut.dialogplus.ViewHolder contentHolder = new com.orhanobut.dialogplus.ViewHolder(dialogView);
        com.orhanobut.dialogplus.DialogPlus.newDialog(this).setContentHolder(contentHolder)
                .setBackgroundColorResourceId(android.R.color.transparent).setGravity(Gravity.CENTER).create().show();
    }

    private void showPlateTypeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list_layout_fixed_height, null);
        ListView listView = (ListView) view;
        com.orhanobut.dialogplus.ViewHolder contentHolder = new com.orhanobut.dialogplus.ViewHolder(view);
        // TypedValue.applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the list
        // is 1000 pixels tall on every screen density.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1000, getResources().getDisplayMetrics());
        com.orhanobut.dialogplus.DialogPlus dialog
                = com.orhanobut.dialogplus.DialogPlus.newDialog(this).setContentHolder(contentHolder).setBackgroundColorResourceId(android.R.color.transparent)
                        .setGravity(Gravity.CENTER).setContentHeight(height).create();
        String[] names = getPlateTypeNames();
        listView.setAdapter(new ViolationVehicleAdapter(this, this, android.R.layout.simple_list_item_1, names));
        // The rows are in PlateType order, which setPlateTypeByIndex relies on when mapping a
        // position back. The click listener also receives the dialog.
        listView.setOnItemClickListener(new ViolationVehicleItemClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Names are filled in enum declaration order, so names[i] belongs to PlateType.values()[i].
     */
    private static final String[] getPlateTypeNames() {
        PlateType[] plateTypes = PlateType.values();
        String[] names = new String[plateTypes.length];
        for (int index = 0; index < plateTypes.length; index++) {
            names[index] = plateTypes[index].getName();
        }
        return names;
    }


    private void showPrefixDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list_layout_fixed_height, null);
        ListView listView = (ListView) view;
        com.orhanobut.dialogplus.ViewHolder contentHolder = new com.orhanobut.dialogplus.ViewHolder(view);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1000, getResources().getDisplayMetrics());
        com.orhanobut.dialogplus.DialogPlus dialog
                = com.orhanobut.dialogplus.DialogPlus.newDialog(this).setContentHolder(contentHolder).setBackgroundColorResourceId(android.R.color.transparent)
                        .setGravity(Gravity.CENTER).setContentHeight(height).create();
        String[] names = getPrefixNames();
        listView.setAdapter(new ViolationPlaceAdapter(this, this, android.R.layout.simple_list_item_1, names));
        // The rows follow PlatePrefix order, matching the index lookup in setPrefixByIndex.
        listView.setOnItemClickListener(new ViolationChoiceItemClickListener(this, dialog));
        dialog.show();
    }

    private static final String[] getPrefixNames() {
        PlatePrefix[] plateTypes = PlatePrefix.values();
        String[] names = new String[plateTypes.length];
        for (int index = 0; index < plateTypes.length; index++) {
            names[index] = plateTypes[index].getPrefix();
        }
        return names;
    }

    /**
     * index must be a valid position in PlateType.values(). An out-of-range value throws
     * ArrayIndexOutOfBoundsException.
     */
    void setPlateTypeByIndex(int index) {
        plateType = PlateType.values()[index];
        areaEdit.setText(plateType.getName());
    }

    void setPrefixByIndex(int index) {
        platePrefix = PlatePrefix.values()[index];
        prefixText.setText(platePrefix.getPrefix());
    }

    /**
     * Checks run in a fixed order and stop with a toast at the first failure: type, prefix, then a
     * plate number present and exactly 6 characters after trimming, then a frame number checked
     * the same way. For a prefix P and plate "123456", the request's plate number is P followed by
     * "123456". The frame number goes in as the vin.
     */
    private void submitQuery() {
        KeyboardUtil.hide(frameEdit);
        if (plateType == null) {
            ToastUtil.show(R.string.input_plate_type_hint);
            return;
        }
        if (platePrefix == null) {
            ToastUtil.show(R.string.input_plate_prefix_tip);
            return;
        }
        String plateNum = plateEdit.getText().toString().trim();
        if (TextUtils.isEmpty(plateNum)) {
            ToastUtil.show(R.string.input_plate_hint);
            return;
        }
        if (plateNum.length() != 6) {
            ToastUtil.show(R.string.plate_num_len_tip);
            return;
        }
        String frameNumber = frameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(frameNumber)) {
            ToastUtil.show(R.string.input_frame_num_hint);
            return;
        }
        if (frameNumber.length() != 6) {
            ToastUtil.show(R.string.frame_num_len_tip);
            return;
        }
        ViolationQueryCallback callback = new ViolationQueryCallback(this);
        ViolationQueryRequest request = new ViolationQueryRequest(callback);
        request.setPlateType(plateType.getCode());
        request.setPlateNo(platePrefix.getPrefix() + plateNum);
        request.setVin(frameNumber);
        IspHttpClient.instance().violationQuery(request);
    }


    /**
     * Wraps the UI change in a task object and hands it to ThreadManager.runOnUiThread.
     */
    final void showLoading() {
        ShowWaitingDialogTask task = new ShowWaitingDialogTask(this);
        ThreadManager.getIns().runOnUiThread(task);
    }

    /**
     * Hiding the loader uses ViolationQueryFailedTask, posted the same way as in showLoading.
     */
    final void hideLoading() {
        ViolationQueryFailedTask task = new ViolationQueryFailedTask(this);
        ThreadManager.getIns().runOnUiThread(task);
    }

    void onQueryResult(List<ViolationRecord> violationInfos) {
        ViolationResultDisplayTask task = new ViolationResultDisplayTask(this, violationInfos);
        ThreadManager.getIns().runOnUiThread(task);
    }


    void openResultActivity(List<ViolationRecord> violationInfos) {
        Intent intent = new Intent(this, ViolationResultActivity.class);
        // putParcelableArrayListExtra needs an ArrayList, so the list is copied into one. A null
        // list is passed on as null, and the result screen treats that as no records.
        ArrayList<ViolationRecord> list = violationInfos == null ? null : new ArrayList<ViolationRecord>(violationInfos);
        intent.putParcelableArrayListExtra("violation_records", list);
        // The plate text is read from the field again at this point and joined to the current
        // prefix.
        intent.putExtra("violation_plate_num", platePrefix.getPrefix() + plateEdit.getText().toString().trim());
        startActivity(intent);
    }


    /**
     * Only non-null choices are stored, so a missing type never overwrites a previously saved one.
     */
    private void saveLastSelection() {
        if (plateType != null) {
            PlateSettings.getInstance().setLastPlateType(plateType);
        }
        if (platePrefix != null) {
            PlateSettings.getInstance().setLastPlatePrefix(platePrefix);
        }
        Log.e("SearchConfig", "save:" + plateType + " / " + platePrefix);
    }


    /**
     * Keeps the field defaults when PlateSettings holds nothing for a value.
     */
    private void restoreLastSelection() {
        PlatePrefix prefix = PlateSettings.getInstance().getLastPlatePrefix();
        if (prefix != null) {
            platePrefix = prefix;
        }
        PlateType type = PlateSettings.getInstance().getLastPlateType();
        if (type != null) {
            plateType = type;
        }
        Log.e("SearchConfig", "init:" + prefix + " / " + type);

    }


    @Override
    public void onBackPressed() {
        // The system back key saves the choices just as the title back button does.
        saveLastSelection();
        super.onBackPressed();
    }
}

/*
 * Handles the delete confirmation dialog of the history screen. Cancel dismisses, while OK deletes
 * the checked history entries through the adapter and updates the screen to match.
 */
package com.dalsabex.ivms.isp.personal;

import android.view.View;

import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.hikvision.ivms.isp.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;

class DeleteConfirmListener implements OnClickListener {
    final HistoryActivityNew activity;

    DeleteConfirmListener(HistoryActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {
        switch (view.getId()) {

            case R.id.cancelBtn:
                dialog.dismiss();
                break;

            case R.id.okBtn:
                activity.historyAdapter.deleteSelected();
                // Nothing is selected after the deletion, so the select-all box is cleared.
                activity.selectAllCheckBox.setSelected(false);
                // With no rows left, edit mode ends and the empty view shows. Otherwise the delete
                // button goes back to its plain, disabled look, since no item is selected any
                // more.
                if (activity.historyAdapter.getCount() == 0) {
                    activity.exitEditMode();
                    activity.showNoData();
                } else {
                    activity.deleteButton.setText(R.string.delete);
                    activity.deleteButton.setEnabled(false);
                    activity.deleteButton.setTextColor(activity.getResources().getColor(R.color.text_normal));
                }
                dialog.dismiss();
                ToastUtil.show(R.string.delete_suc);
                break;
        }
    }
}

/*
 * Dialog fragment that drops down under an anchor view and lists view modes, reporting the chosen
 * mode and the dismissal to a RouteSortDialogListener. The anchor position and screen width come
 * from arguments and decide both the window width and the right margin of the arrow image, so
 * arguments, setCurrentMode and setListener are all set before the dialog is shown. Choosing a row
 * calls onModeChanged and then dismisses, which in turn fires onDialogDismissed.
 */
package com.dalsabex.ivms.isp.customroute;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalsabex.ivms.isp.base.BaseDialogFragment;
import com.dalsabex.ivms.isp.search.RouteViewModeAdapter;
import com.hikvision.ivms.isp.R;

public class RouteSortDialog extends BaseDialogFragment {

    public interface RouteSortDialogListener {
        void onDialogDismissed();

        void onModeChanged(ViewMode mode);
    }

    private ListView sortListView;
    private RouteViewModeAdapter modeAdapter;
    private RouteSortDialogListener listener;
    private ViewMode currentMode;
    /** 三角形离右边的距离 */
    int arrowMargin;

    /**
     * Called by RouteSortItemClickListener; with no listener the click only dismisses.
     */
    protected void onModeItemSelected(int position) {
        if (listener != null) {
            final ViewMode mode = (ViewMode) modeAdapter.getItem(position);
            listener.onModeChanged(mode);
        }
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dlg = super.onCreateDialog(savedInstanceState);
        final Window window = dlg.getWindow();
        window.setWindowAnimations(R.style.push_top);
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        final Bundle args = getArguments();
        int x = 0;
        int y = 0;
        int anchorWidth = 0;
        int width = 0;
        if (args != null) {
            x = args.getInt("x");
            y = args.getInt("y");
            anchorWidth = args.getInt("anchorWidth");
            width = args.getInt("width");

            // Example: width 1080, x 900, anchorWidth 90 gives arrowMargin 1080 - 900 + 30 = 210,
            // below the minimum 360, so the window is 360 wide while the arrow keeps its 210
            // margin.
            int minWidth = width / 3;
            arrowMargin = width - x + anchorWidth / 3;
            if (arrowMargin < minWidth) {
                layoutParams.width = width / 3;
            } else {
                layoutParams.width = arrowMargin;
            }
        } else {
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Puts the window's right edge at the anchor x: with width 360 and x 900 the left offset
        // is 540, and with TOP|LEFT gravity x and y count from the top-left corner.
        layoutParams.x = x - layoutParams.width;
        layoutParams.y = y;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        window.setAttributes(layoutParams);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final View view = inflater.inflate(R.layout.sort_dialog_layout, container, false);
        final View ivArrowUp = view.findViewById(R.id.iv_arrow_up);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivArrowUp.getLayoutParams();
        // Uses the arrowMargin computed in onCreateDialog, which runs before onCreateView.
        params.rightMargin = arrowMargin;
        ivArrowUp.setLayoutParams(params);
        sortListView = (ListView) view.findViewById(R.id.sortListView);
        // currentMode is passed as it stands when the view is built, so later setCurrentMode calls
        // do not reach this adapter.
        modeAdapter = new RouteViewModeAdapter(getActivity(), currentMode);
        sortListView.setAdapter(modeAdapter);
        sortListView.setOnItemClickListener(new RouteSortItemClickListener(this));
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setCurrentMode(ViewMode mode) {
        currentMode = mode;
    }

    public void setListener(RouteSortDialogListener listener) {
        this.listener = listener;
    }
}

/*
 * A dialog fragment asks for a route name and, when cameras were passed in its arguments, saves a
 * new route holding those cameras to the local database. Callers set the title and button text
 * resource ids and the optional listeners before it is shown. onCreateDialog sizes the window,
 * onCreateView inflates the layout and applies the texts, and onViewCreated reads the cameras. The
 * create button trims the input, notifies the input listener, saves, then dismisses.
 */
package com.dalsabex.ivms.isp.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsabex.ivms.isp.base.BaseDialogFragment;
import com.dalsabex.ivms.isp.customroute.AddRouteCallback;
import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.database.dao.CameraVideoDao;
import com.dalsabex.ivms.isp.database.dao.RouteDao;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;

/**
 * <p>
 * 添加路线列表的对话框，仅限输入路线名称
 * 
 */
public class CreateRouteDialog extends BaseDialogFragment implements OnClickListener
{
    /**
     * Resource id for the title; 0, the default, keeps the layout's own text.
     */
    private int titleResId;

    /**
     * Cameras read from the arguments; null when none were passed, which turns off saving and the
     * cancel callback.
     */
    private ArrayList<CameraVideo> selectedVideos;
    
    private AddRouteCallback addToRouteListener;

    /**
     * 输入完成或点击添加路线回调
     */
    public interface InputFinishedListener
    {
        void onInputFinished(String strInput);
    }

    private InputFinishedListener inputListener;
    /**
     * Button text resource ids; 0 keeps the layout's text.
     */
    private int leftBtnTextResId;
    private int rightBtnTextResId;

    public CreateRouteDialog()
    {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        
        DisplayMetrics displayMetrics = dialog.getContext().getResources().getDisplayMetrics();
        
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        //设置dialog的动画效果
        window.setWindowAnimations(R.style.push_center);
        //设置dialog布局总局在父容器中的位置
        windowParams.y -= displayMetrics.heightPixels / 12;
        // For a 1920 by 1080 screen the offset above drops by 160, the height becomes 560 and the
        // width 945, with integer division truncating.
        windowParams.height = displayMetrics.heightPixels * 7 / 24;
        windowParams.width = displayMetrics.widthPixels * 7 / 8;
        //设置area外的阴影部分的透明度
        windowParams.dimAmount = 0.6f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Back and an outside touch both dismiss without the cancel button, so onAddCanceled fires
        // only from that button.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        //每次show出来对话框后，都需要清楚输入框的文本内容
        dialog.setOnShowListener(new ClearTextOnShowListener(this));
        return dialog;
    }

    /**
     * Set in onCreateView and read by ClearTextOnShowListener and submitRoute; null before the
     * view exists.
     */
    EditText inputEdit;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // 弹出软键盘，并将对话框背景设为透明
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View view = inflater.inflate(R.layout.dialog_create_route_layout, container, false);
        
        TextView titleTextView = (TextView) view.findViewById(R.id.titleText);
        Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        Button createBtn = (Button) view.findViewById(R.id.createBtn);
        cancelBtn.setOnClickListener(this);
        createBtn.setOnClickListener(this);
        inputEdit = (EditText) view.findViewById(R.id.routeNameEdit);

        // Texts are applied only here, so the setters must be called before the view is created.
        applyTexts(titleTextView, cancelBtn, createBtn);
        
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The camera list is read once the view is built; until then selectedVideos stays null.
        loadSelectedVideos();
    }

    /**
     * 从参数中获取选中的摄像头列表
     */
    private void loadSelectedVideos()
    {
        Bundle bundle = getArguments();
        if (bundle == null)
            return;
        
        // Null when the key is absent; then no route is saved on create.
        selectedVideos = bundle.getParcelableArrayList("selected_square_videos");
    }

    private void applyTexts(TextView titleText, Button cancelBtn, Button createBtn)
    {
        if (titleResId != 0)
            titleText.setText(titleResId);
        
        if (leftBtnTextResId != 0)
            cancelBtn.setText(leftBtnTextResId);
            
        if (rightBtnTextResId != 0) 
            createBtn.setText(rightBtnTextResId);

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.cancelBtn:
                // The callback hears of a cancel only when cameras were given; the dialog is
                // dismissed either way.
                if (selectedVideos != null && addToRouteListener != null)
                {
                    addToRouteListener.onAddCanceled();
                }
                dismiss();
                break;

            case R.id.createBtn:
                submitRoute();
                break;
                
            default:
                break;
        }
    }

    /**
     * 点击路线添加按钮
     */
    private void submitRoute()
    {
        String strInput = inputEdit.getText().toString().trim();
        // Empty or whitespace-only input does nothing and leaves the dialog open; "  " trims to
        // "".
        if (TextUtils.isEmpty(strInput))
            return;

        // The listener gets the name even when no cameras were given and nothing is saved.
        if (inputListener != null)
            inputListener.onInputFinished(strInput);
        
        // 将所选的视频添加到本地数据库的路线中
        createRouteAndAddCameras(strInput);

        dismiss();
    }

    public void createRouteAndAddCameras(String strInput)
    {
        // Without cameras no route row is written, no toast shows and onAddSuccess is not called.
        if (selectedVideos == null)
            return;

        CustomRoute route = new CustomRoute();
        route.setName(strInput);
        route.setCreateTime(System.currentTimeMillis());
        // The route is stored first; its getId() is read afterwards as the key for the camera
        // rows.
        RouteDao.add(route);

        // The DAO receives a new list holding the same camera objects, not selectedVideos itself.
        ArrayList<CameraVideo> videos = new ArrayList<CameraVideo>(selectedVideos);
        CameraVideoDao.add(route.getId(), videos);
        ToastUtil.show(R.string.add_to_route_suc);
        
        if (addToRouteListener != null)
        {
            addToRouteListener.onAddSuccess();    
        }
    }

    public void setAddToRouteListener(AddRouteCallback addToRouteListener)
    {
        this.addToRouteListener = addToRouteListener;
    }
    
    public void setInputListener(InputFinishedListener inputListener)
    {
        this.inputListener = inputListener;
    }

    
    public final void setTitleResId(int titleResId)
    {
        this.titleResId = titleResId;
    }
    
    public final void setLeftBtnTextResId(int leftBtnTextResId)
    {
        this.leftBtnTextResId = leftBtnTextResId;
    }

    public final void setRightBtnTextResId(int rightBtnTextResId)
    {
        this.rightBtnTextResId = rightBtnTextResId;
    }
    
}

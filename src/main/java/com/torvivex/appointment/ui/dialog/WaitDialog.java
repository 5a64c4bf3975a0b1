/*
 * A centered waiting dialog that shows the given text and starts the tip animation on its image
 * inside the constructor, so the animation is already running before show() is called. A touch
 * outside does not close it, and clearAnimation stops the animation without dismissing the dialog.
 */
package com.torvivex.appointment.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.appointment.R;

/**
 * 显示等待动画的Dialog
 */
public class WaitDialog extends Dialog {

    private TextView waitText;
    private ImageView iv;

    public WaitDialog(Context context,String content) {
        // The style resource is fixed, so every waiting dialog looks the same.
        super(context, R.style.WaitDialogStyle);
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        setContentView(R.layout.dialog_wait_layout);

        iv=(ImageView)findViewById(R.id.iv_wait);
        waitText = (TextView)findViewById(R.id.tv_dialog_content);
        waitText.setText(content);

        Animation animation = AnimationUtils.loadAnimation(context,R.anim.tip);
        // The linear interpolator keeps the animation at a constant speed through each cycle.
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        if (animation!= null) {
            iv.startAnimation(animation);
        }
    }


    public void setText(int contentRsId) {
    }

    /**
     * Only stops the image animation; the dialog stays on screen until it is dismissed.
     */
    public void clearAnimation() {
        iv.clearAnimation();
    }
}

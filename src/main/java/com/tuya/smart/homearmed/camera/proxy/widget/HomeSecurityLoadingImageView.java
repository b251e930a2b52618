/*
 * A full-size overlay that stacks three inflated panels (wake-up, loading, error) and switches
 * between them. Callers drive it through loadPage, whose integer code picks one panel, or through
 * showErrorWithAction, which shows the error panel with an action line. Every show path also makes
 * the widget itself visible. Only code 2 hides the widget as a whole.
 */
package com.tuya.smart.homearmed.camera.proxy.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.R;

public class HomeSecurityLoadingImageView extends RelativeLayout {
    /**
     * Wake-up panel and its text; together with the loading and error panels it is created once in
     * initView and reused on every state change.
     */
    private View wakeUpView;

    private View loadingView;
    private TextView tvLoadingErr;
    private View errorView;
    private TextView tvError;
    private TextView tvWakeUp;

    public HomeSecurityLoadingImageView(Context context) {
        super(context);
        initView(context);
    }

    public HomeSecurityLoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeSecurityLoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Each constructor calls this, so all three panels and their text views exist before any
     * public method can run.
     */
    private void initView(Context context) {
        setBackgroundResource(R.color.transparent);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One LayoutParams instance is shared by all three panels, so each fills this layout.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Inflated with a null root, so the layout's own root params are dropped and lp is set
        // explicitly. Panels are added in this order, so the error panel draws above loading,
        // which draws above wake-up.
        wakeUpView = inflater.inflate(R.layout.camera_homesecurity_newui_wake_up_layout, null);
        tvWakeUp = wakeUpView.findViewById(R.id.tv_wake_up);
        wakeUpView.setLayoutParams(lp);
        addView(wakeUpView);

        loadingView = inflater.inflate(R.layout.camera_homesecurity_newui_loading_layout, null);
        loadingView.setLayoutParams(lp);
        addView(loadingView);

        errorView = inflater.inflate(R.layout.camera_homesecurity_newui_error_layout, null);
        tvLoadingErr = errorView.findViewById(R.id.tv_loading_err);
        tvError = errorView.findViewById(R.id.tv_error);
        // Underlines the action text so it reads as a link; the flag is set once here and stays
        // for every error display.
        tvError.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        errorView.setLayoutParams(lp);
        addView(errorView);
    }

    /**
     * Hides all three panels first, so at most one shows afterward. Code 0 shows wake-up, 1 shows
     * loading, 2 hides the whole widget, 3 shows the error panel without touching the action line,
     * and 4 shows it with the action line removed. Any other code leaves all panels hidden but
     * keeps the widget's own visibility as it was.
     */
    public void loadPage(int loadCode, String content) {
        wakeUpView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        switch (loadCode) {
            case 0:
                showWakeUp(content);
                break;
            case 1:
                showLoading(content);
                break;
            case 2:
                hideAll(content);
                break;
            case 3:
                showErrorOnly(content);
                break;
            case 4:
                showErrorNoAction(content);
                break;
            default:
                break;
        }
    }

    /**
     * Does not go through loadPage, so it hides the other two panels itself. It sets the action
     * text but attaches no click listener.
     */
    public void showErrorWithAction(String errorContent, String errorAction) {
        wakeUpView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        tvLoadingErr.setText(errorContent);
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(errorAction);
        setVisibility(View.VISIBLE);
    }

    private void showErrorNoAction(String errorContent) {
        errorView.setVisibility(View.VISIBLE);
        tvLoadingErr.setText(errorContent);
        setVisibility(View.VISIBLE);
        tvError.setOnClickListener(null);
        tvError.setVisibility(View.GONE);
    }

    /**
     * Leaves tvError's visibility and listener as the last call set them. After
     * showErrorWithAction the action line stays visible; after code 4 it stays gone.
     */
    private void showErrorOnly(String errorContent) {
        errorView.setVisibility(View.VISIBLE);
        tvLoadingErr.setText(errorContent);
        setVisibility(View.VISIBLE);
    }

    /**
     * Also clears the click listeners on the wake-up and action texts. The content argument has no
     * effect here.
     */
    private void hideAll(String content) {
        wakeUpView.setVisibility(View.GONE);
        tvWakeUp.setOnClickListener(null);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        tvError.setOnClickListener(null);
        setVisibility(View.GONE);
    }

    private void showLoading(String content) {
        loadingView.setVisibility(View.VISIBLE);
        // The loading text view is looked up again on each call rather than kept in a field.
        TextView tvLoading = loadingView.findViewById(R.id.tv_loading);
        tvLoading.setText(content);
        setVisibility(View.VISIBLE);
    }

    private void showWakeUp(String content) {
        wakeUpView.setVisibility(View.VISIBLE);
        // Looks up the same view found in initView and reassigns the field before setting the
        // text.
        tvWakeUp = wakeUpView.findViewById(R.id.tv_wake_up);
        tvWakeUp.setText(content);
        setVisibility(View.VISIBLE);
    }

}

/*
 * Overlays its area with one of three states built in the constructor: a centred ProgressBar, a
 * full-size retry TextView, or the whole view hidden. showLoading, showError and loadSuccess
 * switch between these, each first cancelling any pending timeout. The timed showLoading schedules
 * showError through timeoutTask. A click on the retry text is forwarded to OnRetryListener.
 */
package com.renrimex.blockchain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qknode.apps.R;

/**
 * Covers its area while content loads: a spinner while loading, a tappable retry text after an
 * error, and nothing once loading succeeded.
 */
public class LoadingView extends FrameLayout {

    public interface OnRetryListener {
        void onRetryClicked();
    }

    private final ProgressBar progressBar;
    private final TextView errorView;
    private OnRetryListener onRetryListener;

    /**
     * Turns a loading that never finishes into the error state.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            showError();
        }
    };

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new TextView(context);
        errorView.setText(R.string.loading_error_retry);
        errorView.setTextColor(getResources().getColor(R.color.text_gray));
        errorView.setGravity(Gravity.CENTER);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryListener != null) {
                    onRetryListener.onRetryClicked();
                }
            }
        });
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Clickable, so touches on the overlay are consumed rather than reaching the content
        // below.
        setClickable(true);
        // Starts in the loading state, with no timeout.
        showLoading();
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }

    public void showLoading() {
        // Cancels any earlier timeout, so a plain showLoading is never ended by a timer.
        removeCallbacks(timeoutTask);
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
    }

    /**
     * Loading that has not ended after timeoutMillis shows the error state.
     */
    public void showLoading(int timeoutMillis) {
        showLoading();
        // For example, showLoading(10000) shows the error after ten seconds unless loadSuccess or
        // showError comes first; calling it again restarts the timer.
        postDelayed(timeoutTask, timeoutMillis);
    }

    public void loadSuccess() {
        removeCallbacks(timeoutTask);
        // Hides the whole view; the children keep their visibility until the next show call sets
        // it.
        setVisibility(GONE);
    }

    public void showError() {
        removeCallbacks(timeoutTask);
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pending timeout is dropped when the view leaves the window, so showError does not run
        // on a detached view.
        removeCallbacks(timeoutTask);
        super.onDetachedFromWindow();
    }
}

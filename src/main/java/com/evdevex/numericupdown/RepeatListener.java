/*
 * Turns a held touch on a view into repeated clicks, with all work on the main thread's Handler.
 * On a press it drops any pending repeat, stores the pressed view in touchedView, schedules the
 * repeat Runnable after initialInterval and clicks once. The Runnable schedules itself again every
 * normalInterval and clicks touchedView each time. Release or cancel removes it, which ends the
 * chain.
 */
package com.evdevex.numericupdown;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for a spin button. A press calls the click listener at once and, while the
 * button is held, again after initialInterval and then every normalInterval milliseconds. Release
 * or cancel stops the repeats.
 */
class RepeatListener implements View.OnTouchListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialInterval;
    private final int normalInterval;
    private final View.OnClickListener clickListener;
    private View touchedView;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            // Reposting before the click means the time the click takes is not added to the next
            // interval.
            handler.postDelayed(this, normalInterval);
            clickListener.onClick(touchedView);
        }
    };

    RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing first keeps a second press from starting a second chain beside one
                // still running.
                handler.removeCallbacks(repeat);
                touchedView = v;
                handler.postDelayed(repeat, initialInterval);
                clickListener.onClick(v);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeat);
                return true;
        }
        // Moves and all other actions are not consumed.
        return false;
    }
}

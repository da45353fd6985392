/*
 * Touch listener that installs itself on the view given to its constructor, replacing any listener
 * set before. It compares where a touch went down with where it lifted and reports a swipe through
 * onSwipeEvent.
 */
package com.evrilix.collect.util;

import android.view.MotionEvent;
import android.view.View;

/*
Detects a swipe on a view and reports its direction.
 */
public class SwipeDetector implements View.OnTouchListener {

    private static final int MIN_DISTANCE = 100;

    private float downX, downY;

    private onSwipeEvent swipeEventListener;

    public SwipeDetector(View v) {
        v.setOnTouchListener(this);
    }

    public void setOnSwipeListener(onSwipeEvent listener) {
        swipeEventListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Consuming ACTION_DOWN is what makes the view deliver the matching ACTION_UP
                // here.
                return true;
            case MotionEvent.ACTION_UP:
                float deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;
                // Horizontal wins when it is the larger movement and exceeds 100 px: dx 150 with
                // dy -40 gives LEFT_TO_RIGHT, and dx 60 with dy -200 gives BOTTOM_TO_TOP.
                if (Math.abs(deltaX) > Math.abs(deltaY) && Math.abs(deltaX) > MIN_DISTANCE) {
                    onSwipe(v, deltaX > 0 ? SwipeTypeEnum.LEFT_TO_RIGHT : SwipeTypeEnum.RIGHT_TO_LEFT);
                    return true;
                }
                if (Math.abs(deltaY) > MIN_DISTANCE) {
                    onSwipe(v, deltaY > 0 ? SwipeTypeEnum.TOP_TO_BOTTOM : SwipeTypeEnum.BOTTOM_TO_TOP);
                    return true;
                }
                // Shorter movements return false, so the touch counts as unhandled.
                return false;
        }
        return false;
    }

    private void onSwipe(View v, SwipeTypeEnum type) {
        if (swipeEventListener != null) {
            swipeEventListener.SwipeEventDetected(v, type);
        }
    }

    public interface onSwipeEvent {
        void SwipeEventDetected(View v, SwipeTypeEnum SwipeType);
    }

    public enum SwipeTypeEnum {
        RIGHT_TO_LEFT, LEFT_TO_RIGHT, TOP_TO_BOTTOM, BOTTOM_TO_TOP
    }
}

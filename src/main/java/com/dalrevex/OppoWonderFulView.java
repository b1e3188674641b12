/*
 * A floating image the user can drag that tells a drag from a tap. A drag moves the view by the
 * finger's travel through layout. A quick release with no drag asks the game center SDK to open
 * its leisure page. The touch state is kept in the fields and reset on each release.
 */
package com.dalrevex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.nearme.game.sdk.GameCenterSDK;

public class OppoWonderFulView extends AppCompatImageView {

    /**
     * Time of the last ACTION_DOWN in milliseconds, compared on ACTION_UP against the 300 ms tap
     * limit.
     */
    private long touchDownTime;
    private boolean isDrag;
    /**
     * Raw screen coordinates of the previous event, stored after every action so each move delta
     * is measured from the event just before it.
     */
    private int mLastX;
    private int mLastY;
    private boolean consumeEvent;

    public OppoWonderFulView(Context context) {
        this(context, null);
    }

    public OppoWonderFulView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OppoWonderFulView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                consumeEvent = true;
                touchDownTime = System.currentTimeMillis();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Because mLastX and mLastY are updated on every event, the 5 px threshold applies
                // to a single step, not to the total travel. For example, moves of 3 px then 4 px
                // never start a drag, while one 7 px step does.
                final int dx = x - mLastX;
                final int dy = y - mLastY;
                // A move beyond a few pixels in any direction turns the touch into a drag
                if (isDrag || Math.abs(dx) > 5 || Math.abs(dy) > 5) {
                    isDrag = true;
                }
                if (isDrag) {
                    final int left = getLeft() + dx;
                    final int top = getTop() + dy;
                    layout(left, top, left + getWidth(), top + getHeight());
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                // A short tap without dragging opens the OPPO leisure page
                if (!isDrag && System.currentTimeMillis() - touchDownTime <= 300) {
                    GameCenterSDK.getInstance().jumpLeisureSubject();
                }
                isDrag = false;
                consumeEvent = false;
            }
            break;
        }
        mLastX = x;
        mLastY = y;
        // This stays true from ACTION_DOWN until ACTION_UP so the view keeps receiving the
        // gesture, and the up event itself returns false.
        return consumeEvent;
    }
}

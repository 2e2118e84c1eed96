/*
 * A ViewPager that records the X of each touch-down and, on every move, sets a swipe direction
 * that callers read through getSwipDirection, while paging itself works as usual.
 */
package ir.cylenex.books.utility.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipDirViewPager extends ViewPager {

	public static enum SwipDirection
	{
		none,left,right;
	}
	int lastIndex=-1;
	private SwipDirection direction=SwipDirection.none;
	private float startX=0;
	public SwipDirViewPager(Context context) {
		super(context);
	}

	public SwipDirViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
	public SwipDirection getSwipDirection()
	{
		return direction;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			startX=ev.getX();
		break;
		case MotionEvent.ACTION_MOVE:
			// A finger right of the start gives left; anything else, including no movement, gives
			// right. The value stays after the gesture ends, as nothing resets it.
			direction=(startX < ev.getX())? SwipDirection.left : SwipDirection.right;
		break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Same tracking as onInterceptTouchEvent, for touches the pager handles itself.
		switch (ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			startX=ev.getX();
		break;
		case MotionEvent.ACTION_MOVE:
			direction=(startX < ev.getX())? SwipDirection.left : SwipDirection.right;
		break;
		}
		return super.onTouchEvent(ev);
	}
}

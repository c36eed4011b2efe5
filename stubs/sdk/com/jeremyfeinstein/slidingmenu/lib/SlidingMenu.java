// Stand-in for the SlidingMenu library's SlidingMenu: a view that takes the activity's content in
// and holds a menu beside it, on the left, that toggle() shows over the content or hides. It does
// not slide: there is no drag to open it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** The menu is on the left of the content. */
    public static final int LEFT = 0;
    /** Only a drag from the content's edge would open the menu. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** Takes in the activity's content view, below its title bar. */
    public static final int SLIDING_CONTENT = 1;

    private View menu;
    private int behindWidth = LayoutParams.WRAP_CONTENT;

    public SlidingMenu(Context context) {
        super(context);
    }

    /** Only LEFT is known: the menu is always on the left. */
    public void setMode(int mode) {
    }

    /** The stand-in does not drag, so the touch mode changes nothing. */
    public void setTouchModeAbove(int touchMode) {
    }

    /** Only SLIDING_CONTENT is known: the views of android.R.id.content move into this one. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int index = 0;
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            addView(child, index++);
        }
        content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        if (menu != null) {
            removeView(menu);
        }
        menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        menu.setClickable(true);
        menu.setVisibility(View.GONE);
        addView(menu, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        if (menu != null) {
            menu.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        }
    }

    public void toggle() {
        menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}

/*
 * A slide-in menu panel built entirely in code and opened over MainActivity. buildLayout lays
 * images and buttons on a fixed 320-wide design grid inside a FrameLayout, scaled to the device,
 * and wraps it in this ScrollView so a tall panel can scroll. Each button's tag is its drawable
 * id, which getScreenName maps to a screen name passed to MainActivity.openScreen, or to the
 * "CLOSE" sentinel that closes the menu. Visibility is the only open/closed state: GONE means
 * closed, and show, hide and toggle read it before sliding and playing sounds.
 */
package com.dorlabex.loveromance.droid;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.dorlabex.loveromance.droid.misc.ScreenMetrics;

public class MenuView extends ScrollView {

    private MainActivity activity;

    public MenuView(Context context) {
        super(context);
        // The context must be a MainActivity; any other context throws ClassCastException here.
        this.activity = (MainActivity) context;
        buildLayout();
    }

    public void show() {
        // Acting only when not already visible keeps repeated calls from replaying the slide and
        // the open sound; the panel is scrolled back to its top before it appears.
        if (this.getVisibility() != View.VISIBLE) {
            scrollTo(this.getScrollX(), 0);
            slideIn(this);
            activity.getSoundPlayer().playSEMenuOpen();
        }
    }

    /**
     * Only acts when not already gone; passing false closes silently, as close() passes true.
     */
    public void hide(boolean playSE) {
        if (this.getVisibility() != View.GONE) {
            slideOut(this);
            if (playSE) {
                activity.getSoundPlayer().playSEMenuClose();
            }
        }
    }

    public void close() {
        hide(true);
    }

    public void toggle() {
        if (this.getVisibility() == View.VISIBLE) {
            close();
        } else {
            show();
        }
    }

    /**
     * Positions and sizes are given on a 320-unit-wide design and scaled by the short screen side.
     * For example, on a 720 px short side the scale is 2.25, so a 95x24 button becomes 213x54 px.
     */
    private FrameLayout.LayoutParams createLayoutParams(int orgWidth, int orgHeight, int orgX, int orgY,
            int orgRightMargin, int orgBottomMargin) {
        float shortSide = ScreenMetrics.getInstance().getShortSide();
        float scale = shortSide / 320.0f;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (orgWidth * scale),
                (int) (orgHeight * scale));
        // START|TOP gravity makes the left and top margins offsets from the frame's top-left
        // corner, so they act as x and y positions.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.setMargins((int) (orgX * scale), (int) (orgY * scale),
                (int) (orgRightMargin * scale), (int) (orgBottomMargin * scale));

        return layoutParams;
    }

    private ImageView createImageView(int imageId, int orgWidth, int orgHeight, int orgX, int orgY,
            int orgRightMargin, int orgBottomMargin) {
        ImageView iv = new ImageView(activity);
        iv.setImageResource(imageId);
        iv.setLayoutParams(createLayoutParams(orgWidth, orgHeight, orgX, orgY, orgRightMargin, orgBottomMargin));
        return iv;
    }

    private Button createButton(int imageId, int orgWidth, int orgHeight, int orgX, int orgY,
            int orgRightMargin, int orgBottomMargin) {
        Button btn = new Button(activity);
        btn.setBackgroundResource(imageId);
        btn.setLayoutParams(createLayoutParams(orgWidth, orgHeight, orgX, orgY, orgRightMargin, orgBottomMargin));
        // The drawable id doubles as the button's identity; getScreenName reads it back from the
        // tag on click.
        btn.setTag(imageId);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onMenuClick(v);
            }

        });
        return btn;
    }

    private String getScreenName(Object tag) {

        // The tag is unboxed as an Integer, so only views made by createButton can be passed here.
        int id = (Integer) tag;

        String screenName;
        // Unknown ids fall back to "top"; "CLOSE" is not a screen but a sentinel that onMenuClick
        // turns into close().
        switch (id) {
        case R.drawable.menu_btn_belongings_selector:
            screenName = "item_top";
            break;
        case R.drawable.menu_btn_album_selector:
            screenName = "album_top";
            break;
        case R.drawable.menu_btn_character_selector:
            screenName = "charintro_top";
            break;
        case R.drawable.menu_btn_coinshop_selector:
            screenName = "coin_top";
            break;
        case R.drawable.menu_btn_itemshop_selector:
            screenName = "shop_item_top";
            break;
        case R.drawable.menu_btn_root_selector:
            screenName = "route_top";
            break;
        case R.drawable.menu_btn_change_selector:
            screenName = "change_name_form";
            break;
        case R.drawable.menu_btn_reset_selector:
            screenName = "reset_top";
            break;
        case R.drawable.menu_btn_freegold_selector:
            screenName = "opentapjoypage";
            break;
        case R.drawable.menu_btn_live_selector:
            screenName = "koukando_top";
            break;
        case R.drawable.menu_btn_history_selector:
            screenName = "consume_top";
            break;
        case R.drawable.menu_btn_yhktg_issue_selector:
            screenName = "yhktg_issue_top";
            break;
        case R.drawable.menu_btn_yhktg_selector:
            screenName = "yhktg_top";
            break;
        case R.drawable.menu_btn_ystl_selector:
            screenName = "ystl_top";
            break;
        case R.drawable.menu_btn_help_selector:
            screenName = "help";
            break;
        case R.drawable.menu_btn_inquiry_selector:
            screenName = "support_form";
            break;
        case R.drawable.menu_btn_top_selector:
            screenName = "top";
            break;
        case R.drawable.menu_btn_close_selector:
            screenName = "CLOSE";
            break;
        default:
            screenName = "top";
            break;
        }
        return screenName;
    }

    public void onMenuClick(View view) {

        String screenName = getScreenName(view.getTag());

        // close() plays the close sound before the panel slides away.
        if ("CLOSE".equals(screenName)) {
            close();
        } else {
            activity.openScreen(screenName);
        }

    }

    private void buildLayout() {
        FrameLayout frame = new FrameLayout(activity);

        frame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        // FrameLayout draws children in the order added, so the background goes first and
        // everything after sits on top of it.
        frame.addView(createImageView(R.drawable.menu_bg, 320, 434, 0, 0, 0, 0));

        // The close button ends at x 308 (280 + 28), inside the 320-wide background.
        frame.addView(createButton(R.drawable.menu_btn_close_selector, 28, 28, 280, 5, 0, 0));

        // Each section is a 16-high header with a row of 95x24 buttons 22 units below it; columns
        // start at x 13, 112 and 211, a step of 99, leaving a 4-unit gap.
        frame.addView(createImageView(R.drawable.menu_mypage, 293, 16, 13, 37, 0, 0));
        frame.addView(createButton(R.drawable.menu_btn_belongings_selector, 95, 24, 13, 59, 0, 0));
        frame.addView(createButton(R.drawable.menu_btn_album_selector, 95, 24, 112, 59, 0, 0));
        frame.addView(createButton(R.drawable.menu_btn_character_selector, 95, 24, 211, 59, 0, 0));

        frame.addView(createImageView(R.drawable.menu_shop, 293, 16, 13, 90, 0, 0));
        frame.addView(createButton(R.drawable.menu_btn_coinshop_selector, 95, 24, 13, 112, 0, 0));
        frame.addView(createButton(R.drawable.menu_btn_itemshop_selector, 95, 24, 112, 112, 0, 0));

        frame.addView(createImageView(R.drawable.menu_setting, 293, 16, 13, 143, 0, 0));
        frame.addView(createButton(R.drawable.menu_btn_root_selector, 95, 24, 13, 165, 0, 0));
        frame.addView(createButton(R.drawable.menu_btn_change_selector, 95, 24, 112, 165, 0, 0));
        frame.addView(createButton(R.drawable.menu_btn_reset_selector, 95, 24, 211, 165, 0, 0));

        frame.addView(createImageView(R.drawable.menu_support, 293, 16, 13, 196, 0, 0));

        frame.addView(createButton(R.drawable.menu_btn_freegold_selector, 95, 24, 13, 218, 0, 0));
        frame.addView(createButton(R.drawable.menu_btn_live_selector, 95, 24, 112, 218, 0, 0));
        frame.addView(createButton(R.drawable.menu_btn_history_selector, 95, 24, 211, 218, 0, 0));

        // Rows without headers follow every 30 units; the last row ends at y 302, well inside the
        // 434-high background.
        frame.addView(createButton(R.drawable.menu_btn_yhktg_issue_selector, 95, 24, 13, 248, 0, 0));
        frame.addView(createButton(R.drawable.menu_btn_yhktg_selector, 95, 24, 112, 248, 0, 0));
        frame.addView(createButton(R.drawable.menu_btn_help_selector, 95, 24, 211, 248, 0, 0));

        frame.addView(createButton(R.drawable.menu_btn_inquiry_selector, 95, 24, 13, 278, 0, 0));
        frame.addView(createButton(R.drawable.menu_btn_top_selector, 95, 24, 112, 278, 0, 0));
        frame.addView(createButton(R.drawable.menu_btn_ystl_selector, 95, 24, 211, 278, 0, 0));

        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(frame);
        // Starting GONE means the menu is closed, so the first toggle() shows it.
        setVisibility(View.GONE);
    }

    public static void slideOut(View target) {
        // The animation starts before the view is set gone, so it is drawn while it slides. A
        // height of 0, before layout, makes the slide a no-op.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, target.getHeight());
        animation.setDuration(300);
        target.startAnimation(animation);
        target.setVisibility(View.GONE);
    }

    /**
     * Visibility is set before the animation starts so the view is drawn while it moves up from
     * one height below its place to 0.
     */
    public static void slideIn(View target) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, target.getHeight(), 0);
        animation.setDuration(300);
        target.setVisibility(View.VISIBLE);
        target.startAnimation(animation);
    }

}

/*
 * Plays the add-to-cart effect. The constructor adds a full-window FrameLayout to the activity's
 * decor view. Each doAnim places a 25dp image at startLocation inside it and slides the image to
 * the cart count TextView that MallIndexActivity holds statically. When the 800 ms slide ends, the
 * image is removed on the next frame unless isClean is set, and the count is refreshed from
 * ShoppingCartDBUtils and shown. startLocation must be in window coordinates, like the end point
 * from getLocationInWindow.
 */
package com.seldevo.yuandian.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.yuandian.activity.MallIndexActivity;
import com.seldevo.yuandian.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.yuandian.db.ShoppingCartDBUtils;
import com.seldevo.yuandian.utils.DensityUtil;

/**
 * 加入购物车动画：图标从点击处飞到购物车数量处
 */
public class CartAnimation {

    /**
     * When true, finished images are left in the overlay instead of being removed.
     */
    public boolean isClean;
    public ViewGroup animation_viewGroup;
    private Activity activity;

    public CartAnimation(Activity activity) {
        // The overlay sits on top of everything in the decor view, so the image can fly across the
        // whole screen.
        this.activity = activity;
        // 动画层，盖在整个窗口上
        animation_viewGroup = new FrameLayout(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(animation_viewGroup,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void doAnim(Drawable drawable, int[] startLocation, ShoppingCartVo shoppingCart) {
        final ImageView imageView = new ImageView(activity);
        imageView.setImageDrawable(drawable);
        // 25dp, which is 50px at density 2.
        int size = DensityUtil.dip2px(activity, 25);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        // startLocation[0] is x and startLocation[1] is y, used as margins in the overlay.
        params.leftMargin = startLocation[0];
        params.topMargin = startLocation[1];
        animation_viewGroup.addView(imageView, params);

        final TextView tvCart = MallIndexActivity.tv_order_sopping_card3;
        int[] endLocation = new int[2];
        // Read once here, so a cart view that moves later is not followed.
        tvCart.getLocationInWindow(endLocation);
        // The offsets are relative to the image's start. For example, a start of (100, 800) and an
        // end of (600, 80) move it by +500 and -720.
        TranslateAnimation animation = new TranslateAnimation(0, endLocation[0] - startLocation[0],
                0, endLocation[1] - startLocation[1]);
        animation.setDuration(800);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to the next frame because the overlay may still be drawing
                // this animation.
                if (!isClean) {
                    // 在绘制过程中不能直接移除，放到下一帧
                    animation_viewGroup.post(new Runnable() {
                        @Override
                        public void run() {
                            animation_viewGroup.removeView(imageView);
                        }
                    });
                }
                // The count is queried from the database when the animation ends, not at start.
                tvCart.setText(String.valueOf(ShoppingCartDBUtils.getCartCount()));
                tvCart.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        imageView.startAnimation(animation);
    }
}

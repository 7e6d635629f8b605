// Stands in for com.like.LikeButton of the LikeButton library (com.github.jd-alexander:LikeButton,
// not on Maven Central): a star that a tap toggles between liked and not liked, telling its
// listener.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class LikeButton extends AppCompatImageView implements View.OnClickListener {
    private boolean liked;
    private OnLikeListener likeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        showState();
    }

    public void setLiked(Boolean status) {
        liked = status != null && status;
        showState();
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener listener) {
        likeListener = listener;
    }

    private void showState() {
        // Swaps star drawables without the animation the library plays on a tap.
        setImageResource(liked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    @Override
    public void onClick(View v) {
        liked = !liked;
        showState();
        if (likeListener != null) {
            if (liked) {
                likeListener.liked(this);
            } else {
                likeListener.unLiked(this);
            }
        }
    }
}

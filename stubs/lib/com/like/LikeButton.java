// Stands in for com.like.LikeButton of the LikeButton library (com.github.jd-alexander:LikeButton,
// not on Maven Central): a star that a tap toggles between liked and not liked, telling its
// listener; g() is its isLiked().
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import likebutton.LikeListener;

public class LikeButton extends AppCompatImageView implements View.OnClickListener {
    private boolean liked;
    private LikeListener likeListener;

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

    public boolean g() {
        return liked;
    }

    public void setOnLikeListener(LikeListener listener) {
        likeListener = listener;
    }

    private void showState() {
        setImageResource(liked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    @Override
    public void onClick(View v) {
        liked = !liked;
        showState();
        if (likeListener != null) {
            if (liked) {
                likeListener.onLiked(this);
            } else {
                likeListener.onUnliked(this);
            }
        }
    }
}

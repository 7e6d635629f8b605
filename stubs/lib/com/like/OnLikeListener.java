// Stands in for com.like.OnLikeListener of the LikeButton library (com.github.jd-alexander:LikeButton,
// not on Maven Central): told when the button is liked or unliked by a tap.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}

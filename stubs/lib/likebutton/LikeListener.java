// Stands in for the like listener of the LikeButton library (com.github.jd-alexander:LikeButton,
// not on Maven Central), under the name the app calls: told when the button is liked or unliked
// by a tap.
package likebutton;

import com.like.LikeButton;

public interface LikeListener {
    void onLiked(LikeButton likeButton);

    void onUnliked(LikeButton likeButton);
}

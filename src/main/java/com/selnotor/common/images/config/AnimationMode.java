package com.selnotor.common.images.config;

/**
 * Integer codes for how an animation is supplied: by id, Animation, or ObjectAnimator.
 */
public interface AnimationMode {
    //通过AnimationId
    int ANIMATIONID = 1;
    //通过Animation 动画
    int ANIMATION = 2;
    //通过ObjectAnimator 动画
    int ANIMATOR = 3;
}

package lorlador.mobile.dani.simplecropview.animation;

/**
 * Contract for starting, cancelling and querying an animation of a given duration, with listeners
 * added through addAnimatorListener.
 */
public interface SimpleValueAnimator {
  boolean isAnimationStarted();
  void startAnimation(long duration);
  void cancelAnimation();
  void addAnimatorListener(SimpleValueAnimatorListener l);
}

package lorlador.mobile.dani.simplecropview.animation;

/**
 * Callbacks an animator fires at start, on each update with a float value, and at finish.
 */
public interface SimpleValueAnimatorListener {
  void onAnimationStarted();
  void onAnimationUpdated(float scale);
  void onAnimationFinished();
}

package lorlador.mobile.dani.interfaces;

/**
 * Reports coins or points just earned (0 when the amount is unknown).
 */
public interface OnAchievementListener {
    void onAchievement(int reward);
}

package lorlador.mobile.dani.utils.views.flipview;

/**
 * How FlipView answers a drag past its first or last page.
 */
public enum OverFlipMode {
    /**
     * The page follows the finger at a third of the distance and springs back on release.
     */
    RUBBER_BAND
}

package lorlador.mobile.dani.utils.views.discretescrollview.transform;

import android.view.View;

/**
 * Scales each item by its distance from the centre: maxScale at the centre, minScale one item
 * width away or further.
 */
public class ScaleTransformer {
    private float maxScale;
    private float minScale;

    /**
     * @param position offset of the item's centre from the view's centre, in item widths
     */
    public void transformItem(View item, float position) {
        float closeness = 1f - Math.min(1f, Math.abs(position));
        float scale = minScale + (maxScale - minScale) * closeness;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMaxScale(float scale) {
            transformer.maxScale = scale;
            return this;
        }

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}

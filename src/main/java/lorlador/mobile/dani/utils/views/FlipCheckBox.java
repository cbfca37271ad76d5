package lorlador.mobile.dani.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Card with a front face (its first child) and a back face (its second child) shown over it while
 * checked. While flipping is enabled a tap turns the card over and toggles the checked state;
 * otherwise a tap goes to the flip click listener.
 */
public class FlipCheckBox extends FrameLayout {
    private View frontView;
    private View backView;
    private boolean checked;
    private boolean flipEnabled;
    private int flipAnimationDuration;
    private OnFlipCheckedChangeListener onFlipCheckedChangeListener;
    private View.OnClickListener onFlipClickListener;

    public FlipCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(v -> {
            if (flipEnabled)
                flip(!checked);
            else
                onFlipClickListener.onClick(this);
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        frontView = getChildAt(0);
        backView = getChildAt(1);
        showFace();
    }

    public View getFrontView() {
        return frontView;
    }

    public void setFlipAnimationDuration(int duration) {
        this.flipAnimationDuration = duration;
    }

    public void setFlipEnabled(boolean enabled) {
        this.flipEnabled = enabled;
    }

    public void setOnFlipCheckedChangeListener(OnFlipCheckedChangeListener listener) {
        this.onFlipCheckedChangeListener = listener;
    }

    public void setOnFlipClickListener(View.OnClickListener listener) {
        this.onFlipClickListener = listener;
    }

    /**
     * Shows the matching face at once, without the flip animation.
     */
    public void setChecked(boolean checked) {
        animate().cancel();
        setRotationY(0);
        changeChecked(checked);
        showFace();
    }

    private void changeChecked(boolean checked) {
        if (this.checked == checked)
            return;
        this.checked = checked;
        onFlipCheckedChangeListener.onCheckedChanged(this, checked);
    }

    private void showFace() {
        backView.setVisibility(checked ? VISIBLE : GONE);
    }

    /**
     * Turns the card edge-on, swaps the faces, then turns it back.
     */
    private void flip(boolean checked) {
        int half = flipAnimationDuration / 2;
        animate().cancel();
        animate().rotationY(90).setDuration(half).withEndAction(() -> {
            changeChecked(checked);
            showFace();
            setRotationY(-90);
            animate().rotationY(0).setDuration(half);
        });
    }
}

/*
 * Shows a badge's icon, title and description, which are passed in as intent extras, and closes
 * when a pink-tinted circular button is tapped. The navigate overload without extras leaves the
 * layout's own content in place. Each extra is applied only if it is present, so a caller may set
 * any subset of them.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import lorlador.mobile.dani.base.BaseActivity;

public class ActivityBadgeDetail extends BaseActivity {
    /**
     * These keys are written by navigate and read in onCreate, so both sides must use the same
     * constants.
     */
    private static final String BADGE_TITLE = "badge_title";
    private static final String BADGE_DESCRIPTION = "badge_description";
    private static final String BADGE_ICON_RESOURCE = "badge_resource";

    public ActivityBadgeDetail() {
        super("ActivityBadgeDetail");
    }

    public static void navigate(Activity activity) {
        Intent intent = new Intent(activity, ActivityBadgeDetail.class);
        activity.startActivity(intent);
    }

    public static void navigate(Activity activity, int resource, String title, String description) {
        Intent intent = new Intent(activity, ActivityBadgeDetail.class);
        intent.putExtra(BADGE_ICON_RESOURCE, resource);
        intent.putExtra(BADGE_TITLE, title);
        intent.putExtra(BADGE_DESCRIPTION, description);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_detail);
        ImageView closeBtn = findViewById(R.id.close_btn);
        Drawable background = getResources().getDrawable(R.drawable.shape_circle);
        // SRC_ATOP paints pink only where the circle shape is drawn, keeping its transparent
        // corners.
        background.setColorFilter(getResources().getColor(R.color.pink), PorterDuff.Mode.SRC_ATOP);
        closeBtn.setBackgroundDrawable(background);
        closeBtn.setOnClickListener(v -> finish());

        Intent intent = getIntent();
        if (intent.hasExtra(BADGE_TITLE))
            ((TextView) findViewById(R.id.title)).setText(intent.getStringExtra(BADGE_TITLE));
        if (intent.hasExtra(BADGE_DESCRIPTION))
            ((TextView) findViewById(R.id.description)).setText(intent.getStringExtra(BADGE_DESCRIPTION));

        // Because hasExtra was checked first, the fallback icon is used only when the stored value
        // is not an int.
        if (intent.hasExtra(BADGE_ICON_RESOURCE))
            ((ImageView) findViewById(R.id.icon)).setImageResource(intent.getIntExtra(BADGE_ICON_RESOURCE, R.drawable.ic_badge_finish_book));
    }
}

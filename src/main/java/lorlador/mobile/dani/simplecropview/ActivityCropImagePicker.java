package lorlador.mobile.dani.simplecropview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterAvatars;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.utils.MyOnClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a profile picture: one of the default avatars or an image from the device,
 * cropped to its centre square. The result (RESULT_OK) carries the saved PNG's path in the
 * "picturePath" extra.
 */
public class ActivityCropImagePicker extends BaseActivity {
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    private static final int PICTURE_SIZE = 256;

    public static class AvatarModel {
        public Drawable image;
        public boolean checked;

        AvatarModel(Drawable image) {
            this.image = image;
        }
    }

    public ActivityCropImagePicker() {
        super("ActivityCropImagePicker");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image_picker);
        findViewById(R.id.close_btn).setOnClickListener(new MyOnClickListener(this, R.raw.click_1, v -> finish()));
        findViewById(R.id.gallery).setOnClickListener(new MyOnClickListener(this, R.raw.click_2, v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE_PICK_IMAGE)));

        List<AvatarModel> avatars = new ArrayList<>();
        for (int id : new int[]{R.drawable.default_avatar_boy, R.drawable.default_avatar_girl,
                R.drawable.default_avatar_dad, R.drawable.default_avatar_mom})
            avatars.add(new AvatarModel(ContextCompat.getDrawable(this, id)));
        AdapterAvatars adapter = new AdapterAvatars(this, avatars);
        adapter.setOnItemClickListener((avatar, pos) -> returnPicture(toBitmap(avatar.image)));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null)
                    returnPicture(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(PICTURE_SIZE, PICTURE_SIZE, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, PICTURE_SIZE, PICTURE_SIZE);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Crops the centre square, scales it to PICTURE_SIZE, saves it and finishes with its path.
     */
    private void returnPicture(Bitmap source) {
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        Bitmap picture = Bitmap.createScaledBitmap(square, PICTURE_SIZE, PICTURE_SIZE, true);
        File file = new File(getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            setResult(RESULT_OK, new Intent().putExtra("picturePath", file.getPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }
}

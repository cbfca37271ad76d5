package lorlador.mobile.eaf.utility.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Image extends lorlador.mobile.erunapi.utility.Image {

    public Image(Context context, Bitmap image) {
        super(context, image);
    }

    public static Image createImage(Context context, byte[] buffer, int offset, int length) {
        return new Image(context, BitmapFactory.decodeByteArray(buffer, offset, length));
    }
}

// Stand-in for the Google Maps Android API's BitmapDescriptor (a marker icon): either a bitmap or
// the default pin in a hue. IconBitmapFactory makes them.
package unnamed;

import android.graphics.Bitmap;

public final class IconBitmap {
    private final Bitmap bitmap;
    private final float hue;

    IconBitmap(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /**
     * Null for a default pin.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getHue() {
        return hue;
    }
}

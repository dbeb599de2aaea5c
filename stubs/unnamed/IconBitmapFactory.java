// Stand-in for the Google Maps Android API's BitmapDescriptorFactory: create(Bitmap) is
// fromBitmap, defaultMarker(hue) the default pin in a hue of 0..360 degrees.
package unnamed;

import android.graphics.Bitmap;

public final class IconBitmapFactory {
    private IconBitmapFactory() {
    }

    public static IconBitmap create(Bitmap bitmap) {
        return new IconBitmap();
    }

    public static IconBitmap defaultMarker(float hue) {
        return new IconBitmap();
    }
}

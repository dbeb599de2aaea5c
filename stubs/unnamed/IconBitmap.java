// Stand-in for the Google Maps Android API's BitmapDescriptor (a marker icon): IconBitmapFactory
// makes one from a bitmap or for the default pin in a hue. The stand-in map draws nothing, so it
// keeps neither.
package unnamed;

public final class IconBitmap {
}

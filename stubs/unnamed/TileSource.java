// Stand-in for the Google Maps Android API's TileProvider: the map asks it for the image of tile
// x, y at a zoom level (x and y counted from the top-left corner of the world, 2^zoom tiles a
// side); null means no tile.
package unnamed;

public interface TileSource {
    Tile getTile(int x, int y, int zoom);

    /**
     * One tile image: its size in pixels and its encoded (PNG or JPEG) bytes.
     */
    final class Tile {
        public final int width;
        public final int height;
        public final byte[] data;

        public Tile(int width, int height, byte[] data) {
            this.width = width;
            this.height = height;
            this.data = data;
        }
    }
}

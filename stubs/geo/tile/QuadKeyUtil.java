// Stand-in for the Bing Maps tile-system helper (geo.tile.QuadKeyUtil): Web Mercator pixel and tile
// coordinates of a latitude/longitude at a level, and the quadkey of a tile.
package geo.tile;

import android.graphics.Point;

public final class QuadKeyUtil {
    private static final double MIN_LATITUDE = -85.05112878;
    private static final double MAX_LATITUDE = 85.05112878;
    private static final int TILE_SIZE = 256;

    private QuadKeyUtil() {
    }

    private static double clip(double n, double min, double max) {
        return Math.min(Math.max(n, min), max);
    }

    /** The pixel of the point at the level, in reuse if it is given, else in a new Point. */
    public static Point LatLongToPixelXY(double latitude, double longitude, int levelOfDetail, Point reuse) {
        latitude = clip(latitude, MIN_LATITUDE, MAX_LATITUDE);
        longitude = clip(longitude, -180, 180);
        double x = (longitude + 180) / 360;
        double sinLatitude = Math.sin(latitude * Math.PI / 180);
        double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);
        long mapSize = (long) TILE_SIZE << levelOfDetail;
        Point out = reuse == null ? new Point() : reuse;
        out.x = (int) clip(x * mapSize + 0.5, 0, mapSize - 1);
        out.y = (int) clip(y * mapSize + 0.5, 0, mapSize - 1);
        return out;
    }

    public static Point PixelXYToTileXY(int pixelX, int pixelY, Point reuse) {
        Point out = reuse == null ? new Point() : reuse;
        out.x = pixelX / TILE_SIZE;
        out.y = pixelY / TILE_SIZE;
        return out;
    }

    public static String TileXYToQuadKey(int tileX, int tileY, int levelOfDetail) {
        StringBuilder quadKey = new StringBuilder();
        for (int i = levelOfDetail; i > 0; i--) {
            int mask = 1 << (i - 1);
            char digit = '0';
            if ((tileX & mask) != 0) digit++;
            if ((tileY & mask) != 0) digit += 2;
            quadKey.append(digit);
        }
        return quadKey.toString();
    }
}

/*
 * Identifies one map tile by x, y and zoom level, plus the quad key that QuadKeyUtil computes from
 * them.
 */
package com.dalsabex.ivms.isp.map;

import geo.tile.QuadKeyUtil;

public class TileKey {
    public int tileX = 0;
    public int tileY = 0;
    public int zoomLevel = 0;
    public String quadKey = null;

    public TileKey(final int tileX, final int tileY) {
        this.tileX = tileX;
        this.tileY = tileY;
        // The two-argument form fixes the zoom level at 12 before computing the key.
        zoomLevel = 12;
        quadKey = QuadKeyUtil.TileXYToQuadKey(tileX, tileY, zoomLevel);
    }
    
    public TileKey(final TileKey key) {
        this.tileX = key.tileX;
        this.tileY = key.tileY;
        this.zoomLevel = key.zoomLevel;
        quadKey = key.quadKey;
    }

    /**
     * This form leaves quadKey null, and TileLoader then fetches nothing for such a key.
     */
    public TileKey() {

    }

    public TileKey(int x, int y, int level) {
    	tileX = x;
    	tileY = y;
    	zoomLevel = level;
        quadKey = QuadKeyUtil.TileXYToQuadKey(x, y, zoomLevel);
    }
}

// Stand-in for a map tile image, as the heatmap tile provider builds it.
package com.google.android.gms.maps.model;

public class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}

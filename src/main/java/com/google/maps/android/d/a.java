package com.google.maps.android.d;

import com.google.maps.android.geometry.Point;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A quad tree which tracks items with a given geometric bounds.
 *
 * @param <T> item type
 */
public final class a<T extends a.a_2> {
    /**
     * Bounds of this quad.
     */
    public final com.google.maps.android.geometry.Bounds a;
    /**
     * Depth of the tree at this point.
     */
    private final int b;
    /**
     * Child quads.
     */
    private List<a<T>> d = null;

    /**
     * Items in this tree.
     */
    private List<T> c;

    /**
     * Creates a new quad tree with specified bounds.
     *
     * @param minX x start
     * @param maxX x end
     * @param minY y start
     * @param maxY y end
     * @param depth depth of the new quad
     */
    private a(double minX, double maxX, double minY, double maxY, int depth) {
        this(new com.google.maps.android.geometry.Bounds(minX, maxX, minY, maxY), depth);
    }

    public a(com.google.maps.android.geometry.Bounds bounds) {
        this(bounds, 0);
    }

    private a(com.google.maps.android.geometry.Bounds bounds, int depth) {
        this.a = bounds;
        this.b = depth;
    }

    /**
     * Splits this quad into four children and moves its items into them.
     */
    private void a() {
        // List order must match the indexes picked in a(double, double, T): 0 and 1 below the y
        // split, 2 and 3 at or above it, even indexes below the x split.
        this.d = new ArrayList(4);
        this.d.add(new a(this.a.minX, this.a.midX, this.a.minY, this.a.midY, this.b + 1));
        this.d.add(new a(this.a.midX, this.a.maxX, this.a.minY, this.a.midY, this.b + 1));
        this.d.add(new a(this.a.minX, this.a.midX, this.a.midY, this.a.maxY, this.b + 1));
        this.d.add(new a(this.a.midX, this.a.maxX, this.a.midY, this.a.maxY, this.b + 1));
        // Once children exist this quad holds no items, and search only reads the children.
        List<T> items = this.c;
        this.c = null;
        for (T t : items) {
            // Items are reinserted from their own point, so they may land in a different quad than
            // the x and y first passed in. If all 51 fall in one child, that child splits again.
            a(t.a().x, t.a().y, t);
        }
    }

    private void a(com.google.maps.android.geometry.Bounds searchBounds, Collection<T> collection) {
        if (this.a.intersects(searchBounds)) {
            if (this.d != null) {
                for (a child : this.d) {
                    child.a(searchBounds, collection);
                }
                return;
            }
            if (this.c != null) {
                boolean containsAllItems;
                com.google.maps.android.geometry.Bounds bounds = this.a;
                // If this quad passes this containment check against the search bounds, every item
                // is added without a per-point test.
                if (bounds.minX >= searchBounds.minX && bounds.maxX <= searchBounds.maxX && bounds.minY >= searchBounds.minY && bounds.maxY <= searchBounds.maxY) {
                    containsAllItems = true;
                } else {
                    containsAllItems = false;
                }
                if (containsAllItems) {
                    collection.addAll(this.c);
                    return;
                }
                // Only a leaf that is partly covered tests each item's point.
                for (T t : this.c) {
                    Point point = t.a();
                    if (searchBounds.contains(point.x, point.y)) {
                        collection.add(t);
                    }
                }
            }
        }
    }

    /**
     * Returns a new list, which is empty when nothing matches.
     */
    public final Collection<T> a(com.google.maps.android.geometry.Bounds searchBounds) {
        List<T> arrayList = new ArrayList();
        a(searchBounds, (Collection) arrayList);
        return arrayList;
    }

    /**
     * x and y should equal t.a(), since a later split reinserts by t.a(). A value equal to a split
     * line goes to the higher-index child.
     */
    public final void a(double x, double y, T t) {
        a node = this;
        while (node.d != null) {
            double midY = (double) node.a.midY;
            a next;
            if (y < midY) {
                double midX = (double) node.a.midX;
                if (x < midX) {
                    next = (a) node.d.get(0);
                } else {
                    next = (a) node.d.get(1);
                }
            } else {
                double midX = (double) node.a.midX;
                if (x < midX) {
                    next = (a) node.d.get(2);
                } else {
                    next = (a) node.d.get(3);
                }
            }
            node = next;
        }
        if (node.c == null) {
            node.c = new ArrayList();
        }
        node.c.add(t);
        // A leaf splits on its 51st item. Depth is capped at 40, so a leaf at depth 40 grows
        // without limit, for example when many items share one point.
        if (node.c.size() > 50 && node.b < 40) {
            node.a();
        }
    }

    public interface a_2 {
        Point a();
    }
}

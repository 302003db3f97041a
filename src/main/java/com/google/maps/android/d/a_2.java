package com.google.maps.android.d;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Point quadtree. A leaf splits once it holds more than 50 items, unless it is already at depth
 * 40. A leaf at depth 40 grows without limit, so many identical points cannot cause endless
 * splitting.
 */
public class a_2 {
    private final com.google.maps.android.b.a_2 a;
    private List d = null; // Four child quadrants, created on subdivision
    private final int b;
    private List c;

    private a_2(com.google.maps.android.b.a_2 bounds, int depth) {
        this.b = depth;
        this.a = bounds;
    }

    public a_2(double minX, double maxX, double minY, double maxY) {
        this(new com.google.maps.android.b.a_2(minX, maxX, minY, maxY));
    }

    public a_2(com.google.maps.android.b.a_2 bounds) {
        this(bounds, 0);
    }

    private a_2(double minX, double maxX, double minY, double maxY, int depth) {
        this(new com.google.maps.android.b.a_2(minX, maxX, minY, maxY), depth);
    }

    /**
     * Items whose point falls outside this node's bounds are dropped without notice.
     */
    public void a(b_2 item) {
        com.google.maps.android.b.b_2 point = item.d();
        if (this.a.a(point.a, point.b))
            this.a(point.a, point.b, item);
    }

    private void a(double x, double y, b_2 item) {
        if (this.d != null) {
            // A point exactly on a split line goes to the higher child. Child order: 0 low x low
            // y, 1 high x low y, 2 low x high y, 3 high x high y.
            if (y < this.a.f) {
                if (x < this.a.e)
                    ((a_2) d.get(0)).a(x, y, item);
                else
                    ((a_2) d.get(1)).a(x, y, item);
            } else {
                if (x < this.a.e)
                    ((a_2) d.get(2)).a(x, y, item);
                else
                    ((a_2) d.get(3)).a(x, y, item);
            }
        } else {
            if (c == null)
                this.c = new ArrayList();

            c.add(item);
            // Splitting happens when the 51st item is added.
            if (this.c.size() > 50 && this.b < 40)
                this.a();
        }
    }

    private void a() {
        d = new ArrayList(4);

        d.add(new a_2(this.a.a, this.a.e,
                this.a.b, this.a.f, this.b + 1));
        d.add(new a_2(this.a.e, this.a.c,
                this.a.b, this.a.f, this.b + 1));
        d.add(new a_2(this.a.a, this.a.e,
                this.a.f, this.a.d, this.b + 1));
        d.add(new a_2(this.a.e, this.a.c,
                this.a.f, this.a.d, this.b + 1));

        // Once split, the parent keeps no items. Every item lives in exactly one leaf.
        List val = this.c;
        this.c = null;

        for (b_2 quadItem : (List<b_2>) val) {
            this.a(quadItem.d().a, quadItem.d().b, quadItem);
        }
    }

    /**
     * Always returns a new list, which is empty when nothing matches.
     */
    public Collection a(com.google.maps.android.b.a_2 bounds) {
        ArrayList results = new ArrayList();
        this.a(bounds, results);
        return results;
    }

    private void a(com.google.maps.android.b.a_2 bounds, Collection results) {
        if (this.a.a(bounds)) {
            if (this.d != null) {
                for (a_2 child : (List<a_2>) d) {
                    child.a(bounds, results);
                }
            } else if (this.c != null) {
                // When bounds.b(this.a) holds, the whole leaf list is copied without testing each
                // item.
                if (bounds.b(this.a)) {
                    results.addAll(this.c);
                } else {
                    for (b_2 quadItem : (List<b_2>) c) {
                        if (bounds.a(quadItem.d())) {
                            results.add(quadItem);
                        }
                    }
                }
            }
        }
    }
}

// Stand-in for MPAndroidChart (a chart renderer, not served on Maven Central): the slices of a ring.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }
}

package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

/**
 * Stand-in for MPAndroidChart, which no registry here serves: labelled bar entries and their colour.
 */
class BarDataSet(override val entries: List<BarEntry>, val label: String) : IBarDataSet {
    override var color: Int = Color.GRAY
}

package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.data.BarEntry

/**
 * Stand-in for MPAndroidChart, which no registry here serves: a set of bars drawn in one colour.
 */
interface IBarDataSet {
    val entries: List<BarEntry>
    val color: Int
}

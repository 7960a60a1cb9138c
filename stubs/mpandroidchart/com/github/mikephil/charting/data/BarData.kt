package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

/**
 * Stand-in for MPAndroidChart, which no registry here serves: the x labels and the bar sets shown
 * over them.
 */
class BarData(val xVals: List<String>?, val dataSets: List<IBarDataSet>)

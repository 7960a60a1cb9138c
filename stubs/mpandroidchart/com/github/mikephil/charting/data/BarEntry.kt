package com.github.mikephil.charting.data

/**
 * Stand-in for MPAndroidChart, which no registry here serves: one bar's value at an x label index.
 */
class BarEntry(val value: Float, val xIndex: Int)

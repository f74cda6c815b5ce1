/* Stand-in for the CrystalRangeSeekbar library, which no registry serves: the values when a drag ends. */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener
{
    void finalValue(Number minValue, Number maxValue);
}

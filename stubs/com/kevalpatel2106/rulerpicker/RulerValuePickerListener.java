// Stand-in for the listener of com.kevalpatel2106 ruler-picker (no registry here serves the AAR).
package com.kevalpatel2106.rulerpicker;

/** Told of the value under the indicator of a {@link RulerValuePicker}. */
public interface RulerValuePickerListener {
    /** The ruler came to rest on this value (after a drag, or after selectValue). */
    void onValueChange(int selectedValue);

    /** The value under the indicator while the ruler is still being dragged. */
    void onIntermediateValueChange(int selectedValue);
}

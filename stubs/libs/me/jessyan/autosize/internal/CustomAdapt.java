// Stand-in for AutoSize: implemented by an Activity or Fragment that gives its own design size,
// getSizeInDp() along the width when isBaseOnWidth() is true, along the height otherwise.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}

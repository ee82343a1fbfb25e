// Stand-in for AutoSize: the marker an Activity or Fragment implements to keep the system density
// instead of being scaled to the design size.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}

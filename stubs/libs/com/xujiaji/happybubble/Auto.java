// Stand-in for HappyBubble: how BubbleDialog picks its side of the clicked view. UP_AND_DOWN puts the
// bubble below the view when it fits there, otherwise above it.
package com.xujiaji.happybubble;

public enum Auto {
    UP_AND_DOWN
}

// Stand-in for Skeleton: a placeholder that can be put over a view and taken away again.
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}

// Stand-in for PictureSelector 2.x (com.luck.picture.lib): told the picked files, or that the user backed out.
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}

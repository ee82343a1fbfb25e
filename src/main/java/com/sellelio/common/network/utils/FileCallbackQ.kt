package com.sellelio.common.network.utils

import com.lzy.okgo.callback.FileCallback

/**
 * Download callback that saves the file as destFileName in destFileDir (a null name takes the
 * last segment of the URL).
 */
abstract class FileCallbackQ(destFileDir: String, destFileName: String?) :
    FileCallback(destFileDir, destFileName)

package com.sellelio.common.network.utils

import com.lzy.okgo.callback.FileCallback

/**
 * Download callback that saves the file as destFileName in the application's files dir (a null
 * name takes the last segment of the URL).
 */
abstract class MyFileCallback(destFileName: String?) : FileCallback(destFileName)

package com.sellelio.common.utils.h5

/**
 * The JavaScript bridge object of the H5 homework pages (registered with X5WebView.addJavascriptObject).
 * No page the app opens calls a method of it yet, so it carries none.
 */
class JsApi

/*
 * Exposes the Bugly library's file provider unchanged under this package's class name.
 */
package com.sellelio.utils;

public class BuglyFileProvider extends com.tencent.bugly.beta.utils.BuglyFileProvider {
}

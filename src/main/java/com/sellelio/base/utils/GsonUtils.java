package com.sellelio.base.utils;

import com.google.gson.Gson;

import java.text.DecimalFormat;

/**
 * JSON through one shared Gson instance, plus a file-size formatter.
 */
public class GsonUtils {
  private static final Gson GSON = new Gson();
  private static final String[] SIZE_UNITS = {"B", "K", "M", "G", "T", "P", "E"};

  public static String toJson(Object object) {
    return GSON.toJson(object);
  }

  /**
   * Returns null for null json; malformed json throws Gson's JsonSyntaxException.
   */
  public static <T> T fromLocalJson(String json, Class<T> clazz) {
    return GSON.fromJson(json, clazz);
  }

  /**
   * Bytes in 1024 steps with at most two decimals and no space, e.g. 1536 gives "1.5K"; zero or
   * less gives "0M", the text callers show for an empty size.
   */
  public static String readableFileSize(long size) {
    if (size <= 0) {
      return "0M";
    }
    int group = (int) (Math.log10(size) / Math.log10(1024));
    return new DecimalFormat("0.##").format(size / Math.pow(1024, group)) + SIZE_UNITS[group];
  }
}

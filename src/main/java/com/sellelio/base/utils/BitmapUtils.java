package com.sellelio.base.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

public class BitmapUtils {

  /**
   * Loads url through Glide scaled to fit width x height and waits for it, so it must run off the
   * main thread. Returns null when the load fails.
   */
  public static Bitmap getBitmap(Context context, String url, int width, int height) {
    try {
      return Glide.with(context).asBitmap().load(url).submit(width, height).get();
    } catch (ExecutionException | InterruptedException e) {
      return null;
    }
  }
}

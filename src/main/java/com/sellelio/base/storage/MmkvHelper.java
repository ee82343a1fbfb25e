package com.sellelio.base.storage;

import com.sellelio.base.utils.GsonUtils;
import com.tencent.mmkv.MMKV;

/**
 * Key-value storage of the app over the default MMKV instance. Objects are stored as Gson JSON.
 */
public class MmkvHelper {
  private final MMKV mmkv = MMKV.defaultMMKV();

  private MmkvHelper() {
  }

  public static MmkvHelper getInstance() {
    return SingleHolder.instance;
  }

  public MMKV getMmkv() {
    return mmkv;
  }

  /**
   * A null value removes the key.
   */
  public void putString(String key, String value) {
    mmkv.encode(key, value);
  }

  /**
   * Returns "" when the key is absent.
   */
  public String getString(String key) {
    return mmkv.decodeString(key, "");
  }

  /**
   * Boxed because Kotlin callers pass nullable values; a null value throws when unboxed.
   */
  public void putInt(String key, Integer value) {
    mmkv.encode(key, value);
  }

  public int getInt(String key, int defaultValue) {
    return mmkv.decodeInt(key, defaultValue);
  }

  public void putBoolean(String key, boolean value) {
    mmkv.encode(key, value);
  }

  /**
   * A null object is stored as the JSON text "null", which getObject reads back as null.
   */
  public void putObject(String key, Object value) {
    mmkv.encode(key, GsonUtils.toJson(value));
  }

  /**
   * Returns null when the key is absent.
   */
  public <T> T getObject(String key, Class<T> clazz) {
    return GsonUtils.fromLocalJson(mmkv.decodeString(key, null), clazz);
  }

  private static class SingleHolder {
    private static final MmkvHelper instance = new MmkvHelper();
  }
}

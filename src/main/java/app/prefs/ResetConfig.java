/*
 * Keeps a timestamp and a used flag for any caller-given key in the "reset_config" store. The key
 * gets a suffix, so "clean" is stored as "clean_time" and "clean_used". Unset keys read as 0 and
 * false.
 */
package app.prefs;

import org.jetbrains.annotations.NotNull;

public final class ResetConfig extends ConfigStore {
   @NotNull
   public static final ResetConfig INSTANCE = new ResetConfig();

   public ResetConfig() {
      super("reset_config");
   }

   public final long getKeyTime(@NotNull String key) {
      return this.getStore().decodeLong(key + "_time", 0L);
   }

   public final boolean isKeyUsed(@NotNull String key) {
      return this.getStore().decodeBool(key + "_used", false);
   }

   public final void setKeyTime(@NotNull String key, long time) {
      this.getStore().encode(key + "_time", time);
   }

   public final void setKeyUsed(@NotNull String key, boolean used) {
      this.getStore().encode(key + "_used", used);
   }
}

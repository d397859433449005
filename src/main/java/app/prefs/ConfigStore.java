/*
 * Base class for named settings stores: each subclass passes a store ID, and the constructor opens
 * one MMKV instance for it.
 */
package app.prefs;

import com.tencent.mmkv.MMKV;

import org.jetbrains.annotations.NotNull;

public abstract class ConfigStore {
   @NotNull
   public final String storeId;
   public final MMKV store;

   public ConfigStore(@NotNull String id) {
      this.storeId = id;
      // mode 2: multi-process
      this.store = MMKV.mmkvWithID(this.storeId, 2);
   }

   public final MMKV getStore() {
      return this.store;
   }
}

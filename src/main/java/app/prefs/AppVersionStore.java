/*
 * Keeps the current and previous version code and name in the "app_version" MMKV store, and sorts
 * each launch into one of three cases: new user, normal start or upgrade. checkVersion compares
 * the given version code with the stored current one, updates the stored fields, then posts the
 * matching Listener callback to the main looper. Since the callback is posted, it runs after
 * checkVersion has returned and its writes are done.
 */
package app.prefs;

import android.os.Handler;
import android.os.Looper;

import org.jetbrains.annotations.NotNull;

public final class AppVersionStore extends ConfigStore {
   @NotNull
   public static final AppVersionStore INSTANCE = new AppVersionStore();

   public AppVersionStore() {
      super("app_version");
   }

   public final int getCurVersion() {
      // MMKV returns 0 for an int key that was never written.
      return this.getStore().decodeInt("cur_version");
   }

   @NotNull
   public final String getNewVersionName() {
      String name = this.getStore().decodeString("new_version_name");
      if (name == null) {
         name = "";
      }

      return name;
   }

   public final int getOldVersion() {
      return this.getStore().decodeInt("old_version");
   }

   /**
    * Records the current version and notifies the listener on the main thread
    * whether this is a new user, a normal start or an upgrade.
    */
   public final void checkVersion(int versionCode, @NotNull String versionName, @NotNull Listener listener) {
      // The flag defaults to true, so only a store that has never been written takes this branch.
      if (this.getStore().decodeBool("is_new_user", true)) {
         // Cleared first, so every later call goes to one of the two branches below.
         this.getStore().encode("is_new_user", false);
         this.setOldVersion(0);
         this.setOldVersionName("");
         this.setCurVersion(versionCode);
         this.setNewVersionName(versionName);
         new Handler(Looper.getMainLooper()).post(() -> listener.onNewUser());
      } else if (versionCode <= this.getCurVersion()) {
         new Handler(Looper.getMainLooper()).post(() -> listener.onStart());
      } else {
         // The old fields must be copied before cur_version and new_version_name are overwritten.
         // For example, with stored current version 5 named "1.5" and a call with 7, old becomes 5
         // and "1.5", current becomes 7, and onUpgrade(5, "1.5") is posted.
         this.setOldVersion(this.getCurVersion());
         this.setOldVersionName(this.getNewVersionName());
         this.setCurVersion(versionCode);
         this.setNewVersionName(versionName);
         // The old values are read back from the store when the posted task runs, not captured at
         // this point.
         new Handler(Looper.getMainLooper()).post(() -> listener.onUpgrade(INSTANCE.getOldVersion(), INSTANCE.getOldVersionName()));
      }
   }

   @NotNull
   public final String getOldVersionName() {
      String name = this.getStore().decodeString("old_version_name");
      if (name == null) {
         name = "";
      }

      return name;
   }

   public final void setCurVersion(int version) {
      this.getStore().encode("cur_version", version);
   }

   public final void setNewVersionName(String name) {
      this.getStore().encode("new_version_name", name);
   }

   public final void setOldVersion(int version) {
      this.getStore().encode("old_version", version);
   }

   public final void setOldVersionName(String name) {
      this.getStore().encode("old_version_name", name);
   }

   /**
    * Only onUpgrade must be implemented; the other two callbacks default to doing nothing.
    */
   public interface Listener {
      default void onNewUser() {
      }

      void onUpgrade(int oldVersion, @NotNull String oldVersionName);

      default void onStart() {
      }
   }
}

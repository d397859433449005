/*
 * Typed getters and setters over the "base_config" MMKV store for usage timestamps, first-start
 * and privacy flags, and a virus library version string. Each getter reads one fixed key and falls
 * back to a default when the key was never written, and each setter writes that same key. Every
 * getter and setter pair repeats its key string literally, so a key renamed on only one side
 * splits the pair.
 */
package app.prefs;

import org.jetbrains.annotations.NotNull;

public final class AppSettings extends ConfigStore {
   @NotNull
   public static final AppSettings INSTANCE = new AppSettings();

   public static AppSettings getInstance() {
      return INSTANCE;
   }

   public AppSettings() {
      super("base_config");
   }

   public final long getBoostUsedTime() {
      // Returns 0 until setBoostUsedTime has stored a value; the other time getters below follow
      // the same rule.
      return this.getStore().decodeLong("boost_used_time", 0L);
   }

   public final long getLastCleanProcessTime() {
      return this.getStore().decodeLong("last_clean_process_time", 0L);
   }

   public final long getUnlockRiskTime() {
      return this.getStore().decodeLong("unlock_risk_time", 0L);
   }

   @NotNull
   public final String getVirusLibVersion() {
      String v = this.getStore().decodeString("virus_lib_version");
      // A stored string wins; with nothing stored, this built-in version string is returned.
      return v == null ? "20210813.4892" : v;
   }

   public final long getShowWifiRiskTime() {
      return this.getStore().decodeLong("show_wifi_risk_time", 0L);
   }

   public final boolean isAppFirstStart() {
      // Defaults to true, so a fresh store reads as a first start until setAppFirstStart(false) is
      // called.
      return this.getStore().decodeBool("is_app_first_start", true);
   }

   public final boolean isPrivacyAccepted() {
      // Defaults to false, so privacy counts as not accepted until setPrivacyAccepted(true) stores
      // it.
      return this.getStore().decodeBool("is_accept_privacy_protocol_and_terms", false);
   }

   public final void setBoostUsedTime(long time) {
      this.getStore().encode("boost_used_time", time);
   }

   public final void setLastCleanProcessTime(long time) {
      this.getStore().encode("last_clean_process_time", time);
   }

   public final void setPrivacyAccepted(boolean accepted) {
      this.getStore().encode("is_accept_privacy_protocol_and_terms", accepted);
   }

   public final void setShowWifiRiskTime(long time) {
      this.getStore().encode("show_wifi_risk_time", time);
   }

   public final void setAppFirstStart(boolean start) {
      this.getStore().encode("is_app_first_start", start);
   }

   public final void setUnlockRiskTime(long time) {
      this.getStore().encode("unlock_risk_time", time);
   }

   public final void setVirusLibVersion(@NotNull String version) {
      this.getStore().encode("virus_lib_version", version);
   }
}

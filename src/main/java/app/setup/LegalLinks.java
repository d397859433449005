package app.setup;

import com.gao.gao.purify.R;
import com.valnevex.guard.app.App;

import org.jetbrains.annotations.NotNull;

public final class LegalLinks {
   @NotNull
   public static final LegalLinks INSTANCE = new LegalLinks();
   @NotNull
   public static final String privacyPolicyUrl;
   @NotNull
   public static final String termOfUseUrl;

   static {
      // Runs once on first use of this class, so the app context must already be available by
      // then.
      // Both URLs are read from string resources once and cached for the life of the process.
      termOfUseUrl = App.Companion.getAppContext().getString(R.string.term_of_use_url);
      privacyPolicyUrl = App.Companion.getAppContext().getString(R.string.privacy_policy_url);
   }

   @NotNull
   public static String getPrivacyPolicyUrl() {
      return privacyPolicyUrl;
   }

   @NotNull
   public static String getTermOfUseUrl() {
      return termOfUseUrl;
   }
}

/*
 * Holds the seven feature category names in one static list. getCategories returns that same
 * ArrayList and not a copy, so a change made by any caller is seen by all.
 */
package app.setup;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class FeatureCategories {
   @NotNull
   public static final FeatureCategories INSTANCE = new FeatureCategories();
   @NotNull
   public static final ArrayList<String> categories = CollectionsKt.arrayListOf(new String[]{"clean", "speed", "video", "wechat", "cool", "battery", "virus"});

   @NotNull
   public final ArrayList<String> getCategories() {
      return categories;
   }
}

package app.setup;

import OooO0o.Oooo00O.OooOo00;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class FeatureCategories {
   @NotNull
   public static final FeatureCategories INSTANCE = new FeatureCategories();
   @NotNull
   public static final ArrayList<String> categories = OooOo00.OooO0OO(new String[]{"clean", "speed", "video", "wechat", "cool", "battery", "virus"});

   @NotNull
   public final ArrayList<String> getCategories() {
      return categories;
   }
}

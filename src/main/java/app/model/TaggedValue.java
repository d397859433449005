/*
 * Holds a non-null string tag and a nullable value of any type in final fields, both assigned once
 * by the constructor.
 */
package app.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TaggedValue {
   @NotNull
   public final String tag;
   @Nullable
   public final Object value;

   public TaggedValue(@NotNull String tag, @Nullable Object value) {
      this.tag = tag;
      this.value = value;
   }
}

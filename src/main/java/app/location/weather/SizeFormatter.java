/*
 * Formats a byte count with one decimal place in binary units. Below 1024 it stays in B, below
 * 1024² it is divided by 1024 into KB, below 1024³ it is shown in MB, and otherwise in GB.
 * formatSize joins number and unit, while splitSize returns them as a two-element array.
 */
package app.location.weather;

import java.text.DecimalFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SizeFormatter {

    @NotNull
    public static final SizeFormatter INSTANCE = new SizeFormatter();

    @NotNull
    public static String formatSize(@Nullable Long size) {
        // Null and zero skip the pattern and print "0B". Other values keep one decimal, so 1536
        // becomes "1.5KB" and 500 becomes "500.0B".
        DecimalFormat df = new DecimalFormat("#.0");
        if (size == null || size.longValue() == 0L) {
            return "0B";
        } else if (size.longValue() < 1024L) {
            return df.format((double) size) + "B";
        } else if (size.longValue() < 1048576L) {
            return df.format((double) size / 1024) + "KB";
        } else if (size.longValue() < 1073741824L) {
            return df.format((double) size / 1048576) + "MB";
        } else {
            return df.format((double) size / 1073741824) + "GB";
        }
    }

    @NotNull
    public static String[] splitSize(@Nullable Long size) {
        DecimalFormat df = new DecimalFormat("#.0");
        if (size == null || size.longValue() == 0L) {
            return new String[]{"0", "B"};
        } else if (size.longValue() < 1024L) {
            return new String[]{df.format((double) size), "B"};
        } else if (size.longValue() < 1048576L) {
            return new String[]{df.format((double) size / 1024), "KB"};
        } else if (size.longValue() < 1073741824L) {
            return new String[]{df.format((double) size / 1048576), "MB"};
        } else {
            return new String[]{df.format((double) size / 1073741824), "GB"};
        }
    }
}

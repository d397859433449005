package app.location.weather;

import kotlin.jvm.internal.Intrinsics;

import java.text.DecimalFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SizeFormatter {

    @NotNull
    public static final SizeFormatter INSTANCE = new SizeFormatter();

    @NotNull
    public static String formatSize(@Nullable Long size) {
        // The "#.0" pattern always shows one decimal and drops a lone leading zero, e.g. 512 gives
        // "512.0B" and 0.5 would give ".5".
        DecimalFormat df = new DecimalFormat("#.0");
        // Null and zero both give "0B".
        if (size == null || size.longValue() == 0L) {
            return "0B";
        } else if (size.longValue() < 1024L) {
            return Intrinsics.stringPlus(df.format((double) size), "B");
        } else if (size.longValue() < 1048576L) {
            // Thresholds are powers of 1024, e.g. 1536 gives "1.5KB" and 1048576 gives "1.0MB".
            return Intrinsics.stringPlus(df.format((double) size / 1024), "KB");
        } else if (size.longValue() < 1073741824L) {
            return Intrinsics.stringPlus(df.format((double) size / 1048576), "MB");
        } else {
            // Anything of 1 GB or more stays in GB, e.g. 2 TB gives "2048.0GB".
            return Intrinsics.stringPlus(df.format((double) size / 1073741824), "GB");
        }
    }

    @NotNull
    public static String[] splitSize(@Nullable Long size) {
        DecimalFormat df = new DecimalFormat("#.0");
        if (size == null || size.longValue() == 0L) {
            return new String[]{"0", "B"};
        } else if (size.longValue() < 1024L) {
            String format = df.format((double) size);
            return new String[]{format, "B"};
        } else if (size.longValue() < 1048576L) {
            String format2 = df.format((double) size / 1024);
            return new String[]{format2, "KB"};
        } else if (size.longValue() < 1073741824L) {
            String format3 = df.format((double) size / 1048576);
            return new String[]{format3, "MB"};
        } else {
            String format4 = df.format((double) size / 1073741824);
            return new String[]{format4, "GB"};
        }
    }
}

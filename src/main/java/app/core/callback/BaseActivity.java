package app.core.callback;

import androidx.appcompat.app.AppCompatActivity;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the app's screens; carries the tag the screen logs under.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Defaults to the runtime class's simple name, so each subclass logs under its own name.
     */
    @NotNull
    private String logTag = getClass().getSimpleName();

    @NotNull
    public String getLogTag() {
        return logTag;
    }

    public void setLogTag(@NotNull String logTag) {
        this.logTag = logTag;
    }
}

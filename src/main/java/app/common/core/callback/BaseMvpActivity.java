package app.common.core.callback;

import app.core.callback.BaseActivity;
import app.core.callback.CallbackHolder;

/**
 * Base of a screen driven by a presenter of type P; the screen builds and holds its own presenter.
 */
public abstract class BaseMvpActivity<P extends CallbackHolder<?>> extends BaseActivity {
}

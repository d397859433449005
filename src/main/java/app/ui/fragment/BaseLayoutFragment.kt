/*
 * Base fragment that inflates the subclass's layout resource id and keeps the root view in mView.
 */
package app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseLayoutFragment : Fragment() {

    /**
     * Assigned only in onCreateView, so reading it before the view is created throws.
     */
    lateinit var mView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(getLayoutId(), container, false)
        return mView
    }

    abstract fun getLayoutId(): Int
}

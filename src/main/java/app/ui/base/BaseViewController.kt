package app.ui.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.IntentHelper
import app.db.AppDatabaseProvider
import app.images.ImageLoader
import app.images.ImageLoaders
import app.logging.logger
import app.resources.ViewIds
import app.store.AppStore
import app.viewmodel.ViewModelBase
import app.viewmodel.DefaultViewModelSupplier
import app.viewmodel.ViewModelSupplier
import com.bluelinelabs.conductor.Controller
import androidx.core.content.ContextCompat
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.rxlifecycle2.RxController
import kotlin.reflect.KClass

abstract class BaseViewController<VM : ViewModelBase>(
    args                   : Bundle,
    private val layoutResId: Int,
    viewModelClass         : KClass<VM>,
) : RxController(args) {

    init {
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    private val scopeHelper = logger()

    // Optional replacements for the values below; when null the defaults are used.
    private var _hostActivity: Activity?   = null
    private var _hostRepository: ViewModelSupplier?   = null
    private var _hostStyle   : ImageLoader? = null
    private var _inflatedView: View?        = null   // set during onCreateView

    // ── core properties ───────────────────────────────────────────────────────

    private val hostActivity: Activity get() =
        // Resolved on every access, so a controller kept across an activity recreation uses the
        // current activity; throws IllegalStateException when neither an override nor
        // getActivity() yields an activity.
        _hostActivity ?: getActivity() ?: error("Activity is null in $this")

    protected val hostContext: Context get() =
        hostActivity

    protected val style: ImageLoader by lazy {
        _hostStyle ?: ImageLoaders.getLoader(hostContext)
    }

    private val repository: ViewModelSupplier by lazy {
        _hostRepository ?: DefaultViewModelSupplier(
            hostContext,
            AppDatabaseProvider.getDatabase(hostContext),
            IntentHelper(hostActivity) ,
            store = AppStore)
    }

    /**
     * Built on first access through repository, which itself needs the activity, so reading
     * viewModel before an activity is available fails.
     */
    protected val viewModel: VM by lazy {
        repository.getViewModel(viewModelClass)
    }

    /**
     * The controller's view; while [onViewInflated] runs, the view being inflated.
     */
    val rootView: View?
        get() = view ?: _inflatedView

    // ── onCreateView ──────────────────────────────────────────────────────────

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        // Not attached to container here; only its layout params are taken from it.
        val stub = inflater.inflate(layoutResId, container, false)

        // Expose the new view through rootView while the subclass sets it up
        _inflatedView = stub
        onViewInflated(stub)
        onViewCreated(stub)
        onViewBound(stub)
        // Cleared so that, once onCreateView returns, rootView relies only on the controller's own
        // view.
        _inflatedView = null           // clear so `view` is used for subsequent calls

        return stub
    }

    /**
     * Called with the freshly inflated view before [onCreateView] returns it.
     */
    open fun onViewInflated(view: View) { }

    /**
     * Called after [onViewInflated], while rootView is still the new view.
     */
    open fun onViewCreated(view: View) { }
    open fun onViewBound(view: View) { }

    /**
     * Called when the view is destroyed.
     */
    open fun onViewDestroyed(view: View) { }
    open fun onViewUnbound(view: View) { }

    open fun onViewAttached(view: View) { }
    open fun onViewDetached(view: View) { }

    override fun onAttach(view: View) {
        super.onAttach(view)
        onViewAttached(view)
    }

    override fun onDetach(view: View) {
        onViewDetached(view)
        super.onDetach(view)
    }

    override fun onDestroyView(view: View) {
        onViewUnbound(view)
        onViewDestroyed(view)
        super.onDestroyView(view)
    }

    // ── helpers ───────────────────────────────────────────────────────────────

    protected fun lazyDimensionPixelSize(id: Int): Lazy<Int> =
        lazy { hostContext.resources.getDimensionPixelSize(id) }

    /**
     * Each null argument skips its step; accentRes tints both the title and the icon.
     */
    fun setupBackButton(
        titleRes: Int? = null,
        accentRes: Int? = null,
        onBack: ((View) -> Unit)? = null
    ) {
        val vc =this
        // Each requested view must exist: a null rootView or a missing id throws
        // NullPointerException, so call this only while rootView is set.
        titleRes?.let { rootView?.findViewById<TextView>(ViewIds.titleId)!!.setText(it) }
        accentRes?.let { res ->
            val ctx = vc.hostContext
            val c   = ContextCompat.getColor(ctx, res)
            rootView?.findViewById<TextView>(ViewIds.titleId)!!.setTextColor(c)
            rootView?.findViewById<ImageView>(ViewIds.iconId)!!.setColorFilter(c)
        }

        onBack?.let { callback ->
            rootView
                ?.findViewById<RelativeLayout>(ViewIds.backButtonId)!!
                .setOnClickListener(callback)
        }
    }

    protected fun pushChild(container: ViewGroup, controller: BaseViewController<*>) {
        this.getChildRouter(container).setRoot(RouterTransaction.with(controller))
    }
}

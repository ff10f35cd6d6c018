/*
 * Routes screens through a Conductor router whose root is a tagged MainController that has a child
 * router of its own. Library, LibraryDetail, Coach, Profile and Search routes go into that child
 * router, after the root router is popped back to the MainController. Any other route is pushed
 * onto the root router. Each screen keeps its Route in its args bundle under routeKey.
 * currentRoute reads it back from the top screen, looking into the child router when the
 * MainController is on top, and navigate and handleBack both use it.
 */
package app.navigation

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import app.animation.StandardTransitionAnimation
import app.animation.TransitionAnimation
import app.config.DefaultConfigHolder
import app.logging.logger
import app.main.MainController
import app.routing.RouterAttacher
import app.ui.base.BaseViewController
import app.util.BundleFactory
import app.viewmodel.ViewModelBase
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction

/**
 * Navigates between routes using the activity's router and the main controller's child router.
 */
class NavigationHost(
        activity: Activity,
        controllerContainer: ViewGroup,
        bundle: Bundle?,
        routerFactory: ((context: Activity, controllerContainer: ViewGroup, siS: Bundle?) -> Router) =
        { context, container, savedViewState -> RouterAttacher.attachRouter(context, container, savedViewState) },
        private val bundleFactory: BundleFactory = BundleFactory,
        private val wentBack: (Route) -> Unit) {

    private val logger = logger()

    // Assigned once in init from routerFactory, which by default attaches through RouterAttacher
    // using the saved state bundle.
    private var router: Router
    private val mainViewControllerTag = "mainViewControllerTag"
    private val routeKey = "routeKey"

    init {

        router = routerFactory(activity, controllerContainer, bundle)
        // Only when the router has no root yet is the main controller added, tagged so
        // getMainViewController can find it.
        if (!router.hasRootController()) {
            val tx = RouterTransaction.with(MainController(bundleFactory.create())).tag(mainViewControllerTag)
            router.setRoot(tx)
        }
    }

    private fun topController(router: Router?): Controller? = router?.getTopTransaction()?.controller()

    // Null when there is no top controller, when the controller has no args, or when the stored
    // value is not a Route.
    private val currentRoute: Route?
        get() {

            val controllerInRouter = topController(router)
            var currentNormalRoute = if (isMainController(controllerInRouter))
                topController(findMainRouter())
            else
                controllerInRouter
            return (currentNormalRoute?.args?.getSerializable(routeKey)) as? Route?
        }

    private fun Router.getTopTransaction() = backstack.lastOrNull()


    // Null if the tagged MainController is missing, or if its content layout is null, which is
    // also logged as an error.
    private fun findMainRouter(): Router? = getMainViewController()?.let { mainViewController ->
        val layout = mainViewController.getMainContentLayout()
        if (layout == null) {
            logger.error("MainViewController.contentView unexpectedly is null")
            null
        } else {
            mainViewController.getChildRouter(layout)
        }
    }

    private fun getMainViewController(): MainController? = router.getControllerWithTag(mainViewControllerTag) as? MainController?

    /**
     * Indicates if the route is shown inside the main controller's child router.
     */
    private fun Route.isTransitional() = when (this) {
        is Route.Library, is Route.LibraryDetail, is Route.Coach, is Route.Profile, is Route.Search -> true
        else -> false
    }

    // Compares exact classes, so a subclass of MainController does not count.
    private fun isMainController(controller: Controller?): Boolean
        = controller != null && controller::class == MainController::class

    // Puts the route under routeKey so that currentRoute can later read it back from the
    // controller's args.
    private fun makeController(route: Route): BaseViewController<out ViewModelBase> {
        val bundle = bundleFactory.create()
        bundle.putSerializable(getRouteKey(), route)
        return route.createScreen(bundle)


    }

    private fun resetRouterBackstack(router: Router) {
        // Keeps only the top transaction and drops everything under it; with an empty backstack it
        // only logs.
        router.getTopTransaction()?.let { currentTransaction ->
            router.setBackstack(listOf(currentTransaction), null)
            logger.debug("Backstack has been reset to last controller (${currentTransaction.controller()::class.java.simpleName})")
        } ?: logger.wtf("Not resetting backstack because no current transaction found in router")
    }

    fun pushDefaultRoute() {
        // Does nothing unless the MainController is on top of the root router.
        if (!isMainController(topController(router))) return
        findMainRouter()?.let { mainViewRouter ->

            val defaultRoute: Route = DefaultConfigHolder.config
            val transaction = RouterTransaction.with(makeController(defaultRoute))
            logger.debug("Adding $defaultRoute to backstack of size ${mainViewRouter.backstack.size}")
            // Puts the default route at the bottom, so the visible screen stays the same; for
            // example, a child backstack [A, B] becomes [Default, A, B].
            mainViewRouter.setBackstack(listOf(transaction) + mainViewRouter.backstack, null)
        }
    }

    fun getRouteKey(): String = routeKey

    fun handleBack(): Boolean {
        // currentRoute is read after router.handleBack(), so wentBack receives the route on top at
        // that point.
        val backstackNotEmpty = router.handleBack()
        currentRoute?.let(wentBack)
        return backstackNotEmpty
    }

    fun navigate(route: Route) {
        // Only the class is compared, so two routes of the same class with different contents
        // count as the same route and the second is skipped.
        currentRoute?.let { currentRoute ->
            if (currentRoute::class == route::class) {
                logger.info("same route '${currentRoute::class.java.simpleName}', skipping.")
                return
            }
        }
        with(makeController(route)) controller@{
            logger.debug("$route navigates to ${this::class.java.simpleName}.")

            // One animation instance serves as both the push and the pop change handler.
            with(createTransitionHandler(route)) {
                with(RouterTransaction
                        .with(this@controller)
                        .pushChangeHandler(this)
                        .popChangeHandler(this)) {
                    // If the child router cannot be found, the root router has already been popped
                    // and nothing is pushed.
                    if (route.isTransitional()) {
                        this@NavigationHost.router.popToTag(mainViewControllerTag)
                        findMainRouter()
                    } else {
                        this@NavigationHost.router
                    }?.pushController(this)
                }

            }
        }
    }

    fun resetBackstack() {
        this.topController(router)?.let { currentController ->
            if (isMainController(currentController))
                findMainRouter()?.let { mainViewRouter ->
                    resetRouterBackstack(mainViewRouter)
                }
            else
                resetRouterBackstack(router)
            // Makes the let block non-null, so the wtf log runs only when there is no top
            // controller at all.
            Unit
        } ?: logger.wtf("Not resetting backstack because there is no current controller")
    }

    // Returns a new StandardTransitionAnimation on each call.
    fun createTransitionHandler(route: Route): TransitionAnimation = StandardTransitionAnimation()
}

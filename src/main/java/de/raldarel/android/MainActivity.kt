/*
 * Single activity that hosts navigation. onCreate applies the theme, builds the lifecycle view
 * model and a NavigationHost over the controller container, then passes the launch intent to
 * AppContainer along with a default route action. Later intents go to the same handler without
 * that action. Each resume binds the view model's streams to navigation, and back presses reach
 * the navigation host first.
 */
package de.raldarel.android

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.LocaleOverrider
import app.Clock
import app.di.AppContainer
import app.extensions.bindToLifecycle
import app.logging.ErrorLogger
import app.logging.logger
import app.navigation.NavigationHost
import app.resources.ViewIds
import app.store.AppStore
import app.ui.activity.BaseActivity
import app.viewmodel.AppLifecycleViewModel
import com.bluelinelabs.conductor.ChangeHandlerFrameLayout

class MainActivity : BaseActivity(), LocaleOverrider {

    lateinit var coordinator: NavigationHost
    lateinit var viewModel: AppLifecycleViewModel
    lateinit var serviceFactory: AppContainer

    override fun getLogger(): ErrorLogger = logger()

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(wrapContext(newBase))
    }

    override fun onBackPressed() {
        // Falls back to the standard back behaviour only when the host did not consume the press.
        if (!coordinator.handleBack()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme applies to the views inflated afterwards.
        setTheme(R.style.Theme_7Mind)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        viewModel = AppLifecycleViewModel(Clock, AppStore)

        val container: ChangeHandlerFrameLayout = findViewById(ViewIds.controllerContainer)

        coordinator = NavigationHost(this, container, savedInstanceState) { toTab ->
            viewModel.wentBack(toTab)
        }
        serviceFactory = AppContainer.getInstance(this)
        serviceFactory.handleIntent(intent) { coordinator.pushDefaultRoute() }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Relies on serviceFactory having been set in onCreate.
        serviceFactory.handleIntent(intent)
    }


    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
        // Bindings are made again on every resume, not only once in onCreate.
        observeViewModel()
    }

    fun observeViewModel() {
        viewModel.currentPage.bindToLifecycle(this) {
            coordinator.navigate(it)
        }

        viewModel.navBarVisible.bindToLifecycle(this) {
            onBackPressed()
        }

        viewModel.logoutState.bindToLifecycle(this) {
            coordinator.resetBackstack()
        }
    }
}

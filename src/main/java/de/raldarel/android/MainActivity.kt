package de.raldarel.android

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.LocaleOverrider
import app.SystemClock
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

    /**
     * These are assigned in onCreate; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var coordinator: NavigationHost
    lateinit var viewModel: AppLifecycleViewModel
    lateinit var serviceFactory: AppContainer

    override val errorLogger: ErrorLogger = logger()

    /**
     * This gives activity resources the same wrapping as the application's.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.wrapContext())
    }

    override fun onBackPressed() {
        // The navigation host gets the back press first; the default handling runs only when it
        // reports the press unhandled.
        if (!coordinator.handleBack()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // miss it.
        setTheme(R.style.Theme_7Mind)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        viewModel = AppLifecycleViewModel(SystemClock, AppStore)

        val container: ChangeHandlerFrameLayout = findViewById(ViewIds.controllerContainer)

        // The tab reached through back navigation is reported to the view model.
        coordinator = NavigationHost(this, container, savedInstanceState) { toTab ->
            viewModel.wentBack(toTab)
        }
        serviceFactory = AppContainer.get(this)
        // The lambda is the fallback route; onNewIntent passes none.
        serviceFactory.launchIntent(intent) { coordinator.pushDefaultRoute() }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        serviceFactory.launchIntent(intent)
    }


    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
        observeViewModel()
    }

    fun observeViewModel() {
        viewModel.getCurrentPage().bindToLifecycle(this) {
            coordinator.navigate(it)
        }

        viewModel.getNavBarVisible().bindToLifecycle(this) {
            onBackPressed()
        }

        viewModel.getLogoutState().bindToLifecycle(this) {
            // Logging out clears the whole back stack.
            coordinator.resetBackstack()
        }
    }
}

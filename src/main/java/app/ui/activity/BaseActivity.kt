package app.ui.activity

import com.trello.rxlifecycle2.components.RxActivity

/**
 * The app's activities: an Activity that is also the lifecycle provider that bindToLifecycle takes.
 */
abstract class BaseActivity : RxActivity()

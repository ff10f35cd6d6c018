/*
 * Gathers every state slice of the app, one val per area such as auth, player or billing, into one
 * data class, so copy() can replace a single slice and keep the others.
 */
package app.state

data class AppState(
    val appLifecycleState: AppLifecycleState,
    val authState: AuthState,
    val billingState: BillingState,
    val connectionState: ConnectionState,
    val deviceState: DeviceState,
    val dialogState: DialogState,
    val helpState: HelpState,
    val languageState: LanguageState,
    val libraryState: LibraryState,
    val mainNavState: MainNavState,
    val mediaDownloadQueueState: MediaDownloadQueueState,
    val notificationState: NotificationState,
    val playerState: PlayerState,
    val profileState: ProfileState,
    val purchaseState: PurchaseState,
    val silentPushState: SilentPushState
)

/*
 * Builds the rows of the profile settings list from the stored user and turns row taps into store
 * actions. Each user emission is rebuilt into a fixed sequence of headers, setting rows and
 * separators. Each row factory receives the current value plus a callback. The callbacks dispatch
 * a section anchor, a logout or a help navigation to the store.
 */
package profile

import app.account.AccountSettingsItemFactory
import app.account.NotificationsSettingsItemFactory
import app.action.CourseAction
import app.db.dao.UserStore
import app.profile.LogOutItemFactory
import app.profile.settings.ProfileSettingItem
import app.store.Store
import app.viewmodel.ViewModelBase
import de.raldarel.android.db.entity.SectionSlug
import de.raldarel.android.db.entity.User
import de.raldarel.android.redux.action.AuthAction
import de.raldarel.android.redux.action.MainNavAction
import navigation.TabRouter
import settings.EmailRowFactory
import settings.LanguageRowFactory
import settings.MeditationReminderRowFactory
import settings.SevenMinderRowFactory
import settings.UsernameRowFactory

class ProfileViewModel(
    userDao: UserStore,
    nameSettingConverter: UsernameRowFactory,
    emailSettingConverter: EmailRowFactory,
    languageSettingConverter: LanguageRowFactory,
    sevenMinderSettingConverter: SevenMinderRowFactory,
    reminderSettingConverter: MeditationReminderRowFactory,
    accountHeaderConverter: AccountSettingsItemFactory,
    notificationsHeaderConverter: NotificationsSettingsItemFactory,
    logoutButtonConverter: LogOutItemFactory,
    private val store: Store
) : ViewModelBase() {

    /**
     * ofType keeps only User emissions, and distinctUntilChanged skips one that equals the last,
     * so the row list is rebuilt only when the user data changes. share lets several subscribers
     * use one upstream subscription.
     */
    val items = userDao.observeUser().ofType(User::class.java).share()
        .distinctUntilChanged()
        .map {
            // listOfNotNull leaves out any row that a factory returns as null, while the
            // separators stay in either way. The language row gets null as its value, unlike the
            // other setting rows.
            listOfNotNull(
                accountHeaderConverter.createAccountItem(),
                nameSettingConverter.create(it.name, ::configureNameAction),
                ProfileSettingItem.Separator,
                emailSettingConverter.create(it.email, ::configureMailAction),
                ProfileSettingItem.Separator,
                languageSettingConverter.create(null, ::configureLanguageAction),
                notificationsHeaderConverter.createNotificationsItem(),
                sevenMinderSettingConverter.create(it.sevenminderFrequency, ::configure7MinderAction),
                ProfileSettingItem.Separator,
                reminderSettingConverter.create(it.reminderTime, ::configureReminderAction),
                logoutButtonConverter.createLogOutItem(::logOutAction)
            )
        }.toObservable()

    /**
     * Every configure callback goes through here: it dispatches SetAnchor with a section slug
     * rather than navigating directly.
     */
    private fun navigateSection(slug: SectionSlug) =
        store.dispatch(CourseAction.SetAnchor(slug))

    fun configure7MinderAction() = navigateSection(SectionSlug.Configure7Minder)
    fun configureLanguageAction() = navigateSection(SectionSlug.ConfigureLanguage)
    fun configureMailAction() = navigateSection(SectionSlug.ConfigureEmail)
    fun configureNameAction() = navigateSection(SectionSlug.ConfigureName)
    fun configureReminderAction() = navigateSection(SectionSlug.ConfigureReminder)

    fun logOutAction() = store.dispatch(AuthAction.Logout)

    /**
     * Looks up the current tab from the store first, so the help action carries that tab's scope.
     */
    fun showHelp() {
        val tabScope = TabRouter.tabFor(store)
        store.dispatch(MainNavAction.ShowHelp(tabScope))
    }
}

/*
 * Maps each navigation route to the controller that shows it, handing the route's arguments bundle
 * on to that controller. The featured purchase route is the only one with a choice: a feature
 * flag, a campaign flag and the route's package id together pick one of two purchase controllers.
 */
package app.navigation

import android.os.Bundle
import app.coach3.CoachTabController
import app.help.HelpDetailController
import app.library.detail.LibraryDetailController
import app.meditation.player.PlayerController
import app.navigation.Route.*
import app.purchase.PurchaseFeaturedController
import app.ui.base.BaseViewController
import app.video.VideoPlayerController
import app.viewmodel.ViewModelBase
import features.Campaign
import features.Feature
import features.FeatureFlags
import feedback.FeedbackController
import help.HelpListController
import library.LibraryIndexController
import librarysearch.SearchController
import profile.ProfileController
import purchase.featured.FeaturedPurchaseController
import purchase.overview.PurchaseOverviewController
import ui.speakerselection.SpeakerSelectionController

fun Route.createScreen(args: Bundle): BaseViewController<out ViewModelBase> {
    // The when is returned as an expression with no else branch, so it compiles only while it
    // covers every route; a new route needs a case here.
    return when (this) {
        is Library -> LibraryIndexController(args)
        is Coach -> CoachTabController(args)
        is Profile -> ProfileController(args)
        is LibraryDetail -> LibraryDetailController(args)
        is Player -> PlayerController(args)
        is VideoPlayer -> VideoPlayerController(args)
        is PurchaseFeatured -> createPurchaseScreen(packageId, args)
        is PurchaseOverview -> PurchaseOverviewController(args)
        is Help -> HelpListController(args)
        is HelpDetail -> HelpDetailController(args)
        is MailComposer -> FeedbackController(args)
        is Search -> SearchController(args)
        is SpeakerSelection -> SpeakerSelectionController(args)
    }
}

/**
 * Feature switch choosing between the two featured purchase screens.
 */
private fun createPurchaseScreen(packageId: String?, args: Bundle): BaseViewController<out ViewModelBase> {
    val isFeatureAvailable = FeatureFlags.isFeatureEnabled(Feature.MbsrPurchase)
    val isCampaignActive = FeatureFlags.isCampaignActive(Campaign.Mbsr)
    // A null package id counts the same as "421"; any other id always leads to
    // FeaturedPurchaseController.
    val isMbsrPackage = packageId == null || packageId == "421"

    // All three checks must hold: with the feature on and the campaign active but packageId "7",
    // FeaturedPurchaseController is built.
    return if (isFeatureAvailable && isCampaignActive && isMbsrPackage)
        PurchaseFeaturedController(args)
    else
        FeaturedPurchaseController(args)
}

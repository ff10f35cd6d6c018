/*
 * Mirrors R.id in one Kotlin object: every property is initialized from the R.id field of the same
 * name, so ViewIds.x and R.id.x always hold the same int. An id that is dropped or renamed in the
 * layouts makes this file fail to compile, before any lookup can fail at run time.
 */
package app.resources

import de.raldarel.android.R

/**
 * The view ids the code looks up, one name each, as R gives them.
 */
object ViewIds {
    /**
     * The properties are plain vals, not const, so all of them are read from R when the object is
     * first touched. Java code reaches them as getters on ViewIds.INSTANCE, which cannot serve as
     * switch case labels.
     */
    val actionButton = R.id.actionButton
    /**
     * Entries run in alphabetical order of name, and a new id goes in its place in that order.
     */
    val answerText = R.id.answerText
    val awardsRecyclerView = R.id.awardsRecyclerView
    /**
     * The Id ending of names such as backButtonId, iconId and titleId comes from the resource
     * names themselves, so it has to stay for the property to match its R.id field.
     */
    val backButtonId = R.id.backButtonId
    val badgeDaysCount = R.id.badgeDaysCount
    val badgeImage = R.id.badgeImage
    val bottomBarContainer = R.id.bottomBarContainer
    val bottomNavigation = R.id.bottomNavigation
    val brandingLogoImageView = R.id.brandingLogoImageView
    val closeButtonContainer = R.id.closeButtonContainer
    val coachContentFrameLayout = R.id.coachContentFrameLayout
    val controllerContainer = R.id.controllerContainer
    val courseMeditationStatusImageView = R.id.courseMeditationStatusImageView
    val courseNameTextView = R.id.courseNameTextView
    val dialogRecyclerView = R.id.dialogRecyclerView
    val filtersList = R.id.filtersList
    val headerText = R.id.headerText
    /**
     * R.id.helpButton is also read directly by ControllerTabProfileBinding, so both refer to the
     * same int.
     */
    val helpButton = R.id.helpButton
    val helpFeedbackButton = R.id.helpFeedbackButton
    val helpQuestionTitle = R.id.helpQuestionTitle
    val helpRecyclerView = R.id.helpRecyclerView
    val iconId = R.id.iconId
    val imageView = R.id.imageView
    val inputEditText = R.id.inputEditText
    val inputLayout = R.id.inputLayout
    val itemButton = R.id.itemButton
    val labelButton = R.id.labelButton
    val meditationCardView = R.id.meditationCardView
    val playerView = R.id.playerView
    val privacyPolicyButton = R.id.privacyPolicyButton
    val purchaseButton = R.id.purchaseButton
    val purchaseCurrency = R.id.purchaseCurrency
    /**
     * The purchaseFeatured ids form one alphabetical run. Ordinal names such as the First to Third
     * bullets are separate ids that nothing here indexes, so code that walks them in sequence must
     * list them itself.
     */
    val purchaseFeaturedAllOptionsButton = R.id.purchaseFeaturedAllOptionsButton
    val purchaseFeaturedComparisonPrice = R.id.purchaseFeaturedComparisonPrice
    val purchaseFeaturedCurrency = R.id.purchaseFeaturedCurrency
    val purchaseFeaturedDiscount = R.id.purchaseFeaturedDiscount
    val purchaseFeaturedDiscountBadge = R.id.purchaseFeaturedDiscountBadge
    val purchaseFeaturedFifthUnusedView = R.id.purchaseFeaturedFifthUnusedView
    val purchaseFeaturedFirstBullet = R.id.purchaseFeaturedFirstBullet
    val purchaseFeaturedFirstUnusedView = R.id.purchaseFeaturedFirstUnusedView
    val purchaseFeaturedFourthUnusedView = R.id.purchaseFeaturedFourthUnusedView
    val purchaseFeaturedHelpButton = R.id.purchaseFeaturedHelpButton
    val purchaseFeaturedLinkButton = R.id.purchaseFeaturedLinkButton
    val purchaseFeaturedOfferFrame = R.id.purchaseFeaturedOfferFrame
    val purchaseFeaturedOfferHeader = R.id.purchaseFeaturedOfferHeader
    val purchaseFeaturedOfferPrice = R.id.purchaseFeaturedOfferPrice
    val purchaseFeaturedOtherLinkButton = R.id.purchaseFeaturedOtherLinkButton
    val purchaseFeaturedPrice = R.id.purchaseFeaturedPrice
    val purchaseFeaturedPriceInfo = R.id.purchaseFeaturedPriceInfo
    val purchaseFeaturedPrivacyPolicyButton = R.id.purchaseFeaturedPrivacyPolicyButton
    val purchaseFeaturedPurchaseButton = R.id.purchaseFeaturedPurchaseButton
    val purchaseFeaturedSecondBullet = R.id.purchaseFeaturedSecondBullet
    val purchaseFeaturedSecondUnusedView = R.id.purchaseFeaturedSecondUnusedView
    val purchaseFeaturedSmallPrint = R.id.purchaseFeaturedSmallPrint
    val purchaseFeaturedTermsButton = R.id.purchaseFeaturedTermsButton
    val purchaseFeaturedThirdBullet = R.id.purchaseFeaturedThirdBullet
    val purchaseFeaturedThirdUnusedView = R.id.purchaseFeaturedThirdUnusedView
    val purchaseFeaturedTitle = R.id.purchaseFeaturedTitle
    val purchaseList = R.id.purchaseList
    val purchasePrice = R.id.purchasePrice
    val purchasePriceInfo = R.id.purchasePriceInfo
    val purchaseTitle = R.id.purchaseTitle
    val questionText = R.id.questionText
    val smallPrintText = R.id.smallPrintText
    val stepperActionButton = R.id.stepperActionButton
    val stepperMinusButton = R.id.stepperMinusButton
    val stepperPlusButton = R.id.stepperPlusButton
    val stepperTextView = R.id.stepperTextView
    val termsButton = R.id.termsButton
    /**
     * titleId, titleText and titleTextView are three distinct ids, and the right one is whichever
     * the inflated layout declares.
     */
    val titleId = R.id.titleId
    val titleText = R.id.titleText
    val titleTextView = R.id.titleTextView
    val twoButtonTabBarFrameLayout = R.id.twoButtonTabBarFrameLayout
    val unitNumberTextView = R.id.unitNumberTextView
    val unitTitleTextView = R.id.unitTitleTextView
    val valueText = R.id.valueText
}

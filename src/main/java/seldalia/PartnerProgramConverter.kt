/*
 * Maps a NetworkPartnerProgram to a PartnerProgram entity, copying its text, color and link fields
 * and choosing one background image and one logo image for the given screen density. Because the
 * methods have default bodies, an implementing class such as SeldaLiaRepository gets the
 * conversion just by declaring the interface.
 */
package seldalia

import app.ScreenDensityProvider
import app.extensions.getFirstValueForDensity
import content.Image
import de.raldarel.android.db.entity.PartnerProgram
import de.raldarel.android.network.model.NetworkPartnerProgram

interface PartnerProgramConverter {
  fun toPartnerProgram(
    receiver: NetworkPartnerProgram,
    screenDensity: ScreenDensityProvider.ScreenDensity
  ): PartnerProgram {

    val backgroundImages = this.buildBackgroundImages(receiver, screenDensity)
    val logoImages = this.buildLogoImages(receiver, screenDensity)

    return PartnerProgram(
      id = receiver.id,
      programName = receiver.programName,
      partnerName = receiver.partnerName,
      title = receiver.title,
      backgroundColor = receiver.backgroundColor,
      uri = receiver.uri,
      salesTargetUri = receiver.salesTargetUri,
      backgroundImage = backgroundImages,
      logoImage = logoImages
    )
  }

  /**
   * The URL and the checksum are picked by the same density lookup from two separate collections,
   * so the pair only matches if those collections line up per density.
   */
  private fun buildBackgroundImages(
    program: NetworkPartnerProgram,
    screenDensity: ScreenDensityProvider.ScreenDensity
  ) = Image.create(
    url = program.backgroundImageUrls.getFirstValueForDensity(screenDensity),
    checksum = program.backgroundImageChecksums.getFirstValueForDensity(screenDensity)
  )

  private fun buildLogoImages(
    program: NetworkPartnerProgram,
    screenDensity: ScreenDensityProvider.ScreenDensity
  ) = Image.create(
    url = program.logoImageUrls.getFirstValueForDensity(screenDensity),
    checksum = program.logoImageChecksums.getFirstValueForDensity(screenDensity)
  )
}

/*
 * Models the rows of the library index as a sealed hierarchy, where each row type fixes the layout
 * the adapter uses as its view type. A Topic2 carries its own list of TopicItem cards, and each
 * card also has its own layout id for the inner list. Click handlers travel inside the data as
 * lambdas, so they take part in data-class equality and diffing.
 */
package library

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import app.content.ContentDescription
import app.content.Strings
import de.raldarel.android.R

/**
 * The private constructor limits subtypes to those nested here, which keeps when-expressions over
 * LibraryItem exhaustive.
 */
sealed class LibraryItem private constructor(@LayoutRes val layoutRes: Int) {

	object NoResultsHint : LibraryItem(R.layout.cell_library_index_no_results_hint)

	data class ActiveFilters(
		val filters: List<Filter>
	) : LibraryItem(R.layout.cell_library_active_filters) {
		data class Filter(
			val id: String,
			val title: String,
			val onClick: () -> Unit
		)
	}

	data class Topic2(
		val webId: String,
		val title: String,
		val items: List<TopicItem>
	) : LibraryItem(R.layout.cell_library_index_topic) {

		/**
		 * Unlike LibraryItem, this constructor is not private.
		 */
		sealed class TopicItem constructor(@LayoutRes val layoutRes: Int) {
			/**
			 * Progress and favourite state live here, so changing either yields an unequal card
			 * that the diff treats as changed.
			 */
			data class ContentCard(
				val id: String,
				val title: String,
				val isFavorite: Boolean,
				val contentType: ContentDescription,
				val speakerName: ContentDescription?,
				val duration: Duration?,
				val progressStatus: ProgressStatus,
				val brandingLogoUrl: String?,
				@ColorInt val color: Int,
				val onFavoriteClicked: () -> Unit,
				val onCardClicked: (position: Int) -> Unit
			) : TopicItem(R.layout.cell_library_index_content_card) {

				/**
				 * Carries both the visible text and a separate description for accessibility.
				 */
				data class Duration(
					val value: String,
					val contentDescription: String
				)

				data class Icon(
					@DrawableRes val resId: Int,
					val contentDescription: ContentDescription
				)

				enum class ProgressStatus {
					Locked,
					NoStatus,
					InProgress,
					Completed
				}

				/**
				 * Maps the progress status to an icon and its spoken description. For example,
				 * InProgress gives ic_progress, while NoStatus gives null, meaning no icon is
				 * shown. The strings are resolved anew on each call.
				 */
				fun buildIcon(): Icon? {
					return when (progressStatus) {
						ProgressStatus.Locked -> Icon(R.drawable.ic_lock, Strings.get(R.string.A11y_Content_Status_Locked))
						ProgressStatus.NoStatus -> null
						ProgressStatus.InProgress -> Icon(R.drawable.ic_progress, Strings.get(R.string.A11y_Content_Status_InProgress))
						ProgressStatus.Completed -> Icon(R.drawable.ic_check_circle, Strings.get(R.string.A11y_Content_Status_Completed))
					}
				}
			}

			data class PartnerProgramCard(
				val id: String,
				val title: String?,
				val logoUrl: String?,
				val backgroundImageUrl: String?,
				@ColorInt val backgroundColor: Int,
				val accessibilityDescription: String,
				val onCardClicked: (position: Int) -> Unit
			) : TopicItem(R.layout.cell_library_index_partner_program_card)
		}
	}
}

/*
 * Fills a meditation card cell from its content item: course name, title, branding logo, card
 * background colour, button label, and a click that calls the item's callback. Course name, title,
 * logo URL and background colour go through bindToView on the root view, so each lambda updates
 * its view whenever that value is delivered, while the label is set once per bind.
 */
package app.cell

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.coach.ContentItem
import app.extensions.bindToView
import app.extensions.invisible
import app.extensions.visible
import app.images.ImageLoader
import app.resources.ViewIds
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

class MeditationCellHolder(view: View, private val imageLoader: ImageLoader) : AnimatedViewHolder<ContentItem.Interaction.Meditation>(view) {

    private val rootView: View = view

    override fun bindItem(item: ContentItem.Interaction.Meditation) {
        item.courseName.bindToView(rootView) {
            val m = it
            val s: String? = m.getOrNull()
            // An absent course name hides the text view, so the else branch must call visible()
            // again for a name that arrives later.
            if (s == null) {
                containerView!!.findViewById<View>(ViewIds.courseNameTextView).invisible()
            } else {
                containerView!!.findViewById<TextView>(ViewIds.courseNameTextView).setText(s)
                containerView!!.findViewById<View>(ViewIds.courseNameTextView).visible()
            }
        }

        // Looked up once here so the title lambda reuses the captured view instead of searching on
        // every update.
        val titleTextView = containerView!!.findViewById<TextView>(ViewIds.titleTextView)
        item.title.bindToView(rootView) {
            titleTextView.setText(it)
        }

        item.brandingLogoUrl.bindToView(rootView) {
            imageLoader
                .load(it.getOrNull())
                .intoView(containerView!!.findViewById<ImageView>(ViewIds.brandingLogoImageView))
        }

        val meditationCardView = containerView!!.findViewById<MaterialCardView>(ViewIds.meditationCardView)
        item.backgroundColor.bindToView(rootView) {
            meditationCardView.setCardBackgroundColor(it)
        }

        containerView!!.findViewById<MaterialButton>(ViewIds.labelButton).setText(item.label)

        // Setting the listener replaces the previous one, so a reused cell fires only the current
        // item's callback.
        rootView.setOnClickListener {
            item.onMeditationClicked()
        }
    }
}

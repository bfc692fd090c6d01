/*
 * Turns a list of links into selectable network tiles, each showing a logo image or, when there is
 * no logo URL or the load fails, the title text. Selection is held in selectedPosition. A click on
 * a different tile reports the position to onNetworkSelectedListener, asks the old and new rows to
 * rebind and logs the title to the tracker. Selected tiles are drawn in full color with an
 * underline, and the rest in grayscale at half opacity.
 */
package com.veltavo.tve.ui.components.views.tabbed.links

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.ahcgo.R
import com.veltavo.luna.data.models.Link
import com.veltavo.luna.utils.isNotNullOrBlank
import com.veltavo.luna.utils.isNotNullOrEmpty
import com.veltavo.tve.apptentive.ApptentiveTracker
import com.veltavo.tve.databinding.NetworkFilterBinding
import com.veltavo.tve.ui.components.utils.setContentDescriptions
import com.veltavo.tve.ui.components.views.OnItemClickListener
import com.veltavo.tve.ui.components.views.loadImage

internal class NetworkLinksAdapter : RecyclerView.Adapter<NetworkLinksAdapter.NetworkViewHolder>() {

    /**
     * Holds the most recently inflated row binding. The getter throws if it is read before any row
     * is created, and each holder keeps its own binding.
     */
    private var _binding: NetworkFilterBinding? = null
    private val binding: NetworkFilterBinding get() = _binding!!
    var networks: List<Link> = listOf()
    var onNetworkSelectedListener: OnItemClickListener<Int>? = null
    /**
     * Starts at 1, so the second tile shows as selected until another value is assigned.
     */
    var selectedPosition: Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NetworkViewHolder {
        _binding = NetworkFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NetworkViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return networks.size
    }

    override fun onBindViewHolder(holder: NetworkViewHolder, position: Int) {
        holder.bindNetwork(networks, position, selectedPosition == position)
        // The click handler captures the position at bind time, and each rebind replaces it.
        holder.itemView.setOnClickListener { onItemClick(position, it) }
    }

    /**
     * This captures a position every time a new position is selected
     * and then passes the newly selected position to the onItemClickListener
     */
    private fun onItemClick(position: Int, view: View) {
        // A click on the selected tile does nothing. The two notify calls only schedule rebinds,
        // which run on a later layout pass and so read the updated selectedPosition.
        if (selectedPosition != position) {
            // The item model is always 0; only the index carries meaning.
            onNetworkSelectedListener?.onItemClick(0, position)
            notifyItemChanged(selectedPosition)
            notifyItemChanged(position)
            selectedPosition = position
            if (networks[position].title.isNotNullOrEmpty()) {
                ApptentiveTracker().trackSelectedEvent(networks[position].title ?: "")
            }
        }
    }

    companion object {
        const val MAX_ITEMS = 8
    }

    internal class NetworkViewHolder(val binding: NetworkFilterBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bindNetwork(itemsList: List<Link>, position: Int, isSelected: Boolean) {
            val networkItemName = itemsList[position].title
            // Only the first image is used as the logo; with no images the tile falls back to the
            // title.
            val logo = if (itemsList[position].images.isNotEmpty()) {
                itemsList[position].images.first()
            } else {
                null
            }
            val networkLogoURL = logo?.src
            val isNetworkSelected = isSelected

            with(binding) {
                root.isSelected = isNetworkSelected
                if (networkLogoURL.isNotNullOrBlank()) {
                    showLogo(true)
                    loadLogo(networkLogoURL ?: "", networkName = networkItemName ?: "")
                } else {
                    showLogo(false)
                    setNetworkName(networkItemName ?: "")
                }
                // The grayscale tint goes on the logo view even when the title is shown instead.
                if (binding.root.isSelected) {
                    showFullColor(networkLogo)
                } else {
                    showGrayscale(networkLogo)
                }
                line.isVisible = root.isSelected
                // Position is zero-based here, so it is shifted by one and the first of 5 items is
                // described as position 1 of 5.
                setContentDescription(networkItemName, networkLogoURL, position + 1, itemsList.size)
            }
        }

        private fun loadLogo(networkLogoURL: String, networkName: String) {
            // A failed load swaps in the title text, so a broken URL still leaves a readable tile.
            binding.networkLogo.loadImage(
                url = networkLogoURL,
                onFailure = {
                    setNetworkName(networkName)
                    showLogo(false)
                },
                onSuccess = {
                    showLogo(true)
                }
            )
        }

        private fun showFullColor(imageView: ImageView) {
            imageView.colorFilter = null
            imageView.imageAlpha = 255
        }

        private fun showGrayscale(imageView: ImageView) {
            // Saturation 0 removes all color, and alpha 128 of 255 draws the logo at about half
            // opacity.
            imageView.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0F) })
            imageView.imageAlpha = 128
        }

        private fun showLogo(showLogo: Boolean) {
            binding.networkLogo.isVisible = showLogo
            binding.networkName.isVisible = !showLogo
        }

        private fun setNetworkName(networkName: String) {
            with(binding.networkName) {
                text = networkName
            }
        }

        private fun setContentDescription(
            networkNameString: String?,
            networkLogoString: String?,
            position: Int,
            size: Int
        ) {
            // Prefers the title, then the logo URL, then an empty string. The same description
            // goes on both the logo and name views, so whichever one is visible reads it.
            val cdTextView = networkNameString ?: networkLogoString ?: ""
            val accessibilityComponents = listOf<View>(binding.networkLogo, binding.networkName)
            val context = binding.root.context
            val itemContentDescription = context.getString(
                R.string.content_description_network_selector,
                cdTextView,
                position,
                size
            )

            setContentDescriptions(
                accessibilityComponents,
                itemContentDescription
            )
        }
    }
}

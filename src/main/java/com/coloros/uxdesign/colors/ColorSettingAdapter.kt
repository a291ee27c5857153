/*
 * Shows a fixed row of six colour cards in a RecyclerView, each card drawing the background and
 * foreground drawable paired with its position. The theme set through setSelectedTheme picks the
 * colour array that tints every card's foreground on the next bind. Themes 1 to 4 give each card
 * its own colour, and themes 5 to 14 give all cards one shared colour. Each bind also sets
 * horizontal margins so that the first and last cards get an extra offset on their outer side.
 * These margins are mirrored in right-to-left layouts and doubled in landscape.
 */
package com.coloros.uxdesign.colors

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.coloros.uxdesign.R

class ColorSettingAdapter(mContext:Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val context = mContext
    /**
     * Display width in pixels, read once in init.
     */
    private var screenWidth = 0

    /**
     * Theme index from setSelectedTheme; 0 and any value not matched in onBindViewHolder keep the
     * default colour array.
     */
    private var selectedTheme = 0

    /**
     * Background drawables indexed by adapter position; its size sets the item count, so
     * foregroundIds must be at least as long.
     */
    private val backgroundIds = intArrayOf(
            R.drawable.color_setting_card_first_bg,
            R.drawable.color_setting_card_second_bg,
            R.drawable.color_setting_card_third_bg,
            R.drawable.color_setting_card_forth_bg,
            R.drawable.color_setting_card_fifth_bg,
            R.drawable.color_setting_card_sixth_bg)

    private val foregroundIds = intArrayOf(
            R.drawable.color_setting_card_first_fg,
            R.drawable.color_setting_card_second_fg,
            R.drawable.color_setting_card_third_fg,
            R.drawable.color_setting_card_forth_fg,
            R.drawable.color_setting_card_fifth_fg,
            R.drawable.color_setting_card_sixth_fg)
    init {
        val resources: Resources = context.getResources()
        val display: DisplayMetrics = resources.getDisplayMetrics()
        screenWidth = display.widthPixels
    }

    override fun getItemCount(): Int {
        return backgroundIds.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.color_setting_card_item_layout, parent, false)
        return CardViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CardViewHolder).bindColors(position)
        // Landscape doubles both the base margin and the end offset, so a margin dimension of 8 px
        // becomes 16 px.
        var dragItemMargin: Int = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            context.resources.getDimensionPixelSize(R.dimen.color_setting_drag_item_margin) * 2
        } else {
            context.resources.getDimensionPixelSize(R.dimen.color_setting_drag_item_margin)
        }
        var dragItemOffset: Int = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            context.resources.getDimensionPixelSize(R.dimen.color_setting_drag_item_offset) * 2
        } else {
            context.resources.getDimensionPixelSize(R.dimen.color_setting_drag_item_offset)
        }
        // Margins are set on every bind because a recycled view may still carry the margins of
        // another position.
        applyMargins(holder.itemView, position, dragItemMargin, dragItemOffset, false)

        var arrayId = R.array.color_theme_class_default
        when (selectedTheme) {
            1 -> {
                arrayId = R.array.color_theme_class_first
            }

            2 -> {
                arrayId = R.array.color_theme_class_second
            }

            3 -> {
                arrayId = R.array.color_theme_class_third
            }

            4 -> {
                arrayId = R.array.color_theme_class_fourth
            }

            5, 6, 7, 8, 9, 10, 11, 12, 13, 14 -> {
                arrayId = R.array.color_theme_single_array
            }
        }
        if (arrayId != 0) {
            val typedArray = context.resources.obtainTypedArray(arrayId)
            // Per-card themes use the colour whose index equals the card's position; if the array
            // has fewer than position + 1 entries, nothing matches and no tint is set. Themes 5 to
            // 14 read indices 0 to 9, so the single array needs at least ten colours.
            if (selectedTheme < 5) {
                for (index in 0 until typedArray.length()) {
                    if (index == position) {
                        // getColor falls back to 0, which is fully transparent, when the entry
                        // holds no colour.
                        holder.getImageView().getForeground()
                            .setTint(typedArray.getColor(index, 0))
                        break
                    }
                }
            } else {
                // Single-colour themes take their tint from index (theme - 5)
                holder.getImageView().getForeground()
                    .setTint(typedArray.getColor(selectedTheme - 5, 0))
            }
        }
    }

    fun setSelectedTheme(theme: Int) {
        selectedTheme = theme
        // The theme affects every card's tint, so all items are rebound rather than one.
        notifyDataSetChanged()
    }

    /**
     * Inner so that bindColors can reach the adapter's context and drawable arrays.
     */
    inner class CardViewHolder internal constructor(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes construction fail at once if the inflated layout lacks this image view id.
         */
        internal val imageView: ImageView = itemView.findViewById(R.id.color_setting_item_iv)!!

        /**
         * Loads the drawable pair for this position; onBindViewHolder applies the tint only after
         * this call, so the tint lands on the newly set foreground.
         */
        fun bindColors(position: Int) {
            val background = context.getDrawable(backgroundIds[position])
            val foreground = context.getDrawable(foregroundIds[position])
            imageView.background = background
            imageView.foreground = foreground
        }

        fun getImageView(): ImageView {
            return imageView
        }

    }

    /**
     * Worked example, left to right, margin 8 and offset 16: the first card gets left 24 and right
     * 8, middle cards get 8 on both sides, and the last card gets left 8 and right 24. With a
     * single card, both sides are 24. In RTL, the sides are mirrored: the first card gets left 8
     * and right 24, and the last card gets left 24 and right 8. With reverseOrder, the first
     * card's left and the last card's right are 0, and every other side is 8.
     */
    private fun applyMargins(view: View, index: Int, ungroupMargin: Int, groupMargin: Int, reverseOrder: Boolean) {
        // Both values are copied into vars because parameters are read-only; on exit groupMargin
        // holds the left margin and ungroupMargin the right.
        var groupMargin = groupMargin
        var ungroupMargin = ungroupMargin
        if (isRtl(context)) {
            val last = itemCount - 1
            val endMargin = if (index == last) ungroupMargin + groupMargin else ungroupMargin
            ungroupMargin = if (index == 0) ungroupMargin + groupMargin else ungroupMargin
            groupMargin = endMargin
        } else {
            if (reverseOrder) {
                groupMargin = if (index == 0) {
                    0
                } else {
                    ungroupMargin
                }
                ungroupMargin = if (index == itemCount -1) {
                    0
                } else {
                    ungroupMargin
                }
            } else {
                val startMargin = if (index == 0) ungroupMargin + groupMargin else ungroupMargin
                ungroupMargin = if (index == itemCount -1) ungroupMargin + groupMargin else ungroupMargin
                groupMargin = startMargin
            }
        }
        // RecyclerView item params extend MarginLayoutParams, so the cast holds for views inflated
        // against a RecyclerView parent.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        // Assigning layoutParams requests a new layout, so it is skipped when both margins already
        // match.
        if (params.leftMargin != groupMargin || params.rightMargin != ungroupMargin) {
            params.setMargins(groupMargin, 0, ungroupMargin, 0)
            view.layoutParams = params
        }
    }

    private fun isRtl(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        // layoutDirection exists only from API 17, hence the version check; a null context counts
        // as left to right.
        return Build.VERSION.SDK_INT > 16 && context.getResources().getConfiguration().layoutDirection == View.LAYOUT_DIRECTION_RTL
    }
}

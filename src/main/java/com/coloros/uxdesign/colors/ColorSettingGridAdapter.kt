/*
 * Backs a color-setting grid in one of two modes: gridType 0 shows ten single colors, and any
 * other value shows five color classes. Selection lives in the shared mColorStatus list of 15
 * flags. Indices 0–4 belong to the class items and 5–14 to the single colors, so the list must
 * hold at least 15 entries. Each getView rebinds its holder, redraws the selection frame and
 * installs a click handler that makes its item the only flag set to 1 and notifies listener.
 */
package com.coloros.uxdesign.colors

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.coloros.uxdesign.R

class ColorSettingGridAdapter(
    private val mContext: Context,
    private val gridType: Int,
    private val mColorStatus: MutableList<Int>
) : BaseAdapter() {
    /**
     * Receives the index into mColorStatus, not the grid position, so single colors report 5–14.
     */
    var listener: OnColorSelectedListener? = null

    /**
     * Single-color icons by grid position, one per flag index 5–14.
     */
    private val singleIconIds = intArrayOf(
        R.drawable.color_setting_single_first_icon,
        R.drawable.color_setting_single_second_icon,
        R.drawable.color_setting_single_third_icon,
        R.drawable.color_setting_single_fourth_icon,
        R.drawable.color_setting_single_fifth_icon,
        R.drawable.color_setting_single_sixth_icon,
        R.drawable.color_setting_single_seventh_icon,
        R.drawable.color_setting_single_eighth_icon,
        R.drawable.color_setting_single_nineth_icon,
        R.drawable.color_setting_single_tenth_icon
    )

    /**
     * Parallel to classNameIds: the same position gives a class icon and its name.
     */
    private val classIconIds = intArrayOf(
        R.drawable.color_setting_class_default_icon,
        R.drawable.color_setting_class_first_icon,
        R.drawable.color_setting_class_second_icon,
        R.drawable.color_setting_class_third_icon,
        R.drawable.color_setting_class_fourth_icon
    )

    private val classNameIds = intArrayOf(
        R.string.color_setting_class_default,
        R.string.color_setting_class_coldtone,
        R.string.color_setting_class_heat,
        R.string.color_setting_class_fandi,
        R.string.color_setting_class_morandi
    )

    /**
     * Only gridType 0 and 1 inflate a layout here. Holders are reused through the view tag and
     * rebound on every call, because a recycled view may show another position.
     */
    override fun getView(position: Int, convertView: View?, group: ViewGroup?): View? {
        var view = convertView
        when (gridType) {
            0 -> {
                val holder: SingleColorViewHolder
                if (view == null) {
                    view = LayoutInflater.from(mContext)
                        .inflate(R.layout.color_setting_single_item_layout, group, false)
                    holder = SingleColorViewHolder(view)
                    holder.bind(position)
                    view.tag = holder
                } else {
                    holder = view.tag as SingleColorViewHolder
                    holder.bind(position)
                }
                // The handler is replaced on every bind, so it always captures the current
                // position. Example: position 2 → flag 7; if flag 7 is not already 1, flags 0–14
                // become 0 except 7, and listener gets 7. Clicking the selected item does nothing.
                holder.colorView.setOnClickListener {
                    if (mColorStatus[position + 5] == 1) return@setOnClickListener
                    for (i in 0 until 15) {
                        if (i == position + 5) {
                            mColorStatus[i] = 1
                        } else {
                            mColorStatus[i] = 0
                        }
                    }
                    listener?.onItemSelected(position + 5)
                }
                // The frame shows only on the selected item. The grid is not refreshed here, so
                // other visible items change only when getView runs again.
                holder.frameView.visibility =
                    if (mColorStatus[position + 5] == 1) View.VISIBLE else View.GONE
            }
            1 -> {
                val holder: ClassViewHolder
                if (view == null) {
                    view = LayoutInflater.from(mContext)
                        .inflate(R.layout.color_setting_class_item_layout, group, false)
                    holder = ClassViewHolder(view)
                    holder.bind(position)
                    view.tag = holder
                } else {
                    holder = view.tag as ClassViewHolder
                    holder.bind(position)
                }
                holder.iconView.setOnClickListener {
                    if (mColorStatus[position] == 1) return@setOnClickListener
                    // Clears flags 5–14 too, so picking a class deselects any single color.
                    for (i in 0 until 15) {
                        if (i == position) {
                            mColorStatus[i] = 1
                        } else {
                            mColorStatus[i] = 0
                        }
                    }
                    listener?.onItemSelected(position)
                }
                holder.frameView.visibility =
                    if (mColorStatus[position] == 1) View.VISIBLE else View.GONE
                // The selected class label is bold, marked selected and drawn at 12 text size,
                // while the others stay at 11.
                holder.labelView.typeface =
                    if (mColorStatus[position] == 1) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                holder.labelView.isSelected = mColorStatus[position] == 1
                holder.labelView.textSize = if (mColorStatus[position] == 1) 12f else 11f
            }
        }
        return view
    }

    /**
     * Returns the drawable resource id as the item.
     */
    override fun getItem(i: Int): Any {
        return when (gridType) {
            0 -> singleIconIds[i]
            else -> classIconIds[i]
        }
    }

    /**
     * 10 items in single mode and 5 in class mode, matching the flag ranges.
     */
    override fun getCount(): Int {
        return when (gridType) {
            0 -> singleIconIds.size
            else -> classIconIds.size
        }
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    /**
     * Called only when the selection changes.
     */
    interface OnColorSelectedListener {
        fun onItemSelected(position: Int)
    }

    inner class SingleColorViewHolder(itemView: View) {
        val colorView: ImageView = itemView.findViewById(R.id.color_setting_single_color_iv)!!
        val frameView: ImageView = itemView.findViewById(R.id.color_setting_single_frame)!!

        fun bind(position: Int) {
            val icon = mContext.getDrawable(singleIconIds[position])
            colorView.setImageDrawable(icon)
            // Looks up the label in the single_colors string array by grid position, so the array
            // needs an entry for each of the ten icons.
            colorView.contentDescription = mContext.resources.getStringArray(R.array.single_colors)[position]
            frameView.setImageDrawable(
                mContext.resources.getDrawable(
                    R.drawable.color_setting_item_background,
                    mContext.theme
                )
            )
        }
    }

    inner class ClassViewHolder(itemView: View) {
        val iconView: ImageView = itemView.findViewById(R.id.color_setting_class_iv)!!
        val frameView: ImageView = itemView.findViewById(R.id.color_setting_class_frame)!!
        val labelView: TextView = itemView.findViewById(R.id.color_setting_class_tv)!!

        fun bind(position: Int) {
            val icon = mContext.getDrawable(classIconIds[position])
            iconView.setImageDrawable(icon)
            // The class name is used both as the icon's description and, below, as the label text.
            iconView.contentDescription = mContext.getString(classNameIds[position])
            frameView.setImageDrawable(
                mContext.resources.getDrawable(
                    R.drawable.color_setting_item_background,
                    mContext.theme
                )
            )
            labelView.setText(classNameIds[position])
        }
    }

    companion object {}
}

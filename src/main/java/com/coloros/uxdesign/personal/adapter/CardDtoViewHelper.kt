/*
 * Builds and fills one cell of a preview grid. createView inflates the cell and keeps its title,
 * placeholder and preview views in fields. bind needs those fields set first; it sizes the preview
 * to a third of the screen's short side and fills it either with an item's own view or with loaded
 * images. The bound item is stored as a tag on the preview view: onClick reads it to launch the
 * item's intent, and the image-load callbacks read it to drop results once a card of another type
 * is bound. showImage puts a drawable on the base or foreground image, optionally cropped to a
 * circle and faded in.
 */
package com.coloros.uxdesign.personal.adapter

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.TextView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.coloros.uxdesign.MyApplication
import com.coloros.uxdesign.R
import com.coloros.uxdesign.common.UxLogger
import com.coloros.uxdesign.personal.item.SettingItem as CardDto
import com.coloros.uxdesign.personal.item.AppItem as DrawableCardDto
import com.coloros.uxdesign.personal.item.ViewItem
import com.coloros.uxdesign.personal.imageloader.ImageCache
import com.coloros.uxdesign.personal.imageloader.ImageLoadCallback
import com.coloros.uxdesign.personal.imageloader.ImageLoaderRouter
import com.coloros.uxdesign.personal.launcherview.LaunchIconStyleImageHelper
import com.coloros.uxdesign.personal.launcherview.LauncherLayoutHelper
import com.coloros.uxdesign.personal.ui.OsPreviewImageItemView
import com.coloros.uxdesign.personal.util.ActionChecker
import com.coloros.uxdesign.personal.util.BitmapUtils
import com.coloros.uxdesign.personal.util.PersonalViewHelper
import com.coloros.uxdesign.personal.util.PhoneParamsUtils

class CardDtoViewHelper : View.OnClickListener {
    /**
     * All four view fields stay null until createView runs, and bind and the image helpers
     * dereference them with !!, so calling bind first throws a NullPointerException.
     */
    private var rootView: View? = null
    private var previewItem: OsPreviewImageItemView? = null
    private var titleView: TextView? = null
    private var placeHolder: View? = null

    companion object {
        private const val TAG = "CardDtoViewHelper"
    }

    /**
     * The view is inflated without a root, so the layout's own root layout params are not
     * generated and the caller must attach the returned view; parent supplies only the context.
     */
    fun createView(parent: ViewGroup?): View? {
        rootView =
            LayoutInflater.from(parent?.context).inflate(R.layout.os_three_preview_layout, null, false)
        titleView = rootView?.findViewById(R.id.preview_title)
        placeHolder = rootView?.findViewById(R.id.place_holder)
        previewItem = rootView?.findViewById(R.id.preview_item)
        return rootView
    }

    /**
     * Acts only when the preview holds a card whose intent is non-null. Type 3 launches and then
     * finishes the host, so the view's context must be an Activity or the cast throws. Type 10
     * launches only if ActionChecker reports the action resolvable, and otherwise offers a
     * download dialog. Every other type just launches.
     */
    override fun onClick(v: View) {
        val tag = v.getTag(R.id.tag_card_dto)
        if (tag is CardDto) {
            val intent = tag.intent
            if (intent != null) {
                if (tag.type == 3) {
                    v.context.startActivity(intent)
                    (v.context as Activity).finish()
                } else if (tag.type == 10) {
                    if (ActionChecker.instance.canResolveAction(intent.action)) {
                        v.context.startActivity(intent)
                    } else {
                        PersonalViewHelper.INSTANCE.showDownloadDialog(v.context)
                    }
                } else {
                    v.context.startActivity(intent)
                }
            }
        }
    }

    fun bind(
        itemCardDto: CardDto, position: Int, size: Int
    ) {
        rootView!!.setTag(R.id.tag_card, this)
        // Positions 0 to 2 hide the title but keep its space; later positions remove it from
        // layout entirely.
        if (position <= 2) {
            titleView!!.visibility = View.INVISIBLE
        } else {
            titleView!!.visibility = View.GONE
        }

        // size / 3 * 3 is the number of items that fill complete groups of three, so only the
        // trailing partial group shows the placeholder. With size 7 this gives 6, so only position
        // 6 shows it; with size 6 no position reaches 6, so none does.
        if (position >= size / 3 * 3) {
            placeHolder!!.visibility = View.VISIBLE
        } else {
            placeHolder!!.visibility = View.GONE
        }
        // Type -1 hides the whole cell after the title and placeholder are already set, and skips
        // sizing, listener and tag, so the preview keeps the card it was last bound to.
        if (itemCardDto.type == -1) {
            rootView!!.visibility = View.GONE
            return
        }
        rootView!!.visibility = View.VISIBLE
        // Sizing comes before the branch below because the custom-view path reuses the container's
        // layout params, which sizeItem sets here.
        sizeItem(previewItem, itemCardDto.category)
        previewItem!!.setOnClickListener(this)
        // onClick and the image-load callbacks both read this tag, so it must be set before
        // loadCardImage runs.
        previewItem!!.setTag(R.id.tag_card_dto, itemCardDto)

        if (itemCardDto is ViewItem && itemCardDto.view != null) {
            val customView = itemCardDto.view

            // Keeps the system's force-dark mode from recoloring the supplied view.
            customView?.setForceDarkAllowed(false)

            if (customView != null) {
                previewItem!!.visibility = View.VISIBLE
                val image = previewItem!!.image
                image.visibility = View.GONE
                previewItem!!.name.text = itemCardDto.title
                // The image container is detached first. If index 0 still holds something other
                // than the name view, such as a custom view from an earlier bind, that is removed
                // too, so only one content view sits at index 0.
                previewItem!!.removeView(previewItem!!.container)

                val child = previewItem!!.getChildAt(0)
                if (child.id != R.id.persional_item_name) {
                    previewItem!!.removeView(previewItem!!.getChildAt(0))
                }

                // A view can have only one parent and addView throws if it already has one, so a
                // custom view still held by another cell is detached first.
                if (customView.parent != null) {
                    (customView.parent as ViewGroup).removeView(customView)
                }
                // Reuses the container's sized layout params, so the custom view gets the same
                // width and height as an image cell.
                previewItem!!.addView(
                    customView, 0, previewItem!!.container.layoutParams
                )
                if (itemCardDto.type == 3) {
                    LaunchIconStyleImageHelper.bindImageView(customView)
                } else if (itemCardDto.type == 4) {
                    LauncherLayoutHelper.bindViewData(customView)
                }
                PersonalViewHelper.INSTANCE.bindPressFeedback(previewItem, customView)
            } else {
                previewItem!!.visibility = View.GONE
            }
        } else {
            val itemView = previewItem!!
            val child = itemView.getChildAt(0)
            // Undoes the custom-view path: if a custom view from a previous bind sits at index 0,
            // it is removed and the detached image container is put back in its place.
            if (child.id != R.id.image_container) {
                itemView.removeView(itemView.getChildAt(0))
                val placeHolder = itemView.container
                itemView.addView(placeHolder, 0, itemView.container.layoutParams)
            }
            itemView.image.visibility = View.VISIBLE
            // The foreground layer starts hidden and is shown only when the card has an icon key
            // and its loaded image arrives.
            itemView.foregroundImage.visibility = View.GONE
            itemView.image.tag = itemCardDto.type
            itemView.name.text = itemCardDto.title
            // Only selected app cards get a rounded border, on the foreground image for type 0 and
            // on the base image otherwise. Every other case clears the border, because a recycled
            // view may still carry one from an earlier card.
            if (itemCardDto is DrawableCardDto && itemCardDto.selected) {
                val radius = MyApplication.Companion.getInstance().resources
                    .getDimensionPixelSize(R.dimen.personal_round_corner_radius)
                    .toFloat()
                if (itemCardDto.type == 0) {
                    PersonalViewHelper.INSTANCE.setRoundedBorder(
                        itemView.foregroundImage,
                        floatArrayOf(radius, radius, radius, radius)
                    )
                } else {
                    PersonalViewHelper.INSTANCE.setRoundedBorder(
                        itemView.image, floatArrayOf(radius, radius, radius, radius)
                    )
                }
            } else {
                if (itemCardDto.type == 0) {
                    PersonalViewHelper.INSTANCE.clearRoundedBorder(itemView.foregroundImage)
                } else {
                    PersonalViewHelper.INSTANCE.clearRoundedBorder(itemView.image)
                }
            }

            loadCardImage(itemCardDto)
            // Press feedback targets the same layer that carries the border above.
            if (itemCardDto.type == 0) {
                PersonalViewHelper.INSTANCE.bindPressFeedback(itemView, itemView.foregroundImage)
            } else {
                PersonalViewHelper.INSTANCE.bindPressFeedback(itemView, itemView.image)
            }
        }
    }

    /**
     * Only app cards load images. With an icon key, the cached icon is shown at once on the base
     * image, and the routed result later goes to the foreground layer. Without one, the result
     * goes straight onto the base image. A null drawable from the cache or the loader shows
     * nothing.
     */
    private fun loadCardImage(b: CardDto) {
        if (b is DrawableCardDto) {
            val iconKey = b.iconKey
            val toggleable = b.toggleable
            if (iconKey != null) {
                previewItem!!.foregroundImage.background = null
                val drawable = ImageCache.getInstance().get(iconKey)
                showImage(
                    drawable, toggleable, previewItem, false, false
                )
            }

            val key = b.key
            // This is checked before routing because the load can fill the cache. Only a key that
            // was not cached beforehand fades in, so a first load animates and a repeat does not.
            val async = !ImageCache.getInstance().contains(key)
            ImageLoaderRouter.instance.route(key, object : ImageLoadCallback {
                override fun onLoaded(drawable: Drawable?) {
                    // The preview may have been rebound while loading, so the result is applied
                    // only if the card now tagged has the same type as the card that asked. The
                    // cast throws if the tag is not a CardDto.
                    val tag = previewItem!!.getTag(R.id.tag_card_dto) as CardDto
                    UxLogger.Companion.logDebug(TAG, "onLoad " + tag.type + " vs " + b.type)
                    if (tag.type == b.type) {
                        if (iconKey != null) {
                            showImage(
                                drawable, toggleable, previewItem, false, true
                            )
                        } else {
                            showImage(
                                drawable, toggleable, previewItem, false, false
                            )
                        }
                    }
                }

                // Same as onLoaded, except that the image fades in when the key was not cached
                // before routing.
                override fun onSuccess(drawable: Drawable?) {
                    val tag = previewItem!!.getTag(R.id.tag_card_dto) as CardDto
                    UxLogger.Companion.logDebug(TAG, "onAsyncLoad " + tag.type + " vs " + b.type)
                    if (tag.type == b.type) {
                        if (iconKey != null) {
                            showImage(
                                drawable, toggleable, previewItem, async, true
                            )
                        } else {
                            showImage(
                                drawable, toggleable, previewItem, async, false
                            )
                        }
                    }
                }

                override fun onError(throwable: Throwable?) {
                    // Failures are only logged, and the cell keeps whatever image it already
                    // shows.
                    UxLogger.Companion.logError(TAG, "load image " + key + " error: " + throwable?.message)
                }
            })
        }
    }

    /**
     * circle comes from the card's toggleable flag. fromForegound targets the foreground layer and
     * then merges the layers: the base image is hidden and its drawable becomes the foreground's
     * background.
     */
    private fun showImage(
        drawable: Drawable?, circle: Boolean, view: OsPreviewImageItemView?,
        hasAnimate: Boolean,
        fromForegound: Boolean
    ) {
        if (drawable == null) return
        val imageView = if (fromForegound) view!!.foregroundImage else view!!.image
        if (circle) {
            imageView.visibility = View.VISIBLE
            // If the drawable cannot be turned into a bitmap, it is shown uncropped.
            val bitmap = BitmapUtils.toBitmap(
                drawable, MyApplication.Companion.getInstance().applicationContext
            )
            if (bitmap == null) {
                imageView.setImageDrawable(drawable)
            } else {
                val b = RoundedBitmapDrawableFactory.create(
                    MyApplication.Companion.getInstance().resources, bitmap
                )
                b.cornerRadius = MyApplication.Companion.getInstance().resources
                    .getDimensionPixelOffset(R.dimen.color_setting_drag_item_radius)
                    .toFloat()
                // Set after the radius, which turns circular mode off.
                b.isCircular = true
                imageView.setImageDrawable(b)
            }
        } else {
            imageView.visibility = View.VISIBLE
            imageView.setImageDrawable(drawable)
        }

        if (hasAnimate) {
            // Fades the target in over 425 ms. The animator counts from 0 to 100 and alpha is a
            // hundredth of that, so 50 gives 0.5.
            val animator: ValueAnimator = ValueAnimator.ofInt(0, 100)
            imageView.alpha = (0f)
            imageView.visibility = View.VISIBLE
            animator.setDuration(425)
            // A cubic curve with control points (0.33, 0) and (0.67, 1), which starts and ends
            // slowly.
            animator.setInterpolator(PathInterpolator(0.33f, 0f, 0.67f, 1f))
            animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                    val animatedValue = valueAnimator.animatedValue
                    imageView.alpha = (animatedValue as Int) * 0.01f
                }
            })
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                // The base image is hidden only when the fade ends, so it stays visible beneath
                // the foreground while that fades in.
                override fun onAnimationEnd(animator: Animator) {
                    if (fromForegound) {
                        view.image.visibility = View.GONE
                        view.foregroundImage.background = view.image.drawable
                    }
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            animator.start()
        } else if (fromForegound) {
            view.image.visibility = View.GONE
            view.foregroundImage.background = view.image.drawable
        }
    }

    /**
     * Width is a third of the short side after subtracting the margin. Category 0 scales the
     * height by the screen's long-to-short ratio; any other category is square. For example, with
     * short side 1080, margin 60 and long side 2400, the width is round(1020 / 3f) = 340 and the
     * height is roughly 755.
     */
    private fun sizeItem(item: OsPreviewImageItemView?, category: Int): Int {
        val space = MyApplication.Companion.getInstance().resources
            .getDimensionPixelOffset(R.dimen.three_preview_margin)
        val itemWidth = Math.round((PhoneParamsUtils.shortSide - space) / 3f)
        val itemHeight: Int
        if (category == 0) {
            itemHeight = Math.round(
                (itemWidth * PhoneParamsUtils.longSide / PhoneParamsUtils.shortSide).toDouble()
            ).toInt()
        } else {
            itemHeight = itemWidth
        }

        setContainerSize(item, itemHeight, itemWidth)

        return itemWidth
    }

    /**
     * Writes both sizes and reassigns the params, so the container requests a new layout. A null
     * view throws, while a null container is skipped.
     */
    private fun setContainerSize(view: OsPreviewImageItemView?, itemHeight: Int, itemWidth: Int) {
        val content = view!!.container
        if (content != null) {
            val params = content.layoutParams
            params.height = itemHeight
            params.width = itemWidth
            content.layoutParams = params
        }
    }
}

/*
 * Lays out up to three dialog buttons (android.R.id.button1 to button3) and two dividers, either
 * side by side with equal widths or stacked in a column, and picks the layout again on every
 * measure pass. onMeasure measures once to learn its width, then finds and caches the buttons, the
 * dividers and the parent's top, content and custom panels. It then checks whether each visible
 * button's text fits an equal share of that width. If all texts fit and stacking is not forced, it
 * reorders the children into a row and shows the dividers that fall between visible buttons.
 * Otherwise it reorders them into a column and sets paddings, minimum heights, a corner background
 * and divider visibility from which buttons and panels are visible. It then measures again so
 * these changes take effect.
 */
package color.support.v7.internal.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import color.support.v7.resources.R;

public class ButtonBarLayout extends LinearLayout
{
	private Button buttonNegative;
	private Button buttonNeutral;
	private Button buttonPositive;
	private View buttonDivider1;
	private View buttonDivider2;
	
	/**
	 * Set by setForceVertical and read on each measure; it forces the column and selects the
	 * forced branches of the padding, background and divider rules.
	 */
	private boolean forceVertical;
	/**
	 * The parent, plus three panels found inside it; their visibility tells the forced rules
	 * whether anything sits above the buttons.
	 */
	private View parentPanel;
	private View topPanel;
	private View contentPanel;
	private View customPanel;

	private Context context;
    /**
     * Pixel sizes read once in readDimensions and reused on every measure pass.
     */
    private int buttonHorizontalPadding;
    private int buttonVerticalPadding;
    /**
     * Used as the divider thickness in both orientations, and as the width taken by each gap
     * between buttons in exceedsButtonWidth.
     */
    private int dividerHeight;
    private int deleteButtonHeight;
    private int itemPaddingOffset;
    private int listItemPaddingTop;
    private int dividerHorizontalMargin;
    private int dividerVerticalMargin;
    private int horizontalDividerVerticalMargin;
    private int buttonHeight;
	
	public ButtonBarLayout(Context context)
	{
		// Calls the two-argument super constructor directly and skips this class's three-argument
		// one, so readDimensions must be called here as well.
		super(context, null);
		readDimensions(context);
	}

	public ButtonBarLayout(Context context, AttributeSet attrs)
	{
		// Delegates with defStyle 0, so readDimensions runs once through the three-argument
		// constructor.
		this(context, attrs, 0);
	}

	public ButtonBarLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		readDimensions(context);
	}

	private void readDimensions(Context context)
	{
		this.context = context;
        // Each getDimensionPixelSize call turns a dimension resource into a whole pixel count for
        // this context's display.
        this.buttonHorizontalPadding = this.context.getResources()
                .getDimensionPixelSize(R.dimen.color_alert_dialog_button_horizontal_padding);  
        this.buttonVerticalPadding = this.context.getResources()
                .getDimensionPixelSize(R.dimen.color_alert_dialog_button_vertical_padding);  
        this.dividerHeight = this.context.getResources()
                .getDimensionPixelSize(R.dimen.color_delete_alert_dialog_divider_height);  
        this.deleteButtonHeight = this.context.getResources()
                .getDimensionPixelSize(R.dimen.color_delete_alert_dialog_button_height);  
        this.itemPaddingOffset = this.context.getResources()
                .getDimensionPixelSize(R.dimen.alert_dialog_item_padding_offset);
        this.listItemPaddingTop = this.context.getResources()
                .getDimensionPixelSize(R.dimen.alert_dialog_list_item_padding_top);
        this.dividerHorizontalMargin = this.context.getResources()
                .getDimensionPixelSize(R.dimen.color_alert_dialog_vertical_button_divider_horizontal_margin);  
        this.dividerVerticalMargin = this.context.getResources()
                .getDimensionPixelSize(R.dimen.color_alert_dialog_vertical_button_divider_vertical_margin);
        this.horizontalDividerVerticalMargin = this.context.getResources()
                .getDimensionPixelSize(R.dimen.color_alert_dialog_horizontal_button_divider_vertical_margin);
        this.buttonHeight = this.context.getResources().
        		getDimensionPixelSize(R.dimen.color_alert_dialog_button_height);   
	}

	public void setForceVertical(boolean forceVertical)
	{
		// Only stores the flag and does not request layout, so the change shows up on the next
		// measure pass.
		this.forceVertical = forceVertical;
	}

	// Buttons are stacked vertically when forced or when any button text does not fit its share of the width
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// This first pass only supplies getMeasuredWidth for the fit test, measured with whatever
		// orientation and params are set at the moment.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Looked up here, once the children and the parent are in place, rather than in a
		// constructor.
		findViews();
		if ((!forceVertical) && (!exceedsButtonWidth(getMeasuredWidth())))
		{
			// The row params are rewritten only when switching back from a column, so a row that
			// was horizontal from the start keeps its existing params.
			if (isVertical())
				setHorizontalLayout();
			updateHorizontalDividers();
			// Measures again because the orientation, the child order and divider visibility may
			// have changed since the first pass.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		if (!isVertical())
			setVerticalLayout();
		// Runs after setVerticalLayout, so these paddings and minimum heights replace the ones the
		// layoutXVertical methods set.
		applyButtonPaddings();
		applyCornerBackground();
		updateVerticalDividers();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void findViews()
	{
		// All nine views are looked up again while any cached reference is null, so a panel id
		// missing from the parent causes the lookup to repeat on each measure.
		if ((buttonPositive == null) || (buttonNegative == null) || (buttonNeutral == null) || (buttonDivider1 == null) || (buttonDivider2 == null) || (parentPanel == null) || (topPanel == null) || (contentPanel == null) || (customPanel == null))
		{
			buttonPositive = findViewById(android.R.id.button1);
			buttonNegative = findViewById(android.R.id.button2);
			buttonNeutral = findViewById(android.R.id.button3);
			buttonDivider1 = findViewById(R.id.color_dialog_button_divider_1);
			buttonDivider2 = findViewById(R.id.color_dialog_button_divider_2);
			// The parent must be a View, or this cast fails.
			parentPanel = ((View)getParent());
			topPanel = parentPanel.findViewById(R.id.topPanel);
			contentPanel = parentPanel.findViewById(R.id.contentPanel);
			customPanel = parentPanel.findViewById(R.id.customPanel);
		}
	}

	private boolean exceedsButtonWidth(int width)
	{
		int buttonCount = getButtonCount();
		if (buttonCount == 0)
			return false;
		// Splits the width among visible buttons after removing one divider per gap, then removes
		// the padding on both sides. For example, width 900, three buttons, dividerHeight 2 and
		// padding 24 give (900 - 4) / 3 - 48 = 298 - 48 = 250.
		int expectWidth = (width - (buttonCount - 1) * dividerHeight) / buttonCount - 2 * buttonHorizontalPadding;
		int positiveWidth = measureButtonWidth(buttonPositive);
		int negativeWidth = measureButtonWidth(buttonNegative);
		int neutralWidth = measureButtonWidth(buttonNeutral);
		// A single visible button wider than the share is enough to switch to the column.
		if ((positiveWidth > expectWidth) || (negativeWidth > expectWidth) || (neutralWidth > expectWidth))
			return true;
		return false;
	}

	private int measureButtonWidth(Button button)
	{
		// Null or non-VISIBLE buttons measure 0, so they can never trigger the column.
		if ((button == null) || (button.getVisibility() != VISIBLE))
			return 0;
		// On API 28 and later an all-caps button is measured in upper case, to match what it
		// displays. On older APIs the raw text is measured. Only the text width is measured, since
		// the padding is already taken out of expectWidth.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) && (button.isAllCaps()))
			return (int)button.getPaint().measureText(button.getText().toString().toUpperCase());
		return (int)button.getPaint().measureText(button.getText().toString());
	}

	private void setVerticalLayout()
	{
		setOrientation(VERTICAL);
		// Clears the row's minimum height of buttonHeight so the column can size itself from its
		// children.
		setMinimumHeight(0);
		// bringChildToFront moves a child to the end of the child list, and LinearLayout places
		// children in list order. These calls therefore leave neutral, divider2 and negative last,
		// in that order, while positive and divider1 keep their earlier relative place ahead of
		// them.
		layoutNeutralButtonVertical();
		layoutDivider2Vertical();
		layoutNegativeButtonVertical();
		layoutDivider1Vertical();
		layoutPositiveButtonVertical();
	}

	private void layoutPositiveButtonVertical()
	{
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)buttonPositive.getLayoutParams();
		layoutParams.weight = 0.0F;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		buttonPositive.setLayoutParams(layoutParams);
		// The extra itemPaddingOffset on top is also added to the minimum height, so the space for
		// the text stays the same. For example, 12 and 8 give a top padding of 20 and a minimum
		// height of deleteButtonHeight + 8.
		buttonPositive.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop + itemPaddingOffset, buttonVerticalPadding, listItemPaddingTop);
		buttonPositive.setMinHeight(deleteButtonHeight + itemPaddingOffset);
	}

	private void layoutNegativeButtonVertical()
	{
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)buttonNegative.getLayoutParams();
		layoutParams.weight = 0.0F;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		buttonNegative.setLayoutParams(layoutParams);
		buttonNegative.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop, buttonVerticalPadding, listItemPaddingTop + itemPaddingOffset);
		buttonNegative.setMinHeight(deleteButtonHeight + itemPaddingOffset);
		// Moved to the end after neutral and divider2, making negative the last child.
		bringChildToFront(buttonNegative);
	}

	private void layoutNeutralButtonVertical()
	{
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)buttonNeutral.getLayoutParams();
		layoutParams.weight = 0.0F;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		buttonNeutral.setLayoutParams(layoutParams);
		buttonNeutral.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop, buttonVerticalPadding, listItemPaddingTop);
		buttonNeutral.setMinHeight(deleteButtonHeight);
		bringChildToFront(buttonNeutral);
	}

	private void layoutDivider1Vertical()
	{
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)buttonDivider1.getLayoutParams();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		// Spans the full width at dividerHeight thick and is inset by dividerHorizontalMargin. The
		// top margin adds a gap above divider1 only.
		layoutParams.height = dividerHeight;
		layoutParams.setMarginStart(dividerHorizontalMargin);
		layoutParams.setMarginEnd(dividerHorizontalMargin);
		layoutParams.topMargin = dividerVerticalMargin;
		layoutParams.bottomMargin = 0;
		buttonDivider1.setLayoutParams(layoutParams);
	}

	private void layoutDivider2Vertical()
	{
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)buttonDivider2.getLayoutParams();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = dividerHeight;
		layoutParams.setMarginStart(dividerHorizontalMargin);
		layoutParams.setMarginEnd(dividerHorizontalMargin);
		layoutParams.topMargin = 0;
		layoutParams.bottomMargin = 0;
		buttonDivider2.setLayoutParams(layoutParams);
		bringChildToFront(buttonDivider2);
	}

	private void setHorizontalLayout()
	{
		setOrientation(HORIZONTAL);
		// Restores a fixed minimum height for the row.
		setMinimumHeight(buttonHeight);
		// Moves divider1, neutral, divider2 and positive to the end in that order, while negative
		// stays ahead. The row becomes negative, divider1, neutral, divider2, positive.
		layoutDivider1Horizontal();
		layoutNeutralButtonHorizontal();
		layoutDivider2Horizontal();
		layoutPositiveButtonHorizontal();
		layoutNegativeButtonHorizontal();
	}

	private void layoutPositiveButtonHorizontal()
	{
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)buttonPositive.getLayoutParams();
		// Weight 1 with width 0 makes the visible buttons share the leftover width equally.
		layoutParams.weight = 1.0F;
		layoutParams.width = 0;
		layoutParams.height = LayoutParams.MATCH_PARENT;
		buttonPositive.setLayoutParams(layoutParams);
		buttonPositive.setPaddingRelative(buttonHorizontalPadding, 0, buttonHorizontalPadding, 0);
		buttonPositive.setMinHeight(0);
		bringChildToFront(buttonPositive);
	}

	private void layoutNegativeButtonHorizontal()
	{
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)buttonNegative.getLayoutParams();
		layoutParams.weight = 1.0F;
		layoutParams.width = 0;
		layoutParams.height = LayoutParams.MATCH_PARENT;
		buttonNegative.setLayoutParams(layoutParams);
		buttonNegative.setPaddingRelative(buttonHorizontalPadding, 0, buttonHorizontalPadding, 0);
		// Not brought to front, so negative stays ahead of the other moved children and takes the
		// first place in the row.
		buttonNegative.setMinHeight(0);
	}

	private void layoutNeutralButtonHorizontal()
	{
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)buttonNeutral.getLayoutParams();
		layoutParams.weight = 1.0F;
		layoutParams.width = 0;
		layoutParams.height = LayoutParams.MATCH_PARENT;
		buttonNeutral.setLayoutParams(layoutParams);
		buttonNeutral.setPaddingRelative(buttonHorizontalPadding, 0, buttonHorizontalPadding, 0);
		buttonNeutral.setMinHeight(0);
		bringChildToFront(buttonNeutral);
	}

	private void layoutDivider1Horizontal()
	{
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)buttonDivider1.getLayoutParams();
		// In a row the divider turns into a vertical line dividerHeight wide, inset from top and
		// bottom by horizontalDividerVerticalMargin.
		layoutParams.width = dividerHeight;
		layoutParams.height = LayoutParams.MATCH_PARENT;
		layoutParams.setMarginStart(0);
		layoutParams.setMarginEnd(0);
		layoutParams.topMargin = horizontalDividerVerticalMargin;
		layoutParams.bottomMargin = horizontalDividerVerticalMargin;
		buttonDivider1.setLayoutParams(layoutParams);
		bringChildToFront(buttonDivider1);
	}

	private void layoutDivider2Horizontal()
	{
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)buttonDivider2.getLayoutParams();
		layoutParams.width = dividerHeight;
		layoutParams.height = LayoutParams.MATCH_PARENT;
		layoutParams.setMarginStart(0);
		layoutParams.setMarginEnd(0);
		layoutParams.topMargin = horizontalDividerVerticalMargin;
		layoutParams.bottomMargin = horizontalDividerVerticalMargin;
		buttonDivider2.setLayoutParams(layoutParams);
		bringChildToFront(buttonDivider2);
	}

	private void applyButtonPaddings()
	{
		// The forced branch also checks whether any panel is visible. The unforced branch only
		// looks at the buttons.
		if (forceVertical)
		{
			// Negative gets the extra top offset only when it is alone, with no other button and
			// no visible panel.
			if (isVisible(buttonNegative))
			{
				if ((isVisible(buttonPositive)) || (isVisible(buttonNeutral)) || (isVisible(topPanel)) || (isVisible(contentPanel)) || (isVisible(customPanel)))
				{
					buttonNegative.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop, buttonVerticalPadding, listItemPaddingTop);
					buttonNegative.setMinHeight(deleteButtonHeight);
				}
				else
				{
					buttonNegative.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop + itemPaddingOffset, buttonVerticalPadding, listItemPaddingTop);
					buttonNegative.setMinHeight(deleteButtonHeight + itemPaddingOffset);
				}
			}
			// With negative visible, neutral always gets the extra bottom offset, and also an
			// extra top offset when neutral and negative are the only content. Without negative,
			// it gets an extra top offset only when nothing else is visible.
			if (isVisible(buttonNeutral))
				if (isVisible(buttonNegative))
				{
					if ((!isVisible(buttonPositive)) && (!isVisible(topPanel)) && (!isVisible(contentPanel)) && (!isVisible(customPanel)))
					{
						buttonNeutral.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop + itemPaddingOffset, buttonVerticalPadding, listItemPaddingTop + itemPaddingOffset);
						buttonNeutral.setMinHeight(deleteButtonHeight + 2 * itemPaddingOffset);
					}
					else
					{
						buttonNeutral.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop, buttonVerticalPadding, listItemPaddingTop + itemPaddingOffset);
						buttonNeutral.setMinHeight(deleteButtonHeight + itemPaddingOffset);
					}
				}
				else if ((isVisible(buttonPositive)) || (isVisible(topPanel)) || (isVisible(contentPanel)) || (isVisible(customPanel)))
				{
					buttonNeutral.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop, buttonVerticalPadding, listItemPaddingTop);
					buttonNeutral.setMinHeight(deleteButtonHeight);
				}
				else
				{
					buttonNeutral.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop + itemPaddingOffset, buttonVerticalPadding, listItemPaddingTop);
					buttonNeutral.setMinHeight(deleteButtonHeight + itemPaddingOffset);
				}
			// With a panel visible, positive never gets an extra top offset; it gets an extra
			// bottom offset when exactly one other button is visible. With no panel visible, it
			// always gets the extra top offset, and also a bottom one when exactly one other
			// button is visible.
			if (isVisible(buttonPositive))
			{
				if ((isVisible(topPanel)) || (isVisible(contentPanel)) || (isVisible(customPanel)))
				{
					if (isVisible(buttonNegative))
					{
						if (isVisible(buttonNeutral))
						{
							buttonPositive.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop, buttonVerticalPadding, listItemPaddingTop);
							buttonPositive.setMinHeight(deleteButtonHeight);
						}
						else
						{
							buttonPositive.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop, buttonVerticalPadding, listItemPaddingTop + itemPaddingOffset);
							buttonPositive.setMinHeight(deleteButtonHeight + itemPaddingOffset);
						}
					}
					else if (isVisible(buttonNeutral))
					{
						buttonPositive.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop, buttonVerticalPadding, listItemPaddingTop + itemPaddingOffset);
						buttonPositive.setMinHeight(deleteButtonHeight + itemPaddingOffset);
					}
					else
					{
						buttonPositive.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop, buttonVerticalPadding, listItemPaddingTop);
						buttonPositive.setMinHeight(deleteButtonHeight);
					}
				}
				else if (isVisible(buttonNegative))
				{
					if (isVisible(buttonNeutral))
					{
						buttonPositive.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop + itemPaddingOffset, buttonVerticalPadding, listItemPaddingTop);
						buttonPositive.setMinHeight(deleteButtonHeight + itemPaddingOffset);
					}
					else
					{
						buttonPositive.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop + itemPaddingOffset, buttonVerticalPadding, listItemPaddingTop + itemPaddingOffset);
						buttonPositive.setMinHeight(deleteButtonHeight + 2 * itemPaddingOffset);
					}
				}
				else if (isVisible(buttonNeutral))
				{
					buttonPositive.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop + itemPaddingOffset, buttonVerticalPadding, listItemPaddingTop + itemPaddingOffset);
					buttonPositive.setMinHeight(deleteButtonHeight + 2 * itemPaddingOffset);
				}
				else
				{
					buttonPositive.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop + itemPaddingOffset, buttonVerticalPadding, listItemPaddingTop);
					buttonPositive.setMinHeight(deleteButtonHeight + itemPaddingOffset);
				}
			}
		}
		else
		{
			// When not forced, positive gets the extra bottom offset only when it is the only
			// visible button.
			if (isVisible(buttonPositive))
				if ((isVisible(buttonNeutral)) || (isVisible(buttonNegative)))
				{
					buttonPositive.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop, buttonVerticalPadding, listItemPaddingTop);
					buttonPositive.setMinHeight(deleteButtonHeight);
				}
				else
				{
					buttonPositive.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop, buttonVerticalPadding, listItemPaddingTop + itemPaddingOffset);
					buttonPositive.setMinHeight(deleteButtonHeight + itemPaddingOffset);
				}
			// When not forced, neutral gets the extra bottom offset unless negative is also
			// visible.
			if (isVisible(buttonNeutral))
				if (isVisible(buttonPositive))
				{
					if (isVisible(buttonNegative))
					{
						buttonNeutral.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop, buttonVerticalPadding, listItemPaddingTop);
						buttonNeutral.setMinHeight(deleteButtonHeight);
					}
					else
					{
						buttonNeutral.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop, buttonVerticalPadding, listItemPaddingTop + itemPaddingOffset);
						buttonNeutral.setMinHeight(deleteButtonHeight + itemPaddingOffset);
					}
				}
				else
				{
					if (isVisible(buttonNegative))
					{
						buttonNeutral.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop, buttonVerticalPadding, listItemPaddingTop);
						buttonNeutral.setMinHeight(deleteButtonHeight);
					}
					else
					{
						buttonNeutral.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop, buttonVerticalPadding, listItemPaddingTop + itemPaddingOffset);
						buttonNeutral.setMinHeight(deleteButtonHeight + itemPaddingOffset);
					}
				}
			// When not forced, negative always gets the extra bottom offset.
			if (isVisible(buttonNegative))
			{
				buttonNegative.setPaddingRelative(buttonVerticalPadding, listItemPaddingTop, buttonVerticalPadding, listItemPaddingTop + itemPaddingOffset);
				buttonNegative.setMinHeight(deleteButtonHeight + itemPaddingOffset);
			}
		}
	}

	private void applyCornerBackground()
	{
		// Applies only when stacking is forced and no top, content or custom panel is visible, so
		// the buttons are the dialog's only content.
		if ((forceVertical) && (!isVisible(topPanel)) && (!isVisible(contentPanel)) && (!isVisible(customPanel)))
		{
			View localView;
			// With one button, the visible one is chosen, checking positive first, then neutral,
			// then negative.
			if (getButtonCount() == 1)
			{
				if (isVisible(buttonPositive))
					localView = buttonPositive;
				else if (isVisible(buttonNeutral))
					localView = buttonNeutral;
				else
					localView = buttonNegative;
				localView.setBackgroundResource(R.drawable.color_alert_bottom_dialog_corner_button_background);
			}
			else if (getButtonCount() == 2)
			{
				// With two buttons, positive is chosen if it is visible; otherwise the pair is
				// neutral and negative, and neutral is chosen.
				if (isVisible(buttonPositive))
					localView = buttonPositive;
				else
					localView = buttonNeutral;
				localView.setBackgroundResource(R.drawable.color_alert_bottom_dialog_corner_button_background);
			}
			else if (getButtonCount() == 3)
			{
				buttonPositive.setBackgroundResource(R.drawable.color_alert_bottom_dialog_corner_button_background);
			}
		}
	}

	private void updateVerticalDividers()
	{
		if (forceVertical)
		{
			if (getButtonCount() != 0)
			{
				// In the forced column only divider2 can show, and only when negative has another
				// button or a panel besides it. Divider2 lies just before negative in the child
				// order.
				if (isVisible(buttonNegative))
					if ((isVisible(buttonNeutral)) || (isVisible(buttonPositive)) || (isVisible(topPanel)) || (isVisible(contentPanel)) || (isVisible(customPanel)))
					{
						buttonDivider1.setVisibility(GONE);
						buttonDivider2.setVisibility(VISIBLE);
					}
					else
					{
						buttonDivider1.setVisibility(GONE);
						buttonDivider2.setVisibility(GONE);
					}
				else
				{
					buttonDivider1.setVisibility(GONE);
					buttonDivider2.setVisibility(GONE);
				}
			}
			else
			{
				buttonDivider1.setVisibility(GONE);
				buttonDivider2.setVisibility(GONE);
			}
		}
		else
			if (getButtonCount() != 0)
			{
				// INVISIBLE keeps divider1's thickness and top margin as a gap in the column,
				// while GONE would remove that space.
				buttonDivider1.setVisibility(INVISIBLE);
				buttonDivider2.setVisibility(GONE);
			}
			else
			{
				buttonDivider1.setVisibility(GONE);
				buttonDivider2.setVisibility(GONE);
			}
	}

	private void updateHorizontalDividers()
	{
		// With two buttons, the divider shown is the one left between them in the row order. For
		// positive and negative that is divider2, because neutral is gone. For negative and
		// neutral it is divider1.
		if (getButtonCount() == 2)
		{
			if (isVisible(buttonPositive))
			{
				buttonDivider1.setVisibility(GONE);
				buttonDivider2.setVisibility(VISIBLE);
			}
			else
			{
				buttonDivider1.setVisibility(VISIBLE);
				buttonDivider2.setVisibility(GONE);
			}
		}
		else if (getButtonCount() == 3)
		{
			buttonDivider1.setVisibility(VISIBLE);
			buttonDivider2.setVisibility(VISIBLE);
		}
		else
		{
			buttonDivider1.setVisibility(GONE);
			buttonDivider2.setVisibility(GONE);
		}
	}

	private int getButtonCount()
	{
		// Counts only VISIBLE buttons; INVISIBLE and GONE buttons are left out.
		int count = 0;
		if (isVisible(buttonPositive))
			count++;
		if (isVisible(buttonNegative))
			count++;
		if (isVisible(buttonNeutral))
			count++;
		return count;
	}

	private boolean isVertical()
	{
		// 1 is the value of LinearLayout.VERTICAL.
		return getOrientation() == 1;
	}

	private boolean isVisible(View view)
	{
		// INVISIBLE counts as not visible here, the same as GONE.
		return view.getVisibility() == VISIBLE;
	}
}

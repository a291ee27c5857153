/*
 * Builds a bottom-sheet dialog that shows a vertical single- or multi-choice list under a centered
 * toolbar title, and returns a panel object that holds the dialog. The builder's setters only
 * store the title, items, sub-items, selection state and listeners. createPanel() reads them to
 * create a ColorPanelDialog, attach the inflated content view, fill the list through a
 * ChoiceListAdapter and send item clicks to the stored listener for the current mode. In
 * multi-choice mode the toolbar also gets save and cancel menu items that call the
 * PanelActionListener. The builder keeps one BottomSheetPanel, so each createPanel() call replaces
 * the dialog that dismiss() and getDialog() reach.
 */
package com.calvofen.support.dialog.panel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ColorRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;

import color.support.v7.appcompat.R;
import color.support.v7.widget.Toolbar;

/**
 * Holds the dialog from BottomSheetBuilder.createPanel(). dismiss() does nothing until createPanel() has
 * run.
 */
public class BottomSheetPanel {

	/**
	 * Assigned only in createPanel(), and a second call overwrites it, so dismiss() then reaches
	 * only the newest dialog.
	 */
	private ColorPanelDialog dialog;

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Builds a bottom-sheet choice list. The content view is inflated in the constructor, and
	 * again when a later createPanel() call finds it already attached, then handed to the dialog.
	 */
	public static class BottomSheetBuilder extends AlertDialog.Builder {

		private Context context;

		/**
		 * Created once per builder, and every createPanel() returns this same instance.
		 */
		private BottomSheetPanel panel = new BottomSheetPanel();
		private CharSequence title;
		private CharSequence[] items;
		private CharSequence[] subItems;
		public boolean[] checkedItems;
		public int checkedItem = -1;
		private boolean cancelable;
		private boolean multiChoice = false;
		public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
		public DialogInterface.OnClickListener singleChoiceListener;
		public PanelActionListener actionListener;

		/**
		 * Each overload named a forwards to the overriding setter below, so it only stores values
		 * in this builder and returns this builder, typed as AlertDialog.Builder.
		 */
		public AlertDialog.Builder a(CharSequence title) {
			return setTitle(title);
		}

		public AlertDialog.Builder a(CharSequence[] items, int checkedItem,
				DialogInterface.OnClickListener listener) {
			return setSingleChoiceItems(items, checkedItem, listener);
		}

		public AlertDialog.Builder a(CharSequence[] items, boolean[] checkedItems,
				DialogInterface.OnMultiChoiceClickListener listener) {
			return setMultiChoiceItems(items, checkedItems, listener);
		}

		public BottomSheetBuilder(Context context) {
			super(context);
			initView(context);
		}

		private View contentView;
		private int windowHeight;

		private void initView(Context context) {
			this.context = context;
			contentView = LayoutInflater.from(context).inflate(
					R.layout.color_list_bottom_sheet_dialog_layout, null);
		}

		public Dialog getDialog() {
			return panel.dialog;
		}

		public BottomSheetBuilder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public BottomSheetBuilder setSubItems(CharSequence[] subItems) {
			this.subItems = subItems;
			return this;
		}

		/**
		 * Keeps the checkedItems array reference and hands it to the adapter in createPanel().
		 * Whichever of the two item setters runs last decides the mode, because both overwrite
		 * items and multiChoice.
		 */
		public BottomSheetBuilder setMultiChoiceItems(CharSequence[] items,
				boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
			this.items = items;
			this.checkedItems = checkedItems;
			multiChoice = true;
			multiChoiceListener = listener;
			return this;
		}

		public BottomSheetBuilder setSingleChoiceItems(CharSequence[] items,
				int checkedItem, DialogInterface.OnClickListener listener) {
			this.items = items;
			singleChoiceListener = listener;
			this.checkedItem = checkedItem;
			this.multiChoice = false;
			return this;
		}

		public BottomSheetBuilder setActionListener(PanelActionListener listener) {
			this.actionListener = listener;
			return this;
		}

		/**
		 * The content view must be set before the findViewById lookups below, because they search
		 * the dialog's content and would return null without it.
		 */
		public BottomSheetPanel createPanel() {
			ChoiceListAdapter adapter = null;
			panel.dialog = new ColorPanelDialog(context,
					R.style.DefaultBottomSheetDialog);
			// A view that already has a parent cannot be added to another one. A repeat call,
			// whose earlier dialog still holds contentView, therefore inflates a fresh copy.
			if (contentView.getParent() != null) {
				contentView = LayoutInflater.from(context).inflate(
						R.layout.color_list_bottom_sheet_dialog_layout, null);
			}
			panel.dialog.setContentView(contentView);
			panel.dialog.setAnimateNavBarColor(cancelable);
			panel.dialog.setNavBarColor(windowHeight);

			ColorRecyclerView listView = (ColorRecyclerView) panel.dialog
					.findViewById(R.id.select_dialog_listview);
			LinearLayoutManager manager = new LinearLayoutManager(context);
			manager.setOrientation(LinearLayoutManager.VERTICAL);
			listView.setLayoutManager(manager);
			// A null item animator turns off row change and move animations when items are
			// checked.
			listView.setItemAnimator(null);
			final Toolbar toolbar = (Toolbar) panel.dialog
					.findViewById(R.id.toolbar);
			toolbar.setTitle(title);
			toolbar.setIsTitleCenterStyle(true);

			if (multiChoice) {
				// Save and cancel exist only in multi-choice mode. Neither handler dismisses the
				// dialog, and each returns true to mark the click as handled.
				toolbar.inflateMenu(R.menu.edit_text_preference_dialog_menu);
				MenuItem saveItem = toolbar.getMenu().findItem(R.id.menu_save);
				MenuItem cancelItem = toolbar.getMenu().findItem(
						R.id.menu_cancel);
				cancelItem
						.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(MenuItem item) {
								if (actionListener != null) {
									actionListener.onCancel();
								}
								return true;
							}
						});
				saveItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (actionListener != null) {
							actionListener.onSave();
						}
						return true;
					}
				});
				adapter = new ChoiceListAdapter(context,
						R.layout.oppo_select_dialog_multichoice, items,
						subItems, -1, checkedItems, true);

			} else {
				adapter = new ChoiceListAdapter(context,
						R.layout.oppo_select_dialog_singlechoice, items,
						subItems, checkedItem);
			}

			listView.setAdapter(adapter);
			// The listener reads the builder's fields when a click happens, not now. Changing mode
			// or listeners after createPanel() still affects later clicks.
			adapter.setListener(new ChoiceListAdapter.ItemClickListener() {
				@Override
				public void onItemClick(View view, int position, int type) {
					if (multiChoice) {
						if (multiChoiceListener != null) {
							// type 2 reports the item as checked
							multiChoiceListener.onClick(panel.dialog, position,
									type == 2);
						}
					} else {
						if (singleChoiceListener != null) {
							// Single-choice clicks pass only the position, and the dialog stays
							// open unless the listener closes it.
							singleChoiceListener.onClick(panel.dialog,
									position);
						}
					}
				}
			});
			return panel;
		}
	}

	/**
	 * Called by the toolbar's save and cancel menu items, which createPanel() adds only in
	 * multi-choice mode. A null listener makes both items do nothing.
	 */
	public interface PanelActionListener {

		void onSave();

		void onCancel();
	}

}

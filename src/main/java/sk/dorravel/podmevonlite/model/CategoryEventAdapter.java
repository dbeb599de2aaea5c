/*
 * Binds category rows from a cursor to checkbox rows with an icon, marking a row checked when its
 * id is in the selected list. That list comes from SharedData's category-event list when the
 * adapter is built. newView inflates a row and attaches a holder as its tag, and bindView reads
 * that holder back, so bindView depends on views made by newView. Each checkbox gets a
 * CategoryEventCheckListener holding this adapter, the row id and the row's holder.
 */
package sk.dorravel.podmevonlite.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.LinkedList;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.base.DbHelper;

import unnamed.AppUtils;
import android.support.v4.widget.CursorAdapter;
import unnamed.CategoryEventCheckListener;

public class CategoryEventAdapter extends CursorAdapter {

	/**
	 * Ids of checked categories, tested with contains on every bind, so it must not be null when
	 * rows are bound.
	 */
	public LinkedList selected = null;

	/**
	 * Both constructors read the selected ids from SharedData at creation. This one passes
	 * autoRequery true to CursorAdapter.
	 */
	public CategoryEventAdapter(Context context, DbHelper dbHelper, Cursor c) {
		super(context, c, true);
		this.selected = SharedData.getInstance().getCategoryEvent();
	}

	public CategoryEventAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		this.selected = SharedData.getInstance().getCategoryEvent();
	}

	/**
	 * Icon size in density-independent units. bindView multiplies it by screen density, so on a
	 * 2.0 density screen icons are decoded at 64 by 74 pixels.
	 */
	public static final int ICON_WIDTH = 32;
	public static final int ICON_HEIGHT = 37;

	public final synchronized LinkedList getSelected() {
		return selected;
	}

	public final synchronized void setSelected(LinkedList selected) {
		this.selected = selected;
	}

	/**
	 * Holder kept as each row view's tag, so bindView reaches the checkbox and image without
	 * lookups. It also keeps the bound id and checked state.
	 */
	public class CategoryEventHolder {
		Integer id;
		String name;
		boolean checked;
		private CheckBox cb;
		private ImageView image;
		private Drawable iconDrawable;

		public final CheckBox getCb() {
			return cb;
		}

		/**
		 * For a holder from the no-arg constructor, name is still null at this point; bindView
		 * sets the real text afterwards.
		 */
		public final void setCb(CheckBox cb) {
			this.cb = cb;
			this.cb.setText(name);
		}

		public CategoryEventHolder(Integer id, String name, Drawable iconDrawable) {
			this.id = id;
			this.name = name;
			this.iconDrawable = iconDrawable;
		}

		public CategoryEventHolder() {
		}

		public final boolean isChecked() {
			return checked;
		}

		public final void setChecked(boolean checked) {
			this.checked = checked;
		}

		public final Integer getId() {
			return id;
		}

		public final void setId(Integer id) {
			this.id = id;
		}

		public final String getName() {
			return name;
		}

		public final void setName(String name) {
			this.name = name;
		}

		public void toggleChecked() {
			checked = !checked;
		}

		/**
		 * The drawable is applied only when both the view and a constructor-given drawable exist.
		 * The holder built in newView has none, so bindView sets the icon itself.
		 */
		public void setImage(ImageView image) {
			this.image = image;
			if (this.image != null && this.iconDrawable != null) {
				this.image.setImageDrawable(this.iconDrawable);
			}
		}

		public ImageView getImage() {
			return image;
		}

	}

	@Override
	public void bindView(View v, Context context, Cursor c) {
		CategoryEventHolder h = (CategoryEventHolder) v.getTag();

		// Column names come from CategoryEvent and CategoryPoi, so the cursor must carry the id,
		// title and icon columns under those names. getColumnIndex returns -1 for a missing
		// column.
		Integer poiId = c.getInt(c.getColumnIndex(CategoryEvent.FIELD_NAME_ID));
		String poiName = c.getString(c.getColumnIndex(CategoryEvent.FIELD_NAME_TITLE));
		byte[] blob = c.getBlob(c.getColumnIndex(CategoryPoi.FIELD_IKONA));

		Drawable iconDrawable = null;
		if (blob != null) {
			float density = context.getResources().getDisplayMetrics().density;
			iconDrawable = AppUtils.decodeScaledDrawable(context.getResources(), blob,
					(int) (ICON_WIDTH * density), (int) (ICON_HEIGHT * density));
		}

		h.setId(poiId);
		h.getCb().setText(poiName);
		// A row without an icon shows none, also where its view was reused.
		h.getImage().setImageDrawable(iconDrawable);
		// The checkbox and the holder are set from the same membership test, so they start out in
		// step.
		h.getCb().setChecked(selected.contains(poiId));
		h.setChecked(selected.contains(poiId));
		// A new listener on each bind ties the checkbox to the id this row now shows, replacing
		// the one left on a reused view.
		h.getCb().setOnClickListener(new CategoryEventCheckListener(this, poiId, h));

	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category_cb, parent, false);

		CategoryEventHolder h = new CategoryEventHolder();
		h.setCb((CheckBox) v.findViewById(R.id.row_category_nazov));
		h.setImage((ImageView) v.findViewById(R.id.ivIkona));
		v.setTag(h);
		return v;
	}

}

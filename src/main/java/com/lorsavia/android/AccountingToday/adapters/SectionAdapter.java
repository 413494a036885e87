/*
 * Flattens several child adapters into one list. Each section takes one header row at its start,
 * followed by its adapter's rows. getItem, getItemViewType and getView all walk the sections the
 * same way, taking header-plus-rows off the position until it falls inside a section. View types
 * are given out as 0 for headers, then one block per section, so recycled views never cross
 * sections. Subclasses supply only the header view.
 */
package com.lorsavia.android.AccountingToday.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of sections, each a header row followed by the rows of its own adapter.
 */
public abstract class SectionAdapter extends BaseAdapter {

	private static final int TYPE_SECTION_HEADER = 0;

	private final List<String> captions = new ArrayList<String>();
	private final List<Adapter> sections = new ArrayList<Adapter>();

	public void addSection(String caption, Adapter adapter) {
		captions.add(caption);
		sections.add(adapter);
	}

	/** The header row of a section. */
	protected abstract View getSectionView(String caption, int sectionIndex, View convertView,
			ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (Adapter adapter : sections) {
			// Example: sections with 3 and 2 rows give 3+1 + 2+1 = 7 positions.
			count += adapter.getCount() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		for (int i = 0; i < sections.size(); i++) {
			Adapter adapter = sections.get(i);
			// Example with sections of 3 and 2 rows: position 5 is past section 0 (5 > 3), so it
			// drops by 4 to 1, which is row 0 of section 1.
			if (position == 0) {
				return captions.get(i);
			}
			if (position <= adapter.getCount()) {
				return adapter.getItem(position - 1);
			}
			position -= adapter.getCount() + 1;
		}
		// A position past the last section gives null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// The 1 is the header type. Each section adds its own type count, so child types never
		// share a number.
		int count = 1;
		for (Adapter adapter : sections) {
			count += adapter.getViewTypeCount();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int typeOffset = TYPE_SECTION_HEADER + 1;
		for (Adapter adapter : sections) {
			if (position == 0) {
				return TYPE_SECTION_HEADER;
			}
			if (position <= adapter.getCount()) {
				// Example: section 0 has 2 types. Row types of section 1 then start at 1 + 2 = 3,
				// so its type 0 becomes 3.
				return typeOffset + adapter.getItemViewType(position - 1);
			}
			position -= adapter.getCount() + 1;
			typeOffset += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers cannot be clicked or selected.
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < sections.size(); i++) {
			Adapter adapter = sections.get(i);
			if (position == 0) {
				return getSectionView(captions.get(i), i, convertView, parent);
			}
			if (position <= adapter.getCount()) {
				// The list's recycled view is passed through as it is. The offset view types
				// ensure it came from a row of the same section and type.
				return adapter.getView(position - 1, convertView, parent);
			}
			position -= adapter.getCount() + 1;
		}
		return null;
	}
}

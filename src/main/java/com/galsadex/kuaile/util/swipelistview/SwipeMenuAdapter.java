package com.galsadex.kuaile.util.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the adapter given to SwipeMenuListView: each row view is put in a SwipeMenuLayout with a
 * menu made by the list's SwipeMenuCreator for the row's view type. Everything else is the
 * wrapped adapter's, so its notifyDataSetChanged reaches the list.
 */
class SwipeMenuAdapter implements WrapperListAdapter {

	private final Context context;
	private final ListAdapter adapter;
	private final SwipeMenuListView listView;

	SwipeMenuAdapter(Context context, ListAdapter adapter, SwipeMenuListView listView) {
		this.context = context;
		this.adapter = adapter;
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwipeMenuLayout row;
		if (convertView instanceof SwipeMenuLayout) {
			row = (SwipeMenuLayout) convertView;
			row.setContentView(adapter.getView(position, row.getContentView(), parent));
		} else {
			row = new SwipeMenuLayout(context, listView);
			row.setContentView(adapter.getView(position, null, parent));
		}
		// The creator may be set after the adapter; rows made before it get their menu now
		if (row.getMenu() == null && listView.getMenuCreator() != null) {
			SwipeMenu menu = new SwipeMenu(context);
			menu.setViewType(adapter.getItemViewType(position));
			listView.getMenuCreator().create(menu);
			row.setMenu(menu);
		}
		row.setPosition(position);
		listView.onRowBound(row);
		return row;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return adapter;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return adapter.isEmpty();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}
}

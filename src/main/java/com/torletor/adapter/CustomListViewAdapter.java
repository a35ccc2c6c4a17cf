/*
 * Shows app entries as name-and-id rows and filters them by a case-insensitive substring of the
 * name. ItemFilter builds a fresh list from originalData, and publishResults swaps it into
 * filteredData. getCount, getItem and getView all read filteredData, and the list is notified to
 * redraw after each swap.
 */
package com.torletor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.torletor.statusvia.R;
import com.torletor.utilities.AppListItemBeam;

import java.util.ArrayList;
import java.util.List;

/**
 * filteredData is what the list shows; originalData is the full source the filter always
 * reads. Both start as the same list.
 */
public class CustomListViewAdapter extends ArrayAdapter<AppListItemBeam> {

	Context context;
	List<AppListItemBeam> originalData;
	List<AppListItemBeam> filteredData = null;
	ItemFilter mFilter = new ItemFilter();

	public CustomListViewAdapter(Context context, int resourceId,
			List<AppListItemBeam> items) {
		super(context, resourceId, items);
		this.context = context;
		this.originalData = items;
		this.filteredData = items;
	}

	@Override
	public int getCount() {
		return filteredData == null ? 0 : filteredData.size();
	}

	@Override
	public AppListItemBeam getItem(int position) {
		return filteredData.get(position);
	}

	/**
	 * Ids are positions in the current filtered list, so the same entry gets a different id after
	 * a filter changes the rows before it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	/* private view holder class */
	private class ViewHolder {
		TextView txtName;
		TextView txtId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.status_list_item, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.StatusTxt);
			holder.txtId = (TextView) convertView.findViewById(R.id.StatusId);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Goes through getItem, so position indexes filteredData rather than the full list.
		AppListItemBeam rowItem = getItem(position);
		holder.txtName.setText(rowItem.getAppName());
		holder.txtId.setText(rowItem.getAppID());

		return convertView;
	}

	private class ItemFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Both sides are lowercased, so "tus" matches "StatusApp". An empty constraint matches
			// every name because contains("") is true.
			String filterString = constraint.toString().toLowerCase();

			FilterResults results = new FilterResults();

			final List<AppListItemBeam> list = originalData;

			int count = list.size();
			final List<AppListItemBeam> nlist = new ArrayList<AppListItemBeam>();

			String filterableString;

			for (int i = 0; i < count; i++) {
				filterableString = list.get(i).getAppName();
				if (filterableString.toLowerCase().contains(filterString)) {
					// Matches are rebuilt from the id and name only rather than reusing the
					// original objects.
					AppListItemBeam itemBeam = new AppListItemBeam(list
							.get(i).getAppID(), list.get(i).getAppName());
					nlist.add(itemBeam);
				}
			}

			results.values = nlist;
			results.count = nlist.size();

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the UI thread after filtering. originalData is never replaced, so each new
			// constraint filters the full set again.
			filteredData = (List<AppListItemBeam>) results.values;
			notifyDataSetChanged();
		}
	}

}

/*
 * Backs a list view of groups, showing each group's name in a row inflated from lista_grupos_item
 * and reused through a view holder. Both list fields hold the one list passed in, so lookups,
 * inserts and removals by id change what getCount and getItem report.
 */
package br.andre.almeida.timeequilibrado.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.andre.almeida.timeequilibrado.R;
import br.andre.almeida.timeequilibrado.model.Group;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<Group> groups;
	private List<Group> visibleGroups;

	public GroupAdapter(Context context, List<Group> groups) {
		this.groups = groups;
		this.visibleGroups = groups;

		this.inflater = LayoutInflater.from(context);
	
	}

	/**
	 * Linear scan that returns the position of the first group whose id matches, or -1 when none
	 * does or the list is empty.
	 */
	public int indexOfId(int id) {
		for (int x = 0; x < visibleGroups.size(); x++) {
			if (visibleGroups.get(x).getId() == id) {
				return x;
			}
		}
		return -1;
	}

	public void insertAt(Group group, int index) {
		visibleGroups.add(index, group);
	}

	/**
	 * Removes only the first match, and an unknown id leaves the list unchanged. Neither this nor
	 * insertAt notifies the view, so the list redraws only after notifyDataSetChanged.
	 */
	public void removeById(int id) {
		for (int x = 0; x < visibleGroups.size(); x++) {
			if (visibleGroups.get(x).getId() == id) {
				visibleGroups.remove(x);
				break;
			}
		}
	}

	private class GroupViewHolder {
		public TextView label;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Group getItem(int i) {
		return groups.get(i);
	}

	@Override
	public long getItemId(int i) {
		return groups.get(i).getId();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Group group = getItem(i);
		GroupViewHolder holder;

		// The holder is stored as the view's tag so a recycled row skips the findViewById lookup.
		if (view == null) {
			view = inflater.inflate(R.layout.lista_grupos_item, null);
			holder = new GroupViewHolder();

			holder.label = (TextView) view.findViewById(R.id.txtGrupo);

			view.setTag(holder);
		} else {
			holder = (GroupViewHolder) view.getTag();
		}

		holder.label.setText(group.getName());

		return view;
	}

}

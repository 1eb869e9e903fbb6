/*
 * Backs a filterable, checkable list of one group's players. players is what the list shows
 * through getCount, getItem and getView, and visiblePlayers is the source the filter searches;
 * publishResults swaps players for the filtered result. Each row shows the name, a selection
 * checkbox, a level rating that a preference can hide, and an icon for exception players. Ticking
 * the box saves the mark through PlayerDao and refreshes a count message found in the list's
 * parent layout.
 */
package br.andre.almeida.timeequilibrado.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import br.andre.almeida.timeequilibrado.R;
import br.andre.almeida.timeequilibrado.model.Player;
import br.andre.almeida.timeequilibrado.dao.PlayerDao;

import java.util.ArrayList;
import java.util.List;

public class PlayerAdapter extends BaseAdapter implements Filterable {

	private TextView countMessage;
	private Context context;

	private LayoutInflater inflater;

	private List<Player> players;
	private List<Player> visiblePlayers;

	private Integer groupId;

	public PlayerAdapter(Context context, List<Player> players, Integer groupId) {
		this.context = context;
		this.players = players;
		// Both fields start as one shared list; a filter result later replaces players, after
		// which a player inserted through visiblePlayers shows once the list is filtered again.
		this.visiblePlayers = players;
		this.inflater = LayoutInflater.from(context);
		this.groupId = groupId;
	}

	/**
	 * The rating is hidden when the jogadores_nivel_inicial preference is true. The preference is
	 * read again on every call, so each bind picks up a change without rebuilding the adapter.
	 */
	private boolean shouldShowRating() {
		return !PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("jogadores_nivel_inicial", false);
	}

	public int indexOfId(int id) {
		for (int x = 0; x < visiblePlayers.size(); x++) {
			if (visiblePlayers.get(x).getId() == id) {
				return x;
			}
		}
		return -1;
	}

	public void insertAt(Player player, int index) {
		visiblePlayers.add(index, player);
	}

	/**
	 * Removes the first match from visiblePlayers, then removes that same object from players, so
	 * the shown list, which may be a filtered copy, loses it too.
	 */
	public void removeById(int id) {
		for (int x = 0; x < visiblePlayers.size(); x++) {
			if (visiblePlayers.get(x).getId() == id) {
				players.remove(visiblePlayers.remove(x));
				break;
			}
		}
	}

	private class PlayerViewHolder {
		public TextView nameLabel;
		public CheckBox checkBox;
		public RatingBar ratingBar;
		public AppCompatImageView specialIcon;
	}

	@Override
	public int getCount() {
		return this.players.size();
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@SuppressWarnings({ "unchecked" })
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs after performFiltering; assigning players and notifying makes the list
				// redraw from the new result.
				players = (List<Player>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<Player> filteredPlayers = new ArrayList<>();

				// A null or empty query returns visiblePlayers itself, not a copy, so afterwards
				// the two fields are again one list.
				if (constraint == null || constraint.length() == 0) {
					results.values = visiblePlayers;
				} else {
					// Matching is a case-insensitive substring test on the name, with both sides
					// lowercased in the default locale; for example the query "an" matches "Ana"
					// and "Juliana".
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < visiblePlayers.size(); i++) {
						Player player = visiblePlayers.get(i);
						String name = player.getName();

						if (name.toLowerCase().contains(constraint.toString())) {
							filteredPlayers.add(visiblePlayers.get(i));
						}
					}
					results.values = filteredPlayers;
				}
				return results;
			}
		};
		return filter;
	}

	@Override
	public Player getItem(int i) {
		return this.players.get(i);
	}

	@Override
	public long getItemId(int position) {
		return this.players.get(position).getId();
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		final Player player = getItem(i);
		PlayerViewHolder holder;

		if (view == null) {
			view = inflater.inflate(R.layout.lista_main_item, null);

			holder = new PlayerViewHolder();

			holder.nameLabel = (TextView) view.findViewById(R.id.txtJogador);
			holder.checkBox = (CheckBox) view.findViewById(R.id.ckMarcado);
			// An unfocusable checkbox leaves the row itself able to take item clicks in a
			// ListView.
			holder.checkBox.setFocusable(false);
			holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingBarList);
			holder.specialIcon = (AppCompatImageView) view.findViewById(R.id.imgEspecial);

			view.setTag(holder);
		} else {
			holder = (PlayerViewHolder) view.getTag();
		}

		holder.nameLabel.setText(player.getName());
		holder.checkBox.setChecked(player.isSelected());
		holder.ratingBar.setRating((float) player.getLevel());

		if (this.shouldShowRating()) {
			holder.ratingBar.setVisibility(View.VISIBLE);
		} else {
			holder.ratingBar.setVisibility(View.GONE);
		}

		if (player.isException()) {
			holder.specialIcon.setVisibility(View.VISIBLE);
		} else {
			holder.specialIcon.setVisibility(View.GONE);
		}

		// A new listener is set on every bind so a recycled checkbox acts on the player now shown,
		// not on the one it was first bound to.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PlayerDao repository = new PlayerDao(context);
				player.setSelected(((CheckBox) view).isChecked());

				repository.setMarked(((CheckBox) view).isChecked(), player.getId());

				// The list's parent must be a RelativeLayout that contains txtMsgMarcados; the
				// found view is cached in countMessage after the first click.
				RelativeLayout listLayout = (RelativeLayout) parent.getParent();

				if (countMessage == null) {
					countMessage = listLayout.findViewById(R.id.txtMsgMarcados);
				}

				// The count comes from countMarkedPlayers(groupId) and is read after setMarked, so
				// the click just made is included.
				String text = String.format(context.getString(R.string.mens_marcados),
						String.valueOf(repository.countMarkedPlayers(groupId)));

				countMessage.setText(text);
			}
		});

		return view;
	}

}

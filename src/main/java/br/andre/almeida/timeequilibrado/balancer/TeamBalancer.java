/*
 * Splits a group's marked players into teams of teamSize with levels spread evenly. generateTeams
 * checks there are enough players for two full teams and creates ceil(marked / teamSize) empty
 * teams. It deals the players that listDrawPlayers returns with the flag true round-robin, level
 * by level from 0.5 up to 5.0. Then it gives each player returned with the flag false, from level
 * 5.0 down, to the open team with the lowest average. Last it may shuffle each team and move an
 * exception player first, reorders the teams so those holding an exception player come first and
 * one short team goes last, and names them by position.
 */
package br.andre.almeida.timeequilibrado.balancer;

import android.content.Context;

import br.andre.almeida.timeequilibrado.R;
import br.andre.almeida.timeequilibrado.model.Player;
import br.andre.almeida.timeequilibrado.model.Team;
import br.andre.almeida.timeequilibrado.dao.PlayerDao;
import br.andre.almeida.timeequilibrado.dao.SettingsReader;
import br.andre.almeida.timeequilibrado.exception.NotEnoughPlayersException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeamBalancer {

	private PlayerDao repository;
	private SettingsReader preferences;
	private Context context;

	public TeamBalancer(Context context) {
		this.repository = new PlayerDao(context);
		this.context = context;
		this.preferences = new SettingsReader();
	}

	// Breaks a tie between two teams with the same average by comparing their players one by one.
	private Integer pickTieBreak(Team newTeam, Integer index, Team smallestTeam, Integer smallestIndex,
			Integer teamSize) {
		// If the currently chosen team is already full, the new candidate wins.
		if (smallestTeam.getPlayerCount() == teamSize) {
			return index;
		}
		// Compares the teams position by position. A team with fewer players wins; otherwise the
		// team with the lower level at the first differing position wins. For example, new [3, 2]
		// against current [3, 4] picks the new index at position 1, and equal teams also keep the
		// new index.
		for (int x = 0; x < teamSize; x++) {
			Player firstPlayer = x < newTeam.getPlayerCount() ? newTeam.getPlayer(x) : null;
			Player secondPlayer = x < smallestTeam.getPlayerCount() ? smallestTeam.getPlayer(x) : null;
			if (firstPlayer != null && secondPlayer == null) {
				return smallestIndex;
			}
			if (firstPlayer == null && secondPlayer != null) {
				return index;
			}
			if (firstPlayer == null && secondPlayer == null) {
				return index;
			}
			if (firstPlayer.getLevel() < secondPlayer.getLevel()) {
				return index;
			}
			if (secondPlayer.getLevel() < firstPlayer.getLevel()) {
				return smallestIndex;
			}
		}
		return index;
	}

	private Integer pickLightestTeam(List<Team> teams, int teamSize, int markedCount,
			int minTeamCount, int maxTeamCount) {

		// Teams are scanned from last to first, and full teams are skipped. A team is chosen as
		// soon as its average is below the starting 999, and ties go through pickTieBreak. If
		// every team is skipped, index stays 0.
		Integer index = 0;
		double smallest = 999;

		for (int x = teams.size() - 1; x >= 0; x--) {
			Team team = teams.get(x);

			if (team.getPlayerCount() == teamSize) {
				continue;
			}

			// The last team is skipped once it already holds the leftover count markedCount -
			// minTeamCount * teamSize.
			if (x == teams.size() - 1 && minTeamCount != maxTeamCount
					&& teams.get(x).getPlayerCount() == markedCount - (minTeamCount * teamSize)) {
				continue;
			}

			double average = team.getAverage().doubleValue();

			if (average < smallest) {
				index = x;
			} else if (average == smallest) {
				index = pickTieBreak(team, x, teams.get(index), index, teamSize);
			} else {
				continue;
			}
			// smallest changes only on a new minimum or a tie; a higher average reaches continue
			// and leaves it as it is.
			smallest = average;
		}

		return index;
	}

	private List<Team> promoteSpecialPlayers(List<Team> teams) {

		// With shuffling off in settings, the teams are returned untouched. Otherwise each team's
		// player list is shuffled and its first exception player, if any, is swapped into position
		// 0.
		if (!preferences.isShufflePlayers(this.context)) {
			return teams;
		}

		for (Team team : teams) {
			Collections.shuffle(team.getPlayers());
		}

		for (Team team : teams) {
			for (int x = 0; x < team.getPlayerCount(); x++) {
				if (team.getPlayer(x).isException()) {
					if (x != 0) {
						Player auxPlayer = team.getPlayer(0);
						team.setPlayer(0, team.getPlayer(x));
						team.setPlayer(x, auxPlayer);
					}
					break;
				}
			}
		}

		return teams;
	}

	private List<Team> orderTeams(List<Team> teams, int teamSize) {
		// specialIndex counts the teams with an exception player found so far, and each one is
		// swapped to the front in turn. If only teams 1 and 3 (zero-based) have one, they end up
		// at 0 and 1. The shuffle first makes the order of the other teams random.
		int specialIndex = -1;

		Collections.shuffle(teams);

		for (int x = 0; x < teams.size(); x++) {
			for (int y = 0; y < teams.get(x).getPlayerCount(); y++) {
				if (teams.get(x).getPlayer(y).isException()) {
					specialIndex++;
					if (specialIndex != x) {
						Team temp = teams.get(specialIndex);
						teams.set(specialIndex, teams.get(x));
						teams.set(x, temp);
					}
					break;
				}
			}
		}

		// Only the first team below teamSize is swapped with the last one, and the team that was
		// last takes its position.
		for (int x = 0; x < teams.size(); x++) {
			if (teams.get(x).getPlayerCount() < teamSize) {
				Team temp = teams.get(teams.size() - 1);
				teams.set(teams.size() - 1, teams.get(x));
				teams.set(x, temp);
				break;
			}

		}

		return teams;
	}

	private List<Team> labelTeams(List<Team> teams) {
		for (int x = 0; x < teams.size(); x++) {
			teams.get(x).setName(String.format(context.getString(R.string.sort_time), String.valueOf(x + 1)));
		}

		return teams;
	}

	public List<Team> generateTeams(int teamSize, Integer groupId) {

		int markedCount = repository.countMarkedPlayers(groupId);

		// Two full teams are required; for example, teamSize 5 with 9 marked players throws
		// NotEnoughPlayersException with 10 in the message.
		int minimumPlayerCount = teamSize * 2;

		if (minimumPlayerCount > markedCount) {
			String error = String.format(context.getString(R.string.mens_erro_jogador_insuficiente),
					minimumPlayerCount);
			throw new NotEnoughPlayersException(error);
		}

		// 11 players with teamSize 5 gives 2.2, so there are 2 full teams and 3 teams in all.
		double calculatedTeamCount = (float) markedCount / teamSize;

		int minTeamCount = (int) Math.floor(calculatedTeamCount);
		int maxTeamCount = (int) Math.ceil(calculatedTeamCount);

		List<Team> teams = new ArrayList<>();

		for (int x = 0; x < maxTeamCount; x++) {
			teams.add(new Team());
		}

		// counter is the 1-based position of the next team to deal to, and previousTeamCounter
		// counts completed rounds. Both carry over across levels.
		int counter = 1;
		int previousTeamCounter = 0;

		// First pass: deal the players over the teams in turn, level by level.
		for (double nlevel = 0.5; nlevel <= 5.0; nlevel += 0.5) {
			List<Player> players = repository.listDrawPlayers(nlevel, true, groupId);

			for (Player player : players) {
				teams.get(counter - 1).addPlayer(player);
				if (counter + 1 > maxTeamCount) {
					previousTeamCounter++;
					counter = 0;
				}

				// In an uneven split the last team stops receiving players once the rounds equal
				// the leftover. With 11 players and teamSize 5 the leftover is 1, so after the
				// first round team 3 holds 1 player and later rounds wrap from team 2 back to team
				// 1.
				if (minTeamCount < maxTeamCount && counter == maxTeamCount - 1
						&& previousTeamCounter == markedCount - (Math.floor(calculatedTeamCount) * teamSize)) {
					counter = 0;
				}
				counter++;
			}
		}
		// Second pass: each player goes to the team with the lowest average.
		for (double k = 5.0; k >= 0.5; k -= 0.5) {
			List<Player> players = repository.listDrawPlayers(k, false, groupId);
			for (Player player : players) {
				// pickLightestTeam skips full teams and, in an uneven split, a last team already
				// at the leftover size, so only teams with room receive players.
				int index = pickLightestTeam(teams, teamSize, markedCount, minTeamCount, maxTeamCount);
				teams.get(index).addPlayer(player);
			}
		}

		promoteSpecialPlayers(teams);

		orderTeams(teams, teamSize);

		// Labelling runs last because names follow final positions: the first team gets sort_time
		// formatted with 1. Each of these steps works on the list in place, so their return values
		// are not needed.
		labelTeams(teams);

		return teams;
	}

}

package br.andre.almeida.timeequilibrado.model;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Objeto para os armazenar os dados de um time
 */
public class Team {

	/**
	 * totalStars and average are kept in step with this list only by addPlayer and setPlayer;
	 * changing getPlayers() directly leaves them stale.
	 */
	private List<Player> players = new ArrayList<Player>();
	private double totalStars = 0;
	private BigDecimal average = BigDecimal.ZERO;
	private String name;
	
	public Team() {}

	public Team(String teamName, double totalStars, BigDecimal average) {
		this();
		this.name = teamName;
		this.totalStars = totalStars; 
		this.average = average;
	}
	
	/**
	 * Average with two decimals, rounded half up: 3 players with 10 stars give 3.33. An empty list
	 * would divide by zero, but both callers run it after a player is present.
	 */
	private void computeAverage() {
		BigDecimal stars = new BigDecimal(totalStars);
		BigDecimal quant = new BigDecimal(players.size());
		// new BigDecimal(double) keeps the exact binary value; the two-digit rounding hides that.
		average = stars.divide(quant, 2, RoundingMode.HALF_UP);
	}

	public Player getPlayer(int index) {
		return this.players.get(index);
	}

	public List<Player> getPlayers() {
		return this.players;
	}

	/**
	 * Substitui um jogador de acordo com seu indice na lista
	 * @param index Indice do jogador na lista
	 * @param player Novo jogador
	 */
	public void setPlayer(int index, Player player) {
		//subtraindo o total de estrelas do antigo
		this.totalStars -= this.players.get(index).getLevel();
		//colocando o novo jogador
		this.players.set(index, player);
		//somando o total ao time
		this.totalStars += player.getLevel();
		// The old player's level is removed before the new one is added, so the total never counts
		// both.
		computeAverage();
	}

	/**
	 * Adiciona um jogador ao time e soma suas estrelas ao total
	 * @param player Jogador adicionado
	 */
	public void addPlayer(Player player) {
		this.players.add(player);
		this.totalStars += player.getLevel();
		computeAverage();
	}

	public void setName(String name) {
		this.name = name;
	}

	public BigDecimal getAverage() {
			return average;
	}

	public String getName() {
		return name;
	}

	public double getTotalStars() {
		return this.totalStars;
	}
	
	public Integer getPlayerCount() {
		return this.players.size();
	}
	
	@Override
	public String toString() {
		return (name == null ? "" : "Nome: " + name) + " Total Estrelas: " + totalStars;
	}
	
}

/*
 * Holds a match date, its sequence number and its teams. The team list is created on the first
 * getTeams call, and callers add teams through that returned list.
 */
package br.andre.almeida.timeequilibrado.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Match {

	private List<Team> teams;
	private Date date;
	private Integer number;
	
	public Match(Date date, Integer number) {
		this.date = date;
		this.number = number;
	}

	public Date getDate() {
		return date;
	}

	/**
	 * Numero sequencial da partida
	 */
	public Integer getNumber() {
		return number;
	}

	public List<Team> getTeams() {
		if(teams == null) {
			teams = new ArrayList<Team>();
		}
		return teams;
	}
	
}

/*
 * Holds a player's id, name, star level, exception flag and selection flag. The defaults are id 0,
 * an empty name, level 2.5, selected, and not an exception, so a Player built with no arguments is
 * already filled.
 */
package br.andre.almeida.timeequilibrado.model;

/**
 * Objeto para armazenar os dados de um jogador
 */
public class Player {

	private int id = 0;
	private String name = "";
	private boolean selected = true;
	private double level = 2.5;
	private boolean exception = false;
	
	public Player() {}

	/**
	 * Sets only the name, level and exception flag, so the id stays 0 and selected stays true.
	 */
	public Player(String name, double level, boolean exception) {
		this.setName(name);
		this.setLevel(level);
		this.setException(exception);
	}

	public int getId() {
		return id;
	}
	public void setLevel(double level) {
		this.level = level;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setChosen(String chosen) {
	}
	public void setException(boolean exception) {
		this.exception = exception;
	}
	public double getLevel() {
		return level;
	}
	public void setName(String name) {
	  this.name = name;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getName() {
		return name;
	}
	public boolean isSelected() {
		return selected;
	}
	public boolean isException() {
		return exception;
	}

	@Override
	public String toString() {
		// Returns "Nome: " followed by the name.
		return "Nome: " + getName();
	}
}

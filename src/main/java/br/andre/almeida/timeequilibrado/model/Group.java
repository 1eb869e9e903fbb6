/*
 * Holds a group's id and name. toString returns the bare name, so a group appears as just its name
 * wherever its string form is shown.
 */
package br.andre.almeida.timeequilibrado.model;

import java.math.BigDecimal;

public class Group {

	private int id;
	private String name;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setTotalStars(Integer totalStars) {
		
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setAverageStars(BigDecimal averageStars) {
	}
	public String getName() {
		return name;
	}
	
	@Override
	public String toString() {
		return name;
	}
}

/*
 * Base of every hotspot: a Position, null until set, and a Tooltip created per instance.
 */
package de.seltatec.android.model.hotspots;

public abstract class Hotspot {
	private Position position;
	private Tooltip tooltip = new Tooltip();

	public Position getPosition(){
		return position;
	}

	public void setPosition(Position pos){
		position = pos;
	}

	public Tooltip getTooltip() {
		return tooltip;
	}	
}

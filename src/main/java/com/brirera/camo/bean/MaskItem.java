package com.brirera.camo.bean;

/**
 * One mask of the carousel, named by its image file under assets/Masks. Two items are equal only
 * when they are the same object, so the shared padding item never equals a real mask.
 */
public class MaskItem {

	private String name;
	private boolean isBig;

	public MaskItem(String name) {
		this.name = name;
	}

	/** The asset file name, e.g. "astronaut.png". */
	public String getName() {
		return name;
	}

	/** The file name without its extension, as analytics and the renderer know the mask. */
	public String getMaskerName() {
		int dot = name.lastIndexOf('.');
		// With no dot the whole name is kept. Only the last dot counts, so "a.b.png" gives "a.b".
		return dot < 0 ? name : name.substring(0, dot);
	}

	public boolean isBig() {
		return isBig;
	}

	public void setBig(boolean isBig) {
		this.isBig = isBig;
	}
}

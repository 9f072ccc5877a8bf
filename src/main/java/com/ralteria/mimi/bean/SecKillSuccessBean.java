/*
 * Holds three integers, pice, midiamonds and picemidiamonds, with plain getters and setters.
 */
package com.ralteria.mimi.bean;

public class SecKillSuccessBean {

	private int pice;
	private int midiamonds;
	/**
	 * Stored as an int here, while MiaoshaBean keeps picemidiamonds as a string.
	 */
	private int picemidiamonds;
	public int getPice() {
		return pice;
	}
	public void setPice(int pice) {
		this.pice = pice;
	}
	public int getMidiamonds() {
		return midiamonds;
	}
	public void setMidiamonds(int midiamonds) {
		this.midiamonds = midiamonds;
	}
	public int getPicemidiamonds() {
		return picemidiamonds;
	}
	public void setPicemidiamonds(int picemidiamonds) {
		this.picemidiamonds = picemidiamonds;
	}
	
}

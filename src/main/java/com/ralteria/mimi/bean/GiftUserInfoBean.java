/*
 * Holds the micoins and midiamonds values as strings and prints both in toString.
 */
package com.ralteria.mimi.bean;

public class GiftUserInfoBean {
	
    
	/**
	 * Stored as text, so any arithmetic on these values needs parsing first.
	 */
	private String micoins;
	private String midiamonds;
	public String getMicoins() {
		return micoins;
	}
	public void setMicoins(String micoins) {
		this.micoins = micoins;
	}
	public String getMidiamonds() {
		return midiamonds;
	}
	public void setMidiamonds(String midiamonds) {
		this.midiamonds = midiamonds;
	}
	@Override
	public String toString() {
		return "GiftUserInfoBean [micoins=" + micoins + ", midiamonds="
				+ midiamonds + "]";
	}

}

package com.rennenia.smiesznezagadki.switcher;

/**
 * Row of a part: the (HTML) text of a data item in one language.
 */
public class Part {
	private String value;
	private int data_id;

	public Part(){

	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getData_id() {
		return data_id;
	}

	public void setData_id(int data_id) {
		this.data_id = data_id;
	}

}

package com.welnodor.contacts.sidebar;

import java.io.Serializable;

public class Contact implements Serializable {

	private static final long serialVersionUID = 1L;
	public String name;
	public String sortLetters;

	public Contact(String name, String sortLetters) {
		this.name = name;
		this.sortLetters = sortLetters;
	}
}

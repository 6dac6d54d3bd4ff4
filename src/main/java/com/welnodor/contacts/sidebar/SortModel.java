/*
 * Serializable contact that adds a public id. It passes company and sort letters straight to its
 * parent.
 */
package com.welnodor.contacts.sidebar;

import java.io.Serializable;

public class SortModel extends Contact implements Serializable {
    public String id;

    public SortModel(String company, String sortLetters) {
        super(company, sortLetters);
    }
}

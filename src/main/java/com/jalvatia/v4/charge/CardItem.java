package com.jalvatia.v4.charge;

/**
 * One labelled row of an order or a result (label and value), also used for a game found by
 * the search (id, name, letters, type, with its prompt as label).
 */
public final class CardItem {
	/**
	 * label and value serve order and result rows. id, name, letters and type serve found games.
	 * Fields start null, and type 0, until set.
	 */
	private String label;
	private String value;
	private String id;
	private String name;
	private String letters;
	private int type;

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getLetters() {
		return letters;
	}

	public final void setLetters(String letters) {
		this.letters = letters;
	}

	public final void setType(int type) {
		this.type = type;
	}
}

package com.jalvatia.v4.data;

import java.io.Serializable;

/**
 * A game picked in the search, kept in the search history (id, name and prompt). The history is
 * saved as a serialized list, so this class stays Serializable.
 */
public final class ZoneInfo implements Serializable {
	/**
	 * Java serialization checks this value on reading, so changing it makes histories saved before
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String prompt;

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

	public final String getPrompt() {
		return prompt;
	}

	public final void setPrompt(String prompt) {
		this.prompt = prompt;
	}
}

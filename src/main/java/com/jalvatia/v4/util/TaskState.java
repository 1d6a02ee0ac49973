package com.jalvatia.v4.util;

/**
 * State of a background lookup: whether it has finished and what it found. For the payment
 * service's version lookup the result is a {@link com.jalvatia.v4.charge.VersionInfo}; it is null
 * while no lookup has produced one.
 */
public final class TaskState {
	/**
	 * No setters here: a new state is never done and has no result.
	 */
	private boolean done = false;
	private Object result = null;

	public final boolean isDone() {
		return this.done;
	}

	public final Object getResult() {
		return this.result;
	}
}

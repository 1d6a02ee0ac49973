package com.ralvatro.offer.sdk.widget;

import java.io.Serializable;

/**
 * One step of a deep task: sign-in day and delay, whether it is done and can be done now, its
 * description and points.
 */
public class TaskInfo implements Serializable {
	/**
	 * The fixed id keeps saved forms readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	public int id;
	public int signDay;
	public int signDelay;
	/**
	 * isFinish and canDo are int flags as the server sends them.
	 */
	public int isFinish;
	public int canDo;
	public int taskScore;
	public int step;
	public String taskDesc;
}

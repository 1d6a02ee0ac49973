/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: a device registered with the offer SDK's service.
 */
package com.calnolor.ucard.server;

import java.util.HashSet;
import java.util.Set;

/**
 * Its points, and the tasks (ad ids, deep step ids) it has done.
 */
public class EScoreDevice {
	public final String uuid;
	public int score;
	public final Set<Integer> done = new HashSet<Integer>();

	public EScoreDevice(String uuid, int score) {
		this.uuid = uuid;
		this.score = score;
	}
}

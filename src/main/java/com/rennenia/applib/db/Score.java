/*
 * Holds one high-score entry as returned by HighScoresHelper.getScores, where position is the
 * 0-based order in the table.
 */
package com.rennenia.applib.db;

public class Score {
	private int position;
	private int score;

	public int getPosition() {
		return position;
	}

	public int getScore() {
		return score;
	}

	public String getName() {
		return name;
	}

	private String name;

	public Score(int position, int score, String name) {
		super();
		this.position = position;
		this.score = score;
		this.name = name;
	}
}

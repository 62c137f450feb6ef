package com.sensiblemobiles.RushOnRail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import unnamed.GameCanvas;

/**
 * Keeps the high scores in a RecordStore, so that they last between starts. Each record holds a
 * score and the name it was saved under.
 */
public final class Record {

	/** The RecordStore of the scores; the main menu reads it. */
	public static final String STORE = "scores";

	/**
	 * @param menu the main menu that lists the scores; it reloads them once one is saved.
	 */
	public Record(GameCanvas menu) {
	}

	/**
	 * Adds a score under the player's name; the second name is not kept.
	 */
	public void saveScore(int score, String name, String playerName) {
		// Record layout: an int score, then the name in modified UTF-8. GameCanvas.loadScores
		// reads the two back in this same order.
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(score);
			out.writeUTF(name);
			byte[] data = bytes.toByteArray();
			// Passing true creates the store on the first save. Any failure here is only printed,
			// and the score is lost.
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

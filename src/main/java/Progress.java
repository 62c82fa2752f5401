/*
 * Keeps progress in one record store, one record for each save slot. load sets high-score
 * defaults, then reads record slot + 1 field by field in exactly the order save writes them, so
 * the two methods must change together. save serialises the same fields into a byte array and
 * writes it over that record, adding empty records first when the store is too short. The language
 * and the text table are static and shared by every instance: getText reads the current language's
 * file on its first call and keeps that table from then on.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Saves the settings, the language, the waves unlocked, the best scores and stars and the high
 * scores as one record of the record store; and reads the texts of the language, one a line in
 * /contentTankRaid/text/<language>.txt, the first line being text 1.
 */
public final class Progress {
	private static final String STORE = "progress";

	/**
	 * Stored by save as one byte and read back by load; it picks the text file that getText reads.
	 */
	private static int language;
	private static String[] texts;
	private int slot;

	/**
	 * Record ids start at 1, so slot 0 is record 1. The defaults are set first, so a missing
	 * record or a failed read still leaves a full table: with five entries the scores run 5000,
	 * 4000, 3000, 2000, 1000.
	 */
	public void load(int slot) {
		this.slot = slot;
		for (int i = 0; i < HighScores.count; i++) {
			HighScores.names[i] = "...";
			HighScores.scores[i] = (HighScores.count - i) * 1000;
		}
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			try {
				// A store with slot or fewer records has no record for this slot yet, and the
				// defaults stay.
				if (store.getNumRecords() > slot) {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(slot + 1)));
					GameContext.musicOn = in.readBoolean();
					GameContext.soundOn = in.readBoolean();
					GameContext.fxOn = in.readBoolean();
					language = in.readByte();
					GameContext.unlockedStages = in.readShort();
					// allUnlocked is not stored; it is worked out again from the stored wave count
					// on each load.
					GameContext.allUnlocked = GameContext.unlockedStages >= GameContext.levelCount;
					for (int i = 0; i < GameContext.levelCount; i++) {
						GameContext.bestScores[i] = in.readShort();
						GameContext.bestStars[i] = in.readByte();
					}
					for (int i = 0; i < HighScores.count; i++) {
						HighScores.names[i] = in.readUTF();
						HighScores.scores[i] = in.readInt();
					}
				}
			} finally {
				// The store is closed even when a read throws part way through.
				store.closeRecordStore();
			}
		} catch (Exception e) {
			// A missing or damaged record leaves the defaults.
		}
	}

	public void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeBoolean(GameContext.musicOn);
			out.writeBoolean(GameContext.soundOn);
			out.writeBoolean(GameContext.fxOn);
			out.writeByte(language);
			out.writeShort(GameContext.unlockedStages);
			for (int i = 0; i < GameContext.levelCount; i++) {
				out.writeShort(GameContext.bestScores[i]);
				out.writeByte(GameContext.bestStars[i]);
			}
			for (int i = 0; i < HighScores.count; i++) {
				out.writeUTF(HighScores.names[i]);
				out.writeInt(HighScores.scores[i]);
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			try {
				// For example, slot 2 needs record 3, so an empty store first gets three empty
				// records and then record 3 is overwritten.
				while (store.getNumRecords() <= slot) {
					store.addRecord(null, 0, 0);
				}
				store.setRecord(slot + 1, data, 0, data.length);
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			// Progress that cannot be written is kept for this run only.
		}
	}

	public static int getLanguage() {
		return language;
	}

	public static String getText(int id) {
		if (texts == null) {
			texts = readLines("/contentTankRaid/text/" + language + ".txt");
		}
		// Text ids count from 1. An id of 0, a negative id or an id past the last line gives the
		// empty string.
		return id > 0 && id <= texts.length ? texts[id - 1] : "";
	}

	private static String[] readLines(String path) {
		Vector lines = new Vector();
		try {
			InputStream in = Progress.class.getResourceAsStream(path);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			for (int b = in.read(); b >= 0; b = in.read()) {
				bytes.write(b);
			}
			in.close();
			String all = new String(bytes.toByteArray(), "UTF-8");
			int start = 0;
			// Each line is trimmed, which also drops a carriage return before the newline. The
			// text after the last newline becomes a final line, which is empty when the file ends
			// with a newline.
			for (int end = all.indexOf('\n'); end >= 0; end = all.indexOf('\n', start)) {
				lines.addElement(all.substring(start, end).trim());
				start = end + 1;
			}
			lines.addElement(all.substring(start).trim());
		} catch (Exception e) {
			// Without the file every text is empty.
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}

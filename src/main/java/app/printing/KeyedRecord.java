/*
 * Models a keyed format record that can be numbered, compared by key and serialized. setKey must
 * come before equals, hashCode or toBytes, because all three read the key. setNumber records the
 * number and marks the record assigned, and once both records are assigned equals also compares
 * the two flags.
 */
package app.printing;

import app.format.FormatSource;
import logging.Logger;

public abstract class KeyedRecord extends BaseRecord implements NumberedEntry,
		FormatSource {

	protected KeyedRecord() {

		super(RecordType.FORMAT);
	}

	/**
	 * Resuming past the inserted text stops a replacement that contains the searched text from
	 * matching again: "aXa" with "a" replaced by "bb" becomes "bbXa", then "bbXbb".
	 */
	protected final String replaceAll(String source, String what,
			String with) {

		// Each pass searches the updated string from just past the inserted text.
		for (int index = source.indexOf(what); index != -1; index = source
				.indexOf(what, index + with.length())) {

			StringBuffer sb = new StringBuffer(source.substring(0, index))
					.append(with).append(source.substring(index + what.length()));
			source = sb.toString();
		}
		return source;

	}

	protected final void setKey(String key) {

		this.key = key;
	}

	//	-------------------------------------------------

	@Override
	public boolean equals(Object object) {

		if (object == this) {

			return true;
		}
		if (!(object instanceof KeyedRecord)) {

			return false;
		}
		KeyedRecord second = (KeyedRecord) object;

		// Flags matter only once both records are numbered; otherwise records with equal keys are
		// equal, which matches hashCode using only the key.
		if (assigned && second.assigned && (strictFlag != second.strictFlag || altFlag != second.altFlag)) {

			return false;
		}
		return key.equals(second.key);
	}

	//	-----------------------------------------------------------

	@Override
	public void setNumber(int number) {

		this.number = number;

		assigned = true;
	}

	//	-----------------------------------------------------------

	@Override
	public int hashCode() {

		return key.hashCode();
	}

	//	-----------------------------------------------------------

	@Override
	public boolean isHidden() {

		return false;
	}

	//    -----------------------------------------------------------

	@Override
	public int getNumber() {

		return number;
	}

	//    -----------------------------------------------------------

	@Override
	public boolean isAssigned() {

		return assigned;
	}

	//    -----------------------------------------------------------

	@Override
	public byte[] toBytes() {

		// Layout is 2 bytes of number, 2 bytes of key length in chars, 1 flag byte, then 2 bytes
		// per char, so a 4-char key gives 13 bytes; number and length keep only their low 16 bits.
		encoded = new byte[key.length() * 2 + 3 + 2];

		ByteUtils.writeShort(number, encoded, 0);
		//	Include the length

		ByteUtils.writeShort(key.length(), encoded, 2);
		//	Encoding flag of the key text

		encoded[4] = 1;

		StringBytes.writeUnicode(key, encoded, 5);

		return encoded;
	}

	//	-----------------------------------------------------------

	private static class Lock {
	}

	private static String[] DATE_TOKENS = new String[]{"dd", "mm", "yy", "hh", "ss", "m/", "/d",};

	//    -----------------------------------------------------------
	private byte[] encoded;

	private int number;

	private String key;

	private boolean strictFlag;

	private boolean altFlag;

	private boolean assigned = false;

	public static final Lock LOCK_A = new Lock();

	public static final Lock LOCK_B = new Lock();

	//	-----------------------------------------------------------
	public static Logger LOG = Logger
			.getLogger(KeyedRecord.class);
}
//	-----------------------------------------------------------

//	-----------------------------------------------------------

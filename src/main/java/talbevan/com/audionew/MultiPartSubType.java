/*
 * Maps a multipart subtype name, such as "mixed" or "x-mixed-replace", to a numeric id taken from
 * the MP_SUBTYPE enum, with -1 for any name not listed.
 */
package talbevan.com.audionew;

import java.util.Locale;

public class MultiPartSubType {

	public enum MP_SUBTYPE {
		MP_SUBTYPE_MIXED(0),
		MP_SUBTYPE_DIGEST(1),
		MP_SUBTYPE_ALTERNATIVE(2),
		MP_SUBTYPE_RELATED(3),
		MP_SUBTYPE_REPORT(4),
		MP_SUBTYPE_SIGNED(5),
		MP_SUBTYPE_ENCRYPTED(6),
		MP_SUBTYPE_FORM_DATA(7),
		MP_SUBTYPE_X_MIXED_REPLACE(8),
		MP_SUBTYPE_BYTERANGES(9);
		/**
		 * Ids run from 0 to 9 in declaration order, so each one equals the constant's ordinal.
		 */
		private final int id;

		MP_SUBTYPE(int id) {
			this.id = id;
		}

		public int getValue() {
			return id;
		}
	}

	/**
	 * The input is lower-cased with the default locale and trimmed, then compared against each
	 * name. The names are distinct, so at most one branch assigns. E.g. " X-Mixed-Replace "
	 * becomes "x-mixed-replace" and returns 8. A null argument throws NullPointerException.
	 */
	public int MP_SubType(String content_type) {

		content_type = content_type.toLowerCase(Locale.getDefault()).trim();
		int mpsubtype = -1;

		if (content_type.equalsIgnoreCase("mixed")) {
			mpsubtype = MP_SUBTYPE.MP_SUBTYPE_MIXED.getValue();
		}
		if (content_type.equalsIgnoreCase("digest")) {

			mpsubtype = MP_SUBTYPE.MP_SUBTYPE_DIGEST.getValue();
		}
		if (content_type.equalsIgnoreCase("alternative")) {

			mpsubtype = MP_SUBTYPE.MP_SUBTYPE_ALTERNATIVE.getValue();
		}

		if (content_type.equalsIgnoreCase("related")) {

			mpsubtype = MP_SUBTYPE.MP_SUBTYPE_RELATED.getValue();
		}

		if (content_type.equalsIgnoreCase("report")) {

			mpsubtype = MP_SUBTYPE.MP_SUBTYPE_REPORT.getValue();
		}

		if (content_type.equalsIgnoreCase("signed")) {

			mpsubtype = MP_SUBTYPE.MP_SUBTYPE_SIGNED.getValue();
		}

		if (content_type.equalsIgnoreCase("encrypted")) {

			mpsubtype = MP_SUBTYPE.MP_SUBTYPE_ENCRYPTED.getValue();
		}

		if (content_type.equalsIgnoreCase("form-data")) {

			mpsubtype = MP_SUBTYPE.MP_SUBTYPE_FORM_DATA.getValue();
		}

		if (content_type.equalsIgnoreCase("x-mixed-replace")) {
			mpsubtype = MP_SUBTYPE.MP_SUBTYPE_X_MIXED_REPLACE.getValue();
		}

		if (content_type.equalsIgnoreCase("byteranges")) {
			mpsubtype = MP_SUBTYPE.MP_SUBTYPE_BYTERANGES.getValue();
		}

		return mpsubtype;
	}

}

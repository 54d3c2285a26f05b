/*
 * Stand-in for the Easemob chat SDK 2.x (com.easemob.util.HanziToPinyin): turns Chinese
 * characters into pinyin with the platform's ICU transliterator ("Han-Latin; Latin-ASCII").
 */
package com.easemob.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Splits a string into tokens: runs of Latin letters and digits, one token per Han character with
 * its pinyin (upper case, no tone marks) as target, and one token per other character (spaces
 * included, so a non-empty input always gives a token). A token's target is never empty.
 */
public class HanziToPinyin {

	private static final HanziToPinyin instance = new HanziToPinyin();

	private Transliterator transliterator;

	/** One piece of the input: source text and its Latin target. */
	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public int type;
		public String source;
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private HanziToPinyin() {
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		StringBuilder latin = new StringBuilder();
		int i = 0;
		while (i < input.length()) {
			int cp = input.codePointAt(i);
			String ch = new String(Character.toChars(cp));
			i += Character.charCount(cp);
			if (cp < 128 && Character.isLetterOrDigit(cp)) {
				latin.append(ch);
				continue;
			}
			if (latin.length() > 0) {
				tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
				latin.setLength(0);
			}
			if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
				String pinyin = toPinyin(ch);
				if (pinyin.length() > 0) {
					tokens.add(new Token(Token.PINYIN, ch, pinyin));
					continue;
				}
			}
			tokens.add(new Token(Token.UNKNOWN, ch, ch));
		}
		if (latin.length() > 0) {
			tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
		}
		return tokens;
	}

	/** The pinyin of one Han character in upper case, or "" when ICU cannot give one. */
	private synchronized String toPinyin(String ch) {
		try {
			if (transliterator == null) {
				transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			}
			String latin = transliterator.transliterate(ch).trim();
			if (latin.equals(ch)) {
				return "";
			}
			return latin.toUpperCase(Locale.US);
		} catch (RuntimeException e) {
			return "";
		}
	}
}

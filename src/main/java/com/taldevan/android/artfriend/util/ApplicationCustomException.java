/*
 * Checked exception with only a message, so callers must catch or declare it.
 */
package com.taldevan.android.artfriend.util;

public class ApplicationCustomException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApplicationCustomException(String msg) {
		super(msg);
	}

}

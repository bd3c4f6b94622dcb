package com.mellelix.applocker.email;

import java.util.regex.Pattern;

/**
 * Checks that a string is a plain e-mail address: a local part, one '@', and a dotted domain
 * ending in a label of at least two letters. Spaces are never accepted.
 */
public class EmailValidator {

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	private static final EmailValidator INSTANCE = new EmailValidator();

	private EmailValidator() {
	}

	public static EmailValidator getInstance() {
		return INSTANCE;
	}

	public boolean validate(String email) {
		return EMAIL_PATTERN.matcher(email).matches();
	}
}

package com.android.library.view.validator.light;

import android.content.Context;
import android.widget.EditText;

import com.android.library.view.validator.light.base.Validator;
import com.android.library.view.validator.light.base.ValidatorException;
import com.android.library.view.validator.light.helper.Range;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Collects checks on the fields of a form and runs them in the order they were added. Each field
 * that fails shows the message of its first failed check as its error.
 */
public class FormValidator {

	/**
	 * These are parallel lists: index i of fields goes with index i of validators, and only add
	 * keeps them in step. A field may appear several times.
	 */
	private final ArrayList<EditText> fields = new ArrayList<EditText>();
	private final ArrayList<Validator> validators = new ArrayList<Validator>();

	/** The context is taken for the caller's convenience; the messages come as strings. */
	public FormValidator(final Context context) {
	}

	/** The trimmed text of the field must match {@code pattern} as a whole. */
	public void check(final EditText field, final Pattern pattern, final String errorMessage) {
		add(field, new Validator(errorMessage) {
			@Override
			public boolean isValid(String value) {
				return pattern.matcher(value).matches();
			}
		});
	}

	/** The length of the trimmed text of the field must lie in {@code range}. */
	public void checkLength(final EditText field, final Range<Integer> range, final String errorMessage) {
		add(field, new Validator(errorMessage) {
			@Override
			public boolean isValid(String value) {
				return range.contains(value.length());
			}
		});
	}

	private void add(EditText field, Validator validator) {
		fields.add(field);
		validators.add(validator);
	}

	/**
	 * Runs every check. Returns true when all pass; otherwise each failing field shows its error.
	 */
	public boolean validate() {
		boolean valid = true;
		ArrayList<EditText> failed = new ArrayList<EditText>();
		for (int i = 0; i < validators.size(); i++) {
			EditText field = fields.get(i);
			// Only a field's first failed check sets its error. Later checks on that field are
			// skipped.
			if (failed.contains(field)) {
				continue;
			}
			boolean ok;
			try {
				// The text is trimmed, so text of spaces only reaches the check as an empty
				// string.
				ok = validators.get(i).isValid(field.getText().toString().trim());
			} catch (ValidatorException e) {
				ok = false;
			}
			if (!ok) {
				field.setError(validators.get(i).getMessage());
				failed.add(field);
				valid = false;
			}
		}
		return valid;
	}

}

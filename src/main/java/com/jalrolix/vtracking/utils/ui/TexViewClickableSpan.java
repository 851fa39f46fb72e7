/*
 * Clickable span that only turns off underlining, leaving text colour untouched; subclasses supply
 * onClick.
 */
package com.jalrolix.vtracking.utils.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.UpdateAppearance;

public abstract class TexViewClickableSpan extends ClickableSpan implements UpdateAppearance {
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}

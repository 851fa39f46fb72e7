/*
 * Renders a map callout into an offscreen bitmap in one of two ways: by drawing a supplied View,
 * or by laying out a title, name-value snippets and underlined links taken from InfoWindowOptions.
 * Setters that change content or style store the new value in opts and, when it differs, call
 * updateInfoWindow to rebuild the bitmap. Position and anchor setters skip the rebuild because
 * draw reads both on every frame. draw projects the position to view pixels, shifts it by the
 * anchor, places the bitmap so its bottom edge sits at that point, and records the screen
 * rectangle of the box. Link hit areas are kept in mapHyperlink in bitmap coordinates.
 */
package com.jalrolix.maps.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

import com.jalrolix.maps.MapView;
import com.jalrolix.maps.Projection;
import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Info window shown on the map, either built from {@link InfoWindowOptions}
 * or rendered from a custom View.
 */
public class InfoWindow extends MapObject {
	/**
	 * InfoWindow Id
	 */
	protected static final String INFO_WINDOW_ID = "I";

	/**
	 * Mode flags: updateInfoWindow returns at once in VIEW mode, and getBitmapFromView does
	 * nothing in OPT mode, so each instance is rendered by exactly one path.
	 */
	private static int INIT_MODE_OPT = 1;
	private static int INIT_MODE_VIEW = 2;

	/**
	 * Round brackets to point
	 **/
	public static int CENTER_BOTTOM = 1;

	/**
	 * Round brackets in the center of InfoWindow
	 **/
	public static int CENTER_MIDDLE = 2;

	// InfoWindow content offset x, y
	private static int IMAGE_OFFSET_X = 5;
	private static int TEXT_OFFSET_X = 10;
	private static int TEXT_OFFSET_Y = 10;
	private static int TEXT_LINE_SPACE = 3;
	/**
	 * Sample string measured with each paint to get one fixed line height per paint, so a row's
	 * height does not depend on the characters it actually holds.
	 */
	private static String FULL_TEXT_HEIGHT = "Ẩgqỵ"; // text height symbol
	private static int NAME_VALUE_SPACE = 5;
	private static int LINK_TEXT_SPACE = 10;

	/**
	 * Shared by all instances: each constructor appends the current value to INFO_WINDOW_ID and
	 * then increments it, so ids follow creation order (I0, I1, ...).
	 */
	protected static int zCounterInfoWindow = 0;

	private InfoWindowOptions opts;
	private int initMode = INIT_MODE_OPT;
	/**
	 * The rendered window. It stays null when there is nothing to show, for example a missing
	 * title or position, and draw then skips the window.
	 */
	private Bitmap bitmapBuffer = null;
	private boolean isHidden = false;
	/**
	 * Set by draw to the screen area of the box, excluding the pointer below it; null until the
	 * first visible draw.
	 */
	private Rect rect = null;
	/**
	 * Maps each link's rectangle, in bitmap coordinates, to that link's name; null when the last
	 * layout had no links.
	 */
	private Map<Rect, String> mapHyperlink;

	/**
	 * InfoWindow on MapView with custom View
	 *
	 * @param view
	 * 		View to display on map
	 * @param latlng
	 * 		position of InfoWindow on the map
	 */
	public InfoWindow(View view, LatLng latlng) {
		// Must be set before getBitmapFromView, which renders only when the mode is not OPT.
		initMode = INIT_MODE_VIEW;

		opts = new InfoWindowOptions("A", latlng);

		zCounter--;
		// The id is built from the per-class counter, so every info window id starts with
		// INFO_WINDOW_ID.
		mId = INFO_WINDOW_ID + zCounterInfoWindow;
		zCounterInfoWindow++;

		getBitmapFromView(view);
	}

	/**
	 * InfoWindow on MapView with options
	 *
	 * @param opts
	 */
	public InfoWindow(InfoWindowOptions opts) {

		this.opts = opts;

		zCounter--;
		mId = INFO_WINDOW_ID + zCounterInfoWindow;
		zCounterInfoWindow++;

		// Lays out the content right away; with a null position or an empty title, bitmapBuffer
		// stays null and nothing is drawn.
		updateInfoWindow();
	}

	/**
	 * Update content of the custom View info window.
	 *
	 * @param view
	 */
	public void updateCustomView(View view) {
		getBitmapFromView(view);
	}

	/** Convert from custom View to Bitmap */
	public void getBitmapFromView(View view) {
		if (this.initMode != INIT_MODE_OPT) {
			// A measure spec of 0 means UNSPECIFIED with size 0, so the view reports the size it
			// wants. layout must follow so that draw uses those bounds. A measured width or height
			// of 0 makes createBitmap throw IllegalArgumentException.
			view.measure(0, 0);
			// RGB_565 has no alpha channel, so the view is drawn onto an opaque bitmap.
			bitmapBuffer = Bitmap.createBitmap(view.getMeasuredWidth(),
					view.getMeasuredHeight(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmapBuffer);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.draw(canvas);
		}
	}

	@Override
	public void destroy() {
		// recycle frees the pixel memory now; clearing the reference makes draw skip this window
		// afterwards.
		if (bitmapBuffer != null) {
			bitmapBuffer.recycle();
			bitmapBuffer = null;
		}
		opts = null;
		rect = null;
		if (mapHyperlink != null) {
			mapHyperlink.clear();
			mapHyperlink = null;
		}
		super.destroy();
	}

	/** Update info window on map view */
	private void updateInfoWindow() {

		if (this.initMode == INIT_MODE_VIEW) {
			return;
		} else {
			// The old bitmap is released before the early returns below, so clearing the title or
			// position makes the window disappear instead of showing stale content.
			if (bitmapBuffer != null) {
				bitmapBuffer.recycle();
				bitmapBuffer = null;
			}

			// Reset so that link rectangles from an earlier layout never survive a layout without
			// links.
			mapHyperlink = null;

			String strTitle = opts.getTitle();
			if (opts.getPosition() == null || strTitle == null
					|| strTitle.length() == 0) {
				return;
			}

			TextPaint titlePaint = getTitlePaint();
			TextPaint valuePaint = getValuePaint();
			TextPaint namePaint = getNamePaint();
			TextPaint linkPaint = getLinkPaint();
			Paint separatePaint = getSeparatePaint();

			// Starts as the width of the text column; reused at the end to hold the final bitmap
			// width.
			int INFO_WINDOW_WIDTH = opts.getMaxWidth();

			int imageOffsetX = 0;
			int imageOffsetY = 0;

			Rect tmpBoundary = new Rect();
			titlePaint.getTextBounds(FULL_TEXT_HEIGHT, 0,
					FULL_TEXT_HEIGHT.length(), tmpBoundary);
			int titleHeight = tmpBoundary.height();

			namePaint.getTextBounds(FULL_TEXT_HEIGHT, 0,
					FULL_TEXT_HEIGHT.length(), tmpBoundary);
			int nameHeight = tmpBoundary.height();

			valuePaint.getTextBounds(FULL_TEXT_HEIGHT, 0,
					FULL_TEXT_HEIGHT.length(), tmpBoundary);
			int valueHeight = tmpBoundary.height();

			// Snippet rows use the taller of the name and value heights so that rows mixing both
			// styles keep even spacing.
			int itemHeight = Math.max(nameHeight, valueHeight);

			linkPaint.getTextBounds(FULL_TEXT_HEIGHT, 0,
					FULL_TEXT_HEIGHT.length(), tmpBoundary);
			int linkHeight = tmpBoundary.height();

			int textWidth = INFO_WINDOW_WIDTH;
			Bitmap imageBitmap = getImage();

			int imageHeight = 0;
			int imageWidth = 0;

			// Calculate the size of image
			if (imageBitmap != null) {

				imageWidth = imageBitmap.getWidth();
				imageHeight = imageBitmap.getHeight();

				// The image may take at most a third of the column. Example with maxWidth 300: the
				// limit is (300-5)/3 = 98. A 60 px wide image is kept as is. A 150x90 image
				// becomes round(295/3.0) = 98 wide and round(90 / (150/98.0)) = 59 high, which
				// keeps the aspect ratio.
				if (imageWidth > (textWidth - IMAGE_OFFSET_X) / 3) {
					imageWidth = (int) Math.round((textWidth - IMAGE_OFFSET_X) / 3.0);
					imageHeight = (int) Math.round(imageBitmap.getHeight() / ((double) imageBitmap.getWidth() / (double) imageWidth));

					Bitmap scaledimage = Bitmap.createScaledBitmap(
							imageBitmap, imageWidth, imageHeight, false);

					imageBitmap = scaledimage;
				}
				// The column narrows by the image width plus 5, and text moves right past the
				// image. With a 98 px image: textWidth 300-103 = 197, imageOffsetX 108,
				// textOffsetX 118.
				textWidth -= imageWidth + IMAGE_OFFSET_X;
				imageOffsetX = imageWidth + TEXT_OFFSET_X;
			}

			// Line offset
			int textOffsetX = imageOffsetX + TEXT_OFFSET_X;
			int textOffsetY = imageOffsetY + TEXT_OFFSET_Y;
			int x = textOffsetX;
			int y = textOffsetY;
			int textLineWidth = textWidth;

			ArrayList<TextDrawInfo> items = new ArrayList<>();

			// Content title
			ArrayList<String> lines = breakLine(strTitle, titlePaint, textLineWidth);
			for (int i = 0; i < lines.size(); ++i) {
				TextDrawInfo item = new TextDrawInfo();
				item.text = lines.get(i).trim();
				item.paint = titlePaint;
				item.y = y;

				// Centers each title line in the column: x = (column width - line width) / 2 +
				// left edge.
				item.x = (textLineWidth - item.getTextWidth()) / 2 + x;
				items.add(item);
				y += TEXT_LINE_SPACE + titleHeight;
			}

			textLineWidth = textWidth;
			TextDrawInfo item;
			boolean isNewLine = true;

			ArrayList<PairValue> arrSnippets = opts.getSnippet();
			if (arrSnippets != null && !arrSnippets.isEmpty()) {
				// snippet = separate + detail
				// Draw line title
				item = new TextDrawInfo();
				// A null text marks a separator; the drawing loop turns it into a horizontal line
				// from x to the right edge minus the margin.
				item.text = null;
				item.paint = separatePaint;
				item.x = x;
				item.y = y;
				items.add(item);
				y += TEXT_LINE_SPACE;

				int nSnippets = arrSnippets.size();
				boolean hasName;
				boolean hasValue;
				String name;
				String value;

				// Processing snippet: name-value1, name-value2,...
				for (int i = 0; i < nSnippets; ++i) {
					name = arrSnippets.get(i).getName();
					value = arrSnippets.get(i).getValue();

					hasName = (name != null) && (name.length() > 0);
					hasValue = (value != null) && (value.length() > 0);

					if (!hasName && !hasValue) {
						continue;
					}

					// draw name, with ':' appended when a value follows
					isNewLine = true;
					if (hasName) {
						if (hasValue) {
							name = name + ":";
						}
						lines = breakLine(name, namePaint, textWidth);
						for (int j = 0; j < lines.size(); ++j) {
							item = new TextDrawInfo();
							item.text = lines.get(j);
							item.paint = namePaint;
							item.y = y;
							item.x = x;
							items.add(item);

							// Only the last name line leaves the cursor after the name so the
							// value can continue on the same row; earlier name lines always end
							// their row.
							if (j == lines.size() - 1) {
								int nameWidth = item.getTextWidth();
								textLineWidth -= nameWidth;
								x += nameWidth;

								if (hasValue) {
									textLineWidth -= NAME_VALUE_SPACE;
									x += NAME_VALUE_SPACE;
								}

								isNewLine = false;
								// If the name used up the whole row, the value starts on the next
								// row instead.
								if (textLineWidth <= 0) {
									x = textOffsetX;
									y += TEXT_LINE_SPACE + itemHeight;

									textLineWidth = textWidth;
									isNewLine = true;
								}
							} else {
								x = textOffsetX;
								y += TEXT_LINE_SPACE + itemHeight;

								textLineWidth = textWidth;
								isNewLine = true;
							}
						}
					}

					// draw value:
					if (hasValue) {
						// Fit value in the rest of line
						if (!isNewLine) {
							// breakText returns how many characters fit in the remaining width.
							// Unlike breakLine, there is no word-boundary search here, so the
							// first piece of a value can end mid-word.
							int k = valuePaint.breakText(value, true, textLineWidth, null);
							if (k > 0) {
								String top = value.substring(0, k);
								value = value.substring(k);
								item = new TextDrawInfo();
								item.text = top.trim();
								item.paint = valuePaint;
								item.x = x;
								item.y = y;
								items.add(item);
							}

							// The rest of the value starts on a fresh row.
							x = textOffsetX;
							y += TEXT_LINE_SPACE + itemHeight;

							textLineWidth = textWidth;
							isNewLine = true;
						}

						// The rest is wrapped at full column width, and every line advances y, so
						// the row is already closed when this block ends.
						if (null != value && value.length() > 0) {
							lines = breakLine(value, valuePaint, textWidth);

							for (int j = 0; j < lines.size(); ++j) {
								item = new TextDrawInfo();
								item.text = lines.get(j).trim();
								item.paint = valuePaint;
								item.y = y;
								item.x = x;
								items.add(item);
								y += TEXT_LINE_SPACE + itemHeight;
							}
						}
					}

					// A name without a value leaves the row open; this closes it before the next
					// snippet.
					if (!isNewLine) {
						textLineWidth = textWidth;
						x = textOffsetX;
						y += TEXT_LINE_SPACE + itemHeight;
					}
				}
			}
			// Resets the cursor to the left margin so links always start on a fresh row.
			textLineWidth = textWidth;
			x = textOffsetX;
			isNewLine = true;

			ArrayList<PairValue> arrLinks = opts.getHyperlink();
			if (arrLinks != null && !arrLinks.isEmpty()) {

				// Draw line  title
				item = new TextDrawInfo();
				item.text = null;
				item.paint = separatePaint;
				item.x = x;
				item.y = y;
				items.add(item);
				y += TEXT_LINE_SPACE;// space about line title and links

				// Calculate height, width for links text
				int nLinks = arrLinks.size();
				String name;
				String value;
				Rect rcLink;
				// A fresh map is built on every layout; Rect keys compare by value.
				mapHyperlink = new HashMap<>();
				for (int i = 0; i < nLinks; ++i) {
					name = arrLinks.get(i).getName();
					value = arrLinks.get(i).getValue();
					// value is the visible link text; name is what mapHyperlink returns for that
					// text's rectangle.
					linkPaint.getTextBounds(value, 0, value.length(),
							tmpBoundary);
					if (tmpBoundary.width() > textLineWidth) {
						// At the start of a row the link is placed even though it is wider than
						// the column, and then the row ends.
						if (isNewLine) {
							item = new TextDrawInfo();
							item.text = value.trim();
							item.paint = linkPaint;
							item.y = y;
							item.x = x;
							items.add(item);

							rcLink = new Rect(x, y, x + tmpBoundary.width(), y
									+ linkHeight);
							mapHyperlink.put(rcLink, name);

							x = textOffsetX;
							y += TEXT_LINE_SPACE + linkHeight;
							textLineWidth = textWidth;
							isNewLine = true;
						} else {
							// Mid-row, an oversized link first moves to a new row. If it fills
							// that row, the row ends; otherwise later links follow on it.
							item = new TextDrawInfo();
							item.text = value.trim();
							item.paint = linkPaint;
							y += TEXT_LINE_SPACE + linkHeight;

							x = textOffsetX;
							textLineWidth = textWidth;

							item.y = y;
							item.x = x;
							items.add(item);

							rcLink = new Rect(x, y, x + tmpBoundary.width(), y
									+ linkHeight);
							mapHyperlink.put(rcLink, name);

							if (tmpBoundary.width() >= textLineWidth) {
								y += TEXT_LINE_SPACE + linkHeight;
								isNewLine = true;
							} else {
								textLineWidth -= tmpBoundary.width() + LINK_TEXT_SPACE;
								x += tmpBoundary.width() + LINK_TEXT_SPACE;
								isNewLine = false;
							}
						}
					} else {

						item = new TextDrawInfo();
						item.text = value.trim();
						item.paint = linkPaint;
						item.y = y;
						item.x = x;
						items.add(item);

						rcLink = new Rect(x, y, x + tmpBoundary.width(), y
								+ linkHeight);
						mapHyperlink.put(rcLink, name);

						// Links flow left to right with a 10 px gap. The remaining width can go
						// negative, for example 50 - (45+10) = -5, and that sends the next link to
						// a new row.
						textLineWidth -= tmpBoundary.width() + LINK_TEXT_SPACE;
						x += tmpBoundary.width() + LINK_TEXT_SPACE;
						isNewLine = false;
					}
				}
				// Closes the last row if a link left it open.
				if (!isNewLine) {
					y += TEXT_LINE_SPACE + linkHeight;
				}
			}

			// Final width = text column + image offset + left and right margins. Example: 197 +
			// 108 + 20 = 325.
			INFO_WINDOW_WIDTH = textWidth + imageOffsetX + 2 * TEXT_OFFSET_X;
			// The height is the cursor after the last row plus the bottom margin.
			int INFO_WINDOW_HEIGHT = y + TEXT_OFFSET_Y;

			// Draw info window
			RectF inforWindowRect = new RectF(0, 0, INFO_WINDOW_WIDTH,
					INFO_WINDOW_HEIGHT);

			Bitmap.Config conf = Bitmap.Config.ARGB_8888;
			// Width gets +2 for the one-pixel offset on each side of the box. Height gets room
			// below the box for the 20-pixel pointer drawn under it, its tip included.
			bitmapBuffer = Bitmap.createBitmap(INFO_WINDOW_WIDTH + 2, INFO_WINDOW_HEIGHT + 21, conf);
			Canvas sc = new Canvas(bitmapBuffer);

			// Shifts the box by one pixel so the left and top border strokes are not clipped at
			// the bitmap edge.
			inforWindowRect.offset(1, 1);

			// brackets
			int DISTANCE_TO_BOTTOM = 20;

			Point selDestinationOffset = null;
			// The pointer tip sits at the horizontal center, 20 px below the bottom of the box.
			selDestinationOffset = new Point(INFO_WINDOW_WIDTH / 2, INFO_WINDOW_HEIGHT + DISTANCE_TO_BOTTOM);

			// A single outline joins the box and the pointer: from the tip to 10 px left of it at
			// the box's bottom, around the box, then back through 10 px right of the tip. Fill and
			// border therefore cover both as one shape.
			Path path = new Path();
			path.moveTo(selDestinationOffset.x, selDestinationOffset.y);
			path.lineTo(selDestinationOffset.x - 10, selDestinationOffset.y - 20);
			path.lineTo(inforWindowRect.left, inforWindowRect.bottom);
			path.lineTo(inforWindowRect.left, inforWindowRect.top);
			path.lineTo(inforWindowRect.right, inforWindowRect.top);
			path.lineTo(inforWindowRect.right, inforWindowRect.bottom);
			path.lineTo(selDestinationOffset.x + 10, selDestinationOffset.y - 20);
			path.close();
			// Paint inner
			sc.drawPath(path, getInnerPaint());
			// PaintBorder
			sc.drawPath(path, getBorderPaint());

			// -------------------------------------draw icon-----------------------

			if (imageBitmap != null) {
				// Centers the image vertically: yy = 10 + (height - imageHeight) / 2. Example:
				// height 120 and a 59 px image give 10 + 30 = 40.
				int yy = TEXT_OFFSET_Y + imageOffsetY;
				if (imageBitmap != null) {
					if (INFO_WINDOW_HEIGHT > imageHeight) {
						yy += (INFO_WINDOW_HEIGHT - imageHeight) / 2;
					} else {
						yy += (imageHeight - INFO_WINDOW_HEIGHT) / 2;
					}
				}

				sc.drawBitmap(imageBitmap, TEXT_OFFSET_X, yy, null);
			}

			// -------------------------------------draw strings information-----------------------
			Paint.FontMetrics fm;
			float yy;
			for (TextDrawInfo tdi : items) {

				if (tdi.text != null) {
					fm = tdi.paint.getFontMetrics();
					// tdi.y is the top of the line and fm.top is negative, so y - top puts the
					// baseline low enough for the glyph tops to start at y.
					yy = tdi.y - fm.top;
					sc.drawText(tdi.text, tdi.x, yy, tdi.paint);
				} else {
					sc.drawLine(tdi.x, tdi.y, inforWindowRect.right
							- TEXT_OFFSET_X, tdi.y, tdi.paint);
				}
			}
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, Projection proj,
			LatLngBounds mapViewBoundary) {
		// Nothing is drawn while hidden or without a bitmap; rect then keeps its last value.
		if (bitmapBuffer != null && !this.isHidden) {
			LatLng pos = opts.getPosition();
			Point anchor = opts.getAnchor();
			// Converts the position with mapView's projection, not with the proj parameter.
			Point selDestinationOffset = mapView.getProjection().toViewPixel(
					pos);
			if (anchor != null) {
				selDestinationOffset = new Point(
						selDestinationOffset.x + anchor.x,
						selDestinationOffset.y + anchor.y);
			}

			// The bitmap is centered horizontally on the anchored point with its bottom edge on
			// it, so the pointer tip lands on the position. rect stops 20 px above the point,
			// which leaves out the pointer.
			rect = new Rect(selDestinationOffset.x - bitmapBuffer.getWidth()
					/ 2, selDestinationOffset.y - bitmapBuffer.getHeight(),
					selDestinationOffset.x + bitmapBuffer.getWidth() / 2,
					selDestinationOffset.y - 20);

			canvas.drawBitmap(bitmapBuffer, selDestinationOffset.x
					- bitmapBuffer.getWidth() / 2, selDestinationOffset.y
					- bitmapBuffer.getHeight(), null);
		}
	}

	@Override
	public boolean pointInObject(Point touchPoint, LatLng touchLocation) {
		// don't care
		return false;
	}

	/**
	 * Keys are relative to the bitmap's top-left corner, which matches getRect()'s left and top. A
	 * screen touch minus those two values gives coordinates to test against these rectangles.
	 */
	public Map<Rect, String> getMapHyperlink() {
		return mapHyperlink;
	}

	public Rect getRect() {
		return this.rect;
	}

	/**
	 * Paints are built fresh from the current opts on every layout, so style setters only need a
	 * rebuild to take effect.
	 */
	private TextPaint getTitlePaint() {
		TextPaint mTitlePaint = new TextPaint();
		mTitlePaint.setColor(opts.getTitleColor());
		mTitlePaint.setTextSize(opts.getTitleSize());
		mTitlePaint.setAntiAlias(true);
		mTitlePaint.setTypeface(opts.getTitleTypeface());
		return mTitlePaint;
	}

	private TextPaint getNamePaint() {
		TextPaint mTextPaint;
		mTextPaint = new TextPaint();
		mTextPaint.setColor(opts.getSnippetNameColor());
		mTextPaint.setTextSize(opts.getSnippetSize());
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTypeface(opts.getSnippetNameTypeface());
		return mTextPaint;
	}

	private TextPaint getValuePaint() {
		TextPaint mTextPaint;
		mTextPaint = new TextPaint();
		mTextPaint.setColor(opts.getSnippetValueColor());
		mTextPaint.setTextSize(opts.getSnippetSize());
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTypeface(opts.getSnippetValueTypeface());
		return mTextPaint;
	}

	// Auto break lines flows to maxWidth
	private ArrayList<String> breakLine(String str, TextPaint paint,
			int maxWidth) {
		// Wraps text at word boundaries within maxWidth and returns the lines trimmed. Example: if
		// "hello world" fits 8 characters, the break falls inside "world", moves back to the space
		// at 5, gives "hello", and then " world" trims to "world".
		ArrayList<String> lines = new ArrayList<>();
		while (str.length() > 0) {
			int k = paint.breakText(str, true, maxWidth, null);

			// Only adjusts when the cut is inside the string and not already beside a space.
			if (k > 0 && k != str.length()
					&& (str.charAt(k - 1) != ' ' || str.charAt(k) != ' ')) {

				// move the break back to the previous space
				while (str.charAt(k) != ' ' && k > 0) {
					k--;
				}
			}
			// No usable break point: the whole remainder becomes one line, which may be wider than
			// maxWidth.
			if (k == 0) {
				lines.add(str);
				break;
			}
			String top = str.substring(0, k).trim();
			lines.add(top);
			str = str.substring(k);
		}
		return lines;
	}

	// Style for rectangles in the info window
	private Paint getInnerPaint() {
		Paint mInnerPaint;
		mInnerPaint = new Paint();
		mInnerPaint.setColor(Color.WHITE);
		mInnerPaint.setStyle(Paint.Style.FILL);
		setRoundPaint(mInnerPaint);
		mInnerPaint.setAntiAlias(true);
		return mInnerPaint;
	}

	// Style for border of rectangles in the info window
	private Paint getBorderPaint() {
		Paint mBorderPaint;
		mBorderPaint = new Paint();
		mBorderPaint.setARGB(255, 34, 112, 136); // set Color #227088
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		setRoundPaint(mBorderPaint);
		mBorderPaint.setStrokeWidth(1.0f);
		return mBorderPaint;
	}

	// Round corner
	private void setRoundPaint(Paint p) {
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		// A radius of 10 rounds every corner of the path, including the pointer tip.
		PathEffect effect = new CornerPathEffect(10);
		p.setPathEffect(effect);
	}

	private Paint getSeparatePaint() {
		Paint mSeparatePaint;
		mSeparatePaint = new Paint();
		mSeparatePaint.setColor(Color.BLACK);
		mSeparatePaint.setAntiAlias(true);
		mSeparatePaint.setStyle(Paint.Style.STROKE);

		mSeparatePaint.setStrokeWidth(1.0f);

		return mSeparatePaint;
	}

	private TextPaint getLinkPaint() {
		TextPaint mLinkPaint;
		mLinkPaint = new TextPaint();
		mLinkPaint.setColor(opts.getLinkColor());
		mLinkPaint.setTextSize(opts.getLinkSize());
		mLinkPaint.setTypeface(opts.getLinkTypeface());
		mLinkPaint.setAntiAlias(true);
		// The underline is what visually sets links apart from snippet text.
		mLinkPaint.setUnderlineText(true);
		return mLinkPaint;
	}

	/**
	 * @return hiding
	 */
	public boolean isHidden() {
		return isHidden;
	}

	/**
	 * @param isHidden
	 */
	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

	/**
	 * @param pos - position
	 * @return InfoWindow object
	 */
	public InfoWindow setPosition(LatLng pos) {
		// Only stores the position; it is used on the next draw, so no rebuild is needed.
		if (pos != null && pos.equals(opts.getPosition())) {
			return this;
		} else {
			opts.position(pos);
			return this;
		}
	}

	/**
	 * @return position InfoWindow on map view
	 */
	public LatLng getPosition() {
		return opts.getPosition();
	}

	/**
	 * @param title
	 * @return InfoWindow object
	 */
	public InfoWindow setTitle(String title) {
		// An equal title returns without relayout. A null or empty title is stored, and the
		// rebuild then leaves bitmapBuffer null, which hides the window.
		if (title != null && title.equals(opts.getTitle())) {
			return this;
		} else {
			opts.title(title);
			updateInfoWindow();
			return this;
		}
	}

	/** @return title */
	public String getTitle() {
		return opts.getTitle();
	}

	/**
	 * @param name
	 * @param value
	 * @return InfoWindow object
	 */
	public InfoWindow addSnippet(String name, String value) {
		// Ignored only when both parts are null; empty strings are stored but skipped during
		// layout.
		if (name == null && value == null) {
			return this;
		}
		opts.snippet(name, value);
		updateInfoWindow();
		return this;
	}

	/**
	 * @param snippet
	 * @return InfoWindow object
	 */
	public InfoWindow addSnippet(PairValue snippet) {
		if (snippet == null) {
			return this;
		}
		opts.snippet(snippet);
		updateInfoWindow();
		return this;
	}

	/**
	 * @param arrSnippet
	 * @return InfoWindow object
	 */
	public InfoWindow setSnippet(ArrayList<PairValue> arrSnippet) {
		// ArrayList.equals compares the elements in order, so an equal list skips the relayout.
		if (arrSnippet != null && arrSnippet.equals(opts.getSnippet())) {
			return this;
		} else {
			opts.snippet(arrSnippet);
			updateInfoWindow();
			return this;
		}
	}

	/** @return snippet */
	public ArrayList<PairValue> getSnippet() {
		return opts.getSnippet();
	}

	/**
	 * @param image
	 * @return InfoWindow object
	 */
	public InfoWindow setImage(Bitmap image) {
		if (image != null && image.equals(opts.getImage())) {
			return this;
		} else {
			opts.image(image);
			updateInfoWindow();
			return this;
		}
	}

	/**
	 * @return image icon on infowindow
	 */
	public Bitmap getImage() {
		return opts.getImage();
	}

	/**
	 * @param point - Round brackets offset in pixels
	 * @return InfoWindow object
	 */
	public InfoWindow setAnchor(Point point) {
		// The anchor is read in draw, so changing it needs no rebuild.
		if (point != null && point.equals(opts.getAnchor())) {
			return this;
		} else {
			opts.anchor(point);
		}
		return this;
	}

	/** @return Round brackets */
	public Point getAnchor() {
		return opts.getAnchor();
	}

	/** @return title size */
	public int getTitleSize() {
		return opts.getTitleSize();
	}

	/**
	 * @param titleSize
	 * @return InfoWindow object
	 */
	public InfoWindow setTitleSize(int titleSize) {
		// An unchanged size returns early, which avoids a full relayout and a new bitmap.
		if (titleSize == opts.getTitleSize()) {
			return this;
		} else {
			opts.setTitleSize(titleSize);
			updateInfoWindow();
			return this;
		}
	}

	/** @return snippet size */
	public int getSnippetSize() {
		return opts.getSnippetSize();
	}

	/**
	 * @param snippetSize
	 * @return InfoWindow object
	 */
	public InfoWindow setSnippetSize(int snippetSize) {
		if (snippetSize == opts.getSnippetSize()) {
			return this;
		} else {
			opts.setSnippetSize(snippetSize);
			updateInfoWindow();
			return this;
		}
	}

	/** @return Color snippet name */
	public int getSnippetNameColor() {
		return opts.getSnippetNameColor();
	}

	/**
	 * @param snippetNameColor
	 * @return InfoWindow object
	 */
	public InfoWindow setSnippetNameColor(int snippetNameColor) {
		if (snippetNameColor == opts.getSnippetNameColor()) {
			return this;
		} else {
			opts.setSnippetNameColor(snippetNameColor);
			updateInfoWindow();
			return this;
		}
	}

	/** @return color snippet value */
	public int getSnippetValueColor() {
		return opts.getSnippetValueColor();
	}

	/**
	 * setSnippetValueColor()
	 * 
	 * Function will return InfoWindow object
	 * 
	 * @param snippetValueColor
	 *            : color snippet value
	 * @return InfoWindow: this object
	 */
	public InfoWindow setSnippetValueColor(int snippetValueColor) {
		if (snippetValueColor == opts.getSnippetValueColor()) {
			return this;
		} else {
			opts.setSnippetValueColor(snippetValueColor);
			updateInfoWindow();
			return this;
		}
	}

	/** @return title color */
	public int getTitleColor() {
		return opts.getTitleColor();
	}

	/**
	 * @param titleColor
	 * @return InfoWindow object
	 */
	public InfoWindow setTitleColor(int titleColor) {
		if (titleColor == opts.getTitleColor()) {
			return this;
		} else {
			opts.setTitleColor(titleColor);
			updateInfoWindow();
			return this;
		}
	}

	/** @return Max width of the info window content */
	public int getMaxWidth() {
		return opts.getMaxWidth();
	}

	/**
	 * @param maxWidth
	 * @return InfoWindow object
	 */
	public InfoWindow setMaxWidth(int maxWidth) {
		// The width limit drives every line break, so a change relays out the whole window.
		if (maxWidth == opts.getMaxWidth()) {
			return this;
		} else {
			opts.maxWidth(maxWidth);
			updateInfoWindow();
			return this;
		}
	}

	// information about each text line to draw
	private class TextDrawInfo  {
		/**
		 * A null text marks a separator line; x and y are the top-left of the line in bitmap
		 * coordinates.
		 */
		public String text;
		public Paint paint;
		public int x;
		public int y;

		/**
		 * Returns the width of the drawn glyph bounds, used to center title lines and to move the
		 * cursor past names; call it only on items with text.
		 */
		public int getTextWidth() {
			Rect rect = new Rect();
			paint.getTextBounds(text, 0, text.length(), rect);
			return rect.width();
		}

		@Override
		public String toString() {
			String ret = "TextDrawInfo[";
			ret += "text='" + (text == null ? "null" : text);
			ret += ", x=" + x;
			ret += ", y=" + y;
			ret += "]";
			return ret;
		}
	}
}

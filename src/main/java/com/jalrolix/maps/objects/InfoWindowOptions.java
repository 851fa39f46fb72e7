/*
 * Holds the content and styling of a map info window. The content is a title, position, optional
 * image and anchor point, snippet lines stored as name/value PairValue entries, and hyperlinks as
 * name/url PairValue entries. The styling is text sizes, colors, typefaces and a maximum width.
 * Most setters return this so calls can be chained. The typeface setters, the link size and color
 * setters, and setHyperlink return void. Text sizes and the width start from dp-style defaults
 * scaled for the screen when the instance is created. Setters store the caller's value as given;
 * only maxWidth applies a lower bound.
 */
package com.jalrolix.maps.objects;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;

import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.util.AppInfo;

import java.util.ArrayList;

/**
 * @brief Define options for InfoWindow object.
 */
public class InfoWindowOptions {

	/**
	 * These defaults are public and not final, and the instance fields copy them at construction,
	 * so changing one affects only instances created afterwards.
	 */
	public static int DEFAULT_SNIPPETNAME_COLOR = Color.BLACK;
	public static int DEFAULT_SNIPPETVALUE_COLOR = Color.BLACK;
	public static int DEFAULT_TITLE_COLOR = Color.BLACK;
	public static int DEFAULT_LINK_COLOR = Color.GRAY;
	
	public static int DEFAULT_TITLE_SIZE = 13;
	public static int DEFAULT_SNIPPET_SIZE = 11;
	public static int DEFAULT_LINK_SIZE = 14;
	
	public static int DEFAULT_MAX_WIDTH = 230; // dp
	public static int DEFAULT_MIN_WIDTH = 75; // dp
	
	// default values
	private int titleSize = AppInfo.getSizeDependScreenScale(DEFAULT_TITLE_SIZE);
	private int titleColor = DEFAULT_TITLE_COLOR;
	private Typeface titleTypeface = Typeface.DEFAULT_BOLD;
	
	private int snippetSize = AppInfo.getSizeDependScreenScale(DEFAULT_SNIPPET_SIZE);
	private int snippetNameColor = DEFAULT_SNIPPETNAME_COLOR;
	private Typeface snippetNameTypeface = Typeface.DEFAULT;
	private int snippetValueColor = DEFAULT_SNIPPETVALUE_COLOR;
	private Typeface snippetValueTypeface =  Typeface.DEFAULT;
	
	private int linkSize = AppInfo.getSizeDependScreenScale(DEFAULT_LINK_SIZE);
	private int linkColor = DEFAULT_LINK_COLOR;
	private Typeface linkTypeface = Typeface.DEFAULT_BOLD;
	
	/**
	 * Scaled once when the instance is created; a later maxWidth call replaces it with a clamped
	 * value.
	 */
	private int maxWidth = AppInfo.getSizeDependScreenScale(DEFAULT_MAX_WIDTH);
	
	private Point anchor;

	private String title;

	/**
	 * Stays null until a snippet method is called or a constructor receives a list, so getSnippet
	 * can return null.
	 */
	private ArrayList<PairValue> snippet;

	private Bitmap image;

	private LatLng position;

	private ArrayList<PairValue> hyperlinks;

	/**
	 * Leaves snippet, image, anchor and hyperlinks null; sizes and colors take their defaults.
	 */
	public InfoWindowOptions(String Title, LatLng Position) {
		this.title = Title;
		this.position = Position;
	}

	public InfoWindowOptions(String Title, LatLng Position,
			ArrayList<PairValue> Snippet) {
		this.title = Title;
		this.position = Position;
		// The caller's list is stored directly, so later edits to it by the caller show up here
		// and the reverse.
		this.snippet = Snippet;		
	}

	public InfoWindowOptions(String Title, LatLng Position,
			ArrayList<PairValue> Snippet, Bitmap Image) {
		this.title = Title;
		this.position = Position;
		this.snippet = Snippet;
		this.image = Image;
	}

	/**
	 * Set position of InfoWindow
	 * 
	 * @param pos
	 *            {@link LatLng}
	 * @return InfoWindowOptions
	 */
	public InfoWindowOptions position(LatLng pos) {
		this.position = pos;
		return this;
	}

	/**
	 * Get position of InfoWindow
	 * 
	 * @return {@link LatLng}
	 */
	public LatLng getPosition() {
		return this.position;
	}

	/**
	 * Set title information text
	 * 
	 * @param t
	 *            {@link String} title text
	 * @return InfoWindowOptions
	 */
	public InfoWindowOptions title(String t) {
		this.title = t;
		return this;
	}

	/**
	 * Get title information text
	 * 
	 * @return {@link String} title text
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * Add snippet information text, one entry per line
	 * 
	 * @param description
	 *            {@link String} snippet text
	 * @return InfoWindowOptions
	 */
	public InfoWindowOptions snippet(String description) {
		// The list is created before the empty-input check, so an empty or null description still
		// leaves getSnippet returning an empty, non-null list.
		if (snippet == null) {
			snippet = new ArrayList<PairValue>();
		}
		
		if (description == null || description.length() <= 0) {
			return this;
		}
		
		// Each line becomes a name-only entry with a null value, e.g. "Open\nClosed" adds two
		// entries. String.split drops trailing empty pieces, so "a\n\n" adds one entry, while a
		// leading newline adds an empty first name.
		String[] splitedDes = description.split("\n");
		
		if (splitedDes == null || splitedDes.length <= 0) {
			return this;
		}
		
		for (String snippetName : splitedDes) {
			PairValue snippetInfo = new PairValue(snippetName, null);
			snippet.add(snippetInfo);
		}
		
		return this;
	}

	public InfoWindowOptions snippet(String name, String value) {
		if (snippet == null) {
			snippet = new ArrayList<PairValue>();
		}
		// Entries are appended in call order, which is the order they are kept in the list.
		PairValue snippetInfo = new PairValue(name, value);
		snippet.add(snippetInfo);

		return this;
	}

	public InfoWindowOptions snippet(PairValue snippet) {
		if (this.snippet == null) {
			this.snippet = new ArrayList<PairValue>();
		}
		this.snippet.add(snippet);
		return this;
	}

	/**
	 * Replaces the whole list, including any entries added earlier; passing null clears it.
	 */
	public InfoWindowOptions snippet(ArrayList<PairValue> snippet) {
		this.snippet = snippet;
		return this;
	}

	public ArrayList<PairValue> getSnippet() {
		return snippet;
	}

	/**
	 * Set image information
	 * 
	 * @param img
	 *            {@link Bitmap} image
	 * @return InfoWindowOptions
	 */
	public InfoWindowOptions image(Bitmap img) {
		this.image = img;
		return this;
	}

	/**
	 * Get image information
	 * 
	 * @return {@link Bitmap} image
	 */
	public Bitmap getImage() {
		return this.image;
	}

	/**
	 * Set anchor point
	 * 
	 * @param anchor
	 *            {@link Point} anchor point
	 * @return InfoWindowOptions
	 */
	public InfoWindowOptions anchor(Point anchor) {
		this.anchor = anchor;
		return this;
	}

	/**
	 * Get anchor point
	 * 
	 * @return {@link Point} anchor point
	 */
	public Point getAnchor() {
		return this.anchor;
	}

	public int getTitleSize() {
		return titleSize;
	}

	/**
	 * Unlike the defaults, this value is taken as given and not scaled for the screen.
	 */
	public InfoWindowOptions setTitleSize(int titleSize) {
		this.titleSize = titleSize;
		return this;
	}

	public int getSnippetSize() {
		return snippetSize;
	}

	public InfoWindowOptions setSnippetSize(int snippetSize) {
		this.snippetSize = snippetSize;
		return this;
	}

	public int getSnippetNameColor() {
		return snippetNameColor;
	}

	public InfoWindowOptions setSnippetNameColor(int snippetNameColor) {
		this.snippetNameColor = snippetNameColor;
		return this;
	}

	public int getSnippetValueColor() {
		return snippetValueColor;
	}

	public InfoWindowOptions setSnippetValueColor(int snippetValueColor) {
		this.snippetValueColor = snippetValueColor;
		return this;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public InfoWindowOptions setTitleColor(int titleColor) {
		this.titleColor = titleColor;
		return this;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public InfoWindowOptions maxWidth(int maxWidth) {
		// The lower bound is the 75 default scaled by the screen factor and truncated. With scale
		// 2.0 the bound is 150, so maxWidth(100) stores 150 and maxWidth(200) stores 200.
		int minWidth = (int) (DEFAULT_MIN_WIDTH * AppInfo.getScreenScale());
		this.maxWidth = maxWidth < minWidth ? minWidth : maxWidth; 
		return this;
	}

	public ArrayList<PairValue> getHyperlink() {
		return hyperlinks;
	}

	/**
	 * Each call appends a name/url pair, creating the list on first use, so repeated names are
	 * kept as separate entries.
	 */
	public InfoWindowOptions hyperlink(String name, String url) {
		if (hyperlinks == null) {
			hyperlinks = new ArrayList<PairValue>();
		}
		
		PairValue pair = new PairValue(name, url);
		hyperlinks.add(pair);

		return this;
	}

	public InfoWindowOptions hyperlink(PairValue hyperlink) {
		if (hyperlinks == null) {
			hyperlinks = new ArrayList<PairValue>();
		}
		
		hyperlinks.add(hyperlink);

		return this;
	}

	/**
	 * Stores the caller's list itself and returns nothing, so it cannot be chained like hyperlink.
	 */
	public void setHyperlink(ArrayList<PairValue> hyperlinks) {
		this.hyperlinks = hyperlinks;
	}

	public Typeface getTitleTypeface() {
		return titleTypeface;
	}

	public void setTitleTypeface(Typeface titleTypeface) {
		this.titleTypeface = titleTypeface;
	}

	public Typeface getSnippetNameTypeface() {
		return snippetNameTypeface;
	}

	public void setSnippetNameTypeface(Typeface snippetNameTypeface) {
		this.snippetNameTypeface = snippetNameTypeface;
	}

	public Typeface getSnippetValueTypeface() {
		return snippetValueTypeface;
	}

	public void setSnippetValueTypeface(Typeface snippetValueTypeface) {
		this.snippetValueTypeface = snippetValueTypeface;
	}

	public int getLinkSize() {
		return linkSize;
	}

	public void setLinkSize(int linkSize) {
		this.linkSize = linkSize;
	}

	public int getLinkColor() {
		return linkColor;
	}

	public void setLinkColor(int linkColor) {
		this.linkColor = linkColor;
	}

	public Typeface getLinkTypeface() {
		return linkTypeface;
	}

	public void setLinkTypeface(Typeface linkTypeface) {
		this.linkTypeface = linkTypeface;
	}
}

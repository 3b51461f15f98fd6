/*
 * Models one site tile with its hostname, title, icon source, bookmark count and recommended flag,
 * and maps hostnames to bundled icons and tile colors. Two sites are equal when their hostnames
 * match with or without one trailing slash, which list removal relies on. The static lookups match
 * a hostname that is a substring of one of the known site URLs, checking in a fixed order and
 * taking the first hit. Unknown hostnames get no icon and a random palette color.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Random;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

public class WebSite {

	/**
	 * Palette for sites with no fixed color; getWebColor picks an entry at random.
	 */
	private final static int[] COLORS = new int[] {
		-279250,
		-31196,
		-10172485,
		-5459468,
		-297120,
		-1849113,
		-959118,
		-6443583,
		-3883589,
		-13320722,
		-11027021,
		-10184457,
		-4463738,
		-10172485,
		-5459468,
		-427610,
		-2308511,
		-10037028,
		-4088403,
		-4534365,
		-11312261,
		-10373408 };
	private String hostname = "";
	private String title = "";
	private String iconUrl = "";
	private int bookmarkCount = 0;
	private int iconRes = 0;
	private boolean recommended = false;
	private int weight = 1;
	/**
	 * Null unless given; BookmarkViewHolder opens it in place of the hostname when it is
	 * non-empty.
	 */
	private String customUrl = null;
	private int order = 0;

	
	public WebSite(boolean isRecommanded, String title, String hostname, int bookmarkCount, int iconRes, String iconUrl, int weight, String customUrl) {
		this.hostname = hostname;
		this.bookmarkCount = bookmarkCount;
		this.recommended = isRecommanded;
		this.iconRes = iconRes;
		this.iconUrl = iconUrl;
		this.title = title;
		this.weight = weight;
		this.customUrl = customUrl;
	}

	public String getHostname() {
		return hostname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getBookmarkCount() {
		return bookmarkCount;
	}

	public void setBookmarkCount(int bookmarkCount) {
		this.bookmarkCount = bookmarkCount;
	}

	public int getIconRes() {
		return iconRes;
	}

	public boolean isRecommended() {
		return recommended;
	}

	public String getCustomUrl() {
		return customUrl;
	}

	public void setCustomUrl(String customUrl) {
		this.customUrl = customUrl;
	}

	/**
	 * Builds a non-recommended site with no icon URL and weight 100, so the tile shows iconRes or
	 * the letter badge.
	 */
	public WebSite(int iconRes, String title, String hostname, int bookmarkCount, String customUrl) {
		this(false, title, hostname, bookmarkCount, iconRes, null, 100, customUrl);
	}


	@Override
	public boolean equals(Object o) {
		// "a.com" equals "a.com/" in either direction, while "a.com" and "b.com" differ;
		// non-WebSite objects fall back to identity.
		return (o instanceof WebSite) ? TextUtils.equals(hostname, ((WebSite) o).getHostname()) ||
					TextUtils.equals(hostname + "/", ((WebSite) o).getHostname()) || 
    				TextUtils.equals(hostname, ((WebSite) o).getHostname() + "/") : super.equals(o);
	}
	
	/**
	 * Checks whether the known URL contains the hostname, so a bare domain from a listed URL and
	 * the full URL itself both match, while a hostname with an added path does not. Returns 0 when
	 * nothing matches, which BookmarkViewHolder treats as having no bundled icon.
	 */
	public static int getWebIconRes(String hostname) {
		if ("http://www.dailymotion.com/".contains(hostname)) {
			return R.drawable.web_icon_dailymotion;
		} else if ("https://www.google.com/".contains(hostname)) {
			return R.drawable.web_icon_google;
		} else if ("https://www.instagram.com/".contains(hostname)) {
			return R.drawable.web_icon_instagram;
		} else if ("https://vimeo.com/".contains(hostname)) {
			return R.drawable.web_icon_vimeo;
		}else if ("https://www.facebook.com/".contains(hostname)) {
			return R.drawable.web_icon_facebook;
		} else if ("https://www.tumblr.com/".contains(hostname)) {
			return R.drawable.web_icon_tumblr;
		} else if ("http://www.ted.com/".contains(hostname)) {
			return R.drawable.web_icon_ted;
		} else if ("https://www.4shared.com/".contains(hostname)) {
			return R.drawable.web_icon_4shared;
		} else if ("http://musicpleer.co/".contains(hostname)) {
			return R.drawable.web_icon_musicpleer;
		} else if ("https://www.youtube.com/".contains(hostname)) {
			return R.drawable.web_icon_youtube;
		}
		
		return 0;
	}
	
	public static int getWebColor(String hostname) {
				
		int color = -16751142;
		if ("http://www.dailymotion.com/".contains(hostname)) {
			color = -16751142;
		} else if ("https://www.google.com/".contains(hostname)) {
			color = -921103;
		} else if ("https://www.instagram.com/".contains(hostname)) {
			color = -4441173;
		} else if ("https://vimeo.com/".contains(hostname)) {
			color = -12797185;
		}else if ("https://www.facebook.com/".contains(hostname)) {
			color = -12558949;
		} else if ("https://www.tumblr.com/".contains(hostname)) {
			color = -13286052;
		} else if ("http://www.ted.com/".contains(hostname)) {
			color = -1692898;
		} else if ("https://www.4shared.com/".contains(hostname)) {
			color = -8477506;
		} else if ("http://musicpleer.co/".contains(hostname)) {
			color = -16751142;
		} else if ("https://www.youtube.com/".contains(hostname)) {
			color = -2874849;
		} else {
			// Unknown sites get a random color from the palette
			int index = Math.abs(new Random().nextInt()) % (COLORS.length);
			color = COLORS[index];
		}
		
		return color;
	}
}

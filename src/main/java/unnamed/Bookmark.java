/*
 * Holds a page's title and URL, both fixed once built.
 */
package unnamed;

/** A favorite page. */
public class Bookmark {
	private final String title;
	private final String url;

	public Bookmark(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}

package unnamed;

/**
 * A web search offered for the typed words: the site's address, its query prefix and a word added
 * to every search.
 */
public class SearchWebsite {
	private final String title;
	private final String address;
	private final String queryPrefix;
	private final String extraWord;

	public SearchWebsite(String title, String address, String queryPrefix, String extraWord) {
		this.title = title;
		this.address = address;
		this.queryPrefix = queryPrefix;
		this.extraWord = extraWord;
	}

	public String getTitle() {
		return title + " " + extraWord;
	}

	public String getTitleWithKeyword(String keyword) {
		return title + ": " + keyword + " " + extraWord;
	}

	public String getAddress() {
		return address;
	}

	public String getSearchUrl(String keyword) {
		return address + queryPrefix + keyword + " " + extraWord;
	}
}

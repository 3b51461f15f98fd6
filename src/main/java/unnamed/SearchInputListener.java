package unnamed;

/** What a search page tells its activity. */
public interface SearchInputListener {
	void onResultCountChanged(int position, int count);

	void onGoSearch();
}

/*
 * Notifies a listener that a SearchWebsite entry was clicked.
 */
package unnamed;

public interface OnWebClickListener {
	void onWebClick(SearchWebsite website);
}

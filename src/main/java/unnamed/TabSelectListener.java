package unnamed;

/**
 * Receives the position of the tab that became selected.
 */
public interface TabSelectListener {
	void onTabChanged(int position);
}

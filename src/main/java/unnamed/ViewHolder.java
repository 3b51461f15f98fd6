/*
 * Plain holder for the views of one list row (icon, title, size, status, and the left, right and
 * menu layouts); it holds no logic.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder {
	public ImageView iconView = null;
	public TextView mTitleView = null;
	public TextView sizeView = null;
	public TextView statusView = null;
	public LinearLayout leftLayout = null;
	public LinearLayout rightLayout = null;
	public RelativeLayout menuLayout = null;
}

/*
 * Callbacks for taps on a group header or on one of its grid cells.
 */
package unnamed;

import android.view.View;

public interface ItemClickListener {
	void onChildClick(View view,int groupPosition, int childPosition);

	void onGroupClick(View view, int groupPosition);

}

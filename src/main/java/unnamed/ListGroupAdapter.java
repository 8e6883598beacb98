/*
 * Uses a list of FaceGroup as the groups for the grid adapter and shows at most ten cells per
 * group.
 */
package unnamed;

import java.util.List;

import unnamed.FaceFeatureView2.FaceGroup;

public abstract class ListGroupAdapter<T> extends GridExpandableAdapter {
	public List<FaceGroup> data;

	public ListGroupAdapter(List<FaceGroup> groups) {
		this.data = groups;
	}

	@Override
	public int countGroups() {
		// A null list counts as zero groups.
		return data == null ? 0 : data.size();
	}

	@Override
	public int countGroupItems(int groupPosition) {
		// A null group gives zero cells; a group of 14 items shows 10.
		FaceGroup group = data.get(groupPosition);
		int count = 0;
		if (group != null) {
			// at most 10 items per group
			if (group.items.size()<=10) {
				count = group.items.size();
			}else {
				count =10;
			}
		}
		return count;
	}

	 
}

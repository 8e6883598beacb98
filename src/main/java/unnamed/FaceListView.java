/*
 * Shows face search results as a list with one row per item: a name, a formatted time, and a
 * result that is either a similarity percentage or an event description. notifyScroll computes the
 * row and column sizes from the screen size. setFaces then styles the list and installs a
 * FaceAdapter over the given items. FaceAdapter builds each row in code, recycles rows through a
 * ViewHolder, and asks the FaceInfoListener both for click handling and for the wording of some
 * events. addFaces appends to the same list and refreshes the rows. getView reads the sizes set by
 * notifyScroll, so that call must come before rows are built; otherwise every size stays 0.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hifocus.velocity.R;

import java.util.List;

import unnamed.FaceData.SearchResult.FaceSearchItem;
import unnamed.XExpandableListView.HeaderMode;

/**
 * Face list display. 人脸列表显示
 */
public class FaceListView extends XListView {

	private Context context;
	/** Screen Height **/
	private int viewHeight;
	/** Screen Width **/
	private int viewWidth;
	/** Width of the middle column **/
	private int columnWidth;
	/** Column count **/
	private int columnCount;
	/** Left and right spacing **/
	private int horizontalPadding;
	/**
	 * Row height scaled from the 1136-pixel design height.
	 */
	private int itemHeight;
	/**
	 * Compared with 0x102 in getView to choose between event text and similarity.
	 */
	private int faceType = -1;
	private boolean showMatchInfo = true;
	private FaceAdapter faceAdapter;
	private FaceInfoListener faceInfoListener;

	public FaceListView(Context context, HeaderMode headerMode) {
		super(context, headerMode);
		this.context = context;
	}

	/**
	 * Compute the layout sizes from the screen size
	 */
	private void resetHeader() {
		// Takes the sizes from AppConfig rather than from this view's measured size.
		viewWidth = AppConfig.screenWidth;
		viewHeight = AppConfig.screenHeight;

		// Scales a 640-wide design value to the screen: a value of 100 on a 1080-pixel screen
		// gives 100 * 1080 / 640 = 168 after integer division.
		horizontalPadding = Dimens.faceColumnWidth * AppConfig.screenWidth
				/ 640;
		itemHeight = Dimens.itemHeight * AppConfig.screenHeight / 1136;

		setBackgroundColor(getResources().getColor(R.color.common_background));
		// The three text widths passed in getView are padding, columnWidth and padding, and they
		// sum to the full screen width.
		columnWidth = viewWidth - horizontalPadding * 2;
		columnCount = 1;
	}

	/***
	 * Recompute the layout sizes
	 */
	public void notifyScroll() {
		resetHeader();
		
	}

	/**
	 * Set list property
	 */
	@SuppressLint("ResourceAsColor")
	public void setFaces(List<FaceSearchItem> faces, int faceType,
			boolean isShowInfo) {
		setOverScrollMode(OVER_SCROLL_NEVER);
		setCacheColorHint(getResources().getColor(android.R.color.transparent));
		setFadingEdgeLength(0);
		setDivider(null);
		setSelector(android.R.color.transparent);
		setBackgroundColor(getContext().getResources().getColor(
				R.color.common_background));
		this.faceType = faceType;
		this.showMatchInfo = isShowInfo;
		// The adapter keeps the caller's list itself, so later addFaces calls add to that same
		// list.
		faceAdapter = new FaceAdapter(faces);
		setAdapter(faceAdapter);
	}

 

	/**
	 * Adapts the face list to rows; row views are built in code, not inflated.
	 */
	class FaceAdapter extends BaseAdapter {

		List<FaceSearchItem> faces;

		public FaceAdapter(List<FaceSearchItem> faces) {
			super();
			this.faces = faces;
		}

		public void addFaces(List<FaceSearchItem> faces) {
			// Appends into the list given to setFaces and redraws the list.
			this.faces.addAll(faces);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return faces.size();
		}

		@Override
		public Object getItem(int position) {
			return faces.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, because the items have no stable identifier.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			View view;
			// A new row is built only when no recycled view is available; a recycled row keeps its
			// holder in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				BaseActivityView layout = new BaseActivityView(context);
				layout.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
				layout.setBackgroundColor(getResources().getColor(
						R.color.common_list_bg));
				holder.nameText = layout.addText(context, layout, "1",
						getResources().getColor(R.color.common_text),
						AppConfig.textSize, Gravity.CENTER,
						horizontalPadding, itemHeight, 0, 0, 1);
				// Name and result are cut to one line ending in an ellipsis, so long values can't
				// change the fixed row height.
				holder.nameText.setSingleLine();
				holder.nameText.setEllipsize(TextUtils.TruncateAt.END);

				holder.timeText = layout.addText(context, layout, "",
						getResources().getColor(R.color.common_text),
						AppConfig.textSize, Gravity.CENTER,
						columnWidth, itemHeight, horizontalPadding, 0, 1);
				holder.resultText = layout.addText(context, layout, "100",
						getResources().getColor(R.color.common_text),
						AppConfig.textSize, Gravity.CENTER,
						horizontalPadding, itemHeight, horizontalPadding
								+ columnWidth, 0, 1);
				holder.resultText.setSingleLine();
				holder.resultText.setEllipsize(TextUtils.TruncateAt.END);

				// A full-width, 1-pixel-high divider drawn with the line colour.
				holder.divider = layout.addImageView(context, layout, 0,
						viewWidth, 1, 0, itemHeight - 1, 1);
				holder.divider.setBackgroundColor(getResources().getColor(
						R.color.common_line));
				view = layout;
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			FaceSearchItem rec = faces.get(position);

			holder.nameText.setText(rec.label);
			// Drops everything after the last colon before formatting, so "12:34:56" becomes
			// "12:34". A time with no colon makes substring throw.
			holder.timeText.setText(TextUtil.formatTime(rec.time.substring(0,
					rec.time.lastIndexOf(":"))));

			// Event text is shown only when faceType equals 0x102 and match info is turned off;
			// every other case shows the similarity.
			if (faceType == 0x102 && !showMatchInfo) {
				holder.resultText.setText(getEventText(rec.eventType));
			} else {
				// A similarity of -1 shows "--", and 85 shows "85%". A non-numeric value makes
				// parseInt throw.
				if (Integer.parseInt(rec.similarity) == -1) {
					holder.resultText.setText("--");
				} else {
					holder.resultText.setText(rec.similarity + "%");
				}

			}

			// The listener is set on every bind, so a recycled row reports its current position.
			// faceInfoListener must already be set when a row is clicked.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					faceInfoListener.onFaceInfoClick(faces, position);
				}
			});
			return view;
		}

		/**
		 * Holds the views of one row so that recycling skips the view lookups.
		 */
		class ViewHolder {
			TextView nameText;
			TextView timeText;
			TextView resultText;
			ImageView divider;
		}

		/**
		 * Builds the result label from the event code. Codes 2 and 4 also ask faceInfoListener
		 * which wording to use, and any code without a case, such as 5, gives an empty string.
		 */
		public String getEventText(int event) {
			String desc = "";
			switch (event) {
			case 1:
				desc = getResources().getString(
						R.string.FaceFeature_Alarm_Face_Detection);
				break;
			case 2:
				if (faceInfoListener.isMatchThan()) {
					desc = getResources().getString(R.string.Face_Match) + "-"
							+ getResources().getString(R.string.Face_than);
				} else if (faceInfoListener.isRecognitionSuccess()) {
					desc = getResources().getString(R.string.Face_Match) + "-"
							+ getResources().getString(R.string.Face_Recognition_Success);
				} else {
					desc = getResources().getString(R.string.Face_Match) + "-"
							+ getResources()
									.getString(R.string.Live_FaceFeature_Allow);
				}
				break;
			case 3:
				desc = getResources().getString(
						R.string.Face_Match)
						+ "-"
						+ getResources().getString(
								R.string.Live_FaceFeature_Reject);
				break;
			case 4:
				if (faceInfoListener.isMatchThan()) {
					desc = getResources().getString(R.string.Face_Match) + "-"
							+ getResources().getString(R.string.Face_Missed);
				} else {
					desc = getResources().getString(R.string.Face_Match) + "-"
							+ getResources().getString(
									R.string.Live_FaceFeature_Stranger);
				}
				break;
			case 6:
				desc = getResources().getString(
						R.string.PushConfigure_Message_TRIPWIRE);
				break;
			case 7:
				desc = getResources().getString(
						R.string.PushConfigure_Message_PEA);
				break;
			case 8:
				desc = getResources().getString(R.string.Face_Pass_Line);
				break;
			case 9:
				desc = getResources().getString(R.string.Face_Smart_Entry);
				break;
			case 10:
				desc = getResources().getString(R.string.Face_Smart_Leave);
				break;
			case 11:
				desc = getResources().getString(R.string.Face_Plate_Detection);
				break;
			case 12:
				desc = getResources().getString(R.string.Face_Plate_Match) + "-"
						+ getResources().getString(R.string.Face_Recognition_Success);
				break;
			case 13:
				desc = getResources().getString(R.string.Face_Plate_Match) + "-"
						+ getResources().getString(
								R.string.Live_FaceFeature_Reject);
				break;
			case 14:
				desc = getResources().getString(R.string.Face_Plate_Match) + "-"
						+ getResources().getString(
								R.string.Face_Strange_Plate);
				break;
			}
			return desc;
		}
	}

	/**
	 * Does nothing until setFaces has created the adapter.
	 */
	public void addFaces(List<FaceSearchItem> list) {
		if (faceAdapter != null) {
			faceAdapter.addFaces(list);
		}
	}

	public void setFaceInfoClickListener(FaceInfoListener listener) {
		this.faceInfoListener = listener;
	}

	/**
	 * Supplies the handling of row clicks and the flags that choose between wordings for event
	 * codes 2 and 4.
	 */
	interface FaceInfoListener {
		void onFaceInfoClick(List<FaceSearchItem> faces, int position);

		boolean isRecognitionSuccess();
		
		boolean isMatchThan();
	}
}

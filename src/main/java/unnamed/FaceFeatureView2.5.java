package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.hifocus.velocity.R;
import com.beldevo.skin.DialogSpinner;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import unnamed.FaceSearchData.FaceSearchResult.FaceSearchItem;

public class FaceFeatureView2 extends BaseActivityView {

	private boolean centerThumbs;
	private int headerHeight,pageCounter,bottomOffset,padding,columnWidth;
	
	private FaceGridView faceListView;
	private FaceListView faceListView2;
	private AbsoluteLayout faceGroupLayout, bottomBarLeft, listContainer;
	
	private AbsoluteLayout faceListLayout;
	private TextView  titleView, statusView, deviceView, channelView, cancelButton;
	private int[] cropBounds;
	private ActionButton actionButton, actionButton2, backTopButton, optionTickA;
	private boolean featureSearchEnabled;
	private String channelId, lastName;
	private ArrayList<String> picIdList;
	private int infoPageIndex, targetPage, selectedIndex, searchType;
	private DialogSpinner alarmTypeSpinner;
	private EditText minValueEdit, keywordInput2;
	List<FaceGroup> groups;
	private SearchCallback playbackCallback;
	private boolean hasMore, editable;
	private List<FaceSearchItem> faceInfoList;
	final int action_Paging;
	private boolean canNavigateNext, canNavigatePrev;
	private Context context;
	private int screenWidth, screenHeight, bottomInset, currentAction;
	ArrayList<String> labels; 
	ArrayList<Entry> entries;
	ClickHandler clickListener;

	/**
	 * Items are ordered by ascending sortKey. Any object that is not a FaceSearchItem causes a
	 * ClassCastException.
	 */
	class FaceItemComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			FaceSearchItem first = (FaceSearchItem) lhs;
			FaceSearchItem second = (FaceSearchItem) rhs;
			return first.sortKey.compareTo(second.sortKey);
		}
	}

	/**
	 * String fields start empty rather than null, and items starts as an empty list.
	 */
	public class FaceGroup {
		public String title = "";
		public String groupId = "";
		public boolean selected = false;
		public List<FaceSearchItem> items = new ArrayList<>();
	}

	class Entry {
		String name;
		String path;
		byte[] data;
		/**
		 * Entries start unchecked. The selection listener counts only entries whose checked flag
		 * is set.
		 */
		boolean checked = false;
	}

	public interface ActionListener {
		void onAction();
	}

	private void setupList(List<FaceSearchData.FaceSearchResult.FaceSearchItem> items) {
		screenWidth = AppConfig.screenWidth;
		screenHeight = AppConfig.screenHeight;
		
		int iPhoneWidth = Dimens.columnWidth * 2;
		// Column widths scale from a 640-wide reference and the bar height from a 1136-high one.
		// For example, with columnWidth*2 = 160 and screenWidth 1080, iBtnWidth = 270 and
		// iTextWidth = 540.
		int iBtnWidth=screenWidth * iPhoneWidth/640;
		int iTextWidth = screenWidth - iBtnWidth*2;
		Log.i("info", "itextWIdht:" + iBtnWidth	);
		bottomInset = Dimens.barHeight * AppConfig.screenHeight / 1136;
		setBackgroundColor(getResources().getColor(R.color.common_background));
		
		// 顶部的操作条
		titleView.setText(getResources().getString(R.string.FaceFeature_Search_Result));
		// 判断多屏回放 显示
		if (searchType == 257 && labels != null && labels.size() == 1) {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setImages(R.drawable.moment, R.drawable.moment_click);
			actionButton.setId(8);
		} else
			actionButton.setVisibility(View.INVISIBLE);
		
		// 搜索结果操作 背景
		faceListLayout = addLayout(context, this, screenWidth, screenHeight-bottomInset,
				0, bottomInset);
		faceListLayout.setBackgroundColor(getResources().getColor(
				R.color.common_background));
		// 拦截click touch等事件，避免穿透到底层拿结果
		faceListLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// 搜索结果Title
		TextView channelName = addTextView(context, faceListLayout,getResources().getString(R.string.Configure_Live_CamearName),
				getResources().getColor(R.color.common_text),AppConfig.textSize, Gravity.CENTER, iBtnWidth, bottomInset, 0,0, 1);
		// 通道名称
		channelName.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
		channelName.setSingleLine();
		channelName.setEllipsize(TextUtils.TruncateAt.END);
		
		// 抓拍时间
		TextView snapTime = addTextView(context, faceListLayout,getResources().getString(R.string.FaceFeature_Snap_Time),
				getResources().getColor(R.color.common_text),AppConfig.textSize, Gravity.CENTER, iTextWidth, bottomInset, iBtnWidth, 0, 1);
		snapTime.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
		snapTime.setSingleLine();
		snapTime.setEllipsize(TextUtils.TruncateAt.END);
		
		//相似度
		TextView simulator = addTextView(context, faceListLayout,getResources().getString(R.string.FaceFeature_Simulator),
				getResources().getColor(R.color.common_text),AppConfig.textSize, Gravity.CENTER, iBtnWidth, bottomInset, iBtnWidth+iTextWidth, 0, 1);
		simulator.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
		simulator.setSingleLine();
		simulator.setEllipsize(TextUtils.TruncateAt.END);
		
		// In this mode the third column is retitled. Items with no channel name get the
		// deleted-channel text in place, before setData, so the list shows it.
		if(searchType==258 && !featureSearchEnabled && items!=null)
		{
			simulator.setText(getResources().getString(R.string.Configure_Alarm_Trigger_Ptz_Type));
			for(int i=0;i<items.size();i++)
			{
				if(items.get(i).channelName==null)
				{
					items.get(i).channelName=getResources().getString(R.string.Face_Deleted_Chan);
				}
			}
		}

		// line
		addLineView(context, faceListLayout, "", screenWidth, 1, 0,
				bottomInset-1, 1).setBackgroundColor(
				getResources().getColor(R.color.common_line));

		faceListView2 = new FaceListView(context, PullRefreshBase.Mode.PULL_FROM_END);

		// The list sits under the header row of height bottomInset and fills the rest of
		// faceListLayout, which is itself bottomInset shorter than the screen.
		AbsoluteLayout.LayoutParams para = new AbsoluteLayout.LayoutParams(
				AppConfig.screenWidth, AppConfig.screenHeight
						- bottomInset- bottomInset, 0,
				bottomInset);

		faceListView2.setLayoutParams(para);
		faceListLayout.addView(faceListView2);

		faceListView2.clear();
		faceListView2.setData(items, searchType,featureSearchEnabled);
		if (searchType != 258 && featureSearchEnabled)
			faceListView2.setIXListViewToTopListener(new XListView.TopListener() {
				@Override
				public void onTopChanged(boolean isTop) {
					if (isTop)
						backTopButton.setVisibility(View.VISIBLE);
					else
						backTopButton.setVisibility(View.INVISIBLE);
				}
			});
		faceListView2.setFaceInfoClickListener(new FaceListView.FaceInfoListener() {
			@Override
			public boolean isRecognitionSuccess() {
				return canNavigatePrev;
			}

			@Override
			public boolean isMatchThan() {
				return canNavigateNext;
			}

			@Override
			public void onFaceInfoClick(final List<FaceSearchItem> items,
					int position) {
				if(items==null)return;
				// Positions at or past the end of the list are ignored.
				if (items.size() > position) {
					DeviceInfo device = AppConfig.deviceManager.getDevice(channelId, true);

					if (device != null && device.session != null) {

						if (playbackCallback == null)
							playbackCallback = new SearchCallback();
						FaceSearchItem item = items.get(position);

						playbackCallback.setQuery(AppConfig.format("picId=%s,chlId=%s,frameTime=%s",
								item.picId, item.chlId, item.frameTime));
						scheduleTimeout(1);
						beginWaiting(FaceFeatureView2.this);
						showWaiting(getContext(),
								FaceFeatureView2.this, screenWidth,
								screenHeight, 0, 0);
						// The timeout and waiting view are set up before the request goes out.
						// selectedIndex and faceInfoList change only when the device has a
						// session.
						if (searchType == 258 && !featureSearchEnabled)
							device.session.requestFaceSnap(
									item,
									playbackCallback);
						else
							device.session.requestFacePicture(String.valueOf(item.picId),
									item.chlId, item.frameTime,
									playbackCallback);
						selectedIndex = position;
						faceInfoList = items;
					}
				}
			}


		});

		// Pull-to-load is enabled only while hasMore is false, and onLoadMore stops as soon as
		// hasMore is true.
		if (hasMore)
			faceListView2.setPullLoadEnable(false);
		else
			faceListView2.setPullLoadEnable(true);

		faceListView2.setXListViewListener(new XListView.LoadListener() {
			private int ipageIndex=0;
			@Override
			public void onLoadMore() {
				Log.i("info", "~~~~~~~~~~~~~onLoadMore;"+"iInfoPageIndex:"+infoPageIndex+";ipageIndex:"+ipageIndex);
				// A page is requested only once infoPageIndex has moved past the last page sent.
				// Because ipageIndex starts at 0, nothing is sent while infoPageIndex is still 0.
				if(ipageIndex==infoPageIndex)
					{
						return;
					}
				if (channelId == null) {
					postFailure(channelId, -1);
					return;
				}
				if(hasMore){
					faceListView2.stopLoadMore();
					faceListView2.setPullLoadEnable(false);
					return;
				}
				DeviceInfo device = AppConfig.deviceManager.getDevice(channelId, true);
				if (device != null && device.session != null) {
					 int minThreshold=0;
					// Empty or non-numeric threshold text falls back to 0 for both minThreshold
					// and maxThreshold.
					try{
						minThreshold=Integer.parseInt(minValueEdit.getText().toString());	
					}
					  catch (NumberFormatException e) {
						  e.printStackTrace();
						  minThreshold=0;
					    }
					int maxThreshold=0;
					try{
						maxThreshold=Integer.parseInt(keywordInput2.getText().toString());	
					}
					  catch (NumberFormatException e) {
						  e.printStackTrace();
						  maxThreshold=0;
					    }
					  
					int level;
					if(alarmTypeSpinner!=null)
						level = alarmTypeSpinner.getSelectedIndex();
					else
						level=0;
					
					// With labels present the search sends no picture. Otherwise it sends the
					// stored picture bytes and the first two crop bounds, so getCropBounds must
					// return at least two values.
					if(labels!=null && labels.size()>0){
					device.session.searchFaceFeature(deviceView.getText().toString(),
                            channelView.getText().toString(), null, 0, 0, minThreshold,maxThreshold,infoPageIndex,32,labels,SortOrder.getFeatureKey(level));
					}else{
						byte[] bPic=FaceUtils.getPictureData();
						cropBounds=FaceUtils.getCropBounds();
						device.session.searchFaceFeature(deviceView.getText().toString(),
	                            channelView.getText().toString(), bPic, cropBounds[0], cropBounds[1], minThreshold,maxThreshold,infoPageIndex,32,null,SortOrder.getFeatureKey(level));
					}
				
					ipageIndex=infoPageIndex;
				} else {
					postFailure("", -1);
				}
			}

			@Override
			public void onRefresh() {
				Log.i("info", "~~~~~~~~~~~~~onRefresh;");
			}
		});
		

		backTopButton = addButton(context, faceListLayout,
				R.drawable.topclick,
				R.drawable.topclick, -1, false, clickListener, bottomOffset,
				bottomOffset, bottomOffset, bottomOffset, screenWidth
						- (bottomOffset + padding), screenHeight - bottomInset
						- (padding + bottomOffset));
		// Both back-to-top buttons use id 1 with the same clickListener.
		backTopButton.setId(1);
		backTopButton.setVisibility(View.INVISIBLE);
	}

	private void setupSelectList(ArrayList<Entry> items) {

		// If the grid is already showing, the next page is appended to it. Otherwise the whole
		// selection screen is built once.
		if (listContainer != null
				&& listContainer.getVisibility() == View.VISIBLE) {
			faceListView.stopLoadMore();

			// While editable is true, loading more pages stays off.
			if (editable)
				faceListView.setPullLoadEnable(false);
			else
				faceListView.setPullLoadEnable(true);
			faceListView.appendData(items);

		} else {
			titleView.setText(lastName);
			listContainer = addLayout(context, this, screenWidth,
					screenHeight-bottomInset, 0, bottomInset);
			listContainer.setBackgroundColor(getResources().getColor(
					R.color.common_list_bg));

			faceListView = new FaceGridView(context, PullRefreshBase.Mode.PULL_FROM_END);

			faceListView.setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth,
					screenHeight-bottomInset-headerHeight, 0, 0));

			faceListView.setData(items);
			listContainer.addView(faceListView);
			faceListView.setIXListViewToTopListener(new XListView.TopListener() {
				@Override
				public void onTopChanged(boolean isTop) {
					if (isTop)
						optionTickA.setVisibility(View.VISIBLE);
					else
						optionTickA.setVisibility(View.INVISIBLE);
				}
			});

			faceListView.setXListViewListener(new XListView.LoadListener() {
				private int ipageIndex=1;
				@Override
				public void onLoadMore() {
					if (channelId == null) {
						faceListView.stopLoadMore();
						postFailure(channelId, -1);
						return;
					}
					if(editable)
					{
						faceListView.stopLoadMore();
						faceListView.setPullLoadEnable(false);
						return;
					}
					DeviceInfo device = AppConfig.deviceManager.getDevice(
							channelId, true);
					if (device != null && device.session != null) {
						
						// This is the same guard as in the result list, but ipageIndex starts at
						// 1, so a targetPage of 1 is never requested from here.
						if(ipageIndex==targetPage)
							{
								return;
							}
							device.session.queryGroupFaces(
									picIdList,
									lastName,
									targetPage,
									9);	
						// The grid query arms timeout 0, and the picture requests in the result
						// list arm timeout 1.
						scheduleTimeout(0);
						ipageIndex=targetPage;
					} else {
						postFailure("", -1);
					}
				}

				@Override
				public void onRefresh() {
					Log.i("info", "~~~~~~~~~~~~~onRefresh;");
				}
			});

			optionTickA = addButton(context, listContainer, R.drawable.topclick,
					R.drawable.topclick, -1, false, clickListener, bottomOffset,
					bottomOffset, bottomOffset, bottomOffset, screenWidth
							- (bottomOffset + padding), screenHeight
							- bottomInset - headerHeight
							- (padding + bottomOffset));
			optionTickA.setId(1);

			final TextView okButton = addTextView(context, listContainer, getResources()
					.getString(R.string.Configure_Alarm_Trigger_OK)+"(1)", getResources().getColor(R.color.common_text),
					AppConfig.textSize, Gravity.CENTER, screenWidth,
					headerHeight, 0, screenHeight - bottomInset
							- headerHeight, 1);
			optionTickA.setVisibility(View.INVISIBLE);
			okButton.setBackgroundResource(R.drawable.cfg_btn_click);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layoutThumbnails(faceListView.getItems());
				}
			});

			 addLineView(getContext(), listContainer, "", screenWidth, 1,
					 0, screenHeight - bottomInset
							- headerHeight - 1, 1).setBackgroundColor(
			 getResources().getColor(R.color.common_background));

			faceListView.setOnFaceImageClickListenre(new FaceGridView.FaceSelectListener() {
				@Override
				public void onSelectionChanged(ArrayList<Entry> items) {
					int checkedCounter = 0;
					for (Entry i : items) {
						if (i.checked)
							checkedCounter++;
					}
					// OK is enabled and uses the normal text colour only while at least one entry
					// is checked, and its label shows that count.
					okButton.setEnabled(checkedCounter > 0);
					okButton.setText(getResources().getString(
							R.string.Configure_Alarm_Trigger_OK)
							+ "("
							+ checkedCounter + ")");
					okButton.setTextColor(checkedCounter > 0 ? getResources()
							.getColor(R.color.common_text) : getResources()
							.getColor(R.color.common_text_right));
				}
			});
		}

	}

	// Shows the chosen faces as thumbnails: one scaled picture, two side by side, or a 3x2 grid
	// with a counter cell for more than six.
	private void layoutThumbnails(ArrayList<Entry> items) {
		currentAction=6;
		// labels must be non-null here, since the loop below adds every item's name to it.
		if (labels != null)
			labels.clear();
		for (Entry i : items) {
			labels.add(i.name);
		}

		faceGroupLayout = addLayout(context, FaceFeatureView2.this,
				screenWidth, screenHeight-bottomInset, 0, bottomInset);
		faceGroupLayout.setBackgroundColor(getResources().getColor(
				R.color.common_background));
		faceGroupLayout.setOnTouchListener(new View.OnTouchListener() {
			// Touches and long clicks are consumed so they do not reach the views underneath.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		faceGroupLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// Height left for the pictures. For example, with screenHeight 1136, bottomInset 88,
		// headerHeight 88 and padding 20: 1136 − 440 − 88 − 10 − 30 = 568.
		pageCounter = (screenHeight - 5 * bottomInset - headerHeight)
				- padding / 2 - 3 * padding / 2;
		if (items.size() == 1) {
			byte[] b = items.get(0).data;
			// The bytes must decode to a bitmap, because its width and height are read right away.
			Bitmap mapCenterBig = BitmapFactory.decodeByteArray(b, 0, b.length);

			final int realWith = mapCenterBig.getWidth();
			final int realHeight = mapCenterBig.getHeight();

			// The picture is scaled by the smaller ratio so it fits both width and height. For
			// example, a 200×300 picture with screenWidth 640 and pageCounter 568 gives p ≈ 1.893
			// and a 378×568 view.
			float wp = screenWidth / ((float) realWith);
			float hp = pageCounter / ((float) realHeight);
			float p = wp < hp ? wp : hp;

			int w = (int) (realWith * p);
			int h = (int) (realHeight * p);
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(mapCenterBig);
			AbsoluteLayout.LayoutParams p1 = new AbsoluteLayout.LayoutParams(
					w, h, (screenWidth - w) / 2, padding / 2);
			imageView.setLayoutParams(p1);
			faceGroupLayout.addView(imageView);
			buildContent(faceGroupLayout,screenHeight - pageCounter - bottomInset - 3
					* padding / 2, pageCounter + 3
					* padding / 2, 4, 1 | (centerThumbs ? 0 : 16));
		} else {
			int w00 = (screenWidth - 4 * padding) / 3;
			if (items.size() <= 2) {
				pageCounter = (screenHeight - 5 * bottomInset - headerHeight)
						- padding / 2;
				int size50Percent = (screenWidth - 3 * (padding)) / 2;
				// Pictures are 1.3 times taller than wide and are centred vertically in the
				// available height.
				int h00 = (int) (1.3 * size50Percent);
				buildContent(faceGroupLayout,screenHeight - pageCounter - bottomInset, pageCounter,
						4, 1 | (centerThumbs ? 0 : 16));
				int tx = padding;
				int ty = (pageCounter - h00) / 2;
				for (int i = 0; i < items.size(); i++) {
					byte[] b = items.get(i).data;
					Bitmap mapCenterBig = BitmapFactory.decodeByteArray(b, 0,
							b.length);
					ImageView imageView = new ImageView(context);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setImageBitmap(mapCenterBig);
					AbsoluteLayout.LayoutParams p1 = new AbsoluteLayout.LayoutParams(
							size50Percent, h00, tx, ty);
					imageView.setLayoutParams(p1);
					faceGroupLayout.addView(imageView);
					tx += size50Percent;
					tx += padding;
				}

			} else {
				if (items.size() > 2) {
					pageCounter = (screenHeight - 5 * bottomInset - headerHeight)
							- padding / 2;
					int w0 = padding / 2;
					int h0 = padding / 2;
					int w001 = (screenWidth - 4 * w0) / 3;
					int h001 = (pageCounter - 3 * h0) / 2;
					
					// Cells keep a 1.3:1 height-to-width ratio and the tighter side decides the
					// size. For example, with screenWidth 640, padding 20 and pageCounter 598, w0
					// = h0 = 10, w001 = 200 and h001 = 284. Since 284 ≥ 260, h001 becomes 260 and
					// h0 becomes (598 − 520) / 3 = 26.
					if (h001 >= 1.3 * w001) {
						h001 = (int) (1.3 * w001);
						h0 = (pageCounter - 2 * h001) / 3;
					}else{
						w001 = (int) (h001 / 1.3);
						w0 = (screenWidth - 3 * w001) / 4;
					}
					// The grid height is recomputed so buildContent below starts right under the
					// rows that were actually laid out, not under the first estimate.
					pageCounter =2 * h001+ 3*h0;
					buildContent(faceGroupLayout,screenHeight - pageCounter - bottomInset,
							 pageCounter, 4,
							1 | (centerThumbs ? 0 : 16));

					String s;
					TextView text;
					int tx = w0;
					for (int i = 0; i < items.size(); i++) {
						if(i<3){
							byte[] b = items.get(i).data;
							Bitmap mapCenterBig = BitmapFactory.decodeByteArray(b, 0,
									b.length);
							ImageView imageView = new ImageView(context);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							imageView.setImageBitmap(mapCenterBig);
							AbsoluteLayout.LayoutParams p1 = new AbsoluteLayout.LayoutParams(
									w001, h001, tx, h0);
							imageView.setLayoutParams(p1);
							faceGroupLayout.addView(imageView);
							tx+=w001+w0;
							// After the third picture tx returns to the left margin, so items 3 to
							// 5 form the second row at y = 2*h0 + h001.
							if(i==2)
								tx=w0;
						}else if(i<6){
							byte[] b = items.get(i).data;
							Bitmap mapCenterBig = BitmapFactory.decodeByteArray(b, 0,
									b.length);
							ImageView imageView = new ImageView(context);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							imageView.setImageBitmap(mapCenterBig);
							AbsoluteLayout.LayoutParams p1 = new AbsoluteLayout.LayoutParams(
									w001, h001, tx, 2*h0+h001);
							imageView.setLayoutParams(p1);
							faceGroupLayout.addView(imageView);
							tx+=w001+w0;
							
						}else if(i==6){
							s = AppConfig.format("%d"
									+ getResources().getString(
											R.string.FaceFeature_Sheet),
									items.size());
							text = addTextView(getContext(), faceGroupLayout, s,
									getResources().getColor(R.color.common_text), AppConfig.textSize,
									Gravity.CENTER, w001, h001, 2*w001+3*w0, 2*h0+h001, 1);
				            text.setBackgroundColor(0xffffffff);      
				            text.getBackground().setAlpha(130); // 半透明
							break;
							}
					}
				}
			}
		}

	}
	
	public boolean hasBottomBar() {
		return bottomBarLeft != null;
	}
}

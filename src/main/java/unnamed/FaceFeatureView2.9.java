package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.hifocus.velocity.R;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import unnamed.FaceQueryData.FaceList.FaceRecord;
import unnamed.FaceQueryData.Response;
import unnamed.FaceQueryService.QueryListener;

public class FaceFeatureView2 extends BaseActivityView {
	private Timer timeoutTimer;
	private AbsoluteLayout listContainer;
	private FaceListView faceListView;
	private AbsoluteLayout facePanel;
	private AbsoluteLayout childPanel;
	private int screenWidth;
	private int screenHeight;
	private int padding;
	private int margin;
	private AbsoluteLayout contentLayout;
	private TextView titleText;
	private TextView tipText;
	final int maxCount;
	private String channelId;
	private int requestId;
	private TimeoutHandler uiHandler;
	private FeatureManager featureManager;
	private int itemHeight;
	private int iconSize;
	private EditText searchInput;
	private ImageView avatarImage;
	private TextView nameLabel;
	private TextView ageLabel;
	private TextView faceIdValue;
	private TextView countText;
	private TextView hintView;
	private TextView attrText1;
	private TextView attrText2;
	private List<FaceRecord> faceInfoList;
	private int selectedIndex;
	private int endIndex;
	private int searchType;
	private boolean featureSearchEnabled;
	private boolean canNavigatePrev;
	private boolean canNavigateNext;
	private ExpandableAdapter<String> groupAdapter;
	List<FaceGroup> groups;
	private CandidateAdapter candidateAdapter;
	ViewController controller;
	private Context context;

	/**
	 * Raw Comparator: non-FaceRecord arguments throw ClassCastException, and a null name throws.
	 */
	class NameComparator implements Comparator { // 按名称比较
		@Override
		public int compare(Object o1, Object o2) {
			return ((FaceRecord) o1).name
					.compareTo(((FaceRecord) o2).name);
		}
	}
	// 分组对象
	public class FaceGroup {
		/**
		 * The fields start as empty strings and an empty list, so they are non-null unless
		 * reassigned.
		 */
		public String title = ""; // 名称
		public String key = "";
		public boolean selected = false;
		public List<FaceRecord> items = new ArrayList<FaceRecord>(); // 组内元素
	}
	// 搜索回调
	class SearchCallback implements QueryListener {
		private String query = "";
		private AlarmInfo activeRequest = null;

		private SearchCallback() {
		}

		// 设置搜索字符串
		void setQuery(String query) {
			this.query = query;
		}
		// 查询结果
		@Override
		public void onQueryResult(final int result, final String token,
				final Response response) {
			// Any result, including one for a superseded query, cancels the timeout before the
			// token is checked.
			timeoutTimer.cancel(); // 取消超时
			if (!isSameQuery(token)) {
				return;
			}
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (result == 0) {
						if (token.contains("groupPosition")) { // 缩略图
							try {
								// Stops the thumbnail chain when there is no image or neither
								// panel is visible.
								if (response.imageData == null || (facePanel == null || facePanel.getVisibility() == View.INVISIBLE) && (childPanel == null || childPanel.getVisibility() == View.INVISIBLE)) {
									return;
								}
								Bitmap bitmap = BitmapFactory.decodeByteArray(response.imageData, 0, response.imageData.length);
								int index1 = token.indexOf("groupPosition");
								int index2 = token.indexOf("childPosition");
								// Assumes each position name is followed by exactly one separator
								// character and childPosition is preceded by one; a token shaped
								// like groupPosition=2&childPosition=15 yields "2" and "15".
								String groupPos = token.substring(index1+14, index2-1);
								String childPos = token.substring(index2+14, token.length());
								int group = Integer.valueOf(groupPos);
								int child = Integer.valueOf(childPos);
								if (facePanel != null && facePanel.getVisibility() == View.VISIBLE) {
									if (groups != null) {
										groups.get(group).items.get(child).thumbnail = bitmap;
										groupAdapter.notifyDataSetChanged();
										// Thumbnails load one at a time, each result requesting
										// the next. In this panel a group loads children 0 to 10
										// at most, then moves on to child 0 of the next group.
										if (child < groups.get(group).items.size()-1 && child < 10)
											playChild(group, child + 1);
										else if (group < groups.size() - 1)
											playChild(group + 1, 0);
									}
								} else if (childPanel != null && childPanel.getVisibility() == View.VISIBLE) {
									if (groups != null) {
										groups.get(group).items.get(child).thumbnail = bitmap;
										candidateAdapter.notifyDataSetChanged();
										// The child panel has no cap and does not move to the next
										// group, so loading stops after the last child of this
										// group.
										if (child < groups.get(group).items.size()-1)
											playChild(group, child + 1);
									}
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else { // 搜索详细信息
							hideLoading(FaceFeatureView2.this);
							// The detail panel is built before the image check, so it shows even
							// when no image arrives.
							buildDetailView(); // 构建详细面板
							if (response.imageData == null) {
								return;
							}
							Bitmap bitmap = BitmapFactory.decodeByteArray(
									response.imageData, 0, response.imageData.length); // 构建Bitmap
							avatarImage.setImageBitmap(bitmap); // 显示图像

							// Guards selectedIndex against a list that shrank while the request
							// was pending.
							if (faceInfoList != null
									&& faceInfoList.size() > selectedIndex) {
								DeviceInfo deviceinfo = AppConfig.deviceManager.findDevice(channelId,
										true);
								// Without a device or its detail, the image stays but the text
								// fields are left unset.
								if (deviceinfo == null || deviceinfo.detail == null) {
									return;
								}
								FaceRecord record = faceInfoList.get(selectedIndex); // 图片的属性
								// displayName must contain ':'; everything from the last one is
								// dropped, e.g. "abc:12" shows "abc". Without ':' substring
								// throws.
								String name = record.displayName.substring(0,
										record.displayName.lastIndexOf(":"));
								nameLabel.setText(TextUtil.format(name)); // 名称
								ageLabel.setText(record.age);
								// Mode 258 without feature search shows event and target labels;
								// every other case shows ID, hit count and similarity.
								if (searchType == 258
										&& !featureSearchEnabled) {
									if (attrText1 != null) {
										attrText1
												.setText(SortOrder
														.getFeatureLabel(getContext(),
																response.eventType,
																canNavigatePrev,
																canNavigateNext));
									}
									if(attrText2 != null) {
										attrText2
												.setText(SortOrder
														.getTargetLabel(getContext(),
																response.targetType));
									}
								} else {
									faceIdValue.setText(String.valueOf(record.id)); // ID
									
									countText.setText(String.valueOf(record.hitCount));
									// A record count of 0 falls back to the count carried by the
									// response.
									if (record.hitCount == 0 && response.hitCount != 0) {
										countText
												.setText(String.valueOf(response.hitCount)); // 命中次数
									}
									
									// similarity is a numeric string; -1 means unknown.
									// Non-numeric text throws NumberFormatException.
									if (Integer.parseInt(record.similarity) == -1) {
										hintView.setText("--"); // 相似度未知
									} else {
										hintView.setText(record.similarity + "%"); // 相似度
									}
								}
							}
						}
					}// if end
					else if (result == 536871033) {
						// Reverts the selection to endIndex, so a failed lookup does not leave
						// selectedIndex on the failed record.
						selectedIndex = endIndex;
						hideLoading(FaceFeatureView2.this);
						showToast(
								getContext(),
								getResources()
										.getString(
												R.string.FaceFeature_FACE_NOT_EXIST)); // 人脸库不存在
					} else {
						hideLoading(FaceFeatureView2.this);
						showToast(
								getContext(),
								getResources()
										.getString(
												R.string.FaceFeature_FACE_NOT_EXIST)); // 人脸库不存在
					}
				}// run end
			});
		}
		// 进度
		@Override
		public void onProgress(final int result, final String userData,
				int floatProgress) {
			// 是否是同一请求
			if (!isSameQuery(userData)) {
				return;
			}
		}

		// 是否是同一请求串
		private boolean isSameQuery(String token) {
			// An empty or null query matches no token, so callbacks are ignored until setQuery
			// gets a non-empty string.
			if (this.query != null && token != null
					&& !TextUtils.isEmpty(query) && !TextUtils.isEmpty(token)
					&& query.equals(token)) {
				return true;
			}
			return false;
		}
	}

	// 超时处理Handler
	class TimeoutHandler extends Handler {
		private TimeoutHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// Any message cancels the timer, including unhandled codes.
			timeoutTimer.cancel();
			switch (msg.what) {
			// Code 0 also stops the list's pull-to-refresh when the list is visible.
			case 0: // 搜索超时
				if (listContainer != null
						&& listContainer.getVisibility() == View.VISIBLE) {
					faceListView.stopRefresh();
				}
				hideLoading(FaceFeatureView2.this);
				showToast(
						context,
						getResources()
								.getString(
										R.string.Application_UI_Operation_Timeout));
				break;
			case 1: // 超时
				// Code 1 reverts the selection like a failed detail lookup.
				selectedIndex = endIndex;
				hideLoading(FaceFeatureView2.this);
				showToast(
						context,
						getResources()
								.getString(
										R.string.Application_UI_Operation_Timeout));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	// 搜索建议列表适配器
	class SuggestionAdapter extends BaseAdapter {
		private Context context = null;
		private List<String> items = null; // 多项目
		private String filter = ""; // 过滤词汇

		public SuggestionAdapter(Context context, List<String> items,
				String filter) {
			// Copies the items, so later changes to the caller's list don't reach the adapter
			// until setItems.
			this.items = new ArrayList<String>();
			this.items.addAll(items);
			this.context = context; // Context
			this.filter = filter; // 过滤串
		}
		// 数目
		@Override
		public int getCount() {
			return items.size();
		}
		// 项目
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		// 项目ID
		@Override
		public long getItemId(int position) {
			return position;
		}
		// 获取视图
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String item = items.get(position); // 提示项目
			View view = null; // 视图
			ViewHolder holder = null; // 内部类
			if (convertView == null) {
				// The parent's layout params must hold a concrete pixel width, since the icon and
				// text widths are derived from it.
				int width = parent.getLayoutParams().width; // 取宽度
				holder = new ViewHolder();
				AbsoluteLayout layout = new AbsoluteLayout(context);
				layout.setBackgroundResource(R.drawable.cfg_btn_click);
				layout.setLayoutParams(new AbsListView.LayoutParams(width, itemHeight)); // 项目高度
				holder.iconView = createLabel(context, layout, "",
						getContext().getResources().getColor(
								R.color.common_text), AppConfig.textSize,
						19, iconSize, iconSize, (padding / 2),
						(itemHeight - iconSize) / 2, 1); // 图标
				holder.iconView
						.setBackgroundResource(R.drawable.image_search);
				holder.textView = createLabel(
						context,
						layout,
						"",
						getContext().getResources().getColor(
								R.color.common_text), AppConfig.textSize,
						19, width - padding - iconSize,
						itemHeight, padding + iconSize, 0, 1); // 文本
				view = layout;
				holder.dividerView = createDivider(context, layout, 0,
						width, 1, 0, itemHeight - 1, 1); // 分割
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// The last row gets a transparent divider so no line shows below the list.
			if (position != items.size() - 1) {
				holder.dividerView.setBackgroundColor(getContext()
						.getResources().getColor(R.color.common_line));
			} else {
				holder.dividerView.setBackgroundColor(Color.TRANSPARENT);
			}
			// 文本:根据Filter,显示不同的颜色
			if (item.toLowerCase().indexOf(this.filter.toLowerCase()) != -1) { // Filter在item中的位置
				int index = item.toLowerCase().indexOf(this.filter.toLowerCase()); // 串搜索
				String text = item.substring(0, index)
						+ "<font color=\"#ff8000\">"
						+ item.substring(index, index + this.filter.length())
						+ "</font>"
						+ item.substring(index + this.filter.length(),
								item.length());
				holder.textView.setText(Html.fromHtml(text));
			} else {
				holder.textView.setText("");
			}

			// The listener is reattached on every bind so a recycled row acts on its current item.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The keyboard is hidden before the input text is replaced and the group
					// loads.
					InputMethodManager inputMethodManager = (InputMethodManager) FaceFeatureView2.this.context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputMethodManager != null) {
						inputMethodManager.hideSoftInputFromWindow(
								searchInput.getWindowToken(), 0); // 关闭输入法
					}
					searchInput.setText(item); // 文本输入
					// The cursor goes after the last character of the chosen item.
					searchInput.setSelection(item.length()); // 设置光标位置到最末尾
					loadGroup(item);
				}
			});
			return view;
		}

		// 设置项目数据
		public void setItems(List<String> items, String filter) {
			this.filter = filter;
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		// 内部类:视图的子件
		class ViewHolder {
			TextView iconView; // 图标控件
			TextView textView; // 文本控件
			ImageView dividerView; // 分割控件
		}
	}

	// 内部类:标签与关键字
	public static class SortOrder {
		/**
		 * Returns null for an unlisted type. A null type throws.
		 */
		public static String getFeatureLabel(Context context, String type,
				boolean canNavigatePrev, boolean canNavigateNext) {
			String label = null;
			if (type.equals("faceDetection")) { // 探测
				label = context
						.getResources()
						.getString(R.string.FaceFeature_Alarm_Face_Detection);
			} else if (type.equals("faceMatchWhiteList")) { // 匹配(符合白名单)
				// canNavigatePrev wins over canNavigateNext; with neither set the label is the
				// allow text.
				if (canNavigatePrev) {
					label = context.getResources().getString(R.string.Face_Match)
							+ "-"
							+ context.getResources().getString(
									R.string.Face_than);
				} else {
					if (canNavigateNext) {
						label = context.getResources().getString(
								R.string.Face_Match)
								+ "-"
								+ context
										.getResources()
										.getString(
												R.string.Face_Recognition_Success);
					} else { // 允许进入名单
						label = context.getResources().getString(
								R.string.Face_Match)
								+ "-"
								+ context
										.getResources()
										.getString(
												R.string.Live_FaceFeature_Allow);
					}
				}
			} else if (type.equals("faceMatchBlackList")) {// 匹配(符合黑名单,拒绝进入名单)
				label = context.getResources().getString(R.string.Face_Match)
						+ "-"
						+ context.getResources().getString(
								R.string.Live_FaceFeature_Reject);
			} else if (type.equals("faceMatchStranger")) { // 匹配(陌生人)
				if (canNavigatePrev) {
					label = context.getResources().getString(R.string.Face_Match)
							+ "-"
							+ context.getResources()
									.getString(R.string.Face_Missed);
				} else { // 人名/不在名单中,符合陌生人条件
					label = context.getResources().getString(R.string.Face_Match)
							+ "-"
							+ context.getResources().getString(
									R.string.Live_FaceFeature_Stranger);
				}
			} else if (type.equals("intrusion")) {// 周界告警
				label = context.getResources().getString(
						R.string.PushConfigure_Message_PEA);
			} else if (type.equals("tripwire")) { // 绊线侦抚
				label = context.getResources().getString(
						R.string.PushConfigure_Message_TRIPWIRE);
			} else if (type.equals("smartEntry")) { // 智能入侵
				label = context.getResources().getString(
						R.string.Face_Smart_Entry);
			} else if (type.equals("smartLeave")) { // 智能撤离
				label = context.getResources().getString(
						R.string.Face_Smart_Leave);
			} else if (type.equals("passLine")) {   // 过线检测
				label = context.getResources().getString(
						R.string.Face_Pass_Line);
			} else if (type.equals("plateDetection")) { // 车牌探测
				label = context.getResources()
						.getString(R.string.Face_Plate_Detection);
			} else if (type.equals("plateMatchWhiteList")) { // 车牌匹配成功
				label = context.getResources().getString(R.string.Face_Plate_Match)
						+ "-"
						+ context.getResources().getString(R.string.Face_Recognition_Success);
			} else if (type.equals("plateMatchBlackList")) { // 车牌匹配黑名单
				label = context.getResources().getString(R.string.Face_Plate_Match)
						+ "-"
						+ context.getResources().getString(R.string.Live_FaceFeature_Reject);
			} else if (type.equals("plateMatchStranger")) { // 车牌匹配陌生人
				label = context.getResources().getString(R.string.Face_Plate_Match)
						+ "-"
						+ context.getResources().getString(R.string.Face_Strange_Plate);
			} 

			return label;
		}

		// 目标类型标签
		public static String getTargetLabel(Context context, String type) {
			// Unlike getFeatureLabel, this returns an empty string for an unlisted type.
			String label = "";
			// 目标类型标签
			if (type.equals("person")) { // 人
				label = context.getResources().getString(R.string.Face_Person);
			} else if (type.equals("car")) {// 机动车
				label = context.getResources().getString(R.string.Face_Car);
			} else if (type.equals("motor")) {// 摩托车
				label = context.getResources().getString(R.string.Face_Moto);
			} else if (type.equals("face")) {// 人脸
				label = context.getResources()
						.getString(R.string.Face_Target_Face);
			} else if (type.equals("plate")) {// 车牌
				label = context.getResources().getString(R.string.Face_Plate);
			}
			return label;
		}

		// 事件类型对应的关键字
		public static String getFeatureKey(int eventType) {
			// Unlisted codes, such as 5, return null. Codes 4096 to 4099 give list filter keys,
			// not event keys.
			String key = null;
			switch (eventType) { // 事件类型
			case 1:
				key = "faceDetection"; // 探测
				break;
			case 2:
				key = "faceMatchWhiteList"; // 匹配(符合白名单)
				break;
			case 3:// 匹配(符合黑名单)
				key = "faceMatchBlackList";
				break;
			case 4:
				key = "faceMatchStranger"; // 匹配(陌生人)
				break;
			case 7: // 周界告警
				key = "intrusion";
				break;
			case 6: // 绊线侦抚
				key = "tripwire";
				break;
			case 4096: // 全部
				key = "byAll";
				break;
			case 4097: // 白名单
				key = "byWhiteList";
				break;
			case 4098: // 陌生人
				key = "byStrangerList";
				break;
			case 4099: // 黑名单
				key = "byBlackList";
				break;
			default:
				break;
			}
			return key;
		}
	}
	// 回调接口:活动事件完成
	public interface Callback2 {
		void onComplete();
	}
}

/*
 * Shows a share sheet that sends an image, a web link, plain text or a masked image to other apps,
 * and lets the user choose which share targets appear. onCreate loads the target list from a
 * config file, reads the share payload from the launching intent and builds an
 * orientation-dependent layout; the grid adapter's click handler then builds an ACTION_SEND intent
 * aimed at one app, the email client or a chooser. The "more" target opens an overlay list with
 * toggles, and closing that overlay writes the choices back to the file and refreshes the grid. A
 * status receiver can flag a pending gesture lock, which is shown on resume or after a
 * configuration change.
 */
package com.beldevo.superliveplus.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.network.AppStatusRecevier;
import com.beldevo.network.AppStatusService;
import com.beldevo.skin.HorizontialListView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ConfigEntry;
import unnamed.BaseActivityView;
import unnamed.Dimens;
import unnamed.ShareCallback;
import unnamed.ToggleListener;
import unnamed.ToggleSwitch;
import unnamed.ActionButton;
import unnamed.ImageLoader;
import unnamed.GestureLockView;
import unnamed.AppConfig;
import unnamed.StatusListener;
import unnamed.ServerClient;
import unnamed.ClickCallback2;
import unnamed.DeviceInfo;

/**
 * Acts as the click listener for its own views, which it tells apart by view id (1 finishes the
 * share, 2 closes the overlay), and as a ShareCallback that forwards device changes to the gesture
 * lock view.
 */
public class WXEntryActivity extends Activity implements ShareCallback, View.OnClickListener {
	
	private ActionButton backButton;
	private TextView titleView;
	
	private int sideMargin;
	private int rowHeight;
	private int iconWidth;
	private int switchWidth;
	private int switchHeight;
	private int lineHeight;
	private int titleHeight;
	private int buttonHeight;
	private int buttonPadding;
	private int buttonSize;	
	private TextView cancelButton;
	
	/**
	 * Adapter of the overlay list; it exists only after showOverlay has run, and closeOverlay
	 * reads the toggled items back from it.
	 */
	private ShareListAdapter targetAdapter;
	/**
	 * Adapter of the share grid; it holds the visibleItems list itself, so that list must be
	 * changed in place and never reassigned.
	 */
	private ShareGridAdapter gridAdapter;
	
	private int bottomBarHeight;
	private int doubleRowHeight;
	private int spareWidth;
	private int gridHeight;
	private int gridItemWidth;
	private int gridIconSize;
	private int gridTextHeight;
	private int gridPadding;
	
	/**
	 * Every configured target in saved order, enabled or not; this order is both the grid order
	 * and the order written to the config file.
	 */
	private ArrayList<ShareItem> shareItems;
	/**
	 * The enabled subset of shareItems, rebuilt by refreshVisibleItems.
	 */
	private ArrayList<ShareItem> visibleItems;
	private ArrayList<String> overlayTexts;
	
	private BaseActivityView rootLayout;
	private AbsoluteLayout overlayLayout;
	private String imagePath;
	
	/**
	 * These match the values of Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE, so
	 * they can be compared directly with the orientation field.
	 */
	private final int orientationPortrait = 1;
    private final int orientationLandscape = 2;
    
    /**
     * Payload kind from the launching intent: 1 image file, 2 web page (title, description, url,
     * image), 4 plain text, 5 image made by applying a mask; any other value loads no payload.
     */
    private int shareType = 0;
    private int pendingAction = 0;
    
    String shareTitle;
	String shareDescription;
	String shareUrl;
	String shareText;
	
	/**
	 * One share target: its type code selects the destination app in the grid click handler, and
	 * enabled decides whether it appears in the grid.
	 */
	class ShareItem {
		public int iconResId;
		public int labelResId;
		public boolean enabled;
		public int type;
		
		public ShareItem(){			
		}
		
		public ShareItem(int type, int icon, int label, boolean enabled) {
			this.type = type;
			iconResId = icon;
			labelResId = label;
			this.enabled = enabled;
		}
	}
	
	// the count of share types
	// there are 7 types:
	// Twitter direct
	// Facebook direct
	// WhatsApp direct
	// Weichat direct
	// QQ direct
	// Email
	// More
	private int expectedItemCount = 7;	
	private Intent serviceIntent = null;
	private AppStatusRecevier statusReceiver;
	
	/**
	 * Set by requestGestureLock when the status receiver fires, and cleared once
	 * showGestureLockView has handled it or the lock panel is hidden.
	 */
	public boolean gestureLockPending = false;
	private GestureLockView gestureLockView = null;
	
	/**
	 * Rebuilds shareItems from the config file, where each line is "type#@#enabled" ended by CRLF,
	 * for example "5#@#true" gives type 5, enabled. If the file is missing, or it yields a
	 * different number of targets than expectedItemCount, the defaults with every target enabled
	 * are used instead. It then derives visibleItems and loads the two overlay strings.
	 */
	void loadShareItems() {
		
		File file = new File(AppConfig.dataDir + AppConfig.shareConfigFile);
		
		shareItems = new ArrayList<ShareItem>();
		
		// load from file
		if (file.exists()) {
			// After parsing, the item count is compared with expectedItemCount: a file saved with
			// 5 targets while the two optional targets were off no longer matches once they are
			// turned on (7 expected), so the list falls back to the defaults.
			String config = AppConfig.readFile(
					AppConfig.dataDir + AppConfig.shareConfigFile);
			// A null read is treated like an empty file, which yields no items and so triggers the
			// default list.
			if (config == null) config = "";
			// Reads one CRLF-terminated line per pass; text after the last CRLF is never parsed,
			// which matches what saveShareItems writes.
			while(true){
				int pos = config.indexOf("\r\n");
				if (pos == -1) break;
				ShareItem item = new ShareItem();
				String line = config.substring(0, pos).trim();
				// Cutting at pos + 1 leaves the "\n" at the start of the remaining text; the trim
				// on the next line removed from that text strips it off.
				config = config.substring(pos + 1,
						config.length());
				
				// Process the line string
				pos = line.indexOf("#@#");
				// A line without the separator ends parsing; the items already read are kept and
				// then go through the count check.
				if (pos == -1) break;
				
				// Read type
				item.type = Integer.parseInt(line.substring(0, pos));

				// Read enabled
				pos = pos + 3;
				// The text after the separator counts as true only when it reads "true" in any
				// case; anything else makes the target disabled. The text before the separator
				// must be a decimal integer for Integer.parseInt.
				item.enabled = Boolean.parseBoolean(line.substring(pos,  line.length()));
				
				// Define icon and label
				switch(item.type) {
					// Icons and labels are not stored in the file but looked up from the type
					// here; a type not listed keeps resource ids of 0.
					case 2:
						item.iconResId = R.drawable.share_weichat;
						item.labelResId = R.string.Image_Share_Wechat;
					break;
					
					case 3:
						item.iconResId = R.drawable.share_qq;
						item.labelResId = R.string.No_Use_QQ;
					break;
					
					case 5:
						item.iconResId = R.drawable.share_twitter;
						item.labelResId = R.string.Image_Share_Twitter;
					break;
					
					case 6:
						item.iconResId = R.drawable.share_facebook;
						item.labelResId = R.string.Image_Share_Facebook;
					break;
					
					case 8:
						item.iconResId = R.drawable.share_whatsapp;
						item.labelResId = R.string.No_Use_WhatsApp;
					break;
					
					case 7:
						item.iconResId = R.drawable.share_more;
						item.labelResId = R.string.Image_Share_Configure;
					break;
					
					case 9:
						item.iconResId = R.drawable.share_email;
						item.labelResId = R.string.Configure_Alarm_Trigger_Email;
				}
				
				shareItems.add(item);
			}
			
			// if there is change in the total share type
			if (shareItems.size() != expectedItemCount) {
				// remove all
				shareItems.clear();
				
				// add default
				addDefaultShareItems();
			}
			
		} else {
			// No config file yet, so the defaults are used without saving; the file is first
			// written when the overlay is closed.
			addDefaultShareItems();
		}
		
		visibleItems = new ArrayList<ShareItem>();
		refreshVisibleItems();
		
		// load overlay texts
		overlayTexts = new ArrayList<String>();
		// Order matters here: index 0 is the download URL text and index 1 the QR-code text.
		overlayTexts.add(getResources().getString(R.string.Image_Share_Download_URL));
		overlayTexts.add(getResources().getString(R.string.Image_Share_Download_QRCode));
		
	}
	
	/**
	 * Builds the default list in a fixed order, every target enabled; 7 targets when the optional
	 * pair is on, 5 otherwise, which matches how onCreate derives expectedItemCount.
	 */
	private void addDefaultShareItems() {
		shareItems.add(new ShareItem(5, R.drawable.share_twitter, R.string.Image_Share_Twitter, true));
		shareItems.add(new ShareItem(6, R.drawable.share_facebook, R.string.Image_Share_Facebook, true));		
		shareItems.add(new ShareItem(8, R.drawable.share_whatsapp, R.string.No_Use_WhatsApp, true));
		
		// Weichat and QQ are only offered when enabled
		if (AppConfig.chineseShareEnabled) {
			shareItems.add(new ShareItem(2, R.drawable.share_weichat, R.string.Image_Share_Wechat, true));
			shareItems.add(new ShareItem(3, R.drawable.share_qq, R.string.No_Use_QQ, true));
		}
		
		shareItems.add(new ShareItem(9, R.drawable.share_email, R.string.Configure_Alarm_Trigger_Email, true));
		shareItems.add(new ShareItem(7, R.drawable.share_more, R.string.Image_Share_Configure, true));
	}
	
	/**
	 * Overwrites the config file with one "type#@#enabled" CRLF line per item, in list order, and
	 * returns true only when the whole text was written. A failed prepareFile returns false before
	 * anything is opened, and an error while closing is only printed and does not change the
	 * result.
	 */
	private boolean saveShareItems(){
		boolean ret = false;
		FileWriter out = null;
		try{
			/* Write file */
			if (!AppConfig.prepareFile(AppConfig.shareConfigFile)) return false;
			out = new FileWriter(AppConfig.dataDir + AppConfig.shareConfigFile, false);
			StringBuffer strBuffer = new StringBuffer();
			
			for(int i = 0; i < shareItems.size(); i ++) {
				ShareItem item = shareItems.get(i);
				if (item != null) {
					strBuffer.append(item.type);
					strBuffer.append("#@#");
					strBuffer.append(item.enabled);
					strBuffer.append("\r\n");
				}
			}

			out.write(strBuffer.toString());
			ret = true;
		}catch(IOException e)
		{
			e.printStackTrace();
		}finally
		{
			if(out != null)
			{
				try
				{
					out.close();
				}catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
	
	/**
	 * Clears and refills the same list object the grid adapter holds, so a following
	 * notifyDataSetChanged shows the new set; disabled targets are left out while their order is
	 * kept.
	 */
	private void refreshVisibleItems() {
		visibleItems.clear();
		for(int i = 0; i < shareItems.size(); i ++) {
			if (shareItems.get(i).enabled) {
				visibleItems.add(shareItems.get(i));
			}
		}
	}
	
	/**
	 * The expected target count has to be fixed before loadShareItems compares against it, and the
	 * payload must be read before buildLayout, which needs shareType and imagePath.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
		
		// Weichat and QQ are left out of the list when they are not enabled
		expectedItemCount = AppConfig.chineseShareEnabled ? expectedItemCount : expectedItemCount - 2;
		
		// The count now reads 7 or 5, and loadShareItems rejects any saved list of another size.
		loadShareItems();
		
		Intent intent = getIntent();
		// With no extra the share is treated as an image share (type 1).
		shareType = intent.getIntExtra("share_type", 1);
		
		switch(shareType) {
			case 1:
				imagePath = intent.getStringExtra("share_image_path");
				break;
			
			case 2:
				shareTitle = intent.getStringExtra("share_title");
				shareDescription = intent.getStringExtra("share_description");
				shareUrl = intent.getStringExtra("share_url");
				imagePath = intent.getStringExtra("share_image_path");
				break;
			
			case 4:
				shareText = intent.getStringExtra("share_text");
				break;				
			
			case 5:
				String pathTemp = intent.getStringExtra("share_mask_path");
				// The masked image is written to a new file whose path becomes imagePath;
				// finishShare deletes that file for this type.
				imagePath = AppConfig.imageUtil.createMaskedImage(this, pathTemp, useDefaultMask);
				break;
		}
		
	    buildLayout();
	    
	    // The status service is started and the receiver registered here; the receiver's callback
	    // only raises the gesture lock flag, and onDestroy unregisters it.
	    serviceIntent = new Intent(this, AppStatusService.class);
		startService(serviceIntent);
		
		statusReceiver = new AppStatusRecevier(this, new StatusListener() {

			@Override
			public void onStatusChanged() {
				requestGestureLock();
			}
			
		});
		statusReceiver.register();
	}
	
	/**
	 * Scales every layout size in proportion to the screen against a 1136 by 640 reference, using
	 * the long side for heights and the short side for widths and margins. For example, a portrait
	 * screen of 640 by 1136 gives gridIconSize 80, gridTextHeight 50, gridPadding 30 and so
	 * gridHeight (80+50+30)*2 = 320 for two grid rows. Landscape uses a single row, so its
	 * gridHeight is icon + text + padding on both sides. It reads the orientation field, so
	 * buildLayout must set that first.
	 */
	private void computeLayoutSizes() {
		// When the stored screen size does not match the current orientation, for example width
		// smaller than height while landscape, AppConfig is asked to refresh it before any size is
		// derived.
		if (orientation == orientationLandscape) { // landscape    			
			if(AppConfig.screenWidth < AppConfig.screenHeight) {
				AppConfig.updateScreenSize(orientation, this);
			}

			Log.i("ipccamera", "WXEntryActivity-width:"+AppConfig.screenWidth+";height:"+AppConfig.screenHeight);
			rowHeight = Dimens.rowHeight * AppConfig.screenWidth / 1136;
    		switchHeight = Dimens.switchHeight * AppConfig.screenWidth / 1136;
		    switchWidth = Dimens.switchWidth * AppConfig.screenWidth / 1136;
			lineHeight = 1;
			sideMargin = Dimens.margin * AppConfig.screenHeight / 640;
			iconWidth = Dimens.iconSize * AppConfig.screenWidth / 1136;        			
			titleHeight = Dimens.titleHeight * AppConfig.screenWidth / 1136;
			buttonHeight = Dimens.iconSize * AppConfig.screenWidth / 1136;
			buttonSize = buttonHeight;
			buttonPadding = Dimens.margin * AppConfig.screenHeight / 640;
			gridIconSize = 80 * AppConfig.screenHeight / 640;
  			gridItemWidth = 120 * AppConfig.screenHeight / 640;
  			gridTextHeight = 50 * AppConfig.screenWidth / 1136;
  			bottomBarHeight = 90 * AppConfig.screenWidth / 1136;
  			gridPadding = 30 * AppConfig.screenWidth / 1136;
  			gridHeight = gridIconSize + gridTextHeight + gridPadding * 2; 			
		} else {
			if(AppConfig.screenWidth > AppConfig.screenHeight) {
				AppConfig.updateScreenSize(orientation, this);
			}
			Log.i("ipccamera", "WXEntryActivity-width:"+AppConfig.screenWidth+";height:"+AppConfig.screenHeight);
			rowHeight = Dimens.rowHeight * AppConfig.screenHeight / 1136;
    		switchHeight = Dimens.switchHeight * AppConfig.screenHeight / 1136;
    		switchWidth = Dimens.switchWidth * AppConfig.screenHeight / 1136;
			lineHeight = 1;
			sideMargin = Dimens.margin * AppConfig.screenWidth / 640;  
			iconWidth = Dimens.iconSize * AppConfig.screenHeight / 1136;        			
			titleHeight = Dimens.titleHeight * AppConfig.screenHeight / 1136;
			buttonHeight = Dimens.iconSize * AppConfig.screenHeight / 1136;
			buttonSize = buttonHeight;
			buttonPadding = Dimens.margin * AppConfig.screenWidth / 640;
  			gridIconSize = 80 * AppConfig.screenWidth / 640;
  			gridItemWidth = 120 * AppConfig.screenWidth / 640;
  			gridTextHeight = 50 * AppConfig.screenHeight / 1136;
  			bottomBarHeight = 90 * AppConfig.screenHeight / 1136;
  			gridPadding = 30 * AppConfig.screenHeight / 1136;
  			gridHeight = (gridIconSize + gridTextHeight + gridPadding) * 2;
  			spareWidth = AppConfig.screenWidth - sideMargin * 4;
  			doubleRowHeight = rowHeight * 2;
		}
	}
	
	/**
	 * Binds the enabled targets to grid cells, each with an icon over a label; clicking an icon
	 * starts the share for that target. In landscape the cells sit in a horizontal list and in
	 * portrait in a four-column grid.
	 */
	class ShareGridAdapter extends BaseAdapter {

		private ArrayList<ShareItem> items;
		private Context context;
		
		public ShareGridAdapter(Context context, ArrayList<ShareItem> items) {
			this.items = items;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			if (items.size() == 0) {
				return null;
			}
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cells are built once and reused through the holder kept in the view tag; the click
		 * listener is set again on every bind because the target type differs per position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridItemHolder holder;
			
			if (convertView == null) {
				if (orientation == orientationLandscape) {
					holder = new GridItemHolder();
					holder.container = new LinearLayout(context);
					holder.container.setGravity(Gravity.CENTER);
					holder.container.setOrientation(LinearLayout.VERTICAL);
					holder.icon = new ImageView(context);
					holder.icon.setLayoutParams(new ViewGroup.LayoutParams(gridIconSize, gridIconSize));
					holder.container.addView(holder.icon);
						
					holder.label = new TextView(context);
					holder.label.setGravity(Gravity.CENTER);
					holder.label.setLayoutParams(new ViewGroup.LayoutParams(gridItemWidth, gridTextHeight));
					holder.label.setTextSize(AppConfig.smallTextSize);
					holder.label.setTextColor(getResources().getColor(R.color.common_text));
					holder.container.addView(holder.label);
					holder.container.setTag(holder);
					convertView = holder.container;
				} else {
					holder = new GridItemHolder();
					holder.container = new LinearLayout(context);
					holder.container.setGravity(Gravity.CENTER);
					holder.container.setPadding(0, gridPadding, 0, 0); 		
					holder.container.setOrientation(LinearLayout.VERTICAL);
					holder.icon = new ImageView(context);
					holder.icon.setLayoutParams(new ViewGroup.LayoutParams(gridIconSize, gridIconSize));
					holder.container.addView(holder.icon);
						
					holder.label = new TextView(context);
					holder.label.setGravity(Gravity.CENTER);
					holder.label.setLayoutParams(new ViewGroup.LayoutParams(gridItemWidth, gridTextHeight));
					holder.label.setTextSize(AppConfig.smallTextSize);
					holder.label.setTextColor(getResources().getColor(R.color.common_text));
					holder.container.addView(holder.label);
					holder.container.setTag(holder);
					convertView = holder.container;
				}
			} else {
				holder = (GridItemHolder) convertView.getTag();
			}
			
			// In a horizontal row only the cell's own padding spaces the items: with sideMargin 20
			// the first cell gets 30 on the left, the others 40, and the last also 30 on the right
			// so the row ends with a margin.
			if (orientation == orientationLandscape) {
				if(position == 0){
					holder.container.setPadding(sideMargin*3/2, gridPadding, 0, gridPadding); 					
				}else if(position < items.size() - 1 && position > 0){
					holder.container.setPadding(sideMargin*2, gridPadding, 0, gridPadding);									
				}else if(position == items.size() - 1){
					holder.container.setPadding(sideMargin*2, gridPadding, sideMargin*3/2, gridPadding);				
				}	
			}	
			
    		boolean enabled = items.get(position).enabled;
    		final int type = items.get(position).type;
    		int iconResId = items.get(position).iconResId;
    		int labelResId = items.get(position).labelResId;
    		String label = context.getResources().getString(labelResId);
    		
			holder.icon.setImageResource(iconResId);
			holder.label.setText(label);
			
			// The listener captures this position's type, which picks the branch: 7 opens the
			// target settings overlay through the handler, 9 sends by email, and every other type
			// sends straight to one app.
			holder.icon.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi") 
				@Override
				public void onClick(View v) {					
					// The message goes through the handler so showOverlay runs later on the main
					// loop instead of inside the click callback.
					if (type == 7) {
						handler.sendEmptyMessage(0);

					} else if (type == 9) {
						// For email the intent goes to the first installed activity whose package
						// starts with the platform email package name; if none is found a chooser
						// with an empty title is shown.
						Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
						switch(shareType) {  						
							case 1:
							case 5:						
								shareIntent.setType("plain/text");
								shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
								shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
								shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		    						
			    				// Only activities that match with MATCH_DEFAULT_ONLY count, the
			    				// same set startActivity could reach without a chooser.
			    				List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent,
			    	                    PackageManager.MATCH_DEFAULT_ONLY);
			    	            for (ResolveInfo info : resInfo) {
			    	            	if (info.activityInfo.packageName.startsWith("com.android.email")) {
			    	                    shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
			    	                    startActivity(shareIntent);
			    	                    return;
			    	                }
			    	            }
			    				
			    				shareIntent = Intent.createChooser(shareIntent,  "");
			            		startActivity(shareIntent);
			    		        break;
							case 4:
							case 2:
				    			// Text shares send shareText for type 4, or the description
				    			// followed directly by the URL for type 2, with nothing in
				    			// between.
				    			shareIntent.setType("plain/text"); 
				    			String shared = shareType == 4 ? shareText : shareDescription + shareUrl;
			            		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ""); 
			            		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shared);
		
			    				List<ResolveInfo> resInfo2 = getPackageManager().queryIntentActivities(shareIntent,
			    	                    PackageManager.MATCH_DEFAULT_ONLY);
			    	            for (ResolveInfo info : resInfo2) {
			    	            	if(info.activityInfo.packageName.startsWith("com.android.email")) {
			    	                    shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
			    	                    startActivity(shareIntent);
			    	                    return;
			    	                }
			    	            }
			    				
				            	shareIntent = Intent.createChooser(shareIntent,  "");
			    				startActivity(shareIntent);
			    				break;
						}
			    	
					} else {
						// The intent stays null for share types other than 1, 2, 4 and 5, and
						// every target step below checks for that before changing it.
						Intent intent = null;
						switch(shareType) {
							case 1:
							case 5:
								// Image payloads are sent as a file URI built from imagePath.
								intent = new Intent(android.content.Intent.ACTION_SEND);		
						    	intent.setType("image/*");
						    	intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(imagePath))); 
								// For target 8 the bitmap is inserted into the media store and the
								// returned content URI is sent instead of the file URI.
								if (type == 8) {
									intent = new Intent(android.content.Intent.ACTION_SEND);
									intent.setType("image/*"); 		
									Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
									Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
											getContentResolver(), bitmap, "title", null));
									Uri uri2 = Uri.fromFile(new File(imagePath)); 
									intent.putExtra("android.intent.extra.STREAM", uri); 
								}
											
							    break;
							    
							case 4:
							case 2:
								intent = new Intent(android.content.Intent.ACTION_SEND);
								intent.setType("text/plain");
								String description = shareType == 4 ? shareText : shareDescription + shareUrl;
								intent.putExtra(android.content.Intent.EXTRA_TEXT, description);
					    		break;
						}
						
						// Each direct target pins the intent either to one component or to one
						// package; when that app is missing, startActivity throws
						// ActivityNotFoundException.
						switch(type)  {
							case 2: { //Direct Weichat
								ComponentName name = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"); 
								if (intent != null) {
									intent.setComponent(name);
								}
								break;
							}
								
							case 4: { // Weichat timeline
								ComponentName name = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"); 
								if (intent != null) {
									intent.setComponent(name);
								}
								break;	
							}
								
							case 5: // TW direct
								if (intent != null) {
									intent.setPackage("com.twitter.android");
								}
								break;		
								
							case 6: //FB direct
								if (intent != null) {
									intent.setPackage("com.facebook.katana");
								}
								break;	
								
							case 8: //WhatApp direct
								if (intent != null) {
									intent.setPackage("com.whatsapp");
								}
								break;	
								
							case 3: { // QQ direct
								ComponentName name = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"); 
								if (intent != null) {
									intent.setComponent(name);
								}
								break;
							}
						}
						
						// A missing target app is reported by sending what=111 with code 7 to the
						// handler, which shows the install-app toast.
						try {
							startActivity(intent);
			            }catch (ActivityNotFoundException e1) {     		              
			            	Message msgtemp = handler.obtainMessage();
			            	msgtemp.obj = 7;
			            	msgtemp.what = 111;
			            	handler.sendMessage(msgtemp);
			            }
					}
					
				}
				
			});
			
			return convertView;
		}
		
		class GridItemHolder {
			LinearLayout container;
			ImageView icon;
			TextView label;
		}
	}
	
	/**
	 * Backs the overlay list of all targets with on/off toggles. The constructor copies the list
	 * structure but keeps the same ShareItem objects, so a toggle changes the items in shareItems
	 * as well.
	 */
	class ShareListAdapter extends BaseAdapter {
		
		private ArrayList<ShareItem> items;
		private Context context;
		
		public ShareListAdapter(Context context, ArrayList<ShareItem> items) {
			this.items = new ArrayList<ShareItem>();
			this.items.addAll(items);
			this.context = context;
		}
		
		/**
		 * closeOverlay reads this list to rebuild shareItems in the same order.
		 */
		public ArrayList<ShareItem> getItems() {
			return items;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each row is an absolute layout: the icon at sideMargin, centred vertically; the label
		 * starting after icon plus two margins; the toggle right-aligned one margin from the edge;
		 * and a one-pixel divider on the bottom edge.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
            ListItemHolder holder = null;
            
            if (convertView == null) {
                AbsoluteLayout listView = new AbsoluteLayout(context);
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(AppConfig.screenWidth, rowHeight);
                listView.setLayoutParams(param);

                holder = new ListItemHolder();
                
                holder.icon = new ImageView(context);                
                                
                listView.addView(holder.icon, new AbsoluteLayout.LayoutParams(
                		iconWidth, iconWidth, sideMargin, (rowHeight - iconWidth) / 2));
                holder.toggle = new ToggleSwitch(context);
                holder.label = new TextView(context);
                holder.label.setTextSize(AppConfig.normalTextSize);
        		holder.label.setTextColor(context.getResources().getColor(R.color.common_text));
    			holder.label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    			
    			// The label width leaves room for the icon, the switch and two margins, so it ends
    			// where the toggle begins.
    			listView.addView(holder.label, new AbsoluteLayout.LayoutParams(
                		AppConfig.screenWidth - sideMargin * 2 - iconWidth - switchWidth, rowHeight, iconWidth + sideMargin * 2, 0));
    			
                listView.addView(holder.toggle, new AbsoluteLayout.LayoutParams(
                		switchWidth, switchHeight, 
                		AppConfig.screenWidth - sideMargin - switchWidth, (rowHeight - switchHeight) / 2));                
                holder.toggle.setKind(1);
                
                holder.divider = new ImageView(context);
                listView.addView(holder.divider, new AbsoluteLayout.LayoutParams(
                		AppConfig.screenWidth - sideMargin * 2, lineHeight, sideMargin, rowHeight - lineHeight));
                holder.divider.setBackgroundColor(context.getResources().getColor(R.color.common_line));
                
                convertView = listView;
                convertView.setTag(holder);
            } else {
                holder = (ListItemHolder) convertView.getTag();
            }
            
            ShareItem item = items.get(position);
            
            // The "more" target (type 7) is hidden so it can never be switched off, which keeps
            // the way back into this overlay in the grid.
            if (item.type == 7) {
            	convertView.setVisibility(View.GONE);
            } else {
            	convertView.setVisibility(View.VISIBLE);
            }
            
            // The checked state is set before the new listener is attached, and the listener is
            // replaced on every bind, so a reused row only ever writes to the item at its current
            // position.
            holder.toggle.setChecked(item.enabled);
            holder.icon.setBackgroundResource(item.iconResId);
            holder.label.setText(context.getResources().getString(item.labelResId));
            holder.toggle.setToggleListener(new ToggleListener() {

				@Override
				public void onToggle(ToggleSwitch view, int id, boolean enabled) {
					items.get(position).enabled = enabled;
				}
				
			});
            
            return convertView;
		}
		
		class ListItemHolder {
            ImageView icon;
            TextView label;
            ToggleSwitch toggle;
            ImageView divider;
        }
	}
	
	/**
	 * Runs on the main thread: what=0 opens the target settings overlay, and what=111 shows a
	 * toast chosen by the Integer in obj (2 share failed, 7 app not installed; other codes do
	 * nothing).
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 0:
					showOverlay();
					break;
					
				case 111:
					switch((Integer)msg.obj) {
						case 2: // failed to share
			    			rootLayout.showToast(WXEntryActivity.this, getResources().getString(R.string.WXEntry_Share_Failed));
			    			break;
						case 7: // requires to install app when try to share
							rootLayout.showToast(WXEntryActivity.this, getResources().getString(R.string.WXEntry_Install_App));
							break;
						default:
							break;
					}
					
					break;
			
			}
		}
	};	
	
	@Override
	protected void onResume() {
		super.onResume();

		// Clears every notification this app has posted whenever the screen comes to the front.
		NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        
        int orientation = this.getResources().getConfiguration().orientation;
        
        showGestureLockView();
	}
	
	/**
	 * Acts only when a lock was requested: if the gesture lock is on and not skipped, it creates
	 * the lock view on first use or brings the existing one back on top, then locks it. The
	 * request flag and AppConfig.lockCheckPending are cleared in every case, so one request shows
	 * the lock at most once.
	 */
	private void showGestureLockView() {
		if (gestureLockPending) {
			if (AppConfig.gestureLockEnabled && !AppConfig.skipGestureLock) {
				if(gestureLockView == null) {
					gestureLockView = new GestureLockView(this, this, this);
					
					if (rootLayout != null) {
						// If the stored size is landscape, it is swapped to portrait and the
						// status bar height taken off the height; this changes the shared
						// AppConfig values, not just the size of this view.
						if(AppConfig.screenWidth > AppConfig.screenHeight) {
							int temp = AppConfig.screenWidth;
							AppConfig.screenWidth = AppConfig.screenHeight;
							AppConfig.screenHeight = temp - AppConfig.statusBarHeight;
						}
						rootLayout.addView(gestureLockView, new AbsoluteLayout.LayoutParams(
								AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
					}
					
    		    	gestureLockView.initialize();
			    } else {    		    		
			    	if (rootLayout != null) {
	    		    	rootLayout.removeView(gestureLockView);
	    		    	rootLayout.addView(gestureLockView);
	    		    }	    		    	
	    		    gestureLockView.reset();
	    		    gestureLockView.setVisibility(View.VISIBLE);
	    		    gestureLockView.bringToFront();
			    }
				
				// lock now
				gestureLockView.prepareLock();
				gestureLockView.setGesturePswLockState(2);
				
				gestureLockPending = false;
			} else {
				gestureLockPending = false;
			}
			
			AppConfig.lockCheckPending = false;
		}
	}
	
	@Override
    protected void onPause() {
        super.onPause();       
    }
	
	/**
	 * Only the receiver is unregistered here; the service started in onCreate keeps running.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (statusReceiver != null) {
			statusReceiver.unregister();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Closes the screen with RESULT_CANCELED whether or not anything was shared. For masked-image
	 * shares the temporary image made in onCreate is deleted first, and that screen slides out to
	 * the right instead of down.
	 */
	@SuppressLint("NewApi")
	private void finishShare() {
		if (shareType == 5) {
			if (!imagePath.equals("")) {
				File file = new File(imagePath);
				if (file.exists()) {
					file.delete();
				}
			}
			
			setResult(RESULT_CANCELED, getIntent());
    		finish(); 
    		overridePendingTransition(R.anim.right_in,R.anim.right_out);
		} else {
			setResult(RESULT_CANCELED, getIntent());
    		finish(); 
    		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}
		
	@Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    }
    
	/**
	 * Back first closes the settings overlay and consumes the key; only when no overlay is open
	 * does it finish the share.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			if (overlayLayout != null) {
				closeOverlay();
				return true;
			}
			finishShare();
		}
		
		return super.onKeyDown(keyCode, event);	
	}
	
	/**
	 * Holds the orientation read in buildLayout; computeLayoutSizes and the grid adapter compare
	 * it with the two orientation constants.
	 */
	int orientation = -1;
	/**
	 * Rebuilds the whole view tree for the current orientation, both on first show and after every
	 * configuration change. Sizes are computed first, then the grid is placed above the bottom bar
	 * and either the title bar and image preview (masked-image share) or the cancel bar is added.
	 * An overlay that was open is recreated so it matches the new size.
	 */
	private void buildLayout() {	
		
		orientation = this.getResources().getConfiguration().orientation;
		
		if (orientation == orientationLandscape) { // landscape			
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		computeLayoutSizes();
		
		if (rootLayout != null) {
			rootLayout.removeAllViews();
			rootLayout.setLayoutParams(new AbsoluteLayout.LayoutParams( AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
		} else {
			rootLayout = new BaseActivityView(this);
			rootLayout.setLayoutParams(new AbsoluteLayout.LayoutParams( AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
		}
		
		// Masked-image shares have no cancel bar, so the grid sits against the bottom edge.
		// Example in portrait at 640 by 1136: totalHeight is 1136 - 90 = 1046 and the grid top is
		// 1046 - 320 = 726.
		int totalHeight = shareType == 5 ? AppConfig.screenHeight : AppConfig.screenHeight - bottomBarHeight;
		int top = totalHeight - gridHeight;   		    		
		if (orientation == orientationLandscape) {
			gridAdapter = new ShareGridAdapter(this, visibleItems);
			HorizontialListView listView = new HorizontialListView(this);
			listView.setAdapter(gridAdapter);
			listView.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
			rootLayout.addView(listView, new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, gridHeight, 0, top));
		} else {   		    		
			// The portrait grid reuses the existing adapter if there is one, while landscape
			// always makes a new one; both wrap the same visibleItems list.
			GridView gridView = new GridView(this);
			if (gridAdapter == null) {
				gridAdapter = new ShareGridAdapter(this, visibleItems);
			}
			gridView.setAdapter(gridAdapter);
			rootLayout.addView(gridView, new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, gridHeight, 0, top));
			// Four columns with two rows of cell height match the portrait gridHeight computed in
			// computeLayoutSizes.
			gridView.setNumColumns(4);
			gridView.setVerticalScrollBarEnabled(false);
			gridView.setHorizontalSpacing(0);
			gridView.setVerticalSpacing(0);
			gridView.setSelector(new ColorDrawable(0));
			gridView.setBackgroundColor(getResources().getColor(R.color.common_list_bg));					
		}
		
		if (shareType == 5) {
			rootLayout.setBackgroundColor(getResources().getColor(R.color.common_background));
			String title = getResources().getString(R.string.Help_Live_Enter_Image_View);
			titleView = rootLayout.addTextView(this, rootLayout, title, getResources().getColor(R.color.common_title_text),
	    			AppConfig.titleTextSize, Gravity.CENTER, AppConfig.screenWidth, titleHeight, 0, 0, 1);
	    	titleView.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
	    	
	    	ClickCallback2 itemCallback = new ClickCallback2() {

				@Override
				public void onClick(View view, boolean isDoubleTap) {
					WXEntryActivity.this.onClick(view);
				}
	    	};
	    	
			// The back button takes id 1, so onClick treats it the same as the cancel bar and
			// finishes the share.
			backButton = rootLayout.addActionButton(this, rootLayout, R.drawable.returnbtn_white, R.drawable.returnbtn_clicked, -1,
	    			false, itemCallback, buttonSize + buttonPadding * 2, buttonSize, titleHeight, buttonHeight, 0, 0);
			backButton.setId(1);
	    	
	    	// The preview fills the space between the title bar and the grid, and the image is
	    	// loaded from the local file path.
	    	ImageView imageView = rootLayout.addImageView(this, rootLayout, 0, AppConfig.screenWidth, AppConfig.screenHeight - titleHeight - gridHeight, 0, titleHeight, 1);		
			ImageLoader.getInstance().displayImage("file:///" + imagePath, imageView);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			cancelButton = rootLayout.addTextView(this, rootLayout, getResources().getString(R.string.Free_Version_Alert_Cancel), getResources().getColor(R.color.common_text), 
	    			AppConfig.normalTextSize, Gravity.CENTER, AppConfig.screenWidth, bottomBarHeight, 0, AppConfig.screenHeight - bottomBarHeight, 1);
			
	    	View divider = rootLayout.addTextView(this, rootLayout, "", AppConfig.screenWidth, lineHeight, 0, AppConfig.screenHeight - bottomBarHeight, 1);
			divider.setBackgroundColor(getResources().getColor(R.color.common_line));
			
			cancelButton.setBackgroundResource(R.drawable.cfg_btn_click);
			cancelButton.setId(1);
			cancelButton.setOnClickListener(this);
			
			// The root view also has id 1, so a tap on any empty area outside the grid cancels the
			// share.
			rootLayout.setId(1);
			rootLayout.setOnClickListener(this);
		}
    	    	
		setContentView(rootLayout);
		
		// Nulling overlayLayout before calling showOverlay makes it build a fresh overlay and list
		// adapter from shareItems; toggles made earlier already live in those shared items.
		if (overlayLayout != null) {
			overlayLayout.removeAllViews();
			overlayLayout = null;
			showOverlay();
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == 1) {
			finishShare();
		}  else if (view.getId() == 2) {
			closeOverlay();
		}
	}
	
	/**
	 * Writes the overlay's toggles back: shareItems is refilled from the list adapter's items,
	 * visibleItems is rebuilt and the grid refreshed, then the choices are saved to the file. It
	 * needs targetAdapter, so it only works after showOverlay has run at least once.
	 */
	private void closeOverlay() {
		if (overlayLayout != null) {
			rootLayout.removeView(overlayLayout);
			overlayLayout.removeAllViews();
			overlayLayout = null;
		}
		
		shareItems.clear();
		shareItems.addAll(targetAdapter.getItems());
		refreshVisibleItems();
		gridAdapter.notifyDataSetChanged();
		
		saveShareItems();
	}
	
	/**
	 * Lays a full-screen panel over rootLayout, with a title bar and a back button of id 2 that
	 * closeOverlay answers, and a list of every target with its toggle.
	 */
	private void showOverlay() {		
		overlayLayout = new AbsoluteLayout(this);
		overlayLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		overlayLayout.setBackgroundColor(getResources().getColor(R.color.common_background_single));
		rootLayout.addView(overlayLayout);
		
		AbsoluteLayout titleBar = new AbsoluteLayout(this);
	    titleBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, titleHeight, 0, 0));
	    titleBar.setBackgroundColor(getResources().getColor(AppConfig.titleBarColor));
	    overlayLayout.addView(titleBar);
	    
	    ImageView ret = new ImageView(this);
		ret.setLayoutParams(new AbsoluteLayout.LayoutParams(
			    buttonSize + buttonPadding * 2, titleHeight, 0, 0));
		ret.setPadding(buttonPadding, (titleHeight - buttonHeight) / 2, buttonPadding, (titleHeight - buttonHeight) / 2);
		ret.setScaleType(ImageView.ScaleType.FIT_XY);

		ret.setImageResource(R.drawable.returnbtn_white);
		ret.setId(2);		
		titleBar.addView(ret);
		ret.setOnClickListener(this);   				
		
		ListView listView = new ListView(this);	   				
		listView.setCacheColorHint(0);
		listView.setScrollingCacheEnabled(false);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setDividerHeight(0);
		listView.setSelector(R.drawable.info_listview_shape);
		// A new adapter is made on each call, so closeOverlay always reads the toggles of the
		// overlay shown most recently.
		targetAdapter = new ShareListAdapter(this, shareItems);
		listView.setAdapter(targetAdapter);
		overlayLayout.addView(listView, new AbsoluteLayout.LayoutParams(AppConfig.screenWidth,
						AppConfig.screenHeight - titleHeight, 0, titleHeight));
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Field initializers run before onCreate, so this is already true when the masked image is
	 * created.
	 */
	private boolean useDefaultMask = true;
	
	/**
	 * A change to landscape while a gesture lock is pending and enabled is ignored, keeping the
	 * current layout under the lock; any other change refreshes the screen size, rebuilds the
	 * layout and then shows the lock again if it was requested.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (AppConfig.gestureLockEnabled && gestureLockPending && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			// do nothing
		} else {
			AppConfig.updateScreenSize(newConfig.orientation, this);
			buildLayout();
			
			showGestureLockView();
		}
	}
	
	@Override
	public void onConfigLoaded(List<ConfigEntry> entries, String tid) {}
	
	/**
	 * Device changes are passed on only while the lock view is shown.
	 */
	@Override
	public void onDeviceChanged(ServerClient tid, DeviceInfo datas, int ekey) {
		if (gestureLockView != null && gestureLockView.getVisibility() == View.VISIBLE) {
			gestureLockView.handleDeviceChanged(tid, datas, ekey);
		}
	}
	
	@Override
	public void onDeviceEvent(DeviceInfo datas, int ekey) {}
	
	@Override
	public void onMessage(String msg, int dst) {}
	
	/**
	 * Hiding the lock panel lets the screen rotate with the sensor again and clears any pending
	 * lock request.
	 */
	@Override
	public void onPanelHidden(boolean isTimeout) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		
		if (gestureLockView != null) {
			gestureLockView.setVisibility(View.INVISIBLE);
			gestureLockPending = false;
		}
	}
	
	/**
	 * Marks a lock as pending for the next onResume or configuration change; a lock already on
	 * screen is told about the new request at once.
	 */
	public void requestGestureLock() {
		gestureLockPending = true;
		
		if (gestureLockView != null && gestureLockView.getVisibility() == View.VISIBLE) {
			gestureLockView.onLockRequested();
		}
	}
	
}

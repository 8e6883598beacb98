/*
 * Lists the device's user accounts and lets the logged-in user add, modify or delete users and
 * change their own password. onReset sends two ids to the session. A reply with command -1003 sets
 * the username limit, and one with -1002 sets the password limit and requests item 278.
 * handleCommand decodes item 278 into userList with UserInfo.read and posts to refreshHandler,
 * which builds the list page once. The add/modify and password pages are panels laid over the
 * list; contentLayout is hidden while one is open, and the page's buttons or the return key close
 * it. Edits change only userList in memory, and onResume packs up to 64 users with UserInfo.write
 * and sends them as one 278 record.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.skin.DropView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends ConfigureView and uses its inherited session, dialogManager, rowHeight and view-creation
 * helpers throughout. Every position is an absolute pixel value worked out from the metrics scaled
 * in onReset.
 */
public class UserManageView extends ConfigureView
{
    
    /**
     * One user account as the page holds it and as it travels in item 278. It converts itself to
     * and from a fixed 132-byte little-endian wire form.
     */
    static class UserInfo
    {
        /**
         * Channel mask: bit ii set means channel ii is granted for this permission, so channels 0
         * and 2 give 0x5. The five masks below follow the same rule.
         */
        public long recordChannels;
        
        public long liveviewChannels;;
        
        public long playbackChannels;;
        
        public long backupChannels;;
        
        public long ptzChannels;;
        
        public long remoteLiveviewChannels;;
        
        public String username;
        
        public String password;
        
        // 权限,按位表示
        public int permissionBits;
        
        /**
         * Six MAC octets, each 0..255 after read. macInputView segments 1 to 6 map to indices 0 to
         * 5, and formatMac prints them for the list.
         */
        public int[] mac = new int[6];
        
        /**
         * 1 when MAC binding is on and 0 when it is off; showUserEditor treats any value other
         * than 1 as off.
         */
        public int bindMacEnabled;
        
        /**
         * In the list, 1 shows as admin, 2 as advanced, 4 as normal and 0 as blank. The editor's
         * drop list offers only 4 and 2, and handleCommand drops entries whose type is not above
         * 0.
         */
        public int userType;
        
        /** Bytes of the name and of the password in the wire form, NUL-padded UTF-8. */
        static final int NAME_SIZE = 32;
        
        /**
         * The size of one user in the wire form of item 278 (all little-endian): name, password,
         * permissionBits, userType, bindMacEnabled, the MAC (6 bytes and 2 of padding), then the
         * channel masks record, liveview, playback, backup, ptz and remote liveview (8 bytes each).
         */
        static int size()
        {
            // Name and password take 32 + 32 bytes, three ints take 4 each, MAC plus padding take
            // 8, and six masks take 8 each: 64 + 12 + 8 + 48 = 132.
            return NAME_SIZE * 2 + 4 * 3 + 8 + 8 * 6;
        }
        
        /** Writes this user in its wire form at offset; returns the offset after it. */
        int write(byte[] buffer, int offset)
        {
            // wrap puts the position at offset and the limit at offset + 132, so the puts below
            // fill exactly that slice. A buffer shorter than offset + 132 makes wrap throw
            // IndexOutOfBoundsException.
            java.nio.ByteBuffer writer = java.nio.ByteBuffer.wrap(buffer, offset, size()).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            // Name then password, each as a 32-byte field from fixedBytes, fill bytes 0..63 of the
            // slot.
            writer.put(fixedBytes(username));
            writer.put(fixedBytes(password));
            writer.putInt(permissionBits);
            writer.putInt(userType);
            writer.putInt(bindMacEnabled);
            // Each MAC int is cast to a byte, which keeps its low 8 bits, so 255 and -1 both write
            // 0xFF.
            for (int ii = 0; ii < 6; ++ii)
            {
                writer.put((byte)mac[ii]);
            }
            // Two zero bytes fill the gap after the MAC, so the six masks start 84 bytes into the
            // slot.
            writer.put(new byte[2]);
            writer.putLong(recordChannels);
            writer.putLong(liveviewChannels);
            writer.putLong(playbackChannels);
            writer.putLong(backupChannels);
            writer.putLong(ptzChannels);
            writer.putLong(remoteLiveviewChannels);
            // The returned offset lets onResume chain its 64 slots one after another in a single
            // buffer.
            return offset + size();
        }
        
        /**
         * The user written at offset. Name and password keep the NUL padding of their fields; the
         * page trims them.
         */
        static UserInfo read(byte[] buffer, int offset)
        {
            // Reads the same 132-byte layout that write produces, starting at offset.
            java.nio.ByteBuffer reader = java.nio.ByteBuffer.wrap(buffer, offset, size()).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            UserInfo user = new UserInfo();
            // One 32-byte scratch array serves both text fields; each String is decoded before the
            // next get overwrites the array.
            byte[] text = new byte[NAME_SIZE];
            reader.get(text);
            // All 32 bytes are decoded, NUL padding included, so a stored name "admin" comes back
            // as a 32-char string of 5 letters and 27 NUL chars.
            user.username = new String(text, java.nio.charset.StandardCharsets.UTF_8);
            reader.get(text);
            user.password = new String(text, java.nio.charset.StandardCharsets.UTF_8);
            user.permissionBits = reader.getInt();
            user.userType = reader.getInt();
            user.bindMacEnabled = reader.getInt();
            for (int ii = 0; ii < 6; ++ii)
            {
                // Masking with 0xFF turns the signed byte into 0..255, so a stored 0xAB reads as
                // 171 rather than -85.
                user.mac[ii] = reader.get() & 0xFF;
            }
            // Skips the two padding bytes so the next read lands on the first mask.
            reader.get(new byte[2]);
            user.recordChannels = reader.getLong();
            user.liveviewChannels = reader.getLong();
            user.playbackChannels = reader.getLong();
            user.backupChannels = reader.getLong();
            user.ptzChannels = reader.getLong();
            user.remoteLiveviewChannels = reader.getLong();
            return user;
        }
        
        /** text as UTF-8 in a NUL-padded field of NAME_SIZE bytes, cut to fit; null gives an empty field. */
        private static byte[] fixedBytes(String text)
        {
            // A fresh array is all zeros, so every byte past the text stays NUL.
            byte[] field = new byte[NAME_SIZE];
            if (text != null)
            {
                byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                // Text longer than 32 bytes keeps only its first 32; "admin" fills 5 bytes and
                // leaves 27 zeros.
                System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, NAME_SIZE));
            }
            return field;
        }
    }
    
    /**
     * Binds userList to the list rows and tracks one highlighted row, reporting clicks to the page
     * through selectUser. It reads the page's column widths, which buildMainView sets before it
     * creates this adapter.
     */
    class UserAdapter extends BaseAdapter
    {
        private Context context = null;
        
        /**
         * The same list object as the page's userList, so changes made there show after
         * notifyDataSetChanged.
         */
        private ArrayList<UserInfo> userList = null;
        
        /**
         * The row view painted with the selection colour, or null before any row has been
         * selected.
         */
        private View selectedView = null;
        
        /**
         * The page that receives row clicks; buildMainView passes the enclosing page itself.
         */
        private UserManageView owner = null;
        
        public UserAdapter(Context context, ArrayList<UserInfo> userList, UserManageView owner)
            {
            this.context = context;
            this.userList = userList;
            this.owner = owner;
        }
        
        @Override
        public int getCount()
        {
            return userList.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return userList.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            // The position doubles as the id.
            return position;
        }
        
        /**
         * Builds a row's views only when no view is recycled and keeps them in a UserRowHolder
         * tag, so a reused view only gets new text. Each bind also stamps the position as the view
         * id, which the click handler hands to selectUser.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View view = null;
            UserRowHolder holder = null;
            
            if (convertView == null)
            {
                int width = parent.getLayoutParams().width;
                
                LinearLayout layout = new LinearLayout(context);
                layout.setBackgroundColor(Color.TRANSPARENT);
                
                holder = new UserRowHolder();
                
                // Columns start at edgeMargin and move right by each column's width: name, then
                // type, then MAC.
                int left = edgeMargin;
                holder.nameView =
                    createTextView(context,
                        layout,
                        "",
                        Color.BLACK,
                        AppConfig.textSizeNormal,
                        Gravity.CENTER,
                        usernameWidth,
                        rowHeight4,
                        left,
                        0,
                        0);
                
                left += usernameWidth;
                holder.typeView =
                    createTextView(context,
                        layout,
                        "",
                        Color.BLACK,
                        AppConfig.textSizeNormal,
                        Gravity.CENTER,
                        userTypeWidth,
                        rowHeight4,
                        left,
                        0,
                        0);
                
                left += userTypeWidth;
                holder.macView =
                    createTextView(context,
                        layout,
                        "",
                        Color.BLACK,
                        AppConfig.textSizeNormal,
                        Gravity.CENTER,
                        macWidth,
                        rowHeight4,
                        left,
                        0,
                        0);
                
                // A 1-pixel line under the row text: y = rowHeight4 places it just below the three
                // text views, and it spans contentWidth from edgeMargin.
                holder.dividerView =
                    createTextView(getContext(),
                        layout,
                        "",
                        Color.TRANSPARENT,
                        0,
                        0,
                        contentWidth,
                        dividerHeight,
                        edgeMargin,
                        rowHeight4,
                        1);
                holder.dividerView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
                
                view = layout;
                // The holder tag is what the else branch reads back when Android hands this view
                // in again as convertView.
                view.setTag(holder);
                
                convertView = view;
                
                // The listener is attached only when the view is created. Because the view id is
                // reset on every bind, a click still reports the row's current position.
                convertView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // selectView runs first, so selectedView is this row when selectUser
                        // receives its id, the list position.
                        selectView(view);
                        if (null != selectedView)
                        {
                            owner.selectUser(selectedView.getId());
                        }
                        else
                        {
                            owner.selectUser(-1);
                        }
                    }
                });
            }
            else
            {
                view = convertView;
                holder = (UserRowHolder)view.getTag();
            }
            
            // Binding position 0 highlights its row, which matches buildMainView setting
            // selectedIndex to 0 for a non-empty list.
            if (position == 0)
            {
                selectView(convertView);
            }
            
            // The id is set on every bind because a recycled view may have shown another position
            // before.
            convertView.setId(position);
            
            // 数据填充
            UserInfo user = userList.get(position);
            
            // A type without a branch here, such as 3, leaves this empty like type 0.
            String userType = "";
            if (1 == user.userType)
            {
                userType = getContext().getString(R.string.Configure_Account_UI_UserType_Admin);
            }
            else if (2 == user.userType)
            {
                userType = getContext().getString(R.string.Configure_Account_UI_UserType_Advance);
            }
            else if (0 == user.userType)
            {
                userType = "";
            }
            else if (4 == user.userType)
            {
                userType = getContext().getString(R.string.Configure_Account_UI_UserType_Normal);
            }
            
            holder.nameView.setText(user.username);
            holder.typeView.setText(userType);
            // A mac of {0, 17, 34, 171, 205, 239} shows as 00-11-22-AB-CD-EF.
            holder.macView.setText(formatMac(user.mac));
            
            return convertView;
        }
        
        /**
         * Moves the highlight: the old row gets its plain background back and the new one gets
         * bg_gray. Passing the view already selected does nothing, and passing null only clears
         * the old highlight.
         */
        void selectView(View view)
        {
            if (selectedView == view)
            {
                return;
            }
            
            if (selectedView != null)
            {
                // The transparent colour is set first and then replaced by the select_no_bg
                // drawable, which is what stays.
                selectedView.setBackgroundColor(Color.TRANSPARENT);
                selectedView.setBackgroundResource(R.drawable.select_no_bg);
            }
            
            selectedView = view;
            
            if (selectedView != null)
            {
                // The highlight is a plain colour from the resources, replacing whatever
                // background the row had.
                selectedView.setBackgroundColor(getContext().getResources().getColor(R.color.bg_gray));
            }
        }
        
        /**
         * The four views of one row. It is kept as the row's tag so a recycled row is refilled
         * without building its views again.
         */
        class UserRowHolder
        {
            TextView nameView;
            
            TextView typeView;
            
            TextView macView;
            
            TextView dividerView;
        }
    }
    
    /**
     * Switches of the user editor, built anew each time it opens. saveUser turns each into one bit
     * of UserInfo.permissionBits, and showUserEditor sets each from that bit.
     */
    private ToggleSwitch manualRecordSwitch;
    
    private ToggleSwitch playbackSwitch;
    
    private ToggleSwitch backupSwitch;
    
    private ToggleSwitch liveviewSwitch;
    
    private ToggleSwitch remoteLiveviewSwitch;
    
    private ToggleSwitch ptzSwitch;
    
    private ToggleSwitch logSearchSwitch;
    
    private ToggleSwitch systemSwitch;
    
    private ToggleSwitch shutDownSwitch;
    
    private ToggleSwitch fileManagementSwitch;
    
    private ToggleSwitch diskManagementSwitch;
    
    private ToggleSwitch remoteLoginSwitch;
    
    private ToggleSwitch twowayAudioSwitch;
    
    /**
     * Created only when session.digitalDeviceCount is above 0. applyUserTypePermissions and
     * showUserEditor check it for null before use, and saveUser reads it only under that count.
     */
    private ToggleSwitch digitalDeviceSwitch;
    
    /**
     * Enables or disables macInputView to match as it toggles.
     */
    private ToggleSwitch bindMacSwitch;
    
    /**
     * Pixel metrics, scaled in onReset from Dimens values by screenWidth / 640 or screenHeight /
     * 1136.
     */
    private int edgeMargin;
    
    private int dividerHeight;
    
    /**
     * Height of one list or form row. fieldHeight uses the same formula, so a control centred with
     * (rowHeight4 - fieldHeight) / 2 sits at offset 0.
     */
    private int rowHeight4;
    
    private int buttonHeight;
    
    private int fieldHeight;
    
    private int contentWidth;
    
    /**
     * The page size taken from its layout params in onReset; every panel and bottom bar is sized
     * from these.
     */
    private int viewWidth;
    
    private int viewHeight;
    
    /**
     * List column widths, set in buildMainView as shares of the inner width and read by
     * UserAdapter when it builds rows.
     */
    private int usernameWidth;
    
    private int userTypeWidth;
    
    private int macWidth;
    
    /** The space between a permission's switch row and its channel grid, and below the grid. */
    private int gridSpacing;
    
    /**
     * Channel grids, one under each channel permission switch; channel ii's cell maps to bit ii of
     * the matching UserInfo mask.
     */
    private ChannelSelectView recordGrid;
    
    private ChannelSelectView playbackGrid;
    
    private ChannelSelectView backupGrid;
    
    private ChannelSelectView liveviewGrid;
    
    private ChannelSelectView remoteLiveviewGrid;
    
    private ChannelSelectView ptzGrid;
    
    private MacInputView macInputView;
    
    /**
     * The list page under the title row. It is hidden while a sub page is open and shown again by
     * closeUserEditor and closeChangePasswordView.
     */
    private AbsoluteLayout contentLayout;
    
    /**
     * The add/modify page, non-null only while it exists. onReturnClicked and prepareSubPage test
     * it to find an open editor.
     */
    private AbsoluteLayout userEditLayout;
    
    /**
     * The password page, non-null only while it exists, tested the same way as userEditLayout.
     */
    private AbsoluteLayout passwordLayout;
    
    /**
     * The accounts from the last item 278 reply, as edited on this page. The adapter holds this
     * same object, and onResume sends it back.
     */
    private ArrayList<UserInfo> userList = new ArrayList<UserManageView.UserInfo>();
    
    private UserAdapter userAdapter;
    
    private ListView userListView;
    
    /**
     * Position of the selected user in userList, or -1 for none. The listeners check it against -1
     * and userList.size() before reading from the list.
     */
    private int selectedIndex = -1;
    
    private TextView addButton;
    
    private TextView deleteButton;
    
    private TextView modifyButton;
    
    private TextView changePasswordButton;
    
    /**
     * Set by the -1003 reply and 0 until then. It builds the editor's name filter and bounds the
     * name length in saveUser.
     */
    private int maxUsernameLength = 0;
    
    /**
     * Set by the -1002 reply and 0 until then. It bounds passwords for new users and for password
     * changes.
     */
    private int maxPasswordLength = 0;
    
    /**
     * Null until buildMainView runs. refreshHandler uses this to build the list page only on the
     * first 278 reply.
     */
    private AbsoluteLayout listLayout = null;
    
    private ScrollView scrollView;
    
    private EditText usernameEdit;
    
    private EditText passwordEdit;
    
    private EditText confirmPasswordEdit;
    
    /**
     * Disabled field on the password page that shows the logged-in user's name.
     */
    private EditText usernameDisplay;
    
    private EditText oldPasswordEdit;
    
    private EditText newPasswordEdit;
    
    private EditText confirmNewPasswordEdit;
    
    private DropView userTypeDrop;
    
    /**
     * Opens the editor in add mode over the list and calls showReturnWithTitle with the Add
     * string.
     */
    private View.OnClickListener addListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            resetLayout(getContext(), UserManageView.this, viewWidth, viewHeight, 0, 0);
            showUserEditor(false);
            contentLayout.setVisibility(View.INVISIBLE);
            showReturnWithTitle(getContext().getResources().getString(R.string.Configure_Account_UI_Add));
        }
        
    };
    
    /**
     * Choosing a type in the drop list presets the general switches for that type. Channel
     * switches and grids are left as they are.
     */
    private DropView.ItemListener userTypeListener = new DropView.ItemListener()
    {
        @Override
        public void onItemSelected(DropView dropView, BaseAdapter adapter, int firstItem, long secondItem)
        {
            applyUserTypePermissions(dropView.getSelectedValue());
        }
    };
    
    /**
     * An admin account (type 1) cannot be deleted. Otherwise it asks for confirmation with id
     * 0x1005, which onMenuAction matches before removing the selected user. With no valid
     * selection it shows the select alert.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (selectedIndex != -1 && selectedIndex < userList.size())
            {
                if (userList.get(selectedIndex).userType == 1)
                {
                    dialogManager.showMessage(getContext().getString(R.string.Configure_Account_Delete_Admin));
                    return;
                }
                
                dialogManager.showConfirm(getContext().getString(R.string.ServerList_Confirm_Delete), 0x1005, -1);
            }
            else
            {
                dialogManager.showMessage(getContext().getString(R.string.Configure_Account_Select_Alert));
            }
        }
    };
    
    /**
     * Refuses when the selected user is type 1. Otherwise it opens the editor in edit mode, which
     * loads the entry at selectedIndex into the fields.
     */
    private View.OnClickListener modifyListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (selectedIndex != -1 && selectedIndex < userList.size() && userList.get(selectedIndex).userType == 1)
            {
                dialogManager.showMessage(getContext().getString(R.string.Configure_Account_Change_Admin));
                return;
            }
            
            resetLayout(getContext(), UserManageView.this, viewWidth, viewHeight, 0, 0);
            showUserEditor(true);
            contentLayout.setVisibility(View.INVISIBLE);
            showReturnWithTitle(getContext().getString(R.string.Configure_Alarm_Motion_Set));
        }
    };
    
    /**
     * Sets the title, then opens the password page over the list.
     */
    private View.OnClickListener changePasswordListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            showReturnWithTitle(getContext().getString(R.string.Configure_Account_UI_ChangePassword));
            resetLayout(getContext(), UserManageView.this, viewWidth, viewHeight, 0, 0);
            showChangePasswordView();
            contentLayout.setVisibility(View.INVISIBLE);
        }
    };
    
    /**
     * Shared by the bottom buttons of both sub pages; each button's Integer tag picks the action.
     * 0x1001 and 0x1002 are OK and Cancel of the password page, 0x1003 and 0x1004 are OK and
     * Cancel when adding, and 0x1006 and 0x1007 are OK and Cancel when modifying.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Every view given this listener must carry an Integer tag, because a null tag cannot
            // unbox to int.
            int tag = (Integer)v.getTag();
            switch (tag)
            {
                case 0x1001:
                    changePassword();
                    break;
                
                case 0x1002:
                    closeChangePasswordView();
                    break;
                
                case 0x1003:
                    saveUser(false);
                    break;
                
                case 0x1004:
                    closeUserEditor();
                    break;
                
                case 0x1006:
                    saveUser(true);
                    break;
                
                case 0x1007:
                    closeUserEditor();
                    break;
                
                // Tags not listed do nothing.
                default:
                    break;
            }
        }
    };
    
    /**
     * Receives the message handleCommand sends after item 278 is decoded. buildMainView therefore
     * runs on the thread whose Looper this Handler was created with.
     */
    private Handler refreshHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Builds the list page only on the first reply; later replies refill userList but
            // leave the built page in place.
            if (listLayout == null)
            {
                buildMainView();
            }
        }
    };
    
    /**
     * The DialogManager also gets this page; every message and the delete confirmation go through
     * it.
     */
    public UserManageView(Context context, String title)
    {
        super(context, title);
        this.dialogManager = new DialogManager(context, this);
    }
    
    /**
     * Reads the page size, scales the metrics, sends two ids to the session and resets the layout.
     * The list page is built later, when the user list reply arrives. With no session nothing is
     * requested, so refreshHandler never builds the list.
     */
    @Override
    public void onReset()
    {
        showSaveButton();
        
        // These need layout params already set on this view; every panel below is sized from them.
        this.viewWidth = getLayoutParams().width;
        this.viewHeight = getLayoutParams().height;
        
        // Values scale with the screen. If sideMargin were 20 on a 1080-wide screen, this gives 20
        // * 1080 / 640 = 33, with integer division dropping the .75.
        this.edgeMargin = Dimens.sideMargin * AppConfig.screenWidth / 640;
        // Inner width with one margin on each side; in the example above, 1080 - 2 * 33 = 1014.
        this.contentWidth = AppConfig.screenWidth - edgeMargin * 2;
        this.dividerHeight = 1;
        this.rowHeight4 = Dimens.rowHeight * AppConfig.screenHeight / 1136;
        // Same formula as rowHeight4, so an input field exactly fills a row.
        this.fieldHeight = Dimens.rowHeight * AppConfig.screenHeight / 1136;
        this.buttonHeight = Dimens.listIconSize * AppConfig.screenHeight / 1136;
        this.gridSpacing = Dimens.itemPadding * AppConfig.screenHeight / 1136;
        
        // The -1002 reply to these ids is what requests item 278 in handleCommand, so the user
        // list follows it.
        ArrayList<Integer> commands = new ArrayList<Integer>();
        commands.add(Integer.valueOf(64533));
        commands.add(Integer.valueOf(64534));
        
        if (session != null)
        {
            session.sendIdList(commands, false);
        }
        
        resetLayout(getContext(), this, viewWidth, viewHeight, 0, 0);
        
    }
    
    /**
     * Builds the list page on contentLayout under the title row: a bottom bar of action buttons, a
     * header row of column titles, and the ListView between them. It runs from refreshHandler
     * after userList is filled, because findCurrentUser needs the list to decide which buttons to
     * show.
     */
    private void buildMainView()
    {
        // Height of the page below the title row; this local hides the field viewHeight for the
        // rest of the method.
        int viewHeight = this.viewHeight - rowHeight;
        
        contentLayout =
            addPanel(getContext(), this, viewWidth, viewHeight, 0, rowHeight);
        contentLayout.setBackgroundColor(Color.WHITE);
        
        int left = 0;
        
        // The line above the bottom bar: y = viewHeight - rowHeight4 - dividerHeight puts it
        // directly on top of the buttons.
        TextView textView =
            createTextView(getContext(),
                contentLayout,
                "",
                0,
                0,
                0,
                AppConfig.screenWidth,
                dividerHeight,
                0,
                viewHeight - rowHeight4 - dividerHeight,
                1);
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        
        // A non-admin gets only the change password button, spanning the full width.
        int buttonWidth = viewWidth;
        
        UserInfo currentUser = findCurrentUser();
        // True only when the logged-in user is found in userList with type 1; a user missing from
        // the list counts as non-admin.
        if (currentUser != null && currentUser.userType == 1) // 管理员才有"新增"、"删除"和"修改"
        {
            // Four equal buttons: a page 640 wide gives 160 each, at x 0, 160, 320 and 480, with
            // change password last.
            buttonWidth = viewWidth / 4;
            
            addButton =
                createTextView(getContext(),
                    contentLayout,
                    getContext().getString(R.string.Configure_Account_UI_Add),
                    getContext().getResources().getColor(R.color.common_button_click),
                    AppConfig.textSizeLarge,
                    Gravity.CENTER,
                    buttonWidth,
                    rowHeight4,
                    left,
                    viewHeight - rowHeight4,
                    1);
            addButton.setOnClickListener(addListener);
            addButton.setBackgroundResource(R.drawable.cfg_btn_click);
            
            left += buttonWidth;
            
            deleteButton =
                createTextView(getContext(),
                    contentLayout,
                    getContext().getString(R.string.Help_Man_Delete),
                    getContext().getResources().getColor(R.color.common_button_click),
                    AppConfig.textSizeLarge,
                    Gravity.CENTER,
                    buttonWidth,
                    rowHeight4,
                    left,
                    viewHeight - rowHeight4,
                    1);
            deleteButton.setOnClickListener(deleteListener);
            deleteButton.setBackgroundResource(R.drawable.cfg_btn_click);
            
            left += buttonWidth;
            
            modifyButton =
                createTextView(getContext(),
                    contentLayout,
                    getContext().getString(R.string.Configure_Alarm_Motion_Set),
                    getContext().getResources().getColor(R.color.common_button_click),
                    AppConfig.textSizeLarge,
                    Gravity.CENTER,
                    buttonWidth,
                    rowHeight4,
                    left,
                    viewHeight - rowHeight4,
                    1);
            modifyButton.setOnClickListener(modifyListener);
            modifyButton.setBackgroundResource(R.drawable.cfg_btn_click);
            
            left += buttonWidth;
        }
        
        // left is 0 for a non-admin and 3 * buttonWidth for an admin, after the three buttons
        // above.
        changePasswordButton =
            createTextView(getContext(),
                contentLayout,
                getContext().getString(R.string.Configure_Account_UI_ChangePassword),
                getContext().getResources().getColor(R.color.common_button_click),
                AppConfig.textSizeLarge,
                Gravity.CENTER,
                buttonWidth,
                rowHeight4,
                left,
                viewHeight - rowHeight4,
                1);
        changePasswordButton.setOnClickListener(changePasswordListener);
        changePasswordButton.setBackgroundResource(R.drawable.cfg_btn_click);
        changePasswordButton.setGravity(Gravity.CENTER);
        
        // Column widths come from the inner width: 600 gives 150, 150 and 360.
        usernameWidth = (int)((viewWidth - 2 * edgeMargin) * 0.25);
        userTypeWidth = (int)((viewWidth - 2 * edgeMargin) * 0.25);
        macWidth = (int)((viewWidth - 2 * edgeMargin) * 0.6);
        
        // Header cells sit at y = rowHeight4 - fieldHeight, which is 0 because both use the same
        // formula.
        createTextView(getContext(),
            contentLayout,
            getContext().getString(R.string.Configure_Account_Password_Username),
            Color.BLACK,
            AppConfig.textSizeNormal,
            Gravity.CENTER,
            usernameWidth,
            fieldHeight,
            edgeMargin,
            0 + rowHeight4 - fieldHeight,
            1);
        
        left = edgeMargin;
        
        left += usernameWidth;
        createTextView(getContext(),
            contentLayout,
            getContext().getString(R.string.Configure_Account_UI_UserType),
            Color.BLACK,
            AppConfig.textSizeNormal,
            Gravity.CENTER,
            userTypeWidth,
            fieldHeight,
            left,
            0 + rowHeight4 - fieldHeight,
            1);
        
        left += userTypeWidth;
        createTextView(getContext(),
            contentLayout,
            getContext().getString(R.string.Configure_Account_User_MAC),
            Color.BLACK,
            AppConfig.textSizeNormal,
            Gravity.CENTER,
            macWidth,
            fieldHeight,
            left,
            0 + rowHeight4 - fieldHeight,
            1);
        
        // The header row ends at rowHeight4, where a full-width line and then the list follow.
        int top = 0 + rowHeight4;
        
        textView =
            createTextView(getContext(),
                contentLayout,
                "",
                0,
                0,
                0,
                AppConfig.screenWidth,
                dividerHeight,
                0,
                top,
                1);
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        
        top += dividerHeight;
        
        // The list panel fills the space between the header line and the bottom bar: viewHeight -
        // top - rowHeight4 high.
        listLayout =
            addPanel(getContext(), contentLayout, viewWidth, viewHeight - top - rowHeight4, 0, top);
        
        userListView =
            addListView(getContext(), listLayout, viewWidth, viewHeight - top - rowHeight4, 0, 0, 1);
        // The adapter gets userList itself, so later changes to the list appear after
        // notifyDataSetChanged.
        userAdapter = new UserAdapter(getContext(), userList, this);
        userListView.setAdapter(userAdapter);
        // Cache colour hint 0 and no divider, because rows draw their own line in getView.
        userListView.setCacheColorHint(0);
        userListView.setDivider(null);
        userListView.setSelector(R.drawable.info_listview_shape);
        userListView.setVerticalScrollBarEnabled(true);
        userListView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        
        // Keeps selectedIndex in step with getView, which highlights row 0 when it binds it.
        if (userList.size() > 0)
        {
            // 主动选择第一项
            selectedIndex = 0;
        }
        
        refreshView(this);
    }
    
    /**
     * Finds the entry whose name equals session.loginUsername exactly, case included. It returns
     * null when the list is null or no name matches. Names read from item 278 are already trimmed,
     * so their NUL padding does not spoil the match.
     */
    private UserInfo findCurrentUser()
    {
        if (userList == null)
        {
            return null;
        }
        
        UserInfo userInfo = null;
        for (int ii = 0; ii < userList.size(); ++ii)
        {
            userInfo = userList.get(ii);
            if (userInfo.username.equals(session.loginUsername))
            {
                break;
            }
            // Reset after each miss, so a loop that ends without a match returns null.
            userInfo = null;
        }
        
        return userInfo;
    }
    
    /**
     * Builds the add or modify page from scratch. It has a title row, then a scroll area with
     * name, password (add only), type, MAC binding, general switches and six channel permission
     * sections. A bottom bar holds Cancel on the left and OK on the right. Fields start at the
     * defaults for a new user, and in edit mode the selected user's values overwrite them. A
     * running top moves down the scroll content by rowHeight4 per row and dividerHeight per line.
     */
    private void showUserEditor(boolean isEdit)
    {
        // Removes any sub page still open, so only one lies over the list.
        prepareSubPage();
        
        if (contentLayout != null)
        {
            contentLayout.setVisibility(View.INVISIBLE);
        }
        
        // Both switch sizes scale by screenHeight / 1136, the width included.
        int bindSwitchHeight = Dimens.switchHeight * AppConfig.screenHeight / 1136;
        int bindSwitchWidth = Dimens.switchWidth * AppConfig.screenHeight / 1136;
        int leftMargin = AppConfig.screenWidth * 10 / 640;
        int topMargin = AppConfig.screenHeight * 10 / 1136;
        int actionButtonWidth = AppConfig.screenWidth * 110 / 640;
        int actionButtonHeight = AppConfig.screenHeight * 50 / 1136;
        
        // Height of the page below the title row, where userEditLayout is placed.
        int pageHeight = viewHeight - rowHeight;
        
        userEditLayout =
            addPanel(getContext(), this, viewWidth, pageHeight, 0, rowHeight);
        userEditLayout.setBackgroundColor(Color.WHITE);
        
        createTextView(getContext(),
            userEditLayout,
            getContext().getString(R.string.Configure_Account_User_Information),
            Color.BLACK,
            AppConfig.textSizeLarge,
            Gravity.CENTER_VERTICAL,
            viewWidth - edgeMargin,
            rowHeight4,
            edgeMargin,
            0,
            1);
        int top = rowHeight4;
        
        // 分割线
        TextView textView =
            createTextView(getContext(),
                userEditLayout,
                "",
                0,
                0,
                0,
                AppConfig.screenWidth,
                dividerHeight,
                0,
                top,
                1);
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        
        top += dividerHeight;
        
        // The scroll area leaves the last rowHeight4 of the page free for the OK and Cancel bar.
        scrollView =
            addScrollView(getContext(), userEditLayout, viewWidth, pageHeight - top - rowHeight4, 0, top, 1);
        // This local hides the field contentLayout: everything below up to the bottom bar goes
        // into the scroll content, not the list page.
        ScrollContentLayout contentLayout =
            createScrollContent(getContext(), scrollView, viewWidth, pageHeight - top - rowHeight4, 0, 0);
        
        // The label column is 40% of the inner width, and the inputs take 60% beside it.
        int wordWidth = (int)((viewWidth - edgeMargin * 2) * 0.4);
        
        InputFilter[] usernameFilters = {new MaxLengthFilter(maxUsernameLength)};
        InputFilter[] passwordFilters = {new MaxLengthFilter(maxPasswordLength)};
        
        createTextView(getContext(),
            contentLayout,
            getContext().getString(R.string.Configure_Account_Password_Username),
            Color.BLACK,
            AppConfig.textSizeNormal,
            Gravity.CENTER_VERTICAL,
            wordWidth,
            rowHeight4,
            edgeMargin,
            0,
            1);
        
        usernameEdit =
            createEditText(getContext(),
                contentLayout,
                "",
                (int)((viewWidth - edgeMargin * 2) * 0.6),
                fieldHeight,
                edgeMargin + wordWidth,
                0 + (rowHeight4 - fieldHeight) / 2,
                1, 1);
        usernameEdit.setFilters(usernameFilters);
        
        // 滚动区域内的坐标从0开始
        top = rowHeight4;
        
        textView =
            createTextView(getContext(), contentLayout, "", 0, 0, 0, contentWidth, dividerHeight, edgeMargin, top, 1);
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        
        top += dividerHeight;
        
        // Password and confirm rows exist only when adding; in edit mode saveUser keeps the stored
        // password.
        if (!isEdit)
        {
            
            createTextView(getContext(),
                contentLayout,
                getContext().getString(R.string.GesturePassword_Forget_Account_Password),
                Color.BLACK,
                AppConfig.textSizeNormal,
                Gravity.CENTER_VERTICAL,
                wordWidth,
                rowHeight4,
                edgeMargin,
                top,
                1);
            
            passwordEdit =
                createEditText(getContext(),
                    contentLayout,
                    "",
                    (int)((viewWidth - edgeMargin * 2) * 0.6),
                    fieldHeight,
                    edgeMargin + wordWidth,
                    top + (rowHeight4 - fieldHeight) / 2,
                    1, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordEdit.setFilters(passwordFilters);
            
            top += rowHeight4;
            
            textView =
                createTextView(getContext(), contentLayout, "", 0, 0, 0, contentWidth, dividerHeight, edgeMargin, top, 1);
            textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
            
            top += dividerHeight;
            
            createTextView(getContext(),
                contentLayout,
                getContext().getString(R.string.Configure_Account_User_ConfirmPassword),
                Color.BLACK,
                AppConfig.textSizeNormal,
                Gravity.CENTER_VERTICAL,
                wordWidth,
                rowHeight4,
                edgeMargin,
                top,
                1);
            
            confirmPasswordEdit =
                createEditText(getContext(),
                    contentLayout,
                    "",
                    (int)((viewWidth - edgeMargin * 2) * 0.6),
                    fieldHeight,
                    edgeMargin + wordWidth,
                    top + (rowHeight4 - fieldHeight) / 2,
                    1, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPasswordEdit.setFilters(passwordFilters);
            
            top += rowHeight4;
            
            textView =
                createTextView(getContext(), contentLayout, "", 0, 0, 0, contentWidth, dividerHeight, edgeMargin, top, 1);
            textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
            
            top += dividerHeight;
            
        }
        
        createTextView(getContext(),
            contentLayout,
            getContext().getString(R.string.Configure_Account_UI_UserType),
            Color.BLACK,
            AppConfig.textSizeNormal,
            Gravity.CENTER_VERTICAL,
            wordWidth,
            rowHeight4,
            edgeMargin,
            top,
            1);
        
        // Only normal (4) and advanced (2) are offered, so the editor cannot create a type 1 user.
        ArrayList<SpinnerItem> userTypeList = new ArrayList<SpinnerItem>();
        SpinnerItem item;
        
        item = new SpinnerItem();
        item.text = getContext().getString(R.string.Configure_Account_UI_UserType_Normal);
        item.value = 4;
        userTypeList.add(item);
        
        item = new SpinnerItem();
        item.text = getContext().getString(R.string.Configure_Account_UI_UserType_Advance);
        item.value = 2;
        userTypeList.add(item);
        
        userTypeDrop =
            addDropView(getContext(),
                contentLayout,
                (int)((viewWidth - edgeMargin * 2) * 0.6),
                fieldHeight,
                (int)((viewWidth - edgeMargin * 2) * 0.6),
                true,
                edgeMargin + wordWidth,
                top + (rowHeight4 - fieldHeight) / 2,
                2,
                userTypeList.size());
        userTypeDrop.setValues(userTypeList);
        // Defaults to normal; in edit mode a later setSelectedValue switches it to the user's
        // type.
        userTypeDrop.setSelectedValue(userTypeList.get(0).value);
        userTypeDrop.setItemInterface(userTypeListener);
        
        top += rowHeight4;
        
        // 分割线
        textView =
            createTextView(getContext(), contentLayout, "", 0, 0, 0, contentWidth, dividerHeight, edgeMargin, top, 1);
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        
        top += dividerHeight;
        
        createTextView(getContext(),
            contentLayout,
            getContext().getString(R.string.Configure_Account_User_BindMac),
            Color.BLACK,
            AppConfig.textSizeNormal,
            Gravity.CENTER_VERTICAL,
            wordWidth,
            rowHeight4,
            edgeMargin,
            top,
            1);
        
        // Starts off, matching macInputView, which is disabled below.
        bindMacSwitch =
            createToggleSwitch(getContext(),
                contentLayout,
                "",
                false,
                1,
                bindSwitchWidth,
                bindSwitchHeight,
                viewWidth - edgeMargin - bindSwitchWidth,
                top + (rowHeight4 - bindSwitchHeight) / 2,
                1);
        // Toggling the binding enables or disables the MAC fields to match its new state.
        bindMacSwitch.setToggleListener(new ToggleListener()
        {
            @Override
            public void onToggle(ToggleSwitch widget, int param, boolean state)
            {
                macInputView.setMyEnable(state);
            }
        });
        
        top += rowHeight4;
        
        // 分割线
        textView =
            createTextView(getContext(), contentLayout, "", 0, 0, 0, contentWidth, dividerHeight, edgeMargin, top, 1);
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        
        top += dividerHeight;
        
        createTextView(getContext(),
            contentLayout,
            getContext().getString(R.string.Configure_Account_User_MAC),
            Color.BLACK,
            AppConfig.textSizeNormal,
            Gravity.CENTER_VERTICAL,
            wordWidth,
            fieldHeight,
            edgeMargin,
            top + (rowHeight4 - fieldHeight) / 2,
            1);
        
        top += rowHeight4;
        
        // The MAC fields take a full row of their own, one row below their label.
        macInputView =
            createMacInputView(getContext(), contentLayout, viewWidth - edgeMargin * 2, fieldHeight, edgeMargin, top, 1);
        macInputView.setMyEnable(false);
        
        top += rowHeight4;
        
        textView =
            createTextView(getContext(), contentLayout, "", 0, 0, 0, contentWidth, dividerHeight, edgeMargin, top, 1);
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        
        top += dividerHeight;
        
        createTextView(getContext(),
            contentLayout,
            getContext().getString(R.string.Configure_Account_User_General),
            Color.BLACK,
            AppConfig.textSizeNormal,
            Gravity.CENTER_VERTICAL,
            viewWidth - edgeMargin,
            rowHeight4,
            edgeMargin,
            top,
            1);
        
        int switchSpace = Dimens.itemPadding * AppConfig.screenHeight / 1136;
        int autoHeight = Dimens.itemSize * AppConfig.screenWidth / 640;
        
        top += rowHeight4;
        
        // General switches sit fieldHeight apart with no lines between them, each centred by
        // (fieldHeight - buttonHeight) / 2. Log search, system, shutdown, file and disk management
        // start off, and remote login and two-way audio start on, as in the normal preset of
        // applyUserTypePermissions.
        logSearchSwitch =
            createToggleSwitch(getContext(),
                contentLayout,
                getContext().getString(R.string.Configure_Account_User_LogSearch),
                false,
                0,
                viewWidth - 2 * edgeMargin,
                buttonHeight,
                leftMargin,
                top + (fieldHeight - buttonHeight) / 2,
                1);
        
        top += fieldHeight;
        
        systemSwitch =
            createToggleSwitch(getContext(),
                contentLayout,
                getContext().getString(R.string.Configure_Account_User_System),
                false,
                0,
                viewWidth - 2 * edgeMargin,
                buttonHeight,
                leftMargin,
                top + (fieldHeight - buttonHeight) / 2,
                1);
        
        top += fieldHeight;
        
        shutDownSwitch =
            createToggleSwitch(getContext(),
                contentLayout,
                getContext().getString(R.string.Configure_Account_User_ShutDown),
                false,
                0,
                viewWidth - 2 * edgeMargin,
                buttonHeight,
                leftMargin,
                top + (fieldHeight - buttonHeight) / 2,
                1);
        
        top += fieldHeight;
        
        fileManagementSwitch =
            createToggleSwitch(getContext(),
                contentLayout,
                getContext().getString(R.string.Configure_Account_User_FileManagement),
                false,
                0,
                viewWidth - 2 * edgeMargin,
                buttonHeight,
                leftMargin,
                top + (fieldHeight - buttonHeight) / 2,
                1);
        
        top += fieldHeight;
        
        diskManagementSwitch =
            createToggleSwitch(getContext(),
                contentLayout,
                getContext().getString(R.string.Configure_Account_User_Diskmanagement),
                false,
                0,
                viewWidth - 2 * edgeMargin,
                buttonHeight,
                leftMargin,
                top + (fieldHeight - buttonHeight) / 2,
                1);
        
        top += fieldHeight;
        
        remoteLoginSwitch =
            createToggleSwitch(getContext(),
                contentLayout,
                getContext().getString(R.string.Configure_Account_User_RemoteLogin),
                true,
                0,
                viewWidth - 2 * edgeMargin,
                buttonHeight,
                leftMargin,
                top + (fieldHeight - buttonHeight) / 2,
                1);
        
        top += fieldHeight;
        
        twowayAudioSwitch =
            createToggleSwitch(getContext(),
                contentLayout,
                getContext().getString(R.string.Configure_Account_User_TwowayAudio),
                true,
                0,
                viewWidth - 2 * edgeMargin,
                buttonHeight,
                leftMargin,
                top + (fieldHeight - buttonHeight) / 2,
                1);
        
        top += fieldHeight;
        
        // The digital device row exists only when the session reports digital devices; without it,
        // the rows after it move up by fieldHeight.
        if (session.digitalDeviceCount > 0)
        {
            digitalDeviceSwitch =
                createToggleSwitch(getContext(),
                    contentLayout,
                    getContext().getString(R.string.Configure_Account_User_DigitalDevice),
                    false,
                    0,
                    viewWidth - 2 * edgeMargin,
                    buttonHeight,
                    leftMargin,
                    top + (fieldHeight - buttonHeight) / 2,
                    1);
            
            top += fieldHeight;
        }
        
        // 分割线
        textView =
            createTextView(getContext(), contentLayout, "", 0, 0, 0, contentWidth, dividerHeight, edgeMargin, top, 1);
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        
        top += dividerHeight;
        
        int width = (AppConfig.screenWidth - 4 * edgeMargin - 7 * autoHeight) / 6;
        
        int recordNum = session.channelCount / 7;
        
        int remainChannel = session.channelCount % 7;
        
        width = (viewWidth - 8 * leftMargin)/ 7;
        
        // Each channel permission section has a switch row, gridSpacing, a grid of 7 columns for
        // session.channelCount channels, gridSpacing again and a line. Every one of these switches
        // starts on.
        manualRecordSwitch =
            createToggleSwitch(getContext(),
                contentLayout,
                getContext().getString(R.string.Configure_Account_User_ManualRecord),
                true,
                0,
                viewWidth - 2 * edgeMargin,
                buttonHeight,
                edgeMargin,
                top + (rowHeight4 - buttonHeight) / 2,
                1);
        manualRecordSwitch.setTextSize(AppConfig.textSizeNormal);
        
        top += (rowHeight4 + gridSpacing);
        
        // The grid's height is read back with getChannelViewHeight, so the next section starts
        // below however many grid rows the channel count needs.
        recordGrid =
            createChannelSelectView(getContext(),
                contentLayout,
                7,
                session.channelCount,
                AppConfig.screenWidth - 2 * edgeMargin,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                edgeMargin,
                top,
                1);
        
        // Every channel starts selected in a new user's grids; edit mode overwrites this per
        // channel further down.
        HashMap<Integer, Boolean> recordMap = new HashMap<Integer, Boolean>();
        for (int ii = 0; ii < session.channelCount; ++ii)
        {
            recordMap.put(ii, true);
        }
        recordGrid.setSelectedList(recordMap);
        
        top += recordGrid.getChannelViewHeight() + gridSpacing;
        
        textView =
            createTextView(getContext(), contentLayout, "", 0, 0, 0, contentWidth, dividerHeight, edgeMargin, top, 1);
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        
        top += dividerHeight;
        
        playbackSwitch =
            createToggleSwitch(getContext(),
                contentLayout,
                getContext().getString(R.string.Configure_Account_User_Playback),
                true,
                0,
                viewWidth - 2 * edgeMargin,
                buttonHeight,
                edgeMargin,
                top + (rowHeight4 - buttonHeight) / 2,
                1);
        playbackSwitch.setTextSize(AppConfig.textSizeNormal);
        
        top += (rowHeight4 + gridSpacing);
        
        playbackGrid =
            createChannelSelectView(getContext(),
                contentLayout,
                7,
                session.channelCount,
                AppConfig.screenWidth - 2 * edgeMargin,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                edgeMargin,
                top,
                1);
        
        HashMap<Integer, Boolean> playbackMap = new HashMap<Integer, Boolean>();
        for (int ii = 0; ii < session.channelCount; ++ii)
        {
            playbackMap.put(ii, true);
        }
        playbackGrid.setSelectedList(playbackMap);
        
        top += playbackGrid.getChannelViewHeight() + gridSpacing;
        
        textView =
            createTextView(getContext(), contentLayout, "", 0, 0, 0, contentWidth, dividerHeight, edgeMargin, top, 1);
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        
        top += dividerHeight;
        
        backupSwitch =
            createToggleSwitch(getContext(),
                contentLayout,
                getContext().getString(R.string.Configure_Account_User_Backup),
                true,
                0,
                viewWidth - 2 * edgeMargin,
                buttonHeight,
                edgeMargin,
                top + (rowHeight4 - buttonHeight) / 2,
                1);
        
        top += (rowHeight4 + gridSpacing);
        backupSwitch.setTextSize(AppConfig.textSizeNormal);
        
        backupGrid =
            createChannelSelectView(getContext(),
                contentLayout,
                7,
                session.channelCount,
                AppConfig.screenWidth - 2 * edgeMargin,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                edgeMargin,
                top,
                1);
        
        HashMap<Integer, Boolean> backupMap = new HashMap<Integer, Boolean>();
        for (int ii = 0; ii < session.channelCount; ++ii)
        {
            backupMap.put(ii, true);
        }
        backupGrid.setSelectedList(backupMap);
        
        top += backupGrid.getChannelViewHeight() + gridSpacing;
        
        textView =
            createTextView(getContext(), contentLayout, "", 0, 0, 0, contentWidth, dividerHeight, edgeMargin, top, 1);
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        
        top += dividerHeight;
        
        liveviewSwitch =
            createToggleSwitch(getContext(),
                contentLayout,
                getContext().getString(R.string.Configure_Account_User_Liveview),
                true,
                0,
                viewWidth - 2 * edgeMargin,
                buttonHeight,
                edgeMargin,
                top + (rowHeight4 - buttonHeight) / 2,
                1);
        
        top += (rowHeight4 + gridSpacing);
        liveviewSwitch.setTextSize(AppConfig.textSizeNormal);
        
        liveviewGrid =
            createChannelSelectView(getContext(),
                contentLayout,
                7,
                session.channelCount,
                AppConfig.screenWidth - 2 * edgeMargin,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                edgeMargin,
                top,
                1);
        
        HashMap<Integer, Boolean> liveviewMap = new HashMap<Integer, Boolean>();
        for (int ii = 0; ii < session.channelCount; ++ii)
        {
            liveviewMap.put(ii, true);
        }
        liveviewGrid.setSelectedList(liveviewMap);
        
        top += liveviewGrid.getChannelViewHeight() + gridSpacing;
        
        textView =
            createTextView(getContext(), contentLayout, "", 0, 0, 0, contentWidth, dividerHeight, edgeMargin, top, 1);
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        
        top += dividerHeight;
        
        remoteLiveviewSwitch =
            createToggleSwitch(getContext(),
                contentLayout,
                getContext().getString(R.string.Configure_Account_User_RemoteLiveview),
                true,
                0,
                viewWidth - 2 * edgeMargin,
                buttonHeight,
                edgeMargin,
                top + (rowHeight4 - buttonHeight) / 2,
                1);
        
        top += (rowHeight4 + gridSpacing);
        remoteLiveviewSwitch.setTextSize(AppConfig.textSizeNormal);
        
        remoteLiveviewGrid =
            createChannelSelectView(getContext(),
                contentLayout,
                7,
                session.channelCount,
                AppConfig.screenWidth - 2 * edgeMargin,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                edgeMargin,
                top,
                1);
        
        HashMap<Integer, Boolean> remoteLiveviewMap = new HashMap<Integer, Boolean>();
        for (int ii = 0; ii < session.channelCount; ++ii)
        {
            remoteLiveviewMap.put(ii, true);
        }
        remoteLiveviewGrid.setSelectedList(remoteLiveviewMap);
        
        top += remoteLiveviewGrid.getChannelViewHeight() + gridSpacing;
        
        textView =
            createTextView(getContext(), contentLayout, "", 0, 0, 0, contentWidth, dividerHeight, edgeMargin, top, 1);
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        
        top += dividerHeight;
        
        ptzSwitch =
            createToggleSwitch(getContext(),
                contentLayout,
                getContext().getString(R.string.Configure_Account_User_PTZ),
                true,
                0,
                viewWidth - 2 * edgeMargin,
                buttonHeight,
                edgeMargin,
                top + (rowHeight4 - buttonHeight) / 2,
                1);
        
        top += rowHeight4;
        ptzSwitch.setTextSize(AppConfig.textSizeNormal);
        
        ptzGrid =
            createChannelSelectView(getContext(),
                contentLayout,
                7,
                session.channelCount,
                AppConfig.screenWidth - 2 * edgeMargin,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                edgeMargin,
                top,
                1);
        
        HashMap<Integer, Boolean> ptzMap = new HashMap<Integer, Boolean>();
        for (int ii = 0; ii < session.channelCount; ++ii)
        {
            ptzMap.put(ii, true);
        }
        ptzGrid.setSelectedList(ptzMap);
        
        top += ptzGrid.getChannelViewHeight() + gridSpacing;
        
        textView =
            createTextView(getContext(), contentLayout, "", 0, 0, 0, contentWidth, dividerHeight, edgeMargin, top, 1);
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        
        top += dividerHeight;
        
        // A blank item after the last line, so the scroll content reaches past it.
        createTextView(getContext(),
            contentLayout,
            "",
            viewWidth,
            20,
            0,
            top,
            1);
        
        // Edit mode loads the selected user over the defaults. With no valid selection the method
        // returns here, before refreshView and before the bottom bar is added.
        if (isEdit)
        {
            if (selectedIndex == -1 || selectedIndex >= userList.size())
            {
                return;
            }
            
            UserInfo userInfo = userList.get(selectedIndex);
            usernameEdit.setText(userInfo.username);
            // The name cannot change in edit mode, and saveUser copies the stored name and
            // password.
            usernameEdit.setEnabled(false);
            
            userTypeDrop.setSelectedValue(userInfo.userType);
            
            // Segments are numbered 1 to 6 while mac is indexed 0 to 5.
            macInputView.setSegment(1, userInfo.mac[0]);
            macInputView.setSegment(2, userInfo.mac[1]);
            macInputView.setSegment(3, userInfo.mac[2]);
            macInputView.setSegment(4, userInfo.mac[3]);
            macInputView.setSegment(5, userInfo.mac[4]);
            macInputView.setSegment(6, userInfo.mac[5]);
            
            bindMacSwitch.setChecked(userInfo.bindMacEnabled == 1);
            macInputView.setMyEnable(userInfo.bindMacEnabled == 1);
            
            // The same masks saveUser sets: 0x80 log search, 0x100 system, 0x200 shutdown, 0x800
            // file management, 0x1000 disk management, 0x2000 remote login, 0x400 two-way audio
            // and 0x8000 digital device.
            logSearchSwitch.setChecked((userInfo.permissionBits & 0x80) == 0x80);
            systemSwitch.setChecked((userInfo.permissionBits & 0x100) == 0x100);
            shutDownSwitch.setChecked((userInfo.permissionBits & 0x200) == 0x200);
            fileManagementSwitch.setChecked((userInfo.permissionBits & 0x800) == 0x800);
            diskManagementSwitch.setChecked((userInfo.permissionBits & 0x1000) == 0x1000);
            remoteLoginSwitch.setChecked((userInfo.permissionBits & 0x2000) == 0x2000);
            twowayAudioSwitch.setChecked((userInfo.permissionBits & 0x400) == 0x400);
            if (null != digitalDeviceSwitch)
            {
                digitalDeviceSwitch.setChecked((userInfo.permissionBits & 0x8000) == 0x8000);
            }
            
            // Channel permission bits: 4 manual record, 8 playback, 0x10 backup, 2 liveview, 0x40
            // remote liveview and 0x20 PTZ.
            manualRecordSwitch.setChecked((userInfo.permissionBits & 4) == 4);
            playbackSwitch.setChecked((userInfo.permissionBits & 8) == 8);
            backupSwitch.setChecked((userInfo.permissionBits & 0x10) == 0x10);
            liveviewSwitch.setChecked((userInfo.permissionBits & 2) == 2);
            remoteLiveviewSwitch.setChecked((userInfo.permissionBits & 0x40) == 0x40);
            ptzSwitch.setChecked((userInfo.permissionBits & 0x20) == 0x20);
            
            // Bit ii of each mask selects channel ii, so recordChannels 0x5 selects channels 0 and
            // 2 and clears the rest.
            for (int ii = 0; ii < session.channelCount; ++ii)
            {
                recordGrid.setChannelSelected(ii, ((userInfo.recordChannels >> ii) & 1L) == 1L);
                playbackGrid.setChannelSelected(ii, ((userInfo.playbackChannels >> ii) & 1L) == 1L);
                backupGrid.setChannelSelected(ii, ((userInfo.backupChannels >> ii) & 1L) == 1L);
                liveviewGrid.setChannelSelected(ii, ((userInfo.liveviewChannels >> ii) & 1L) == 1L);
                remoteLiveviewGrid.setChannelSelected(ii, ((userInfo.remoteLiveviewChannels >> ii) & 1L) == 1L);
                ptzGrid.setChannelSelected(ii, ((userInfo.ptzChannels >> ii) & 1L) == 1L);
            }
        }
        
        refreshView(this);
        
        // The bar takes the last rowHeight4 of userEditLayout, which itself starts rowHeight down,
        // and its line goes just above it.
        top = viewHeight - rowHeight - rowHeight4;
        textView =
            createTextView(getContext(),
                userEditLayout,
                "",
                0,
                0,
                0,
                AppConfig.screenWidth,
                dividerHeight,
                0,
                top - dividerHeight,
                1);
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        
        // OK takes the right half of the bar, and Cancel the left half.
        TextView button =
            createTextView(getContext(),
                userEditLayout,
                getContext().getString(R.string.Configure_Alarm_Trigger_OK),
                getContext().getResources().getColor(R.color.common_button_click),
                AppConfig.textSizeLarge,
                Gravity.CENTER,
                AppConfig.screenWidth / 2,
                rowHeight4,
                AppConfig.screenWidth / 2,
                top,
                1);
        button.setOnClickListener(buttonListener);
        button.setBackgroundResource(R.drawable.cfg_btn_click);
        
        TextView cancelButton =
            createTextView(getContext(),
                userEditLayout,
                getContext().getString(R.string.Free_Version_Alert_Cancel),
                getContext().getResources().getColor(R.color.common_text),
                AppConfig.textSizeLarge,
                Gravity.CENTER,
                AppConfig.screenWidth / 2,
                rowHeight4,
                0,
                top,
                1);
        cancelButton.setOnClickListener(buttonListener);
        cancelButton.setBackgroundResource(R.drawable.cfg_btn_click);
        
        // 按钮TAG区分修改与新增
        if (isEdit)
        {
            // buttonListener maps these to saveUser(true) and closeUserEditor.
            button.setTag(0x1006);
            cancelButton.setTag(0x1007);
        }
        else
        {
            // buttonListener maps these to saveUser(false) and closeUserEditor.
            button.setTag(0x1003);
            cancelButton.setTag(0x1004);
        }
    }
    
    /**
     * Presets the general switches for a chosen type. Normal (4) turns all of them off except
     * remote login and two-way audio; advanced (2) turns all of them on except shutdown. Any other
     * type changes nothing, and channel switches and grids keep their state.
     */
    private void applyUserTypePermissions(int userType)
    {
        if (4 == userType)
        {
            logSearchSwitch.setChecked(false);
            systemSwitch.setChecked(false);
            shutDownSwitch.setChecked(false);
            fileManagementSwitch.setChecked(false);
            diskManagementSwitch.setChecked(false);
            
            remoteLoginSwitch.setChecked(true);
            twowayAudioSwitch.setChecked(true);
            
            if (null != digitalDeviceSwitch)
            {
                digitalDeviceSwitch.setChecked(false);
            }
        }
        else if (2 == userType)
        {
            logSearchSwitch.setChecked(true);
            systemSwitch.setChecked(true);
            shutDownSwitch.setChecked(false);
            fileManagementSwitch.setChecked(true);
            diskManagementSwitch.setChecked(true);
            
            remoteLoginSwitch.setChecked(true);
            twowayAudioSwitch.setChecked(true);
            
            if (null != digitalDeviceSwitch)
            {
                digitalDeviceSwitch.setChecked(true);
            }
        }
    }
    
    /**
     * Checks the editor's input, builds a fresh UserInfo from its controls and puts it into
     * userList, appended when adding or replacing the selected entry when modifying, then closes
     * the editor. A failed check shows a message and leaves both the list and the editor as they
     * are.
     */
    private void saveUser(boolean isEdit)
    {
        if (!isEdit)
        {
            boolean hasUsername = false;
            // The duplicate check compares the trimmed input exactly and case-sensitively, so
            // "Admin" and "admin" count as different names.
            for (int ii = 0; ii < userList.size(); ++ii)
            {
                if (userList.get(ii).username.equals(usernameEdit.getText().toString().trim()))
                {
                    hasUsername = true;
                    break;
                }
            }
            
            if (hasUsername)
            {
                dialogManager.showMessage(getContext().getString(R.string.Configure_Account_Username_Exist));
                return;
            }
        }
        
        UserInfo user = new UserInfo();
        
        if (isEdit)
        {
            // Edit mode keeps the stored name and password, since the editor then has no password
            // fields.
            UserInfo userInfo = userList.get(selectedIndex);
            user.username = userInfo.username;
            user.password = userInfo.password;
        }
        
        if (!isEdit)
        {
            // 基本信息
            user.username = usernameEdit.getText().toString().trim();
            // The trimmed name must be 1 to maxUsernameLength chars; while that limit is still 0,
            // no name passes.
            if (user.username.length() <= 0 || user.username.length() > maxUsernameLength)
            {
                dialogManager.showMessage(getContext().getString(R.string.Configure_Account_Username_Invalid));
                return;
            }
            
            // The password is taken untrimmed, so leading and trailing spaces count.
            user.password = passwordEdit.getText().toString();
            // 允许空密码
            if (user.password.length() < 0 || user.password.length() > maxPasswordLength)
            {
                dialogManager.showMessage(getContext().getString(R.string.Configure_Account_Password_Invalid));
                return;
            }
            
            // Must equal the confirm field exactly.
            if (!user.password.equals(confirmPasswordEdit.getText().toString()))
            {
                dialogManager.showMessage(getContext().getString(R.string.Configure_Account_Password_Mismatch));
                return;
            }
        }
        
        // The type comes from the drop list, so a saved user has type 4 or 2.
        user.userType = userTypeDrop.getSelectedValue();
        
        user.bindMacEnabled = bindMacSwitch.isChecked() ? 1 : 0;
        user.mac[0] = macInputView.getSegment(1);
        user.mac[1] = macInputView.getSegment(2);
        user.mac[2] = macInputView.getSegment(3);
        user.mac[3] = macInputView.getSegment(4);
        user.mac[4] = macInputView.getSegment(5);
        user.mac[5] = macInputView.getSegment(6);
        
        // 权限
        user.permissionBits = 1;
        // Bit 0x1 is always set first, and each checked switch adds its bit. With the new-user
        // defaults (all channel switches on, remote login and two-way audio on, the rest off), the
        // result is 1|2|4|8|0x10|0x20|0x40|0x400|0x2000 = 0x247F.
        if (manualRecordSwitch.isChecked())
        {
            user.permissionBits |= 4;
        }
        
        if (playbackSwitch.isChecked())
        {
            user.permissionBits |= 8;
        }
        
        if (backupSwitch.isChecked())
        {
            user.permissionBits |= 0x10;
        }
        
        if (ptzSwitch.isChecked())
        {
            user.permissionBits |= 0x20;
        }
        
        if (remoteLiveviewSwitch.isChecked())
        {
            user.permissionBits |= 0x40;
        }
        
        if (liveviewSwitch.isChecked())
        {
            user.permissionBits |= 2;
        }
        
        if (logSearchSwitch.isChecked())
        {
            user.permissionBits |= 0x80;
        }
        
        if (systemSwitch.isChecked())
        {
            user.permissionBits |= 0x100;
        }
        
        if (shutDownSwitch.isChecked())
        {
            user.permissionBits |= 0x200;
        }
        
        if (fileManagementSwitch.isChecked())
        {
            user.permissionBits |= 0x800;
        }
        
        if (diskManagementSwitch.isChecked())
        {
            user.permissionBits |= 0x1000;
        }
        
        if (remoteLoginSwitch.isChecked())
        {
            user.permissionBits |= 0x2000;
        }
        
        if (twowayAudioSwitch.isChecked())
        {
            user.permissionBits |= 0x400;
        }
        
        // The switch is read only when its row was built, which is when the session reports
        // digital devices.
        if (session.digitalDeviceCount > 0)
        {
            if (digitalDeviceSwitch.isChecked())
            {
                user.permissionBits |= 0x8000;
            }
        }
        
        // With channelCount 4 and channels 0, 1 and 3 selected in a grid, that grid's mask becomes
        // 0b1011 = 0xB. An unselected channel leaves its bit 0, since each mask starts at 0 in the
        // fresh UserInfo.
        for (int ii = 0; ii < session.channelCount; ++ii)
        {
            long bit = 1L << ii;
            // & bit keeps only bit ii; the shifted 0 or 1 has no other bit set anyway.
            user.recordChannels |= ((recordGrid.isChannelSelected(ii) ? 1L : 0L) << ii) & bit;
            user.playbackChannels |= ((playbackGrid.isChannelSelected(ii) ? 1L : 0L) << ii) & bit;
            user.backupChannels |= ((backupGrid.isChannelSelected(ii) ? 1L : 0L) << ii) & bit;
            user.ptzChannels |= ((ptzGrid.isChannelSelected(ii) ? 1L : 0L) << ii) & bit;
            user.remoteLiveviewChannels |= ((remoteLiveviewGrid.isChannelSelected(ii) ? 1L : 0L) << ii) & bit;
            user.liveviewChannels |= bit & ((liveviewGrid.isChannelSelected(ii) ? 1L : 0L) << ii);
        }
        
        // A new user goes to the end of the list; an edit replaces the entry in place, so list
        // order is kept.
        if (!isEdit)
        {
            userList.add(user);
        }
        else
        {
            userList.set(selectedIndex, user);
        }
        
        // Refreshes the rows, then highlights the list's current child view at selectedIndex.
        userAdapter.notifyDataSetChanged();
        userAdapter.selectView(userListView.getChildAt(selectedIndex));
        
        closeUserEditor();
    }
    
    /**
     * Handles the delete confirmation, after the base class has seen the event; 0x1005 is the id
     * deleteListener passed to showConfirm.
     */
    @Override
    public void onMenuAction(int event)
    {
        super.onMenuAction(event);
        
        if (event == 0x1005 && selectedIndex != -1 && selectedIndex < userList.size())
        {
            int ii = 0;
            // Finds the selected object by identity and removes that first match.
            for (; ii < userList.size(); ++ii)
            {
                if (userList.get(ii) == userList.get(selectedIndex))
                {
                    userList.remove(ii);
                    break;
                }
            }
            // The selection falls back to the first row. After the last user is removed, 0 equals
            // size(), and the delete check treats that as no selection.
            selectedIndex = 0;
            
            // 刷新列表
            userAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Builds the password page: the logged-in user's name (read-only), old, new and confirm
     * password rows, and a bottom bar with Cancel left and OK right, tagged 0x1002 and 0x1001 for
     * buttonListener. Unlike the editor it has no scroll view, and its rows start at y 0 of
     * passwordLayout.
     */
    private void showChangePasswordView()
    {
        prepareSubPage();
        
        if (contentLayout != null)
        {
            contentLayout.setVisibility(View.INVISIBLE);
        }
        
        int top = 0;
        
        int buttonWidth = 110 * AppConfig.screenWidth / 640;
        int buttonHeight = 50 * AppConfig.screenHeight / 1136;
        
        int leftMargin = 10 * AppConfig.screenWidth / 640;
        
        passwordLayout =
            addPanel(getContext(), this, viewWidth, viewHeight - rowHeight, 0, rowHeight);
        passwordLayout.setBackgroundColor(Color.WHITE);
        
        int wordWidth = (int)((viewWidth - edgeMargin * 2) * 0.4);
        int editWidth = (int)((viewWidth - edgeMargin * 2) * 0.6);
        
        createTextView(getContext(),
            passwordLayout,
            getContext().getString(R.string.Configure_Account_Password_Username),
            Color.BLACK,
            AppConfig.textSizeNormal,
            Gravity.LEFT | Gravity.CENTER_VERTICAL,
            wordWidth,
            rowHeight4,
            edgeMargin,
            top,
            1);
        
        // Stays empty when the logged-in name is not in userList.
        String username = "";
        UserInfo currentUser = findCurrentUser();
        if (currentUser != null)
        {
            username = currentUser.username;
        }
        
        usernameDisplay =
            createEditText(getContext(),
                passwordLayout,
                username,
                editWidth,
                fieldHeight,
                edgeMargin + wordWidth,
                top + (rowHeight4 - fieldHeight) / 2,
                1, 1);
        usernameDisplay.setEnabled(false);
        
        top += rowHeight4;
        
        TextView textView =
            createTextView(getContext(),
                passwordLayout,
                "",
                0,
                0,
                0,
                contentWidth,
                dividerHeight,
                edgeMargin,
                top,
                1);
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        
        top += dividerHeight;
        
        // One filter array is shared by all three password fields.
        InputFilter[] fieldFilters = {new MaxLengthFilter(maxPasswordLength)};
        
        createTextView(getContext(),
            passwordLayout,
            getContext().getString(R.string.Configure_Account_Password_OldPassword),
            Color.BLACK,
            AppConfig.textSizeNormal,
            Gravity.LEFT | Gravity.CENTER_VERTICAL,
            wordWidth,
            rowHeight4,
            edgeMargin,
            top,
            1);
        
        oldPasswordEdit =
            createEditText(getContext(),
                passwordLayout,
                "",
                editWidth,
                fieldHeight,
                edgeMargin + wordWidth,
                top + (rowHeight4 - fieldHeight) / 2,
                1, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        oldPasswordEdit.setFilters(fieldFilters);
        
        top += rowHeight4;
        
        textView =
            createTextView(getContext(),
                passwordLayout,
                "",
                0,
                0,
                0,
                contentWidth,
                dividerHeight,
                edgeMargin,
                top,
                1);
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        
        top += dividerHeight;
        
        createTextView(getContext(),
            passwordLayout,
            getContext().getString(R.string.Configure_Account_Password_NewPassword),
            Color.BLACK,
            AppConfig.textSizeNormal,
            Gravity.LEFT | Gravity.CENTER_VERTICAL,
            wordWidth,
            rowHeight4,
            edgeMargin,
            top,
            1);
        
        newPasswordEdit =
            createEditText(getContext(),
                passwordLayout,
                "",
                editWidth,
                fieldHeight,
                edgeMargin + wordWidth,
                top + (rowHeight4 - fieldHeight) / 2,
                1, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordEdit.setFilters(fieldFilters);
        
        top += rowHeight4;
        
        textView =
            createTextView(getContext(),
                passwordLayout,
                "",
                0,
                0,
                0,
                contentWidth,
                dividerHeight,
                edgeMargin,
                top,
                1);
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        
        top += dividerHeight;
        
        createTextView(getContext(),
            passwordLayout,
            getContext().getString(R.string.Configure_Account_Password_Confirm),
            Color.BLACK,
            AppConfig.textSizeNormal,
            Gravity.LEFT | Gravity.CENTER_VERTICAL,
            wordWidth,
            rowHeight4,
            edgeMargin,
            top,
            1);
        
        confirmNewPasswordEdit =
            createEditText(getContext(),
                passwordLayout,
                "",
                editWidth,
                fieldHeight,
                edgeMargin + wordWidth,
                top + (rowHeight4 - fieldHeight) / 2,
                1, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmNewPasswordEdit.setFilters(fieldFilters);
        
        top += rowHeight4;
        
        textView =
            createTextView(getContext(),
                passwordLayout,
                "",
                0,
                0,
                0,
                contentWidth,
                dividerHeight,
                edgeMargin,
                top,
                1);
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        
        top += dividerHeight;
        
        refreshView(this);
        
        // The same bottom-bar position as in the user editor.
        top = viewHeight - rowHeight - rowHeight4;
        textView =
            createTextView(getContext(),
                passwordLayout,
                "",
                0,
                0,
                0,
                AppConfig.screenWidth,
                dividerHeight,
                0,
                top - dividerHeight,
                1);
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
        
        TextView button =
            createTextView(getContext(),
                passwordLayout,
                getContext().getString(R.string.Configure_Alarm_Trigger_OK),
                getContext().getResources().getColor(R.color.common_button_click),
                AppConfig.textSizeLarge,
                Gravity.CENTER,
                AppConfig.screenWidth / 2,
                rowHeight4,
                AppConfig.screenWidth / 2,
                top,
                1);
        button.setOnClickListener(buttonListener);
        button.setTag(0x1001);
        button.setBackgroundResource(R.drawable.cfg_btn_click);
        
        button =
            addTextView(getContext(),
                passwordLayout,
                getContext().getString(R.string.Free_Version_Alert_Cancel),
                getContext().getResources().getColor(R.color.common_text),
                AppConfig.textSizeLarge,
                Gravity.CENTER,
                AppConfig.screenWidth / 2,
                rowHeight4,
                0,
                top,
                1);
        button.setOnClickListener(buttonListener);
        button.setBackgroundResource(R.drawable.cfg_btn_click);
        button.setTag(0x1002);
    }
    
    /**
     * Checks the old password against the one stored for the logged-in user, then the new
     * password's length and its confirmation, and stores the new password in userList; nothing is
     * sent from here. If the logged-in name is not in the list, it returns with no message and the
     * page stays open.
     */
    private void changePassword()
    {
        /** UserInfo */
        UserInfo userInfo = null;
        /** UserInfo索引 */
        int index = 0;
        for (int ii = 0; ii < userList.size(); ++ii)
        {
            userInfo = userList.get(ii);
            if (!userInfo.username.equals(session.loginUsername))
            {
                userInfo = null;
                continue;
            }
            
            index = ii;
            break;
        }
        
        if (userInfo == null)
        {
            return;
        }
        
        // A plain string comparison with the password read from item 278, which was cut at its
        // first NUL.
        if (!userInfo.password.equals(oldPasswordEdit.getText().toString()))
        {
            dialogManager.showMessage(getContext().getString(R.string.Configure_Account_Password_OldCheck));
            return;
        }
        
        // Only the upper bound applies, so an empty new password passes.
        if (newPasswordEdit.getText().toString().length() < 0 || newPasswordEdit.getText().toString().length() > maxPasswordLength)
        {
            dialogManager.showMessage(getContext().getString(R.string.Configure_Account_Password_Invalid));
            return;
        }
        
        if (!newPasswordEdit.getText().toString().equals(confirmNewPasswordEdit.getText().toString()))
        {
            dialogManager.showMessage(getContext().getString(R.string.Configure_Account_Password_Mismatch));
            return;
        }
        
        // userInfo is the object held at index, so this assignment already changes the list entry.
        userInfo.password = newPasswordEdit.getText().toString();
        userList.set(index, userInfo);
        
        closeChangePasswordView();
    }
    
    /**
     * Removes the password page, shows the list again and calls showSaveButtonWithTitle with the
     * user page title.
     */
    private void closeChangePasswordView()
    {
        removeView(passwordLayout);
        passwordLayout = null;
        contentLayout.setVisibility(View.VISIBLE);
        
        showSaveButtonWithTitle(getContext().getResources().getString(R.string.Configure_UI_Item_User));
    }
    
    /**
     * Empties the scroll view and removes the editor page. It clears both references so
     * onReturnClicked and prepareSubPage see the editor as closed, then shows the list again.
     */
    private void closeUserEditor()
    {
        scrollView.removeAllViews();
        removeView(userEditLayout);
        scrollView = null;
        userEditLayout = null;
        
        contentLayout.setVisibility(View.VISIBLE);
        
        showSaveButtonWithTitle(getContext().getResources().getString(R.string.Configure_UI_Item_User));
    }
    
    /**
     * Row clicks call this with the row's position. -1 shows the select alert and keeps the old
     * selectedIndex.
     */
    private void selectUser(int index)
    {
        if (index == -1)
        {
            dialogManager.showMessage(getContext().getString(R.string.Configure_Account_Select_Alert));
            return;
        }
        selectedIndex = index;
    }
    
    /**
     * Formats the octets as two upper-case hex digits each, joined by "-"; {0, 17, 171} gives
     * 00-11-AB.
     */
    private String formatMac(int[] mac)
    {
        String text = "";
        for (int ii = 0; ii < mac.length; ++ii)
        {
            int temp = mac[ii];
            // A negative value, as from a signed byte, is brought into 0..255: -1 becomes 255 and
            // prints FF.
            if (temp < 0)
            {
                temp += 256;
            }
            
            // Pads a single hex digit, so 10 prints 0A.
            if (temp < 16)
            {
                text += "0";
            }
            
            // No dash follows the last octet.
            if (ii == mac.length - 1)
            {
                text += Integer.toHexString(temp).toUpperCase();
            }
            else
            {
                text += Integer.toHexString(temp).toUpperCase() + "-";
            }
        }
        return text;
    }
    
    /**
     * Asks the session for item 278 and passes insertToHead through to sendIdList; with no session
     * nothing is sent.
     */
    private void requestUserList(boolean insertToHead)
    {
        ArrayList<Integer> commandList = new ArrayList<Integer>();
        commandList.add(Integer.valueOf(278));
        
        if (null != session)
        {
            session.sendIdList(commandList, insertToHead);
        }
    }
    
    /**
     * Packs the user list into one message and sends it. The message is a header with count 1 and
     * type 3, one record for item 278 with count 64 and entry size 132, then 64 UserInfo slots.
     * Users past the 64th are not sent, and slots past the end of the list are written empty.
     */
    @Override
    public void onResume()
    {
        refreshView(this);
        resetLayout(getContext(), this, viewWidth, viewHeight, 0, 0);
        
        MessageHeader header = new MessageHeader();
        header.count = 1;
        header.type = 3;
        
        int offset = 0;
        // Total size is the header, one record header and 64 * 132 = 8448 payload bytes.
        offset += MessageHeader.size();
        
        AlarmRecord alarmRecord = new AlarmRecord();
        alarmRecord.command = 278;
        alarmRecord.count = (short)64;
        
        // The record's channel field carries the size of one user entry, 132.
        alarmRecord.channel = (short)UserInfo.size();
        
        alarmRecord.dataLength = alarmRecord.count * alarmRecord.channel;
        // 8448 fits in a short, so the cast keeps the value.
        alarmRecord.size = (short)alarmRecord.dataLength;
        offset += AlarmRecord.size() + alarmRecord.dataLength;
        
        byte[] buffer = new byte[offset];
        int index = write(header, buffer, 0);
        index = write(alarmRecord, buffer, index);
        
        // All 64 slots are written, empty ones included, so index ends at offset.
        for (int ii = 0; ii < 64; ++ii)
        {
            // A slot with no user stays all zero: null name and password become zeroed fields and
            // every number is 0. handleCommand skips such entries because their type is 0.
            UserInfo userEntry = new UserInfo();
            
            if (ii < userList.size())
            {
                UserInfo userInfo = userList.get(ii);
                
                userEntry.backupChannels = userInfo.backupChannels;
                userEntry.liveviewChannels = userInfo.liveviewChannels;
                userEntry.permissionBits = userInfo.permissionBits;
                userEntry.playbackChannels = userInfo.playbackChannels;
                userEntry.ptzChannels = userInfo.ptzChannels;
                userEntry.recordChannels = userInfo.recordChannels;
                userEntry.remoteLiveviewChannels = userInfo.remoteLiveviewChannels;
                userEntry.bindMacEnabled = userInfo.bindMacEnabled;
                userEntry.userType = userInfo.userType;
                
                byte[] usernameBytes = userInfo.username.getBytes();
                byte[] passwordBytes = userInfo.password.getBytes();
                
                for (int jj = 0; jj < 6; ++jj)
                {
                    // The byte cast turns values above 127 negative here, but write keeps the same
                    // low 8 bits either way.
                    userEntry.mac[jj] = (byte)userInfo.mac[jj];
                }
                
                if (usernameBytes != null)
                {
                    userEntry.username = userInfo.username;
                }
                if (passwordBytes != null)
                {
                    userEntry.password = userInfo.password;
                }
            }
            
            // Each write advances index by 132.
            index = userEntry.write(buffer, index);
        }
        
        if (session != null)
        {
            session.sendBytes(buffer, offset);
        }
    }
    
    /**
     * Parses a reply laid out as a MessageHeader, then header.count record headers of
     * AlarmRecord.size() each, then the records' payloads back to back. Each payload reaches
     * handleCommand from the start of remainBuffer. Lengths that do not fit end processing without
     * any message.
     */
    @Override
    public void onPacket(int order, byte[] buffer, int length)
    {
        // Drops null, empty or too-short packets, and any length beyond the array.
        if (buffer == null || length <= 0 || length > buffer.length || length < MessageHeader.size())
        {
            return;
        }
        
        int offset = 0;
        MessageHeader header = MessageParser.parseHeader(buffer, offset);
        if (header.count <= 0)
        {
            return;
        }
        offset += MessageHeader.size();
        
        // All record headers must fit within length; the long arithmetic stops a huge count from
        // overflowing int.
        if ((long)offset + (long)header.count * AlarmRecord.size() > length)
        {
            return;
        }
        
        // remainBuffer holds every payload, copied from just after the last record header.
        byte[] remainBuffer =
            new byte[length - offset - header.count * AlarmRecord.size()];
        ArrayUtils.copyFrom(buffer,
            remainBuffer,
            header.count * AlarmRecord.size() + offset);
        
        int remaining = remainBuffer.length;
        for (int ii = 0; ii < header.count; ++ii)
        {
            AlarmRecord alarmRecord = MessageParser.parseRecord(buffer, offset);
            // A negative payload length, or one longer than the payload bytes left, stops the
            // loop; records already handled stay applied.
            if (alarmRecord.dataLength < 0 || alarmRecord.dataLength > remaining)
            {
                break;
            }
            
            // handleCommand reads this record's payload from index 0 of remainBuffer.
            handleCommand(alarmRecord.command,
                remainBuffer,
                alarmRecord.dataLength,
                alarmRecord.count);
            // Same call shape as the copy above, with dataLength as the start, so the next payload
            // moves to index 0 for the next record.
            ArrayUtils.copyFrom(remainBuffer, remainBuffer, alarmRecord.dataLength);
            remaining -= alarmRecord.dataLength;
            
            // The next record header follows in buffer.
            offset += AlarmRecord.size();
        }
    }
    
    /**
     * Applies one reply payload. -1002 sets maxPasswordLength and requests the user list, -1003
     * sets maxUsernameLength, and 278 replaces userList; other ids are ignored.
     */
    private void handleCommand(short commandId,
        byte[] buffer,
        int length,
        int recordSize)
    {
        switch (commandId)
        {
            case -1002:
                // Reads the int at index 0 only when the buffer has at least 4 bytes; otherwise
                // the limit keeps its old value.
                if (buffer.length >= 4)
                {
                    maxPasswordLength = ArrayUtils.readInt(buffer, 0);
                }
                // The user list is requested each time this reply arrives, with or without a value
                // read.
                requestUserList(false);
                break;
            
            case -1003:
                if (buffer.length >= 4)
                {
                    maxUsernameLength = ArrayUtils.readInt(buffer, 0);
                }
                break;
            
            case 278:
            {
                // The list is rebuilt in place from the reply; the adapter holds this same object.
                userList.clear();
                // Counts whole entries only: 8448 bytes give 64, and any trailing partial entry is
                // ignored.
                int count = length / UserInfo.size();
                
                for (int ii = 0; ii < count; ++ii)
                {
                    UserInfo userEntry =
                        UserInfo.read(buffer, UserInfo.size() * ii);
                    UserInfo userInfo = new UserInfo();
                    
                    userInfo.backupChannels = userEntry.backupChannels;
                    userInfo.liveviewChannels = userEntry.liveviewChannels;
                    userInfo.permissionBits = userEntry.permissionBits;
                    userInfo.playbackChannels = userEntry.playbackChannels;
                    userInfo.ptzChannels = userEntry.ptzChannels;
                    userInfo.recordChannels = userEntry.recordChannels;
                    userInfo.remoteLiveviewChannels = userEntry.remoteLiveviewChannels;
                    userInfo.bindMacEnabled = userEntry.bindMacEnabled;
                    userInfo.userType = userEntry.userType;
                    
                    for (int jj = 0; jj < 6; ++jj)
                    {
                        userInfo.mac[jj] = userEntry.mac[jj];
                    }
                    
                    try
                    {
                        // trim removes every char up to U+0020 at both ends, NUL included, so the
                        // field's padding goes.
                        userInfo.username = userEntry.username.trim();
                        userInfo.password = userEntry.password;
                        // 密码截取到'\0'为止
                        int end = userInfo.password.indexOf("\0");
                        // "abc" followed by 29 NULs becomes "abc". A password with no NUL, filling
                        // all 32 bytes, stays whole, and spaces are kept since it is not trimmed.
                        if (end >= 0)
                        {
                            userInfo.password = userInfo.password.substring(0, end);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    // Entries of type 0, such as the empty slots onResume writes, are not listed.
                    if (userEntry.userType > 0)
                    {
                        userList.add(userInfo);
                    }
                }
                // The page is built through refreshHandler rather than directly here.
                refreshHandler.sendEmptyMessage(0);
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public void onRelease()
    {
    }
    
    @Override
    public void onPrepare()
    {
        refreshView(this);
    }
    
    /**
     * Return first closes an open editor, then an open password page, and leaves through the base
     * class only when neither is open.
     */
    @Override
    public void onReturnClicked()
    {
        if (userEditLayout != null && userEditLayout.getVisibility() == View.VISIBLE)
        {
            closeUserEditor();
            return;
        }
        
        if (passwordLayout != null && passwordLayout.getVisibility() == View.VISIBLE)
        {
            closeChangePasswordView();
            return;
        }
        
        super.onReturnClicked();
    }
    
    
    /**
     * Before a sub page (user editor or password page) opens: a sub page still open is taken
     * away, so only one is shown over the list.
     */
    private void prepareSubPage()
    {
        // Unlike closeUserEditor, this leaves contentLayout hidden and the title as it is, because
        // the caller opens a new sub page straight after.
        if (userEditLayout != null)
        {
            removeView(userEditLayout);
            userEditLayout = null;
        }
        if (passwordLayout != null)
        {
            removeView(passwordLayout);
            passwordLayout = null;
        }
    }
    
    /** The content of a scroll view: w by h at (x, y), growing with what is placed in it. */
    private ScrollContentLayout createScrollContent(Context context, ScrollView parent, int w, int h, int x, int y)
    {
        ScrollContentLayout view = new ScrollContentLayout(context);
        parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        return view;
    }
    
    /** A grid of channelCount channel cells, columns to a row, w wide at (x, y); all unselected. */
    private ChannelSelectView createChannelSelectView(Context context, ViewGroup parent, int columns, int channelCount, int w, int h, int x, int y, int mode)
    {
        ChannelSelectView view = new ChannelSelectView(context, columns, channelCount, w);
        parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        return view;
    }
    
    /** Six fields of a MAC address, w by h at (x, y). */
    private MacInputView createMacInputView(Context context, ViewGroup parent, int w, int h, int x, int y, int mode)
    {
        MacInputView view = new MacInputView(context, w, h);
        parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        return view;
    }
    
    /** Puts header's wire form into buffer at offset; returns the offset after it. */
    private static int write(MessageHeader header, byte[] buffer, int offset)
    {
        // A failed toBytes is logged and leaves those bytes as they were, zero in the fresh buffer
        // onResume passes. The returned offset still moves past the header, so the parts after it
        // stay in place.
        try
        {
            byte[] bytes = header.toBytes();
            System.arraycopy(bytes, 0, buffer, offset, bytes.length);
        }
        catch (java.io.IOException e)
        {
            Logger.warn(e.getMessage());
        }
        return offset + MessageHeader.size();
    }
    
    /** Puts record's wire form into buffer at offset; returns the offset after it. */
    private static int write(AlarmRecord record, byte[] buffer, int offset)
    {
        // As with the header, a failed toBytes is only logged, and the offset still advances by
        // AlarmRecord.size().
        try
        {
            byte[] bytes = record.toBytes();
            System.arraycopy(bytes, 0, buffer, offset, bytes.length);
        }
        catch (java.io.IOException e)
        {
            Logger.warn(e.getMessage());
        }
        return offset + AlarmRecord.size();
    }
}

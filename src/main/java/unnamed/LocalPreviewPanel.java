package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

import java.util.ArrayList;

/**
 * The favourite groups of the local settings: the named lists of channels the live view plays
 * together (DeviceManager.getFavoriteGroups, the list the live view offers). A group is added with
 * a name and channels of the listed devices, renamed, given other channels or deleted; each change
 * is kept at once (DeviceManager.saveGroups).
 */
public class LocalPreviewPanel extends BaseActivityView {
    /** The answers of the name dialogs and of the delete confirmation (onMenuAction). */
    private static final int ACTION_ADD = 1;
    private static final int ACTION_RENAME = 2;
    private static final int ACTION_DELETE = 3;

    private ReturnListener returnListener = null;
    private ListView groupList = null;
    private final ArrayList<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter = null;
    /** The group a row's dialog works on; -1 while a group is being added. */
    private int groupIndex = -1;
    /** The dialog of a group's actions or of the channels' choice, while one is open. */
    private AlertDialog popup = null;

    public LocalPreviewPanel(Context context, MainViewActivity activity) {
        super(context);
        this.pushCallback = activity;
        this.dialogManager = new DialogManager(context, this);
    }

    public void setOnClickReturnListener(ReturnListener listener) {
        this.returnListener = listener;
    }

    /** Lays out the title with its return and add buttons and the list of the groups. */
    public void init() {
        int width = AppConfig.screenWidth;
        int height = AppConfig.screenHeight;
        int titleHeight = (Dimens.titleHeight * height) / 1136;
        int margin = (Dimens.margin * width) / 640;
        int buttonSize = (Dimens.returnIconSize * height) / 1136;
        setBackgroundColor(getResources().getColor(R.color.common_background));
        TextView title = addTextView(getContext(), this, getResources().getString(R.string.LiveView_Edit_Favorite_Group), width, titleHeight, 0, 0, 1);
        title.setTextColor(getResources().getColor(R.color.common_title_text));
        title.setGravity(Gravity.CENTER);
        title.setTextSize(AppConfig.titleTextSize);
        title.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
        BaseActivityView back = addPanel(getContext(), this, buttonSize + margin * 2, titleHeight, 0, 0);
        addTextView(getContext(), back, "", buttonSize, buttonSize, margin, (titleHeight - buttonSize) / 2, 1)
                .setBackgroundResource(R.drawable.returnbtn_white);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocalPreviewPanel.this.returnListener != null) {
                    LocalPreviewPanel.this.returnListener.onReturn(v);
                }
            }
        });
        TextView add = addTextView(getContext(), this, getResources().getString(R.string.Edit_Fav_Group_Add), width / 4, titleHeight, width - width / 4 - margin, 0, 1);
        add.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        add.setTextColor(getResources().getColor(R.color.common_title_text));
        add.setTextSize(AppConfig.textSize);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalPreviewPanel.this.groupIndex = -1;
                askName(ACTION_ADD, "");
            }
        });
        this.adapter = new ArrayAdapter<>(getContext(), R.layout.list_text_item, this.rows);
        this.groupList = addListView(getContext(), this, width, height - titleHeight, 0, titleHeight, 1);
        this.groupList.setAdapter(this.adapter);
        this.groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showGroupActions(position);
            }
        });
        refresh(true);
    }

    /** Shows the groups as they are kept now, each as its name and its number of channels. */
    public void refresh(boolean reload) {
        this.rows.clear();
        for (DeviceGroup group : AppConfig.deviceManager.getFavoriteGroups()) {
            this.rows.add(group.name + "(" + group.channels.size() + ")");
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /** Closes the panel's dialogs. */
    public void hidePopups() {
        if (this.popup != null && this.popup.isShowing()) {
            this.popup.dismiss();
        }
        this.popup = null;
        DialogManager.dismiss();
    }

    /** A group's actions: rename it, choose its channels, delete it. */
    private void showGroupActions(final int index) {
        final DeviceGroup group = AppConfig.deviceManager.getFavoriteGroups().get(index);
        String[] actions = {getResources().getString(R.string.Edit_Fav_Group_Rename), getResources().getString(R.string.Edit_Fav_Group_Channels),
                getResources().getString(R.string.Help_Man_Delete)};
        this.popup = new AlertDialog.Builder(getContext()).setTitle(group.name).setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LocalPreviewPanel.this.groupIndex = index;
                if (which == 0) {
                    askName(ACTION_RENAME, group.name);
                } else if (which == 1) {
                    chooseChannels(group);
                } else {
                    LocalPreviewPanel.this.dialogManager.showConfirm(getResources().getString(R.string.ServerList_Confirm_Delete), ACTION_DELETE);
                }
            }
        }).show();
    }

    private void askName(int action, String name) {
        showInputDialog(name, action, getResources().getString(R.string.EditFavGroup_Enter_New_Fav_Group_Name),
                getResources().getString(R.string.EditFavGroup_New_Fav_Group_Name));
    }

    /**
     * The answers of the dialogs: a name for a new group (which then gets its channels) or for the
     * group being renamed; a name that is empty or another group's is refused and the dialog stays.
     */
    @Override
    public void onMenuAction(int id) {
        ArrayList<DeviceGroup> groups = AppConfig.deviceManager.getFavoriteGroups();
        if (id == ACTION_DELETE) {
            groups.remove(this.groupIndex);
            AppConfig.deviceManager.saveGroups();
            refresh(true);
            return;
        }
        String name = getInputText();
        if (name.equals("")) {
            showToast(getContext(), getResources().getString(R.string.Edit_Fav_Group_View_Tip4));
            return;
        }
        for (int i = 0; i < groups.size(); i++) {
            if (i != this.groupIndex && groups.get(i).name.equals(name)) {
                showToast(getContext(), getResources().getString(R.string.LiveView_Favorite_Group_Exist));
                return;
            }
        }
        DialogManager.hideSoftInput();
        DialogManager.dismiss();
        if (id == ACTION_ADD) {
            DeviceGroup group = new DeviceGroup();
            group.name = name;
            groups.add(group);
            this.groupIndex = groups.size() - 1;
            chooseChannels(group);
        } else if (id == ACTION_RENAME) {
            groups.get(this.groupIndex).name = name;
        }
        AppConfig.deviceManager.saveGroups();
        refresh(true);
    }

    /** The channels of the listed devices to check for the group; OK keeps the ones checked. */
    private void chooseChannels(final DeviceGroup group) {
        final ArrayList<DeviceInfo> channels = new ArrayList<>();
        for (DeviceInfo device : AppConfig.deviceManager.getDeviceList()) {
            for (int i = 1; i <= Math.max(device.channelCount, 1); i++) {
                DeviceInfo channel = new DeviceInfo();
                channel.deviceName = device.deviceName;
                channel.serverAddress = device.serverAddress;
                channel.playerIndex = i;
                channel.channelIndex = i;
                channels.add(channel);
            }
        }
        String[] names = new String[channels.size()];
        final boolean[] checked = new boolean[channels.size()];
        for (int i = 0; i < channels.size(); i++) {
            DeviceInfo channel = channels.get(i);
            names[i] = getResources().getString(R.string.Edit_Fav_Group_Channel, channel.deviceName, channel.playerIndex);
            for (DeviceInfo member : group.channels) {
                if (member.serverAddress.equals(channel.serverAddress) && member.playerIndex == channel.playerIndex) {
                    checked[i] = true;
                }
            }
        }
        this.popup = new AlertDialog.Builder(getContext()).setTitle(group.name)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        group.channels.clear();
                        for (int i = 0; i < channels.size(); i++) {
                            if (checked[i]) {
                                group.channels.add(channels.get(i));
                            }
                        }
                        group.channelCount = group.channels.size();
                        AppConfig.deviceManager.saveGroups();
                        refresh(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}

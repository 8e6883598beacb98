package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;

import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.DropView;
import com.hifocus.velocity.R;

import java.util.ArrayList;

/**
 * The login page: the serial number, address, port, user and password of a device, and the
 * login button. A login that succeeds keeps the device in the list and goes on to the view
 * given at construction.
 */
public class LoginView extends BaseActivityView implements DeviceConnection {
    /** The intent extra that carries a scanned QR text back to the page. */
    public static final String SCAN_RESULT = "SCAN_RESULT";

    public EditText serverNameEdit;
    /** Picks the serial number of a device in the list. */
    public DropView dropView;
    public EditText addressEdit;
    public EditText portEdit;
    public EditText userEdit;
    public EditText passwordEdit;
    private Button returnButton;
    private final boolean preview;
    private final int returnViewId;
    private LoginStateListener loginListener = null;
    private ReturnListener returnListener = null;

    /**
     * preview: the page shows a preview of the device once logged in. returnViewId: the view
     * the host shows when the page is left.
     */
    public LoginView(Context context, MainViewActivity activity, boolean preview, int returnViewId) {
        super(context, activity);
        this.preview = preview;
        this.returnViewId = returnViewId;
        setBackgroundColor(getResources().getColor(R.color.white));
        int width = AppGlobal.screenWidth;
        int rowHeight = (Dimens.rowHeight * AppGlobal.screenHeight) / 1136;
        int margin = (Dimens.sideMargin * width) / 640;
        int labelWidth = width / 3;
        int editWidth = width - labelWidth - margin * 2;
        this.returnButton = addButton(context, this, getResources().getString(R.string.Login_Return), labelWidth, rowHeight, 0, 0, 1);
        this.returnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginView.this.returnListener != null) {
                    LoginView.this.returnListener.onReturn(v);
                }
            }
        });
        addLabel(context, this, getResources().getString(R.string.Login_Title), getResources().getColor(R.color.common_text), AppGlobal.textSizeLarge, Gravity.CENTER, width, rowHeight, 0, 0, 1);
        int[] labels = {R.string.Login_Serial, R.string.Login_Address, R.string.Login_Port, R.string.Login_User, R.string.Login_Password};
        EditText[] edits = new EditText[labels.length];
        for (int i = 0; i < labels.length; i++) {
            int y = rowHeight * (i + 1) + margin;
            addLabel(context, this, getResources().getString(labels[i]), getResources().getColor(R.color.common_text), AppGlobal.textSizeNormal, Gravity.CENTER_VERTICAL, labelWidth, rowHeight, margin, y, 1);
            edits[i] = new EditText(context);
            edits[i].setPadding(margin / 2, 0, margin / 2, 0);
            edits[i].setSingleLine(true);
            edits[i].setTextColor(getResources().getColor(R.color.common_text));
            edits[i].setBackgroundColor(getResources().getColor(R.color.common_line));
            addView(edits[i], new AbsoluteLayout.LayoutParams(editWidth, rowHeight - margin / 2, margin + labelWidth, y));
        }
        this.serverNameEdit = edits[0];
        int dropWidth = editWidth / 3;
        this.serverNameEdit.setLayoutParams(new AbsoluteLayout.LayoutParams(editWidth - dropWidth, rowHeight - margin / 2, margin + labelWidth, rowHeight + margin));
        this.dropView = new DropView(context);
        this.dropView.setBackgroundColor(getResources().getColor(R.color.common_text));
        addView(this.dropView, new AbsoluteLayout.LayoutParams(dropWidth, rowHeight - margin / 2, margin + labelWidth + editWidth - dropWidth, rowHeight + margin));
        ArrayList<SpinnerItem> serials = new ArrayList<>();
        for (DeviceInfo device : AppGlobal.dataManager.getChannelList()) {
            SpinnerItem item = new SpinnerItem();
            item.text = device.serialNumber;
            serials.add(item);
        }
        this.dropView.setItems(serials);
        this.addressEdit = edits[1];
        this.portEdit = edits[2];
        this.portEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.userEdit = edits[3];
        this.passwordEdit = edits[4];
        this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button loginButton = addButton(context, this, getResources().getString(R.string.Login_Button), width - margin * 2, rowHeight, margin, rowHeight * 6 + margin * 2, 1);
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * Logs in with the form; an empty address is refused. An address without a port takes the
     * port field's, and with none the transport's default.
     */
    public void login() {
        String address = this.addressEdit.getText().toString().trim();
        if (address.equals("")) {
            this.dialogManager.showMessage(getResources().getString(R.string.Login_Address_Empty));
            return;
        }
        String port = this.portEdit.getText().toString().trim();
        if (!address.contains(":") && !port.equals("")) {
            address += ":" + port;
        }
        AppGlobal.dataManager.login(this.serverNameEdit.getText().toString().trim(), address, this.userEdit.getText().toString(), this.passwordEdit.getText().toString(), this);
    }

    /** How the login went: 0 logged in, 1 refused, else the device could not be reached. */
    @Override
    public void onDeviceStatus(ServerClient client, DeviceInfo device, int status) {
        if (status == 0) {
            if (this.loginListener != null) {
                this.loginListener.onLoginFinished();
            }
            if (this.pushCallback != null) {
                this.pushCallback.setDeviceListChanged(true);
                this.pushCallback.switchView("", this.returnViewId);
            }
        } else if (status == 1) {
            this.dialogManager.showMessage(getResources().getString(R.string.Login_Failed, device.code));
        } else {
            this.dialogManager.showMessage(getResources().getString(R.string.Login_Unreachable, device.serverAddress));
        }
    }

    public boolean getPreview() {
        return this.preview;
    }

    public void setReturnVisible(boolean visible) {
        this.returnButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setLoginLayoutInterface(LoginStateListener listener) {
        this.loginListener = listener;
    }

    public void setOnClickReturnListener(ReturnListener listener) {
        this.returnListener = listener;
    }

    /** Back leaves the page as its return button does. */
    @Override
    public void handleBack() {
        if (this.returnListener != null) {
            this.returnListener.onReturn(this);
        } else {
            super.handleBack();
        }
    }

    /**
     * A scanner's answer: its text becomes AppGlobal.scanResult and the page under this one is
     * told with onLoginResult, 1 for a text and 0 for none.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        String text = (resultCode == Activity.RESULT_OK && data != null) ? data.getStringExtra(SCAN_RESULT) : null;
        AppGlobal.scanResult = text == null ? "" : text;
        if (getParent() instanceof BaseActivityView) {
            ((BaseActivityView) getParent()).onLoginResult(text == null ? 0 : 1);
        }
    }
}

package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.hifocus.velocity.R;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A page of a device's settings that shows one section of them and saves it (the pages of
 * ConfigView's menu for menu type 6). It asks the device for the section (ConfigView.query:
 * the query's id and name, an empty body); the reply is UTF-8 XML whose content holds the
 * section's fields. Each field of the page that the reply holds gets a row: a switch for a
 * true/false value, else an edit (digits only for a number). Save sends the rows back as the
 * section's edit (ConfigView.edit, a content element with one element per field); the device's
 * answer comes as notifySaveResult. The camera sections' ids and names (4201-4210,
 * query...Cfg/edit...Cfg) are this build's own: the code names none.
 */
public class XmlConfigPanel extends ConfigureView {
    private final int queryId;
    private final String queryName;
    private final int editId;
    private final String editName;
    /** The section's fields, by their element names, and the labels of their rows. */
    private final String[] fields;
    private final int[] labels;
    /** The fields the device answered with, and the switch or edit of each. */
    private final ArrayList<String> shownFields = new ArrayList<>();
    private final ArrayList<View> shownViews = new ArrayList<>();
    private Handler handler = null;

    public XmlConfigPanel(Context context, String title, int queryId, String queryName, int editId, String editName, String[] fields, int[] labels) {
        super(context, title);
        this.queryId = queryId;
        this.queryName = queryName;
        this.editId = editId;
        this.editName = editName;
        this.fields = fields;
        this.labels = labels;
    }

    /** Built: offers save, and asks the device for the section; the reply builds the rows on this thread. */
    @Override
    public void onReset() {
        showSaveButton();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showFields((String) msg.obj);
            }
        };
        if (session != null) {
            session.query(queryId, queryName, "");
        }
    }

    @Override
    public void onPacket(int id, byte[] data, int len) {
        if (id == queryId) {
            handler.obtainMessage(0, new String(data, 0, len, StandardCharsets.UTF_8)).sendToTarget();
        }
    }

    /** One row per field of the page that the reply's content holds, in the page's order. */
    private void showFields(String xml) {
        Element content = null;
        try {
            NodeList found = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagName("content");
            content = found.getLength() > 0 ? (Element) found.item(0) : null;
        } catch (Exception e) {
            Logger.warn("settings reply " + queryId + ": " + e);
        }
        if (content == null) {
            showToast(getContext().getString(R.string.Configure_NVMS_Get_Data_Fail));
            return;
        }
        int width = getLayoutParams().width;
        int paddingLeft = Dimens.sideMargin * AppConfig.screenWidth / 640;
        int rowH = Dimens.rowHeight * AppConfig.screenHeight / 1136;
        // Labels take 40% of the width and controls 60%, as on the other settings pages.
        int labelWidth = (int) (width * 0.4) - paddingLeft;
        int rightWidth = (int) (width * 0.6) - paddingLeft;
        int switchHeight = Dimens.switchHeight * AppConfig.screenHeight / 1136;
        int switchWidth = Dimens.switchWidth * AppConfig.screenHeight / 1136;
        int y = contentHeight + padding;
        for (int i = 0; i < fields.length; i++) {
            NodeList nodes = content.getElementsByTagName(fields[i]);
            if (nodes.getLength() == 0) {
                continue;
            }
            String value = nodes.item(0).getTextContent().trim();
            addLabel(getContext(), this, getContext().getString(labels[i]), getResources().getColor(R.color.common_text), AppConfig.textSize,
                    Gravity.CENTER_VERTICAL | Gravity.LEFT, labelWidth, rowH, paddingLeft, y, 1);
            View view;
            if (value.equals("true") || value.equals("false")) {
                view = addSwitch(getContext(), this, "", value.equals("true"), 1, switchWidth, switchHeight,
                        width - paddingLeft - switchWidth, y + (rowH - switchHeight) / 2, 1);
            } else {
                view = addEditText(getContext(), this, value, rightWidth, rowH, paddingLeft + labelWidth, y, 1,
                        value.matches("\\d+") ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
            }
            addLabel(getContext(), this, "", 0, 0, 0, width - paddingLeft * 2, 1, paddingLeft, y + rowH, 1)
                    .setBackgroundColor(getResources().getColor(R.color.common_line));
            shownFields.add(fields[i]);
            shownViews.add(view);
            y += rowH + 1;
        }
        refreshView(this);
    }

    /** Save: the shown rows' values as the section's edit. */
    @Override
    public void onResume() {
        StringBuilder xml = new StringBuilder("<content>");
        for (int i = 0; i < shownFields.size(); i++) {
            View view = shownViews.get(i);
            String value = view instanceof ToggleSwitch ? String.valueOf(((ToggleSwitch) view).isChecked())
                    : ((EditText) view).getText().toString().trim();
            xml.append('<').append(shownFields.get(i)).append('>').append(TextUtils.htmlEncode(value))
                    .append("</").append(shownFields.get(i)).append('>');
        }
        if (session != null && !shownFields.isEmpty()) {
            session.edit(editId, editName, xml.append("</content>").toString());
        }
    }
}

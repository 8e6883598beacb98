/*
 * Shows the privacy agreement as a full-screen page over the app. showAgreement lays out a title,
 * the scrolling text and, unless read-only, decline and accept buttons, all sized in proportion to
 * a 640 by 1136 design. Declining exits the app through the data manager. Accepting sets the
 * global flag, stores it in the app's preferences, removes the page from its parent and then tells
 * the listener, if one was set.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

/**
 * The privacy agreement. Accepting it is kept in the preferences and told to the listener;
 * declining closes the app.
 */
public class PrivacyView extends BaseActivityView {
    /**
     * Called only with true, after the agreement is stored and the page is removed.
     */
    public interface PrivacyAgreementListener {
        void onAgreement(boolean agreeFlag);
    }

    private PrivacyAgreementListener listener = null;

    public PrivacyView(Context context, MainViewActivity activity) {
        super(context, activity);
        setBackgroundColor(getResources().getColor(R.color.white));
    }

    public void setOnPrivacyAgreementListener(PrivacyAgreementListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the page: the title, the agreement text, and with showButtons the accept and
     * decline buttons, which readOnly leaves out. The page has no return button of its own.
     */
    public void showAgreement(boolean readOnly, boolean showButtons, boolean showReturn) {
        Context context = getContext();
        int width = AppGlobal.screenWidth;
        int height = AppGlobal.screenHeight;
        // Scales design pixels to the screen: a Dimens.rowHeight of 100 on a screen 2272 pixels
        // high gives 200.
        int rowHeight = (Dimens.rowHeight * height) / 1136;
        int margin = (Dimens.sideMargin * width) / 640;
        addLabel(context, this, getResources().getString(R.string.Privacy_Agreement_Title), getResources().getColor(R.color.common_text), AppGlobal.textSizeLarge, Gravity.CENTER, width, rowHeight, 0, 0, 1);
        ScrollView scrollView = new ScrollView(context);
        // The text fills the width between the side margins and starts below the title row,
        // leaving two rows at the bottom for the buttons.
        addView(scrollView, new AbsoluteLayout.LayoutParams(width - margin * 2, height - rowHeight * 3, margin, rowHeight));
        TextView textView = new TextView(context);
        textView.setText(R.string.Privacy_Agreement_Text);
        textView.setTextColor(getResources().getColor(R.color.common_text));
        textView.setTextSize(AppGlobal.textSizeNormal);
        scrollView.addView(textView);
        // The two buttons share the width, with one margin to the left, one between and one to the
        // right of them.
        int buttonWidth = (width - margin * 3) / 2;
        int buttonTop = height - rowHeight * 2 + margin;
        if (showButtons && !readOnly) {
            Button declineButton = addButton(context, this, getResources().getString(R.string.Privacy_Disagree), buttonWidth, rowHeight, margin, buttonTop, 1);
            declineButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppGlobal.dataManager.exitApp();
                }
            });
            Button agreeButton = addButton(context, this, getResources().getString(R.string.Privacy_Agree), buttonWidth, rowHeight, margin * 2 + buttonWidth, buttonTop, 1);
            agreeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    agree();
                }
            });
        }
    }

    private void agree() {
        AppGlobal.privacyAgreed = true;
        // commit writes at once, so the choice is stored before the page is taken down. The file
        // is the app name plus AppGlobal.prefsSuffix, and the cast below needs the page to sit
        // directly in an AbsoluteLayout.
        getContext().getSharedPreferences(getResources().getString(R.string.app_name) + AppGlobal.prefsSuffix, 0).edit().putBoolean(AppGlobal.PRIVACY_AGREED_KEY, true).commit();
        ((AbsoluteLayout) getParent()).removeView(this);
        if (this.listener != null) {
            this.listener.onAgreement(true);
        }
    }
}

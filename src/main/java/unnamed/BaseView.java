package unnamed;

import android.content.Context;

import com.beldevo.network.MainViewActivity;

/**
 * The base of the panels that name it; all of its logic is BaseActivityView's.
 */
public class BaseView extends BaseActivityView {
    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, MainViewActivity activity) {
        super(context, activity);
    }
}

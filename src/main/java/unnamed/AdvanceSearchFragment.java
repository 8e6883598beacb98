package unnamed;

import android.app.DatePickerDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.hifocus.velocity.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The file search's advanced search, a panel over the results: the kind of file (any, pictures,
 * recordings), the device, and the days from and to; its search hands the results to the
 * listener, its close button closes it.
 */
public class AdvanceSearchFragment extends Fragment implements View.OnClickListener {
    /** Told the results of a search and the panel's closing. */
    public interface OnSearchListener {
        void onSearchResult(ArrayList<SearchResultItem> results);

        void onClose();
    }

    private OnSearchListener onSearchListener;
    private View panel;
    private RadioGroup typeGroup;
    private Spinner deviceSpinner;
    private TextView startDateText;
    private TextView endDateText;
    /** The chosen days (any time of them), 0 while not chosen. */
    private long startTime = 0;
    private long endTime = 0;

    public static AdvanceSearchFragment newInstance() {
        return new AdvanceSearchFragment();
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.onSearchListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.advance_search_layout, container, false);
        panel = root.findViewById(R.id.ll_advance_panel);
        typeGroup = (RadioGroup) root.findViewById(R.id.rg_file_type);
        deviceSpinner = (Spinner) root.findViewById(R.id.sp_device);
        startDateText = (TextView) root.findViewById(R.id.tv_start_date);
        endDateText = (TextView) root.findViewById(R.id.tv_end_date);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        root.findViewById(R.id.iv_advance_close).setOnClickListener(this);
        root.findViewById(R.id.btn_advance_search).setOnClickListener(this);
        // A touch outside the panel goes no further than the panel's shade.
        root.setOnClickListener(this);
        fillDevices();
        onOrientationChanged(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE,
                getResources().getConfiguration());
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            fillDevices();
        }
    }

    /** The device choice: any, then each device that has saved files. */
    private void fillDevices() {
        ArrayList<String> names = FileSearchHelper.getDeviceNames(FileSearchHelper.getAllFiles());
        names.add(0, getString(R.string.SearchFile_AllDevices));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        deviceSpinner.setAdapter(adapter);
    }

    /** The panel takes the page's width in portrait, half of it at the right in landscape. */
    public void onOrientationChanged(boolean landscape, Configuration newConfig) {
        if (panel == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panel.getLayoutParams();
        params.width = landscape ? getResources().getDisplayMetrics().widthPixels / 2 : ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = landscape ? android.view.Gravity.RIGHT : android.view.Gravity.TOP;
        panel.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_advance_close) {
            if (onSearchListener != null) {
                onSearchListener.onClose();
            }
        } else if (id == R.id.tv_start_date || id == R.id.tv_end_date) {
            pickDate((TextView) v);
        } else if (id == R.id.btn_advance_search) {
            search();
        }
    }

    /** Asks for a day with a date dialog and shows it in dateText. */
    private void pickDate(final TextView dateText) {
        final Calendar calendar = Calendar.getInstance();
        long chosen = dateText == startDateText ? startTime : endTime;
        if (chosen > 0) {
            calendar.setTimeInMillis(chosen);
        }
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                calendar.set(year, month, day);
                if (dateText == startDateText) {
                    startTime = calendar.getTimeInMillis();
                } else {
                    endTime = calendar.getTimeInMillis();
                }
                dateText.setText(AppConfig.createDateFormat("yyyy-MM-dd").format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** Finds the files of the chosen kind, device and days and hands them on as result rows. */
    private void search() {
        int checked = typeGroup.getCheckedRadioButtonId();
        int type = checked == R.id.rb_type_picture ? SearchFileItem.TYPE_PICTURE
                : checked == R.id.rb_type_video ? SearchFileItem.TYPE_VIDEO : 0;
        String device = deviceSpinner.getSelectedItemPosition() > 0 ? (String) deviceSpinner.getSelectedItem() : null;
        ArrayList<SearchFileItem> files = FileSearchHelper.filter(FileSearchHelper.getAllFiles(), type, device, startTime, endTime);
        if (onSearchListener != null) {
            onSearchListener.onSearchResult(FileSearchHelper.toResultItems(files));
        }
    }
}

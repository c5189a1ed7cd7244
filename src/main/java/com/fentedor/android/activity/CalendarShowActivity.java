/*
 * Calendar picker screen that reads a selected date, a selectable range and an optional list of
 * allowed dates from the intent as "yyyy-MM-dd" strings. It colours each cell as usable or not,
 * and returns the tapped date as a result before finishing. initBundle must fill the three
 * calendars before onCreate hands them to CalendarPickerView.init, and calendarRefresh reuses the
 * same values. When the allowed-date list is non-empty it replaces the range check in
 * customizeCellFace.
 */
package com.fentedor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.fentedor.android.R;
import com.fentedor.android.utils.DateGetter;
import com.fentedor.android.utils.DateTimeUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.view.calendar.BaseCalendarActivity;
import com.fentedor.android.view.calendar.view.CalendarCellView;
import com.fentedor.android.view.calendar.view.CalendarPickerView;
import com.fentedor.android.view.calendar.view.MonthCellDescriptor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CalendarShowActivity extends BaseCalendarActivity implements View.OnClickListener{
	public static final String CHILD_ID = "childId";
	public static final String START_DATE = "startSelectableDate";
	public static final String END_DATE = "endSelectableDate";
	public static final String CURRENT_SELECT_DATE = "selectDate";
	public static final String SHOW_DATE = "showDate";
	
	private Calendar mStartCalendar = null;
	private Calendar mEndCalendar = null;
	private Calendar mSelectCalendar = null;
	private CalendarPickerView mCalendarView = null;
	private ArrayList<String> mShowDateList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_picker);
        
		// Must run before init below, which reads the select, start and end calendars set here.
		initBundle();
		
		initView();
		
		mCalendarView.init(mSelectCalendar.getTime(), mStartCalendar.getTime(),
				mEndCalendar.getTime());
		
		getFestival();
	}
	
	private void initBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String selectDate = bundle.getString(CURRENT_SELECT_DATE);

			String startDate = bundle.getString(START_DATE);

			String endDte    = bundle.getString(END_DATE);
			
			if(bundle.getSerializable(SHOW_DATE) != null) {
				// The extra is cast without checking; the default empty list is kept when it is
				// absent.
				mShowDateList = (ArrayList<String>) bundle.getSerializable(SHOW_DATE);
			}

			// A missing or empty start date falls back to the current calendar from DateGetter;
			// end and selected dates do the same.
			if (TextUtils.isEmpty(startDate)) {
				mStartCalendar = DateGetter.getInstance().calendar();
			} else {
				mStartCalendar = getCalendar(startDate);
			}

			if (TextUtils.isEmpty(endDte)) {
				mEndCalendar = DateGetter.getInstance().calendar();
			} else {
				mEndCalendar = getCalendar(endDte);
			}

			if (TextUtils.isEmpty(selectDate)) {
				mSelectCalendar = DateGetter.getInstance().calendar();
			} else {
				mSelectCalendar = getCalendar(selectDate);
			}
		}
	}
	
	private void initView() {
		initTopBar(true, "选择日期", 0, 0, "", null);
		getView(R.id.iv_back).setOnClickListener(this);
        mCalendarView = (CalendarPickerView) getView(R.id.calendar_view);
        // This activity handles both cell clicks and cell look callbacks.
        mCalendarView.setCellClickListener(this);
        mCalendarView.setCellLookListener(this);
	}
	
	@Override
	public void calendarRefresh() {
		// Rebuilds the view with the same selected date and range parsed in initBundle.
		mCalendarView.init(mSelectCalendar.getTime(), mStartCalendar.getTime(),
				mEndCalendar.getTime());
	}

	@Override
	public void onCellClick(Calendar calendar) {
		Intent intent = new Intent();
		// The tapped date goes back under the same key used for the incoming selected date, and
		// the screen closes with RESULT_OK.
		intent.putExtra(CURRENT_SELECT_DATE, sdfDateFormat.format(calendar.getTime()));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void customizeCellFace(CalendarCellView cellView,
			MonthCellDescriptor cell) {
		int priceTempTextColor = getCellPriceTextColor(cell);
		float textSize = getInitialTextSize(cell);
		String content = getInitialContent(cell);
		
		cellView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		boolean isCanUse = false;
		
		// Without an allowed list, a cell is usable when it lies strictly between start and end or
		// exactly equals either bound, so both ends are included.
		if(EduUtils.isListEmpty(mShowDateList)) {
			isCanUse = (cell.getDate().after(mStartCalendar.getTime()) && cell.getDate()
					.before(mEndCalendar.getTime()))
					|| cell.getDate().equals(mStartCalendar.getTime())
					|| cell.getDate().equals(mEndCalendar.getTime());
		} else {
			// With an allowed list, the range is ignored and a cell is usable only if its date,
			// formatted without time, is one of the list's strings.
			isCanUse = mShowDateList.contains(DateTimeUtils.formatWithoutTime(cell.getDate()));
		}
		
		int textColor = getCellTextColor(cell, isCanUse, cellView);
		
		cellView.setTextColor(textColor);

		SpannableStringBuilder spannableStringBuilder = highlight(content,
				textColor, priceTempTextColor, (int) priceTextsize);
		setCellView(spannableStringBuilder, cell, isCanUse, cellView);
	}
	
	/**
	 * Parses a "yyyy-MM-dd" string into a Calendar. On a parse failure, including a null input,
	 * the stack trace is printed and the unchanged current calendar from DateGetter is returned.
	 */
	public static Calendar getCalendar(String date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = DateGetter.getInstance().calendar();
		try {
			c.setTime(dateFormat.parse(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}
	
	@Override
	public void onClick(View v) {
		// Only the back icon is handled; other clicks do nothing.
		if(v.getId() == R.id.iv_back) {
			onBackPressed();
		}
		
	}

}

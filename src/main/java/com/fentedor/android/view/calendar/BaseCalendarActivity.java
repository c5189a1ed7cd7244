/*
 * Supplies the shared look and data of calendar cells for calendar screens. At creation it loads
 * colors and sizes; getFestival then fetches a holiday list into holidayMap, keyed by date key,
 * and asks the subclass to redraw through calendarRefresh. The cell helpers combine that map with
 * a lazily built "today" mark and the server time to choose each cell's text, text color, size and
 * rest or work tip, and setCellView applies the result to a CalendarCellView. getInitialContent
 * also stores the holiday type on the cell, which setCellView later reads for the tip. Subclasses
 * supply calendarRefresh, customizeCellFace and onCellClick.
 */
package com.fentedor.android.view.calendar;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.entity.object.BaseObject;
import com.fentedor.android.entity.resbody.GetHolidayCalendarResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.utils.DateGetter;
import com.fentedor.android.utils.DateTools;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.view.calendar.view.CalendarCellView;
import com.fentedor.android.view.calendar.view.MonthCellDescriptor;
import com.fentedor.android.webservice.EduParamter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历初始化基类
 */
public abstract class BaseCalendarActivity extends BaseFragmentActivity implements CalendarCellLookInterface,
        CalendarCellClickListener
{

    public int weekdayTextColor;
    public int priceTextColor;
    public int lowestPriceTextColor;
    public int priceTextColorInactive;
    public int calendar_cell_novalidate; // 背景色
    public int calendar_text_active;
    public int calendar_text_inactive;
    public int calendar_text_today;
    public int calendar_text_selected;
    public float dayTextsize;
    public float priceTextsize;
    public float festivalTextsize;
    public boolean mCellRectange;
    public SimpleDateFormat sdfDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private int colorXiu;
    private int colorBan;
    private int colorSelected;
    /**
     * Tip offsets inside a cell, in pixels, copied onto each cell view in setCellView.
     */
    private int x;
    private int y;
    private int mTipSize;
    /**
     * Keyed by DateTools date key; a later list entry for the same date overwrites an earlier one.
     */
    protected SparseArray<GetHolidayCalendarResBody.HolidayCalendarObject> holidayMap = new SparseArray<GetHolidayCalendarResBody.HolidayCalendarObject>();
    // 历史最小日期
    private Date mFlagDate;
    private int currentDateKey;
    private int tomorrowDateKey;
    private int houtianDatekey;
    /**
     * Built lazily by markInit, and holds only the server's current date mapped to "今天".
     */
    private SparseArray<String> markMap;
    /**
     * When true, setCellView only hides cells outside the current month and leaves their other
     * state untouched.
     */
    protected boolean bReuseView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        // Colors and sizes have to be loaded before any cell helper runs, because the helpers read
        // these fields.
        initTextColor();

        x = DimenUtils.dip2px(mActivity, 6f);
        y = DimenUtils.dip2px(mActivity, 13f);

        colorXiu = getResources().getColor(R.color.main_green);
        colorBan = getResources().getColor(R.color.main_hint);
        colorSelected = getResources().getColor(R.color.main_white);
        mTipSize = DimenUtils.sp2px(this, 9f);
    }

    private void initTextColor()
    {
        // 颜色初始化
        weekdayTextColor = getResources().getColor(R.color.main_primary);

        calendar_cell_novalidate = getResources().getColor(R.color.calendar_cell_novalidate);
        calendar_text_selected = getResources().getColor(R.color.white);
        calendar_text_today = getResources().getColor(R.color.main_primary);
        calendar_text_active = getResources().getColor(R.color.main_primary);
        priceTextColor = getResources().getColor(R.color.main_disable);
        lowestPriceTextColor = getResources().getColor(R.color.main_orange);
        priceTextColorInactive = getResources().getColor(R.color.main_hint);
        calendar_text_inactive = getResources().getColor(R.color.calendar_text_inactive);

        dayTextsize = getResources().getDimension(R.dimen.text_size_list);
        priceTextsize = getResources().getDimension(R.dimen.priceTextsize);
        festivalTextsize = getResources().getDimension(R.dimen.text_size_xsmall);
    }

    /**
     * 获取节假日List
     */
    public void getFestival()
    {
        WebService travelCalendarWebService = new WebService(EduParamter.GET_CALENDAR_HOLIDAY_LIST);
        // The request body is an empty BaseObject, and the response is parsed as
        // GetHolidayCalendarResBody.
        Requester serviceRequest = RequesterFactory.create(travelCalendarWebService, new BaseObject(),
                GetHolidayCalendarResBody.class);
        sendRequestWithNoDialog(serviceRequest, new IRequestListener()
        {
            @Override
            public void onSuccess(JsonResponse response, RequestInfo requestInfo)
            {
                GetHolidayCalendarResBody mResBodyResponse = (GetHolidayCalendarResBody) response
                        .getPreParseResponseBody();
                // A missing body or list ends the callback silently and leaves holidayMap as it
                // was.
                if (mResBodyResponse == null)
                {
                    return;
                }
                ArrayList<GetHolidayCalendarResBody.HolidayCalendarObject> holidayMapList = mResBodyResponse.calendarHolidayList;
                if (holidayMapList == null)
                {
                    return;
                }
                try
                {
                    for (int i = 0; i < holidayMapList.size(); i++)
                    {
                        GetHolidayCalendarResBody.HolidayCalendarObject holidayObject = holidayMapList.get(i);
                        if (holidayObject == null || holidayObject.holidayDate == null)
                        {
                            continue;
                        }
                        // Dates have to be in yyyy-MM-dd form. A parse failure throws into the
                        // catch below and ends the loop, so calendarRefresh is skipped while
                        // entries already added stay in the map.
                        Date perDate = sdfDateFormat.parse(holidayObject.holidayDate); // map的key
                        if (perDate != null)
                        {
                            int mapKey = DateTools.getDateKeyFromDate(perDate);
                            holidayMap.put(mapKey, holidayObject);
                        }
                    }
                    // The redraw comes only after the whole list is stored, so cells see all
                    // holidays at once.
                    calendarRefresh();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Cancel, network and business errors are ignored, so the calendar keeps showing
            // without holiday marks.
            @Override
            public void onCanceled(CancelInfo cancelInfo)
            {

            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo)
            {

            }

            @Override
            public void onBizError(JsonResponse response, RequestInfo requestInfo)
            {

            }

        });
    }

    public abstract void calendarRefresh();

    // 判断日期是否早于最小日期
    protected boolean isBeforeMinDay(Date date)
    {
        if (mFlagDate == null)
        {
            flagDateInit();
        }
        // If the server time is 10:00 today, the flag is 10:00 yesterday, so any date before that
        // moment counts as before the minimum; the flag is computed once and then reused.
        return date.before(mFlagDate);
    }

    private void flagDateInit()
    {
        // Cloning keeps the shared server calendar from being moved back a day.
        Calendar calendar = (Calendar) getServiceCalendar().clone();
        calendar.add(Calendar.DATE, -1);
        mFlagDate = calendar.getTime();
    }

    /**
     * 高亮显示"\n"后面的内容，将价格部分显示成不同颜色
     *
     * @param str1FontSize 价格显示的字体大小
     */
    public SpannableStringBuilder highlight(String text, int sitefaceTextColor1, int cityfarceTextColor2,
                                            int str1FontSize)
    {
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);

        // Only the first line break splits the text, and the break itself gets no span. For
        // "12\n¥300", end is 2, the first color covers [0,2), and the second color and size cover
        // [3,7).
        int end = text.indexOf("\n");
        if (end == -1)
        {
            CharacterStyle span_0 = new ForegroundColorSpan(sitefaceTextColor1);
            ssBuilder.setSpan(span_0, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else
        {
            CharacterStyle span_0 = new ForegroundColorSpan(sitefaceTextColor1);
            CharacterStyle span_1 = new ForegroundColorSpan(cityfarceTextColor2);
            // 选中处理
            if (sitefaceTextColor1 == calendar_text_selected)
            {
                span_1 = new ForegroundColorSpan(sitefaceTextColor1);
            }
            ssBuilder.setSpan(span_0, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(span_1, end + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The true flag makes the size count in dip rather than pixels.
            CharacterStyle span_2 = new AbsoluteSizeSpan(str1FontSize, true);
            ssBuilder.setSpan(span_2, end + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssBuilder;
    }

    protected String addContentPrice(String content, String priceSring)
    {
        try
        {
            // "5" appends a line break and "¥5", "0" or "0.0" leaves the content unchanged, and
            // text such as "abc" falls into the catch and is appended without the ¥ sign. A null
            // price throws NullPointerException, which this catch does not handle.
            Double priceDouble = Double.parseDouble(priceSring);
            if (priceDouble != 0)
            {
                content += "\n" + "¥" + priceSring;
            }
        }
        catch (NumberFormatException e)
        {
            content += "\n" + priceSring;
        }
        return content;
    }

    public String addContentPrice(String content, int iPrice)
    {
        // A zero price adds nothing, so the cell shows only its main text.
        if (iPrice != 0)
        {
            content += "\n" + "¥" + iPrice;
        }
        return content;
    }

    public void setMidnight(Calendar cal)
    {
        // Only the time fields are cleared; the date stays the same.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /************************************************ 需要从外部setting的可重写的方法 *************************************/
    public float getInitialTextSize(MonthCellDescriptor cell)
    { // 原始textSize
        float initialSize = dayTextsize;
        if (holidayMap != null)
        {
            int celldateKey = DateTools.getDateKeyFromDate(cell.getDate());
            GetHolidayCalendarResBody.HolidayCalendarObject holidayCalendarObject = holidayMap.get(celldateKey);
            // Any holiday entry, whatever its type, switches the cell to the festival text size.
            if (holidayCalendarObject != null)
            {
                initialSize = festivalTextsize;
            }
        }
        return initialSize;
    }

    public String getTodayFromDate(Date perDate)
    {
        if (markMap == null)
        {
            // The today key is fixed at the first call, so it does not move if the server date
            // changes later.
            markInit();
        }
        String secondaryContent;
        int perDateKey = DateTools.getDateKeyFromDate(perDate);
        // Returns null for every date except the server's current date.
        secondaryContent = markMap.get(perDateKey);

        return secondaryContent;
    }

    private void markInit()
    {
        currentDateKey = DateTools.getDateKeyFromDate(getServiceCalendar().getTime());
        markMap = new SparseArray<String>();
        markMap.put(currentDateKey, "今天");
    }

    // 重写此方法即可更改主显示文字
    public String getInitialContent(MonthCellDescriptor cell)
    {
        String content = Integer.toString(cell.getValue());
        String tempContent = getTodayFromDate(cell.getDate());
        // The day number is replaced by "今天" for the current date.
        content = !TextUtils.isEmpty(tempContent) ? tempContent : content;

        int celldateKey = DateTools.getDateKeyFromDate(cell.getDate());
        GetHolidayCalendarResBody.HolidayCalendarObject holidayCalendarObject = holidayMap.get(celldateKey);
        if (holidayCalendarObject != null)
        {
            String holidayName = holidayCalendarObject.holidayName;
            if (!TextUtils.isEmpty(holidayName))
            {
                // Only types "0" and "3" show the holiday name, which then overrides both the day
                // number and "今天".
                if ("0".equals(holidayCalendarObject.holidayType) || "3".equals(holidayCalendarObject.holidayType))
                {
                    content = holidayName;
                }
            }
            String type = holidayCalendarObject.holidayType;
            // The stored type drives the tip in setCellView: 1 gives "休", 2 gives "班", and 0 gives
            // none. Cells with no holiday entry keep whatever type they already had.
            if ("0".equals(type) || "1".equals(type))
            { // 0、1：休息
                cell.setType(1);
            }
            else if ("2".equals(type))
            {
                cell.setType(2);
            }
            else
            {
                cell.setType(0);
            }
        }
        return content;
    }

    // 副标题显示颜色，重点为价格颜色，重写此方法即可更改显示文字颜色
    public int getCellPriceTextColor(MonthCellDescriptor cell)
    {
        // The base class always returns the plain price color; subclasses override this method for
        // other colors.
        int textColorResult = priceTextColor;
        return textColorResult;
    }

    // 重写此方法即可更改主显示文字颜色
    public int getCellTextColor(MonthCellDescriptor cell, boolean today, CalendarCellView cellimageView)
    {
        // Later checks override earlier ones, so the priority is selected, then inactive when the
        // today flag is false, then today, then weekend. A selected weekend cell gets the selected
        // color, and an unselected cell with the flag false gets the inactive color.
        int textColorResult = calendar_text_active;
        if (cell.isWeekend)
        {
            textColorResult = weekdayTextColor;
        }
        if (cell.isToday())
        {
            textColorResult = calendar_text_today;
        }
        if (!today)
        {
            textColorResult = calendar_text_inactive;
        }
        if (cell.isSelected())
        {
            textColorResult = calendar_text_selected;
        }
        return textColorResult;
    }

    /**
     * 可重写赋值内容
     *
     * @param text          日历cell中显示的内容，可重写getInitialContent()获取，并在外面组装textcell的赋值
     * @param cell          日历cell信息（包括日期信息等），可以设置其中日历上的标识
     * @param currentMonth  cell是否可用
     * @param cellView      最终赋值的cellview
     */
    public void setCellView(CharSequence text, MonthCellDescriptor cell, boolean currentMonth,
                            CalendarCellView cellView)
    {
        // In this branch the cell is never in the current month, so it is always made invisible
        // and keeps its earlier text and state.
        if (bReuseView && !cell.isCurrentMonth())
        { // 复用视图时，非当月的cell只设置可见性
            cellView.setVisibility(cell.isCurrentMonth() ? View.VISIBLE : View.INVISIBLE);
            return;
        }

        cellView.setVisibility(cell.isCurrentMonth() ? View.VISIBLE : View.INVISIBLE);
        cellView.setClickable(true);
        cellView.setText(text);
        cellView.setEnabled(currentMonth);
        cellView.setSelectable(cell.isSelectable());
        cellView.setSelected(cell.isSelected());
        cellView.setCurrentMonth(currentMonth);
        cellView.setToday(cell.isToday());
        cellView.xOffset = x;
        cellView.yOffset = y;
        int type = cell.getType();
        // Rest and work days get a colored tip; other types clear the tip but keep the previous
        // paint color.
        if (1 == type)
        {
            cellView.setPaintColor(colorXiu);
            cellView.tip = "休";
        }
        else if (2 == type)
        {
            cellView.setPaintColor(colorBan);
            cellView.tip = "班";
        }
        else
        {
            cellView.tip = "";
        }
        // Selection overrides the rest or work color of the tip.
        if (cellView.isSelected())
        {
            cellView.setPaintColor(colorSelected);
        }
        // The descriptor travels with the view as its tag, where other code can read it back.
        cellView.setTag(cell);
    }

    @Override
    public boolean cellRectange()
    {
        // False unless a subclass sets mCellRectange.
        return mCellRectange;
    }

    //取服务器返回的时间
    public Calendar getServiceCalendar()
    {
        // Every today and minimum-day calculation in this class reads this shared server calendar.
        return DateGetter.getInstance().calendar();
    }

}

/*
 * Formats and parses date strings with SimpleDateFormat in the device's default time zone and
 * locale. Each method builds its own formatter, so none is shared between threads. Failures are
 * mostly absorbed: depending on the method, bad input yields an empty string, the input unchanged,
 * 0, or the current time.
 */
package com.valdatro.handnear.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils
{
    /**
     * Parses only the leading four-digit year, as SimpleDateFormat ignores text after the pattern.
     * If that fails, date stays at now and the current year is returned, which formatSmartDate
     * relies on.
     */
    public static String formatYear(String str)
    {
	SimpleDateFormat sdf = new SimpleDateFormat();
	Date date = new Date();
	try
	{

	    sdf.applyPattern("yyyy");
	    date = sdf.parse(str);
	} catch (ParseException e)
	{
	   LogUtil.logError("[erroe]", e);

	}
	return sdf.format(date);
    }

    public static String formatTimeOfDay(String dateString)
    {
	String formatString = "";
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	try
	{
	    Date date = format.parse(dateString);
	    format.applyPattern("HH:mm");
	    formatString = format.format(date);
	} catch (ParseException e)
	{
	    e.printStackTrace();
	}
	return formatString;
    }

    /**
     * Returns 今天, 昨天, month/day or a full date-time for a yyyy-MM-dd string.
     */
    public static String formatRelativeDay(String dateString)
    {
	String formatString = "";
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	Calendar cal = Calendar.getInstance();
	cal.add(Calendar.DAY_OF_MONTH, -1);
	String yesterday = format.format(cal.getTime());
	System.out.println(yesterday);
	cal.add(Calendar.DAY_OF_MONTH, -1);
	String beforeYesterday = format.format(cal.getTime());

	// format has only a yyyy-MM-dd pattern, so parse stops before the appended time, and both
	// dates land at midnight at the start of those days.
	String yesterTime= yesterday+" 23:59:59";
	String beforeYesterTime= beforeYesterday+" 23:59:59";
	try {

	    Date destDate = format.parse(dateString);
	    Date yesterDate = format.parse(yesterTime);
	    Date beforeYesterDate = format.parse(beforeYesterTime);

	    long destTimeLong = destDate.getTime();
	    long yesterTimeLong = yesterDate.getTime();
	    long beforeYesterTimeLong = beforeYesterDate.getTime();

	    // Only today or a later day passes here. gapTime counts minutes from that day's midnight
	    // to now: at ten in the morning it is 600, below 1440, giving 今天. A later day gives a
	    // negative gap and the full date-time, showing 00:00.
	    if (destTimeLong > yesterTimeLong)
	    {
		long curTime = new Date().getTime();
		
		long gapTime = (curTime - destTimeLong) / (1000 * 60);
		if (gapTime >= 0 && gapTime < 60 * 24)
		{
		    formatString = "今天";
		}
		else
		{
		    format.applyPattern("yyyy-MM-dd HH:mm");
		    formatString = format.format(destDate);
		}
	    }
	    else
	    {
		// Yesterday's midnight falls here and prints 昨天, and any earlier day prints month/day
		// without leading zeros.
		if (destTimeLong > beforeYesterTimeLong)
		{
		    formatString = "昨天";
		}
		else
		{
		    format.applyPattern("M/d");
		    formatString = format.format(destDate);
		}
	    }

	} catch (ParseException e)
	{
	    LogUtil.logError("[error]", e);

	}
	return formatString;
    }

    public static String currentDateTime()
    {
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	String time = dateFormat.format(new Date());
	return time;
    }

    public static String formatTime(long time, String fomat)
    {
	String formatString = "";
	if (fomat != null)
	{
	    SimpleDateFormat dateFormat = new SimpleDateFormat(fomat);
	    formatString = dateFormat.format(new Date(time));
	}

	return formatString;
    }

    public static long parseTimeMillis(String date, String format)
    {
	// Stays 0 when either argument is null or parsing fails, so callers cannot tell those cases
	// from the epoch itself.
	long time = 0;
	if (date != null && format != null)
	{
	    SimpleDateFormat dateFormat = new SimpleDateFormat(format);
	    try
	    {
		Date parse = dateFormat.parse(date);
		time = parse.getTime();
	    } catch (ParseException e)
	    {
		LogUtil.logError("getStringFormatDate()", e);
	    }
	}
	return time;
    }

    public static String formatWeekdayTime(Date date)
    {
	String result = "";
	try
	{
	    SimpleDateFormat format = new SimpleDateFormat(
		    "yyyy/MM/dd ? HH:mm");
	    String datetime = format.format(date);
	    result = datetime.replace("?", getWeekdayName(date));
	} catch (Exception e)
	{
 
	} catch (Throwable e)
	{
	   
	}

	return result;
    }

    public static String getWeekdayName(Date date)
    {
	String weekOfDays[] = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	Calendar calendar = Calendar.getInstance();
	if (date != null)
	{
	    calendar.setTime(date);
	}
	// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array
	// from 星期日. A null date uses today.
	int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
	if (index < 0)
	{
	    index = 0;
	}
	return weekOfDays[index];
    }

    public static String formatSmartDate(String str)
    {
	String destYear = formatYear(str);
	Calendar calendar = Calendar.getInstance();
	calendar.setTime(new Date());
	int curYear = calendar.get(Calendar.YEAR);
	// A parse failure returns the input unchanged. Within the current year the year is dropped,
	// giving MM月dd日 HH:mm.
	String result=str;
	try {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date destDate=sdf.parse(str);
		if(curYear==Integer.parseInt(destYear)){
			sdf.applyPattern("MM月dd日 HH:mm");
		}else{
			sdf.applyPattern("yyyy年MM月dd日 HH:mm");
		}
		result=sdf.format(destDate);
	} catch (ParseException e) {
		Log.e("[erroe]",e.toString());
	}
	return result;
    }
    public static String formatDateTime(String dateString)
    {
        // Starts as the input, so a string that does not parse is returned as is, while a parsed
        // value loses its seconds.
        String formatString = dateString;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try
        {
            Date date = format.parse(dateString);
            format.applyPattern("yyyy-MM-dd HH:mm");
            formatString = format.format(date);
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        return formatString;
    }
    
    public static String formatDateChinese(String dateString)
    {
        String formatString = dateString;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try
        {
            Date date = format.parse(dateString);
            format.applyPattern("yyyy年MM月dd日 HH:mm");
            formatString = format.format(date);
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        return formatString;
    }
}

/*
 * Converts between Date objects and "yyyy-MM-dd HH:mm:ss" text, reads the device clock, and tests
 * whether a time of day falls inside a window that may cross midnight. ParseDateToString also
 * writes each formatted part into the public static fields, so those fields hold the parts of the
 * last date formatted and are shared by every caller. TimeRangeWithTarget relies on
 * ParseStringToDate, anchoring each time to a fixed day before comparing millisecond values.
 */
package com.cynonix.anlai.rs.utils;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KYDateTimeUtil {

    /**
     * Overwritten by each ParseDateToString call; month, day, hour, minute and second are
     * zero-padded to two digits there, the year is not.
     */
    public static String mYear = "";		//年分字符串
    public static String mMonth = "";		//月份字符串
    public static String mDay = "";			//日分字符串
    public static String mHour = "";		//时间字符串
    public static String mMinute = "";		//分钟字符串
    public static String mSecond = "";		//秒数字符串
    /**
     * Holds the whole epoch millisecond count from Date.getTime, not the milliseconds within the
     * second.
     */
    public static String mMillisecond = "";	//毫秒数字符串

    //输入时间字符串的格式
    public static String mDateFormat = "yyyy-MM-dd HH:mm:ss";


    /**
     * 得到系统的当前时间
     *
     */
    public static Date getCurrentSystemTime() {
        // Time.month is zero-based and Time.year is the full year, which is what the deprecated
        // Date constructor expects once 1900 is subtracted; fractions of a second are dropped.
        Time t = new Time();
        t.setToNow();
        int year = t.year;		//年分
        int month = t.month;	//月分
        int date = t.monthDay;	//日分
        int hour = t.hour;		//时间
        int minute = t.minute;	//分钟
        int second = t.second;	//秒数

        Date currentTime = new Date((year-1900), month, date,hour,minute,second);	//将时间数据封装成Date对象
        return currentTime;
    }


    /**
     * 将时间字符串解析成时间对象
     * @param DateTime			时间的字符串
     * @param DateFormat		传入的字符串的格式,如果没有输入,使用默认格式"yyyy-MM-dd HH:mm:ss"
     */
    public static Date ParseStringToDate(String DateTime,String DateFormat) {

        // Only null selects the default pattern; any other value, even an empty one, goes to
        // SimpleDateFormat as given.
        if(DateFormat==null){
            DateFormat = mDateFormat;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormat);
        Date date = null;
        // On a ParseException the trace is printed and null is returned, so callers get null for
        // text that does not match the pattern.
        try {
            date = dateFormat.parse(DateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 将时间对象解析成时间字符串,格式为:yyyy-MM-dd HH:mm:ss
     */
    public static String ParseDateToString(Date date) {
        // The deprecated getters count years from 1900 and months from zero, hence +1900 and +1.
        // Example: 5 March 2021 at 9:07:03 becomes "2021-03-05 09:07:03".
        mYear = String.valueOf(date.getYear() + 1900);
        mMonth = String.valueOf(date.getMonth() + 1);
        mDay = String.valueOf(date.getDate());
        mHour = String.valueOf(date.getHours());
        mMinute = String.valueOf(date.getMinutes());
        mSecond = String.valueOf(date.getSeconds());
        mMillisecond = String.valueOf(date.getTime()); //毫秒

        if ((date.getMonth() + 1) < 10) {
            mMonth = "0" + mMonth;
        }
        if (date.getDate() < 10) {
            mDay = "0" + mDay;
        }
        if (date.getHours() < 10) {
            mHour = "0" + mHour;
        }
        if (date.getMinutes() < 10) {
            mMinute = "0" + mMinute;
        }
        if (date.getSeconds() < 10) {
            mSecond = "0" + mSecond;
        }

        return mYear+"-"+mMonth+"-"+mDay+" "+mHour+":"+mMinute+":"+mSecond;
    }

    /**
     * 时间的范围判定
     */
    public static boolean TimeRangeWithTarget(String BeginTime,String EndTime,String TargetTime){
        boolean isRange= false;
        String strDate="1990-01-01";   //--给定的假时间
        // A value of five characters or fewer, such as "09:30", is taken as hours and minutes and
        // gets ":00" so it fits the seconds pattern; longer values are used as given.
        if(BeginTime.length()<=5){
            BeginTime=BeginTime+":00";
        }
        if(EndTime.length()<=5){
            EndTime=EndTime+":00";
        }
        if(TargetTime.length()<=5){
            TargetTime=TargetTime+":00";
        }
        /*将BeginTime,EndTime,TargetTime拼接给定的假时间，然后转成成毫秒进行比较*/
        Date dateBegin= ParseStringToDate(strDate+" "+BeginTime,null);
        Date dateEnd=ParseStringToDate(strDate+" "+EndTime,null);
        Date dateTarget=ParseStringToDate(strDate+" "+TargetTime,null);

        long timesBegin=dateBegin.getTime();
        long timesEnd=dateEnd.getTime();
        long timesTarget=dateTarget.getTime();
        /*如 const beginTime='11:00';const endTime = '02:00'; 时间范围不在同一天，所以结束时间用第二天的时间进行判断*/
        if(timesBegin>timesEnd){
            String doubleQDate="1990-01-02";
            dateEnd= ParseStringToDate(doubleQDate+" "+EndTime,null);
            timesEnd=dateEnd.getTime();
        }
        // Both ends are inclusive, so a target equal to begin or end returns true.
        if(timesBegin<=timesTarget&&timesEnd>=timesTarget){
            isRange=true;
        }

        return isRange;
    }

    /**
     * 截取时间中的时和分
     * @param date		时间字符串 2014-09-09 09-55 取09-55
     */
    public static String CutTimeWithHourMin(String date){

        // Takes characters 11 to 15, which in a "yyyy-MM-dd HH:mm:ss" string are "HH:mm"; input
        // shorter than 16 characters makes substring throw StringIndexOutOfBoundsException.
        return date.substring(11, 16);
    }

}

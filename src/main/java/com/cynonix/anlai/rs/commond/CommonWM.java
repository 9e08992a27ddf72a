/*
 * Static helpers for an Android ordering client. They build order and discount JSON from the
 * company → product → assoc group → assoc item beans, parse store hour strings and test a time
 * against them, build seven-day date lists, and fill GlobalVariable with server URLs derived from
 * SvrIpPort. They also cover toasts, dialogs, keyboard hiding and touch hit tests. Logwrite passes
 * through writeEdit and getFileSizes to append a timestamped log on external storage, which
 * ReadTxtFile reads back. CheckTime turns window codes into ranges for sureTimeBack, and
 * isChinaOrNot picks one of the two script converters by locale.
 */
package com.cynonix.anlai.rs.commond;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.StreetNumber;
import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.ChooseDateToDingCanActivity;
import com.cynonix.anlai.rs.MainTabActivity;
import com.cynonix.anlai.rs.bean.AssocBean;
import com.cynonix.anlai.rs.bean.AssocGroupBean;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.bean.CompanyDiscountsBean;
import com.cynonix.anlai.rs.bean.DiscountsBean;
import com.cynonix.anlai.rs.bean.PhoneStateBean;
import com.cynonix.anlai.rs.bean.ProductBean;
import com.cynonix.anlai.rs.view.PopMenu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class CommonWM {
    /**
     * Used only by isConnectingToInternet, the sole instance method; the static methods take a
     * Context argument or, in ring, use MainTabActivity.mContext.
     */
    private Context mContext;

    public CommonWM(Context context) {
        this.mContext = context;
    }

    /**
     * Null check lets callers pass a menu that was never created.
     */
    public static void closePop(PopMenu pop) {
        if (null != pop) {
            pop.closemenu();
        }
    }

    /**
     * 根据经纬度获取当前地址
     */
    public static String getAddress(RegeocodeAddress result) {
        // Joins city and district, then street and number when a street number object exists.
        // getStr turns null or the text "null" into empty, so that word never appears in the
        // result. For example, city "A", district "B" and no street number give "AB".
        String currentAddress = getStr(result.getCity()) + getStr(result.getDistrict());
        StreetNumber streetNumber = result.getStreetNumber();
        if (null != streetNumber) {
            currentAddress += getStr(streetNumber.getStreet()) + getStr(streetNumber.getNumber());
        }
        return currentAddress;
    }

    /**
     * 判断字符串是否为空
     */
    public static String getStr(String str) {
        // Both a Java null and the four-letter text "null" count as empty; anything else,
        // including blanks, is returned unchanged.
        if (str == null || str.equals("null")) {
            return "";
        } else {
            return str;
        }
    }

    /**
     * 下单JSON
     */
    public static String potMealJson(CompanyBean companyBean) {
        // Stays null if any put throws, so a caller gets null rather than partial JSON.
        String str = null;

        JSONObject jsonCom = new JSONObject();
        JSONArray jsonArrayPro = new JSONArray();

        try {

            // Only products with a count above zero are sent. Each becomes one productList entry
            // with price, quantity, category and amount, and the company id is repeated inside
            // every entry.
            for (int a = 0; a < companyBean.getProductBeans().size(); a++) {
                if (companyBean.getProductBeans().get(a).getNumber() > 0) {
                    JSONObject jsonPro = new JSONObject();
                    jsonPro.put("productId", companyBean.getProductBeans().get(a).getProductId());
                    jsonPro.put("unitPrice", companyBean.getProductBeans().get(a).getProductPrice());
                    jsonPro.put("quantity", companyBean.getProductBeans().get(a).getNumber());
                    jsonPro.put("productName", companyBean.getProductBeans().get(a).getProductName());
                    jsonPro.put("categoryId", companyBean.getProductBeans().get(a).getCayTwoId());
                    jsonPro.put("categoryName", companyBean.getProductBeans().get(a).getCayTwoName());
                    jsonPro.put("amount", companyBean.getProductBeans().get(a).getAmount());

                    jsonPro.put("companyid", companyBean.getCompanyId());
                    // Always attached as toProductId, empty for non-combo products, so every
                    // product entry has the same keys.
                    JSONArray jsonArrayPackage = new JSONArray();
                    // Product type "2" with assoc groups is expanded: each assoc item with
                    // quantity above zero becomes one package entry carrying its own group id and
                    // its group's name. For example, groups G1 {x:1, y:0} and G2 {z:2} give two
                    // entries, x and z.
                    if (companyBean.getProductBeans().get(a).getProductTypeId().equals("2")
                            && companyBean.getProductBeans().get(a).getAssocGroupBeans() != null) {
                        for (int b = 0; b < companyBean.getProductBeans().get(a).getAssocGroupBeans().size(); b++) {
                            for (int c = 0; c < companyBean.getProductBeans().get(a).getAssocGroupBeans().get(b)
                                    .getAssocBeans().size(); c++) {
                                if (companyBean.getProductBeans().get(a).getAssocGroupBeans().get(b).getAssocBeans()
                                        .get(c).getQuantity() > 0) {
                                    JSONObject jsonPck = new JSONObject();
                                    jsonPck.put("productId",
                                            companyBean.getProductBeans().get(a).getAssocGroupBeans().get(b)
                                                    .getAssocBeans().get(c).getToProductId());
                                    jsonPck.put("quantity",
                                            companyBean.getProductBeans().get(a).getAssocGroupBeans().get(b)
                                                    .getAssocBeans().get(c).getQuantity());
                                    jsonPck.put("productName",
                                            companyBean.getProductBeans().get(a).getAssocGroupBeans().get(b)
                                                    .getAssocBeans().get(c).getAssocName());
                                    jsonPck.put("assocGroupId",
                                            companyBean.getProductBeans().get(a).getAssocGroupBeans().get(b)
                                                    .getAssocBeans().get(c).getProductAssocGroupId());
                                    jsonPck.put("assocGroupName",
                                            companyBean.getProductBeans().get(a).getAssocGroupBeans().get(b)
                                                    .getAssocGroupName());
                                    jsonArrayPackage.put(jsonPck);
                                }
                            }
                        }
                    }
                    jsonPro.put("toProductId", jsonArrayPackage);
                    jsonArrayPro.put(jsonPro);
                }
            }
            // The outer object is {companyId, productList}.
            jsonCom.put("companyId", companyBean.getCompanyId());
            jsonCom.put("productList", jsonArrayPro);

            str = jsonCom.toString();
        } catch (Exception e) {
            e.getStackTrace();
        }
        return str;
    }

    /**
     * 优惠
     */
    public static String getDiscountsJson(CompanyDiscountsBean discountsBean) {
        // Returned as null if a JSONException occurs.
        String discountsJson = null;

        JSONObject dJsonObject = new JSONObject();
        JSONArray discountList = new JSONArray();
        try {
            // times and every item's num are fixed at "1"; only which discounts are selected
            // changes the output.
            dJsonObject.put("times", "1");
            // A null discount list still yields an empty discountList array rather than dropping
            // the key. Three discounts with only the second selected give one entry {discountId,
            // num:"1"}.
            if (discountsBean.getDiscountList() != null) {
                discountList = new JSONArray();
                for (int a = 0; a < discountsBean.getDiscountList().size(); a++) {
                    DiscountsBean bean = discountsBean.getDiscountList().get(a);
                    if (bean.isSelected()) {
                        JSONObject jsonObject = new JSONObject();
                        // Discount ids are sent as strings.
                        jsonObject.put("discountId", String.valueOf(bean.getDiscountId()));
                        jsonObject.put("num", "1");
                        discountList.put(jsonObject);
                    }
                }
            }


            dJsonObject.put("discountList", discountList);
            discountsJson = dJsonObject.toString();
            Log.e("--------------", discountsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return discountsJson;
    }

    public static MediaPlayer ring() throws Exception, IOException {
        // Plays the default notification sound once through MainTabActivity.mContext, so that
        // static context must already be set.
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDataSource(MainTabActivity.mContext, alert);
        final AudioManager audioManager = (AudioManager) MainTabActivity.mContext.getSystemService(Context.AUDIO_SERVICE);
        // When the notification stream volume is zero, the player is returned without being
        // prepared or started; the caller receives it in both cases.
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        }
        return mMediaPlayer;
    }

    public static boolean isRunningForeground(Context mContext) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the top activity of the first running task and compares its package with
        // this app's; an empty package name gives false.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(mContext.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * UrlInFo
     */
    public static void UpDateAllUrl() {
        //Urls
        GlobalVariable.CityList = GlobalVariable.SvrIpPort + "business/configuration/topCity";
        // Each URL is SvrIpPort plus a fixed path, read once when this runs, so the values stay on
        // the old host until this method is called again after SvrIpPort changes.
        GlobalVariable.resUrl = GlobalVariable.SvrIpPort + "/brand/store/findStore?";// 城市的接口
        GlobalVariable.AuthenticationCode = GlobalVariable.SvrIpPort + "member/contactno/get?";// 获取验证码
        GlobalVariable.CheckCode = GlobalVariable.SvrIpPort + "member/contactno/check?";// 验证验证码
        GlobalVariable.resbycityUrl = GlobalVariable.SvrIpPort + "/brand/company/listids?";// 根据城市id获取餐厅信息的接口
        GlobalVariable.productUrl = GlobalVariable.SvrIpPort + "/product/product/sync?";// 下订时获取价目表列表
        GlobalVariable.assocUrl = GlobalVariable.SvrIpPort + "/product/assoc/sync?";// 下订时获取价目表对应组合
        GlobalVariable.assocGroupUrl = GlobalVariable.SvrIpPort + "/product/assocGroup/sync?";// 下订时获取价目表对应组合的分组信息
        GlobalVariable.categoryUrl = GlobalVariable.SvrIpPort + "/product/category/sync?";// 商品分类
        GlobalVariable.imUrl = GlobalVariable.SvrIpPort + "/im/message/list?";// 消息中心
        GlobalVariable.noreadIMUrl = GlobalVariable.SvrIpPort + "im/message/getNoViewImList?";// 登录时判断是否有未读消息
        GlobalVariable.confirmIMUrl = GlobalVariable.SvrIpPort + "im/message/confirmMessage?";
        GlobalVariable.isReadIMUrl = GlobalVariable.SvrIpPort + "im/message/imUpdateStatus?";// 询问消息是否已读
        GlobalVariable.GetInfo = GlobalVariable.SvrIpPort + "member/customer/info?";// 获取用户信息
        // 国家接口
        GlobalVariable.Country = GlobalVariable.SvrIpPort + "/dictionary/country/sync?";

        // 省接口
        GlobalVariable.Province = GlobalVariable.SvrIpPort + "/dictionary/province/sync?";

        // 市接口
        GlobalVariable.City = GlobalVariable.SvrIpPort + "/dictionary/city/sync?";

        // 地区接口
        GlobalVariable.District = GlobalVariable.SvrIpPort + "/dictionary/district/sync?";
        // 新增地址
        GlobalVariable.Address_Save = GlobalVariable.SvrIpPort + "member/address/save";

        GlobalVariable.GetGuanggaoUrl = GlobalVariable.SvrIpPort + "business/configuration/appHomeAd?";//获取广告
        GlobalVariable.SumbitOrder = GlobalVariable.SvrIpPort + "order/header/submit?";//提交订单
        GlobalVariable.CheckOrder = GlobalVariable.SvrIpPort + "product/product/checkJson?";//验证订单
        // UserInfo and GetInfo hold the same path, as do getOrderInfo and orderListDetail;
        // updating one leaves the other as it was.
        GlobalVariable.UserInfo = GlobalVariable.SvrIpPort + "member/customer/info?";//获取用户信息
        GlobalVariable.SaveInfo = GlobalVariable.SvrIpPort + "member/customer/save?";//修改用户信息
        GlobalVariable.GetAddress = GlobalVariable.SvrIpPort + "member/customer/address?";//获取地址列表接口
        GlobalVariable.HeaderList = GlobalVariable.SvrIpPort + "order/header/list?";//订单列表
        GlobalVariable.orderListDetail = GlobalVariable.SvrIpPort + "order/header/detail?";//获取订单详细
        GlobalVariable.getDefaultAddress = GlobalVariable.SvrIpPort + "member/customer/defaultAddress?";//获取买家默认联系地址接口
        GlobalVariable.defaultAddress = GlobalVariable.SvrIpPort + "member/address/apply?";//设置默认地址接口
        GlobalVariable.deleteAddress = GlobalVariable.SvrIpPort + "member/address/delete?";//删除地址接口
        GlobalVariable.updateAddress = GlobalVariable.SvrIpPort + "member/address/update?";//更新地址
        GlobalVariable.proposal = GlobalVariable.SvrIpPort + "im/proposal/save?";//意见反馈
        GlobalVariable.generatingCode = GlobalVariable.SvrIpPort + "/business/configuration/getInvitationCode?";//获取邀请码
        GlobalVariable.getCompanyHot = GlobalVariable.SvrIpPort + "/business/configuration/companyHotSpots?";//获取推荐的餐厅
        GlobalVariable.getOrder = GlobalVariable.SvrIpPort + "/order/status/getTimeBase?";//获取订单
        GlobalVariable.getCompanyInfo = GlobalVariable.SvrIpPort + "/brand/company/companyInfo?";//根据餐厅ID获取餐厅详细
        GlobalVariable.getActivePage = GlobalVariable.SvrIpPort + "/member/customer/getActivityInvitationCode?";//获取活动页面
        GlobalVariable.saveGexinInfo = GlobalVariable.SvrIpPort + "/member/customerClient/saveGexinInfo";//GEXIN

        GlobalVariable.closeStoreToServer = GlobalVariable.SvrIpPort + "brand/store/findNearStore?";
        GlobalVariable.recommendStore = GlobalVariable.SvrIpPort + "/brand/store/recommendStore?";
        GlobalVariable.getCommentList = GlobalVariable.SvrIpPort + "member/comment/getCommentList?";
        GlobalVariable.getStoreList = GlobalVariable.SvrIpPort + "brand/store/getStoreList?";
        GlobalVariable.getOrderInfo = GlobalVariable.SvrIpPort + "order/header/detail?";
        GlobalVariable.changeHeaderStatus = GlobalVariable.SvrIpPort + "order/status/changeHeaderStatus?";
        GlobalVariable.saveComment = GlobalVariable.SvrIpPort + "member/comment/saveComment";
        GlobalVariable.deleteOrder = GlobalVariable.SvrIpPort + "order/header/delete";
        GlobalVariable.getStoreAddressList = GlobalVariable.SvrIpPort + "brand/store/getStoreAddressList?";
        GlobalVariable.getDiscounts = GlobalVariable.SvrIpPort + "/product/discount/getDiscountList?";
        //log
        GlobalVariable.saveLog = GlobalVariable.SvrIpPort + "/log/save?";
        //套餐
        GlobalVariable.getAssocForPro = GlobalVariable.SvrIpPort + "/product/product/findComboProduct?";
    }

    /**
     * 长评论开始时间
     */
    public static String getYearToTalk(String ceTime) {
        // Strips every space, then keeps ten characters, so text shaped "yyyy-MM-dd HH:mm:ss"
        // gives "yyyy-MM-dd". Fewer than ten characters after stripping throws
        // StringIndexOutOfBoundsException.
        ceTime = ceTime.replaceAll(" ", "");
        return ceTime.substring(0, 10);
    }

    /**
     * 长评论时间几点
     */
    public static String getHourToTalk(String time) {
        // Keeps sixteen characters, "yyyy-MM-dd HH:mm" for that shape; unlike getYearToTalk,
        // spaces are not removed first.
        return time.substring(0, 16);
    }

    /**
     * 同上，double
     */
    public static double changeDouble(Double changeDou) {
        // Rounds to one decimal by formatting and parsing the text back. For example, 3.46 becomes
        // "3.5" and then 3.5. DecimalFormat rounds half-even by default, so 0.25 becomes 0.2.
        NumberFormat formatter = new DecimalFormat("0.0");
        return Double.valueOf(Double.parseDouble(formatter.format(changeDou)));
    }

    /**
     * 同上
     */
    public static String changeIntOrDouble(Double uchangeDou) {

        // Formats with no decimals and compares with the input; equality means a whole number,
        // returned without ".0". For example, 12.0 gives "12", and 12.5 formats to 12, which is
        // not equal, so it gives "12.5".
        if (Integer.parseInt(new DecimalFormat("0").format(uchangeDou)) == uchangeDou) {
            return String.valueOf(Integer.parseInt(new DecimalFormat("0").format(uchangeDou)));
        } else {
            return String.valueOf(uchangeDou);
        }

    }

    /**
     * 根据- ，判断金额
     */
    public static boolean plusMinus(String money) {
        boolean bool = false;
        // True only when no minus sign appears anywhere in the text: "-3" gives false, "3" gives
        // true.
        if (money.indexOf("-") == -1) {
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }

    /**
     * version来更新所有信息
     */
    public static void UpdateTimeToZero(PreferencesHelper uHelper) {
        try {
            // Compares the stored version with a hard-coded one. When the hard-coded value is
            // higher, the stored sync times are blanked and the new version saved, so the reset
            // runs once per increase.
            int oldVersion = uHelper.getInt("version", 0);
            int version = 27;
            if (version > oldVersion) {

                uHelper.setString("resTime", "");
                uHelper.setInt("version", version);
                uHelper.setString("provinceTime", "");
                uHelper.setString("cityTime", "");
                uHelper.setString("districtTime", "");

                // 清空数据
                try {
                    // The folder is created if missing and then handed to CommonUtil.delete.
                    // Errors here are swallowed, so the preference reset above still stands.
                    File dir = new File("/sdcard/51wm");
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    CommonUtil.delete(dir);
                } catch (Exception e) {

                }

            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 时间转时间
     */
    public static void toTime(String time, int hourbegin, int hourend, int minutebegin,
                              int minuteend) {
        String bTime = "";// 配送开始时间
        String eTime = "";// 结束时间

        // Expects "HH:mm~HH:mm" and writes the result into ChooseDateToDingCanActivity's static
        // fields instead of returning it. Empty, "null" or text of six characters or fewer leaves
        // those fields unchanged.
        if (!time.equals("") && !time.equals("null") && time.length() > 6) {
            // The all-zero range is taken as the whole day, so the end becomes 24:00.
            if (time.equals("00:00~00:00")) {

                ChooseDateToDingCanActivity.hourBegin = 0;
                ChooseDateToDingCanActivity.minuteBegin = 0;
                ChooseDateToDingCanActivity.hourEnd = 24;
                ChooseDateToDingCanActivity.minuteEnd = 0;
            } else {
                // Splits at the first "~", then each half at its first ":". For example,
                // "09:30~21:00" gives begin 9:30 and end 21:00. Non-numeric parts throw
                // NumberFormatException, which is not caught here.
                bTime = time.substring(0, time.indexOf("~"));
                eTime = time.substring(time.indexOf("~") + 1);
                ChooseDateToDingCanActivity.hourBegin = Integer.valueOf(bTime.substring(0,
                        bTime.indexOf(":")));
                ChooseDateToDingCanActivity.minuteBegin = Integer.valueOf(bTime
                        .substring(bTime.indexOf(":") + 1));
                ChooseDateToDingCanActivity.hourEnd = Integer.valueOf(eTime.substring(0,
                        eTime.indexOf(":")));
                ChooseDateToDingCanActivity.minuteEnd = Integer.valueOf(eTime
                        .substring(eTime.indexOf(":") + 1));
            }

        }
    }

    /**
     * 7日时间
     */
    public static String[] getDate(Calendar cd) {
        // Yields seven yyyy-MM-dd strings, one day apart, starting from cd's date, by adding whole
        // 24-hour spans to its millisecond time.
        String[] mString = new String[7];
        long timeMillis2 = cd.getTimeInMillis();// 获取毫秒数
        long timeInMillisAfter = 0;
        for (int i = 0; i < mString.length; i++) {
            // i*24*60*60*1000 stays within int range for i up to 6, at most 518,400,000. cd is
            // changed in place and ends set to the last of the seven days.
            timeInMillisAfter = timeMillis2 + i * 24 * 60 * 60 * 1000;
            cd.setTimeInMillis(timeInMillisAfter);
            int sYear = cd.get(Calendar.YEAR);
            String strYear = String.valueOf(sYear);
            int sMonth = cd.get(Calendar.MONTH) + 1;
            String strMonth = String.valueOf(sMonth);
            int sDate = cd.get(Calendar.DATE);
            String strDate = String.valueOf(sDate);
            // Month and day are zero-padded independently across the four branches. For example,
            // month 3 and day 12 take the third branch and give "yyyy-03-12".
            if (cd.get(Calendar.MONTH) + 1 <= 9 && cd.get(Calendar.DATE) <= 9) {
                mString[i] = strYear + "-" + "0" + strMonth + "-" + "0" + strDate;
            } else if (cd.get(Calendar.MONTH) + 1 > 9 && cd.get(Calendar.DATE) > 9) {
                mString[i] = strYear + "-" + strMonth + "-" + strDate;
            } else if (cd.get(Calendar.MONTH) + 1 <= 9 && cd.get(Calendar.DATE) > 9) {
                mString[i] = strYear + "-" + "0" + strMonth + "-" + strDate;
            } else if (cd.get(Calendar.MONTH) + 1 > 9 && cd.get(Calendar.DATE) <= 9) {
                mString[i] = strYear + "-" + strMonth + "-" + "0" + strDate;
            }
        }
        return mString;
    }

    /**
     * 7日毫秒数
     */
    public static Long[] getTimeMillis(Calendar cd) {
        Long[] mLong = new Long[7];

        // Only hour and minute are zeroed, so seconds and milliseconds carry into every element,
        // and cd is modified in place. Element i is that start plus i whole days.
        cd.set(Calendar.HOUR_OF_DAY, 0);
        cd.set(Calendar.MINUTE, 0);

        long timeMillis2 = cd.getTimeInMillis();// 获取毫秒数
        for (int i = 0; i < mLong.length; i++) {
            long timeInMillisAfter = timeMillis2 + i * 24 * 60 * 60 * 1000;
            mLong[i] = timeInMillisAfter;
        }
        return mLong;
    }

    /**
     * 判断网络连接
     */
    public final boolean isConnectingToInternet() {
        // Returns true at the first network reporting CONNECTED; no service or no networks gives
        // false.
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * ALERT
     */
    public static void showAlertDialog(Context context, String title, String message) {
        // The single OK button has an empty handler, so pressing it only dismisses the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    public static String getTimeMillisToOrder(long timemillis) {
        String timeStr = "";
        String format = "yyyy-MM-dd_HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Values of 10 or less are treated as unset and give "". Otherwise the format puts "_"
        // between date and time and ":00" is appended as seconds, giving yyyy-MM-dd_HH:mm:00.
        if (timemillis > 10) {
            timeStr = sdf.format(new Date(timemillis));// 当天时间
            timeStr = timeStr + ":00";
        }
        return timeStr;
    }

    /**
     * 简体转繁体
     */
    public static String change(String str) {
        // Simplified to traditional; on IOException from the converter the input comes back
        // unconverted.
        try {
            final JChineseConvertor jChineseConvertor = JChineseConvertor
                    .getInstance();
            str = jChineseConvertor.s2t(str);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 繁体转简体
     */
    public static String change1(String str) {
        // Traditional to simplified, with the same fallback to the unconverted input on
        // IOException.
        try {
            final JChineseConvertor jChineseConvertor = JChineseConvertor
                    .getInstance();
            str = jChineseConvertor.t2s(str);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 现在时间哪一段，即每家店的工作时间
     */
    public static boolean sureTimeBack(String time, String Hour, String Minute) {
        // Any parse failure lands in the empty catch and gives false.
        boolean boolChange = false;
        try {
            Calendar c = Calendar.getInstance();
            int nowh = 0;
            int nowm = 0;
            // An empty Hour means the current clock is tested; otherwise Hour and Minute are
            // parsed as the time to test.
            if (Hour.equals("")) {
                nowh = c.get(Calendar.HOUR_OF_DAY);
                nowm = c.get(Calendar.MINUTE);
            } else {
                nowh = Integer.valueOf(Hour);
                nowm = Integer.valueOf(Minute);
            }
            // Range text is "HH:mm-HH:mm", separated by "-", not the "~" that toTime expects.
            if (!time.equals("") && !time.equals("null") && time.length() > 6) {
                String bTime = time.substring(0, time.indexOf("-"));
                String eTime = time.substring(time.indexOf("-") + 1);

                int bh = Integer.valueOf(bTime.substring(0, bTime.indexOf(":")));
                int bm = Integer.valueOf(bTime.substring(bTime.indexOf(":") + 1));
                int eh = Integer.valueOf(eTime.substring(0, eTime.indexOf(":")));
                int em = Integer.valueOf(eTime.substring(eTime.indexOf(":") + 1));

                // A start later than the end means the range wraps past midnight. For example,
                // 22:00-02:00 accepts 23:10 because nowh > bh, and 01:30 because nowh < eh.
                if (bh > eh
                        || (bh == eh && bm > em)) {
                    // 跨越午夜的时间段
                    if (nowh > bh || nowh < eh ||
                            (bh == nowh && nowm > bm) ||
                            (eh == nowh && nowm < em)) {
                        boolChange = true;
                    }
                } else {
                    // For a same-day range, hours strictly between pass, and the boundary hours
                    // pass by minute. For 08:00-10:00, the time 10:00 is true, 10:01 is false and
                    // 07:59 is false.
                    if (nowh > bh && eh > nowh ||
                            (nowh == bh && bm <= nowm) ||
                            (nowh == eh && nowm <= em)) {
                        boolChange = true;
                    }
                }
            }
        } catch (Exception e) {
        }

        return boolChange;
    }

    /**
     * check the work time
     */
    public static boolean CheckTime(String checkTime, String Hour, String Minute) {
        boolean bool = false;
        // Empty or "null" means no restriction and returns true.
        String times[] = checkTime.split(",");
        if (checkTime.equals("") || checkTime.equals("null") || times.length == 0) {
            return true;
        } else {
            if (times.length > 0) {
                // Codes map to fixed windows: 10 is 08:00-10:00, 20 is 11:00-14:00, 30 is
                // 15:00-17:00, 40 is 18:00-20:00, and 60 is always open. Other codes add false.
                // The loop stops at the first match, so "10,40" at 19:00 fails 10 and then passes
                // 40.
                for (int a = 0; a < times.length; a++) {
                    if (times[a].equals("10")) {
                        bool = CommonWM.sureTimeBack("08:00-10:00", Hour, Minute);
                    } else if (times[a].equals("20")) {
                        bool = CommonWM.sureTimeBack("11:00-14:00", Hour, Minute);
                    } else if (times[a].equals("30")) {
                        bool = CommonWM.sureTimeBack("15:00-17:00", Hour, Minute);
                    } else if (times[a].equals("40")) {
                        bool = CommonWM.sureTimeBack("18:00-20:00", Hour, Minute);
                    } else if (times[a].equals("60")) {
                        bool = true;
                    }

                    if (bool) {
                        break;
                    }

                }
            }

        }
        return bool;
    }

    public static void cancelKey(IBinder token, Context mContext) {
        // A null window token is ignored, and any exception from the input service is swallowed.
        if (token != null) {
            try {
                InputMethodManager im = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(token,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }
        }
    }

    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Only EditText views are tested. A touch strictly inside the field's bounds returns
        // false, keeping the keyboard; outside returns true. Any other view, or null, returns
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断点不点在View内
     */
    public static boolean inRangeOfView(View view, MotionEvent ev) {
        // Compares screen coordinates with getRawX/getRawY, and points on the edge count as
        // inside, unlike isShouldHideInput's strict test.
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return !(ev.getRawX() < x ||
                ev.getRawX() > (x + view.getWidth()) ||
                ev.getRawY() < y ||
                ev.getRawY() > (y + view.getHeight()));
    }

    /**
     * For each combo product of type "2", collects assoc items with quantity above zero across all
     * its groups into one list and stores it with setAssocBeans. The same input list, changed in
     * place, is returned.
     */
    public static List<ProductBean> ExListViewLoadData(List<ProductBean> productBeans) {
        try {
            for (int a = 0; a < productBeans.size(); a++) {

                if (productBeans.get(a).getProductTypeId().equals("2")) {
                    List<AssocBean> assocBeans = new ArrayList<AssocBean>();
                    try {

                        for (int b = 0; b < productBeans.get(a).getAssocGroupBeans()
                                .size(); b++) {// 遍历组合组
                            for (int c = 0; c < productBeans.get(a).getAssocGroupBeans()
                                    .get(b)
                                    .getAssocBeans().size(); c++) {// 遍历每组的菜
                                if (productBeans.get(a).getAssocGroupBeans()
                                        .get(b).getAssocBeans().get(c)
                                        .getQuantity() > 0) {
                                    // The group name is copied onto each chosen item before
                                    // filtering, so even items left out of the list carry it.
                                    productBeans.get(a).getAssocGroupBeans()
                                            .get(b).getAssocBeans().get(c)
                                            .setAssocGroupName(productBeans.get(a).getAssocGroupBeans()
                                            .get(b).getAssocGroupName());
                                    // Items named like any of GlobalVariable.defaultStr[0..4] are
                                    // kept out of the flattened list.
                                    if (!productBeans.get(a).getAssocGroupBeans()
                                            .get(b).getAssocBeans().get(c)
                                            .getAssocName().equals(
                                                    GlobalVariable.defaultStr[0])
                                            && !productBeans.get(a).getAssocGroupBeans()
                                            .get(b).getAssocBeans().get(c)
                                            .getAssocName().equals(
                                                    GlobalVariable.defaultStr[1])
                                            && !productBeans.get(a).getAssocGroupBeans()
                                            .get(b).getAssocBeans().get(c)
                                            .getAssocName().equals(
                                                    GlobalVariable.defaultStr[2])
                                            && !productBeans.get(a).getAssocGroupBeans()
                                            .get(b).getAssocBeans().get(c)
                                            .getAssocName().equals(
                                                    GlobalVariable.defaultStr[3])
                                            && !productBeans.get(a).getAssocGroupBeans()
                                            .get(b).getAssocBeans().get(c)
                                            .getAssocName().equals(
                                                    GlobalVariable.defaultStr[4])) {
                                        assocBeans.add(productBeans.get(a)
                                                .getAssocGroupBeans().get(b)
                                                .getAssocBeans().get(c));
                                    }

                                }
                            }
                        }

                        productBeans.get(a).setAssocBeans(assocBeans);
                    } catch (Exception e) {
                        // A failure inside one product skips to the next, leaving that product's
                        // assoc list unset.
                        continue;
                    }
                }
            }
        } catch (Exception e) {

        }
        return productBeans;
    }

    public static String ShareForMine(String text, String mcode) {
        String UserCode = "";
        try {
            // Splits around the marker "XXXXXX" and puts mcode between the parts. Text without the
            // marker, or ending with it, has no second part, so the caught exception returns "".
            // Text after a second marker is dropped.
            String textChang[] = text.split("XXXXXX");
            UserCode = textChang[0] + mcode + textChang[1];
        } catch (Exception e) {

        }
        return UserCode;
    }

    public static void showToast(Context mContext, String msg) {
        Toast toast = Toast.makeText(mContext, msg, 2000);
        // Toast is centred on the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context mContext, int resId) {
        Toast toast = Toast.makeText(mContext, resId, 2000);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static String getApplicationMetaData(Context mContext) {
        ApplicationInfo appInfo;
        String msg = "";
        try {
            appInfo = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the channel value from the manifest meta-data. A missing meta-data bundle is
            // caught and returns ""; a missing key returns null.
            msg = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 写入Log
     */
    public static void Logwrite(String text) {
        try {
            // Each entry is a timestamp line and then the text, appended to Log.txt under /51wm;
            // every error is ignored.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String str = formatter.format(curDate);
            writeEdit("Log.txt", "/51wm", str.toString() + "\n" + text + "\n");
        } catch (Exception e) {

        }
    }

    /**
     * LOG更新的时候
     */
    public static void writeEdit(String fileName, String writestr, String str)
            throws Exception {
        // Only prints a message when external storage is not mounted. Otherwise the folder is
        // created as needed. Once the file reaches 500 KB (size/1024 ≥ 500), it is deleted and
        // recreated before appending, so the log restarts instead of growing further.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File root = Environment.getExternalStorageDirectory();
            File base = new File(root, writestr);
            if (!base.exists()) {
                base.mkdirs();
            }
            System.out.println(base);
            File latest = new File(base + File.separator + fileName);
            System.out.println(latest);
            if (!latest.exists()) {
                try {
                    latest.createNewFile();
                    System.out.println(latest);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    long size = getFileSizes(latest) / 1024;
                    if (size >= 500) {
                        latest.delete();
                        latest.createNewFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // Append mode keeps earlier entries between size resets.
                FileWriter writer = new FileWriter(base + File.separator
                        + fileName, true);
                writer.write(str);
                writer.close();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("请插入sd卡");
        }
    }

    /**
     * 文件大小
     */
    public static long getFileSizes(File f) throws Exception {
        // The size is the available() count of a fresh stream on the file; a missing file is
        // created empty and reports 0.
        long s = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            s = fis.available();
            fis.close();
        } else {
            f.createNewFile();
            System.out.println("文件不存在");
        }
        return s;
    }

    /**
     * 读取LOG
     */

    public static String ReadTxtFile() {
        // Reads the log that Logwrite appends, line by line, ending each line with "\n". An
        // unmounted card, a directory at that path or a missing file all give "".
        String savePath = Environment.getExternalStorageDirectory() + "/51wm/Log.txt";
        String content = "";

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = new File(savePath);

            if (file.isDirectory()) {
                Log.d("TestFile", "The File doesn't not exist.");
            } else {
                try {
                    InputStream instream = new FileInputStream(file);
                    if (instream != null) {
                        InputStreamReader inputreader = new InputStreamReader(instream);
                        BufferedReader buffreader = new BufferedReader(inputreader);
                        String line = "";
                        while ((line = buffreader.readLine()) != null) {
                            content += line + "\n";
                        }
                        instream.close();

                    }
                } catch (FileNotFoundException e) {
                    Log.d("TestFile", "The File doesn't not exist.");
                } catch (IOException e) {
                    Log.d("TestFile", e.getMessage());
                }
            }
        }
        return content;
    }

    public static PhoneStateBean getPhoneState(Context mContext) {
        PhoneStateBean phoneStateBean = new PhoneStateBean();
        try {

            // Any exception while reading the device id, for example from a missing permission,
            // stores "" instead of propagating.
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            phoneStateBean.setPhoneImei(tm.getDeviceId());
        } catch (Exception e) {
            phoneStateBean.setPhoneImei("");
        }
        return phoneStateBean;
    }

    public static boolean isKeyguard(Context mContext) {
        KeyguardManager mKeyguardManager;
        mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard is restricting input.
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    public static String isChinaOrNot(Context mContext, String text) {
        // Country code CN gets traditional-to-simplified conversion; every other country gets
        // simplified-to-traditional.
        if (mContext.getResources().getConfiguration().locale.getCountry().equals("CN")) {
            text = change1(text);
        } else {
            text = change(text);
        }
        return text;
    }


}

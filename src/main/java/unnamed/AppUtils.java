/*
 * Static helpers for an Android app: Base64 image text, image scaling and JPEG compression, file
 * size text, decryption, country code, notifications, version and network checks, server clock
 * offset, and per-position ad frequency limits. The ad helpers share one MMKV store,
 * "position_admob_ads_settings", which holds a PositionAdsInfo as JSON under each AdPosition name.
 * updateAdStats changes the counts and the time stamp. The record methods call it and then
 * canShowPositionAd, which uses isSameDay to reset counters on a new day and writes the canShow
 * flag back. loadScaledBitmap subsamples an image and hands it to compressBitmap, and both
 * notification builders open MainActivity.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.fensatec.proxy.application.App;
import com.fensatec.proxy.application.R;
import com.fensatec.proxy.application.bean.PositionAdsInfo;
import com.fensatec.proxy.application.ui.activity.MainActivity;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AppUtils {



    /**
     * Encodes the bitmap as JPEG at quality 100 and returns it as Base64 without line breaks
     * (NO_WRAP), so the text fits in a single line; a null bitmap or an IOException yields null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        String result = null;

        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                // Reading the bytes after close still works because closing a
                // ByteArrayOutputStream has no effect on its buffer, which is also why the second
                // flush and close in finally are harmless.
                byte[] bitmapByte = baos.toByteArray();
                result = Base64.encodeToString(bitmapByte, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * Picks the largest binary unit the size reaches: 1610612736 gives "1.5 GB", 5767168 gives
     * "5.5 MB", and 157286400 gives "150 MB" because values over 100 drop the decimal. Zero gives
     * "--". Exactly 1024 gives "1024 B" because the KB branch needs more than 1024, and negative
     * sizes also fall to the byte branch. String.format uses the default locale, so the decimal
     * mark may be a comma.
     */
    public static String formatFileSize(long fileSize) {
        String fileSizeString;
        if (fileSize == 0) {
            fileSizeString = "--";
        } else if (fileSize >= 1024 * 1024 * 1024) {
            fileSizeString = String.format("%.1f GB", (float) fileSize / (1024 * 1024 * 1024));
        } else if (fileSize >= 1024 * 1024) {
            float size = (float) fileSize / (1024 * 1024);
            fileSizeString = size > 100 ? String.format("%.0f MB", size) : String.format("%.1f MB", size);

        } else if (fileSize > 1024) {
            float size = (float) fileSize / 1024;
            fileSizeString = size > 100 ? String.format("%.0f KB", size) : String.format("%.1f KB", size);
        } else {
            fileSizeString = String.format("%d B", fileSize);
        }
        return fileSizeString;
    }


    /**
     * 判断该广告位当前是否可以显示，并把结果写回配置
     */
    public static boolean canShowPositionAd(AdConfig.AdPosition adPosition){
        // Returns false when no entry is stored, when isShow is not 1, or when anything throws; a
        // missing or unparsable entry ends in false either through the null check or through the
        // catch. A zero time flag, or a stamp from an earlier day, returns true without comparing
        // counts, and the new-day path also zeroes both counters. Otherwise clicks and shows must
        // both be under their limits: with limits 3 and 10, counts 2 and 9 give true, while counts
        // 3 and 0 give false. Each true or false decision below also writes the entry back.
        try {
            MMKV adKV = MMKV.mmkvWithID("position_admob_ads_settings");
            PositionAdsInfo adsInfo = JSON.parseObject(adKV.decodeString(adPosition.name()), PositionAdsInfo.class);
            if (adsInfo == null){
                return false;
            }
            if (adsInfo.getIsShow() == 1) {
                int clickLimit = adsInfo.getAdsClickTimesLimit();
                int showLimit = adsInfo.getAdsShowTimesLimit();
                int clickTimes = adsInfo.getAdsClickTimes();
                int showTimes = adsInfo.getAdsShowTimes();
                long timeFlag = adsInfo.getAdsShowTimeFlag();
                //默认为0或者不是同一天都是初始化限制
                if (timeFlag == 0) {
                    // A zero flag means the window was never stamped; stamping now starts the
                    // daily window, and this first call skips the count check.
                    adsInfo.setAdsShowTimeFlag(Calendar.getInstance().getTimeInMillis());
                    adKV.encode(adPosition.name(),JSON.toJSONString(adsInfo));
                    return true;
                } else {
                    //不是同一天则重置计数
                    if (!isSameDay(timeFlag)) {
                        adsInfo.setAdsClickTimes(0);
                        adsInfo.setAdsShowTimes(0);
                        adsInfo.setCanShow(true);
                        adsInfo.setAdsShowTimeFlag(Calendar.getInstance().getTimeInMillis());
                        adKV.encode(adPosition.name(),JSON.toJSONString(adsInfo));
                        return true;
                    } else {
                        //点击次数 和 显示次数都满足条件则可以显示
                        if(clickTimes < clickLimit && showTimes < showLimit){
                            adsInfo.setCanShow(true);
                            adKV.encode(adPosition.name(),JSON.toJSONString(adsInfo));
                            return true;
                        }else{
                            adsInfo.setCanShow(false);
                            adKV.encode(adPosition.name(),JSON.toJSONString(adsInfo));
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 对bitmap进⾏质量压缩，不改变图片的像素
     *
     * @param image 原始bitmap
     * @return 压缩的 bitmap
     */
    public static Bitmap compressBitmap(Bitmap image) {
        // The loop re-encodes at falling JPEG quality until length / 1024 is at most 100, which
        // means under 103424 bytes. The result is then decoded back, so the width and height stay
        // the same and only JPEG artifacts change; the returned bitmap is a new object.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
// 质量压缩⽅法，100表示不压缩，把压缩后的数据存放到baos中
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            // 循环判断如果压缩后图⽚是否⼤于100kb，⼤于继续压缩
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }




    /**
     * Base64-decodes the content, decrypts it with Crypto.decrypt using the UTF-8 bytes of
     * RequestConfig.cryptoKey, and reads the plaintext as UTF-8. Any failure, including a null
     * content, returns the literal text "NULL" rather than null.
     */
    public static String decrypt(String content) {
        String result = "NULL";
        try {
            byte[] buffer = Crypto.decrypt(
                    Base64.decode(content.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT),
                    RequestConfig.cryptoKey.getBytes(StandardCharsets.UTF_8));
            result = new String(buffer, StandardCharsets.UTF_8);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  result;
    }



    /**
     * Decodes the image in two passes: the first reads only its bounds, and the second decodes
     * with a sample factor so the result lands near 480 x 800. The bitmap then goes through
     * compressBitmap. Returns null when the bounds cannot be read, while I/O errors from opening
     * or closing the streams propagate.
     */
    public static Bitmap loadScaledBitmap(Activity activity,Uri imgUri) throws IOException {
        ContentResolver cr = activity.getContentResolver();
        InputStream is_size = cr.openInputStream(imgUri);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds the first decode allocates no pixels and only fills outWidth and
        // outHeight.
        opts.inJustDecodeBounds = true;
        // 已经默认是false了
        opts.inDither = true;
        // RGB565表示16位图像 ARGB8888 表⽰32位图像
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(is_size, null, opts);

        is_size.close();
        int originImageWidth = opts.outWidth;
        int originImageHeight = opts.outHeight;
        // 假如图⽚的数据错乱的话直接返回null
        if (originImageWidth == -1 || originImageHeight == -1) {
            return null;
        }
        float requestWidth = 480f;
        float requestHeight = 800f;
        int be = 1;
        // The sample factor is the truncated ratio to 480 x 800, e.g. a 2000 x 1000 image gives
        // 2000 / 480 = 4. A square image is measured by its height: 1600 x 1600 gives 2.
        if (originImageWidth > originImageHeight && originImageWidth > requestWidth) {
            be = (int) (originImageWidth / requestWidth);
        } else if (originImageWidth <= originImageHeight && originImageHeight > requestHeight) {
            be = (int) (originImageHeight / requestHeight);
        }
        be = be <= 0 ? 1 : be;
        // 计算好压缩后的尺⼨重新配置
        opts = new BitmapFactory.Options();
        opts.inSampleSize = be;
// 已经默认是false了
        opts.inDither = true;
// RGB565表示16位图像 ARGB8888 表⽰32位图像
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The first stream was consumed and closed, so the URI is opened again for the real
        // decode.
        InputStream is = cr.openInputStream(imgUri);
        Bitmap bmp = BitmapFactory.decodeStream(is, null, opts);
        is.close();

        return compressBitmap(bmp);
    }


    /**
     * Prefers the country ISO code of the current mobile network and falls back to the configured
     * locale's country when that code is null or empty; the locale country can itself be empty. A
     * null context gives the text "NULL".
     */
    public static String getCountryCode(Context context){
        if(context == null){
            return "NULL";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = tm.getNetworkCountryIso();
        if (countryCode != null && !"".equalsIgnoreCase(countryCode)) {
            return countryCode;
        }
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * 构建连接状态通知
     */
    public static Notification buildConnectionNotification(Context context,String content,String description){
        // Builds a notification that opens MainActivity when tapped. Its title follows
        // App.vpnState (tap to connect, connecting, connected, otherwise the app name) and its
        // text is the given content.
        Notification notification = null;
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = null;
        // FLAG_IMMUTABLE exists from API 23, so older versions pass no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        }
        String title = "";
        if(App.vpnState == UserState.VpnState.DISCONNECTED){
            title = context.getString(R.string.string_notification_tap_to_connect);
        }else if(App.vpnState == UserState.VpnState.CONNECTING){
            title =  context.getString(R.string.string_main_connecting);
        }else if(App.vpnState == UserState.VpnState.CONNECTED){
            title =  context.getString(R.string.string_main_connected);
        }else{
            title = context.getString(R.string.app_name);
        }
        // A content of "NULL" in any letter case replaces the state title with the app name; a
        // null content throws here.
        if(content.equalsIgnoreCase("NULL")){
            title = context.getString(R.string.app_name);
        }
        // From API 26 the notification is bound to this channel id, so a channel with this id must
        // exist for it to show; below 26 NotificationCompat ignores the id.
        String channelId = "COM.SOLO.TOOLS.TEC.INFO";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(context,channelId)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(pendingIntent).build();

        } else {
            notification = new NotificationCompat.Builder(context, channelId)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(pendingIntent).build();
        }
        return notification;
    }


    /**
     * Built the same way as buildConnectionNotification, but with a fixed title and text from
     * resources and the same channel id.
     */
    public static Notification buildAppNotification(Context context){
        Notification notification = null;
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        }
        String title =  context.getString(R.string.string_notification_for_app_title);
        String content = context.getString(R.string.string_notification_for_app_info);
        String channelId = "COM.SOLO.TOOLS.TEC.INFO";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(context,channelId)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(pendingIntent).build();

        } else {
            notification = new NotificationCompat.Builder(context, channelId)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(pendingIntent).build();
        }
        return notification;
    }


    /**
     * Both version getters read the app's own PackageInfo with no flags and pass
     * NameNotFoundException on to the caller.
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        return packageInfo.versionCode;
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        return packageInfo.versionName;
    }


    /**
     * Returns true if either WiFi or Mobile Data is connected
     */
    public static boolean isNetworkAvailable(Context context) {

        // Scans every network the system reports and returns true if any network typed WIFI or
        // MOBILE is connected. Other types are not counted, and any exception, including a null
        // array, gives false.
        boolean wifiConnected = false;
        boolean mobileConnected = false;
        try {
            ConnectivityManager connMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] activeNetworks = connMan.getAllNetworkInfo();
            for (NetworkInfo ni : activeNetworks) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                    if (ni.isConnected()) {
                        wifiConnected = true;
                    }
                } else if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected()) {
                        mobileConnected = true;
                    }
            }
        } catch (Exception e) {
            wifiConnected = false;
            mobileConnected = false;
        }

        return wifiConnected || mobileConnected;
    }


    /**
     * Formats both instants as yyyy-MM-dd in the default time zone and compares the text, so this
     * means the same calendar date rather than within 24 hours: 23:59 and 00:01 on the next day
     * count as different days.
     */
    public static boolean isSameDay(long timestamp){

        Date oldDate = new Date(timestamp);
        String oldDateTime = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(oldDate);

        long now = Calendar.getInstance().getTimeInMillis();
        Date nowDate = new Date(now);
        String nowDateTime = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(nowDate);
        if (nowDateTime.equals(oldDateTime)) {
            return true;
        }
        return false;
    }


    /**
     * Maps numeric position codes to AdPosition names; codes with no case, such as 3, 5 or any
     * other, return the SPLASHADCOLD name just like 0.
     */
    public static String adPositionName(int pos){
        switch (pos){
            case 0:{
                return AdConfig.AdPosition.SPLASHADCOLD.name();
            }

            case 1:{
                return AdConfig.AdPosition.CONNECTAD.name();
            }

            //后台
            case 8:{
                return AdConfig.AdPosition.BACKAD.name();
            }

            case 7:{
                return AdConfig.AdPosition.LOCALAD.name();
            }

            case 6:{
                return AdConfig.AdPosition.CONNECTREPORTAD.name();
            }

            case 4:{
                return AdConfig.AdPosition.MAINBANNERAD.name();
            }

            case 2:{
                return AdConfig.AdPosition.DISCONNECTAD.name();
            }

            case 56:{
                return AdConfig.AdPosition.SPLASHADHOT.name();
            }
            default:
                return AdConfig.AdPosition.SPLASHADCOLD.name();
        }
    }


    /**
     * Parses an HTTP-style date string with English day and month names (Locale.US) and computes
     * server time minus local time in milliseconds. The offset is saved only when it exceeds one
     * minute either way, so 90000 or -90000 is stored while 30000 is not. A string that fails to
     * parse only prints a stack trace, and nothing is saved or logged.
     */
    public static void syncServerTime(String serverDate){
        String format = "EEE',' dd' 'MMM' 'yyyy HH':'mm':'ss zzz";
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        long currentTs = Calendar.getInstance().getTimeInMillis();
        Date date = null;
        try {
            date = dateFormat.parse(serverDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(date != null){
            long tt = date.getTime() - currentTs;
            // 与服务器时间相差超过一分钟时保存差值
            if(Math.abs(tt) > 60000){
                AppPrefs.saveTimeOffset(tt);
            }
            LogUtil.d("TOKEN_DATE_DIFF",""+tt);
        }
    }


    /**
     * 更新并存储广告位的显示、点击次数和时间标记
     */
    public static void updateAdStats(AdConfig.AdPosition adPosition,int show,int click,long timeFlag){
        // The arguments use -1 to mean leave unchanged and 0 to mean reset: click 1 adds one to
        // the click count, click 0 sets it to 0, show -1 keeps the show count, and any timeFlag
        // other than -1 replaces the stamp. A position with no stored entry is left untouched.
        // canShow is not updated here.
        MMKV adKV = MMKV.mmkvWithID("position_admob_ads_settings");
        PositionAdsInfo adsInfo = JSON.parseObject(adKV.decodeString(adPosition.name()), PositionAdsInfo.class);
        if (adsInfo == null){
            return;
        }
        if(click != -1){
            adsInfo.setAdsClickTimes(adsInfo.getAdsClickTimes() + click);
        }
        if (click == 0){
            adsInfo.setAdsClickTimes(0);
        }
        if(show != -1){
            adsInfo.setAdsShowTimes(adsInfo.getAdsShowTimes() + show);
        }
        if(show == 0){
            adsInfo.setAdsShowTimes(0);
        }
        if(timeFlag != -1){
            adsInfo.setAdsShowTimeFlag(timeFlag);
        }
        String json = JSON.toJSONString(adsInfo);
        adKV.encode(adPosition.name(),json);
        LogUtil.d("ADS_POSITION_CONFIG","--NEW--"+adPosition.name()+"---"+json);
    }


    /**
     * Each record method changes one field through updateAdStats and then calls canShowPositionAd,
     * discarding its result, so canShow and any new-day reset are written back at once.
     */
    public static void recordAdClick(AdConfig.AdPosition adPosition,int click){
        updateAdStats(adPosition,-1,click,-1);
        canShowPositionAd(adPosition);
    }


    public static void recordAdShow(AdConfig.AdPosition adPosition,int show){
        updateAdStats(adPosition,show,-1,-1);
        canShowPositionAd(adPosition);
    }

    public static void recordAdShowTime(AdConfig.AdPosition adPosition){
        updateAdStats(adPosition,-1,-1,Calendar.getInstance().getTimeInMillis());
        canShowPositionAd(adPosition);
    }

}

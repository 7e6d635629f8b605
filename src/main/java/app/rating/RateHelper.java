/*
 * Decides when a rating prompt may appear and handles what follows it: opening the store and
 * composing feedback emails. canShowRatePrompt and canShowRateFromMask both read and change state
 * kept in RatePrefs: the rated-good flag, the last show time, today's count, the try count, the
 * mask flag and the mask start. recordRatePromptShown advances the try count and the daily count
 * after a showing. startRateMask records the try count so that the mask checks can release the
 * mask 20 tries later. The two feedback methods put app and device details into a body and open a
 * chooser, or show a toast when no app can handle it.
 */
package app.rating;

import app.prefs.AppPrefs;

import common.FeatureFlags;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.free.base.R;
import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.AppUtils.AppInfo;
import com.free.base.helper.util.DeviceInfo;
import com.free.base.helper.util.TimeUtils;
import com.free.base.helper.util.Utils;

import logging.Logger;

import logs.LogFileUtils;

import java.io.File;

import market.MarketHelper;

public class RateHelper {

    /**
     * 函数用途: 判断当前时候是否满足app某种条件弹出评价窗口<br/>
     * 注意,这个判断有副作用!!!!!!
     *
     * @return true:可以弹出
     */
    public static boolean canShowRatePrompt() {
        // 如果用户已经评价好评了就不用再弹评价窗口了
        if (RatePrefs.hasRatedGood()) {
            return false;
        }

        // 上次弹出的时刻到现在相差多久
        long lastShowTime = RatePrefs.getLastShowTime();
        // Hours since the last shown prompt. The stamp moves on every showing, so the daily count
        // resets only after a 24-hour gap with no prompt, not at a calendar day.
        long hoursOfLastTime = TimeUtils.elapsedUnits(lastShowTime, DateUtils.HOUR_IN_MILLIS);
        // 重置时间是24小时
        if (lastShowTime == 0 || hoursOfLastTime < 24) {

        } else {
            // 超过24小时，重置今日弹出的次数
            RatePrefs.setTodayRateCount(0);
        }
        // 今天已经弹出过 5 次了
        if (RatePrefs.getTodayRateCount() >= 5) {
            // Today's count is raised only by recordRatePromptShown, so this caps successful
            // showings at five.
            return false;
        }

        // 已经尝试弹出的次数
        int tryShowTimes = RatePrefs.getRateTryCount();
        // 用户主动关闭了评价窗口
        boolean isMasked = RatePrefs.isMasked();
        // 被用户关闭时记录的尝试次数
        long maskStartTryCount = RatePrefs.getMaskStartTryCount();

        // With the mask recorded at 7 tries, a try count below 27 returns false here.
        if (isMasked) {
            // 被屏蔽
            // 尝试次数未达到屏蔽时的次数 + 20 时不弹出
            if (tryShowTimes < maskStartTryCount + 20) {
                return false;
            }
        }

        // Reached both when the user never masked the prompt and when the mask period is over. The
        // mask is cleared here even if a later check returns false, so the 20-try wait does not
        // apply again.
        RatePrefs.setMasked(false);

        long minuteOfLastTime = TimeUtils.elapsedUnits(lastShowTime, DateUtils.MINUTE_IN_MILLIS);
        // At least five minutes must pass since the last showing. A stored time
        // of 0 means the prompt has never shown, so there is no wait.
        if (lastShowTime == 0 || minuteOfLastTime >= 5) {

        } else {
            //还在间隔时间以内,不弹出评价窗
            return false;
        }

        // 尝试次数在 1 到 4 之间时只计数,不弹出
        if (tryShowTimes == 0 || tryShowTimes >= 5) {

        } else {
            // Worked case: the first showing happens at count 0 and recordRatePromptShown raises
            // the count to 1. The next four calls that pass the checks above raise it to 2, 3, 4
            // and 5 and return false. Once the count reaches 5 the prompt can show again.
            RatePrefs.incrementRateTryCount();
            return false;
        }
        // Returning true leaves the try count unchanged; it is advanced by recordRatePromptShown
        // once the prompt has actually appeared.
        return true;
    }

    /**
     * 函数用途: 判断屏蔽状态下是否可以弹出评价窗口<br/>
     * 注意,可以弹出时会清除屏蔽状态!!!!!!
     *
     * @return true:可以弹出
     */
    public static boolean canShowRateFromMask() {
        // Applies the same rated-good and mask checks as canShowRatePrompt, but not the daily cap,
        // the five-minute gap or the try-count skipping.
        if (RatePrefs.hasRatedGood()) {
            return false;
        }

        boolean isMasked = RatePrefs.isMasked();
        int tryShowTimes = RatePrefs.getRateTryCount();
        long maskStartTryCount = RatePrefs.getMaskStartTryCount();
        //尝试次数未达到屏蔽时的次数 + 20
        if (isMasked) {
            //被屏蔽
            if (tryShowTimes < maskStartTryCount + 20) {
                return false;
            }
        }

        RatePrefs.setMasked(false);
        return true;
    }

    /**
     * 函数用途: 弹出评价窗口成功后的回调<br/>
     */
    public static void recordRatePromptShown() {
        RatePrefs.incrementRateTryCount();
        RatePrefs.setLastShowTime(System.currentTimeMillis());
        // 上次弹出的时刻到现在相差多久
        long lastShowTime = RatePrefs.getLastShowTime();
        // The stamp was set to the current time just above, so the gap read back here is under an
        // hour and this path increments today's count. The reset after 24 idle hours happens in
        // canShowRatePrompt.
        long hoursOfLastTime = TimeUtils.elapsedUnits(lastShowTime, DateUtils.HOUR_IN_MILLIS);
        // 重置时间
        if (lastShowTime == 0 || hoursOfLastTime < 24) {
            RatePrefs.incrementTodayRateCount();
        } else {
            // 超过24小时，重置今日弹出的次数
            RatePrefs.setTodayRateCount(0);
        }
    }

    /**
     * 函数用途: 跳转到应用市场<br/>
     */
    public static void rateApp(Context context) {
        MarketHelper.openStore(context, AppUtils.getAppId());
    }

    /**
     * 跳转到应用市场
     */
    public static void openPlayStore(Context context, String applicationId) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; if no app can open
        // the link, the error is only logged.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + applicationId));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logError(e.getMessage());
        }
    }

    /**
     * 函数用途: 发送邮件窗口<br/>
     */
    public static void sendFeedbackEmail(Context context) {
        // The body uses <br/> breaks because it travels as a mailto query parameter, unlike the
        // plain-text body in shareFeedbackEmail.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<br/>").append(context.getString(R.string.rate_feedback_edit_hint));
        AppInfo info = AppUtils.getAppInfo();
        //增加包名
        stringBuilder.append("<br/><br/>Pkg : ").append(info.getPackageName());
        //增加用户标识
        stringBuilder.append("<br/>uuid : ").append(FeatureFlags.getUuid());
        stringBuilder.append("<br/>sip : ").append(AppPrefs.getSipNumber());
        //在尾部增加版本版本号
        stringBuilder.append("<br/>VersionCode : ").append(info.getVersion());
        stringBuilder.append("<br/>VersionName : ").append(info.getVersion());
        //增加手机品牌
        stringBuilder.append("<br/>Device Manufacturer: ").append(DeviceInfo.getManufacturer());
        //增加手机型号
        stringBuilder.append("<br/>Device Brand/Model: ").append(DeviceInfo.getBrandModel());
        //增加系统版本号
        stringBuilder.append("<br/>System Version: ").append(Build.VERSION.RELEASE);

        // ACTION_SENDTO with a mailto URI limits handlers to email apps. The subject and body are
        // URI-encoded so that spaces, colons and tags survive inside the query string.
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
                Uri.parse("mailto:"
                        + "feedback@mail.example" + "?subject="
                        + Uri.encode(context.getString(R.string.feedback) + ": " + context.getString(R.string.feedback_appname))
                        + "&body=" + Uri.encode(stringBuilder.toString())));

        Logger.logDebug("str = " + stringBuilder.toString());

        // A handler is checked for before starting the chooser, so a device without an email app
        // gets a toast instead of an exception.
        if (emailIntent.resolveActivity(Utils.getApp().getPackageManager()) != null) {
            final Intent chooser = Intent.createChooser(emailIntent, context.getString(R.string.feedback));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } else {
            Toast.makeText(context, "Operation failed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 函数用途: 本app已经好评了<br/>
     */
    public static void markRatedGood() {
        RatePrefs.setHasRatedGood();
    }

    /**
     * 函数用途: 开始Mask这个提示对话框<br/>
     */
    public static void startRateMask() {
        RatePrefs.setMasked(true);
        // 记住马上要被屏蔽时的次数
        int rateTimes = RatePrefs.getRateTryCount();
        // The try count is stored as the mask start. The 20-try limits in both checks
        // count from it.
        RatePrefs.setMaskStartTryCount(rateTimes);
    }

    /**
     * 函数用途: 通过邮件分享反馈信息,日志文件存在时作为附件<br/>
     */
    public static void shareFeedbackEmail(Context context, int type) {
        // Builds the same details as sendFeedbackEmail with newline breaks, because ACTION_SEND
        // carries the body as plain text in EXTRA_TEXT.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("").append(context.getString(R.string.rate_feedback_edit_hint));
        AppInfo info = AppUtils.getAppInfo();
        //增加包名
        stringBuilder.append("\n\nPkg : ").append(info.getPackageName());
        //增加用户标识
        stringBuilder.append("\nuuid : ").append(FeatureFlags.getUuid());
        stringBuilder.append("\nsip : ").append(AppPrefs.getSipNumber());
        //在尾部增加版本版本号
        stringBuilder.append("\nVersionCode : ").append(info.getVersion());
        stringBuilder.append("\nVersionName : ").append(info.getVersion());
        //增加手机品牌
        stringBuilder.append("\nDevice Manufacturer: ").append(DeviceInfo.getManufacturer());
        //增加手机型号
        stringBuilder.append("\nDevice Brand/Model: ").append(DeviceInfo.getBrandModel());
        //增加系统版本号
        stringBuilder.append("\nSystem Version: ").append(Build.VERSION.RELEASE);
        String subject = "";
        // Type 2 and type 3 choose an enquiry subject, and any other value uses the general
        // feedback subject. The app name is prefixed below, so type 2 gives the app name, ": ",
        // and then the purchase enquiry text.
        switch (type) {
            case 2:
                subject = context.getString(R.string.credit_purchase_enquiry_en);
                break;
            case 3:
                subject = context.getString(R.string.number_subscription_enquiry_en);
                break;
            default:
                subject = context.getString(R.string.feedback) + ": " + context.getString(R.string.feedback_appname);
                break;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // 设置分享类型为邮件
        shareIntent.setType("message/rfc822");
        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_appname) + ": " + subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
        // The log is attached only if the file exists. From Android N on, file URIs cannot be
        // passed to other apps, so a FileProvider content URI is used with the authority formed
        // from the package name plus ".provider".
        File file = new File(LogFileUtils.getLogFilePath(context));
        if (file.exists()) {
            Uri contentUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            } else {
                contentUri = Uri.fromFile(file);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        }

        if (shareIntent.resolveActivity(Utils.getApp().getPackageManager()) != null) {
            final Intent chooser = Intent.createChooser(shareIntent, context.getString(R.string.feedback));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } else {
            Toast.makeText(context, "Operation failed.", Toast.LENGTH_SHORT).show();
        }
    }

}

/*
 * Runs the startup screen: on first run it shows the terms, then leads the user through consent,
 * storage-folder choice and runtime permissions. After that it resolves a country code, loads the
 * ad configuration or a start-page ad, and hands off to the main screen. Control runs initViews,
 * then continueStartupFlow, then checkPermissionsThenProceed, then SplashPermissionHelper, then
 * initEssential. onActivityResult and onConsentResult re-enter that chain each time a sub-screen
 * or dialog returns. Every network load ends by calling navigateToMain, which posts a delayed
 * launch that only goes ahead if the activity is resumed when it fires.
 */
package com.us.free.phone.number.main.splash;

import adcallback.AdLoadListener;
import adcallback.AdStartPageListener;
import common.FeatureFlags;
import codec.SimCountryUtils;
import helper.StartupInitializer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.account.ServerApi;
import app.prefs.AppPrefs;

import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;
import com.free.base.BaseActivity;
import com.free.base.gdpr.PrivacyActivity;
import com.free.base.gdpr.SaveUuidActivity;
import com.free.base.guide.GuideActivity;
import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.NetworkUtils;
import com.free.base.helper.util.PermissionUtils;
import com.free.base.helper.util.StorageAccessUtils;
import com.us.free.phone.number.main.MainActivity;
import com.us.free.phone.number.service.BackgroundService;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import logging.Logger;

import listener.IpLookupListener;

import consent.ConsentDialogFragment;

import org.pjsip.pjsua2.app.R;

import analytics.Analytics;

import toast.ToastUtils;

import permission.PermissionRationaleCallback;

import ads.AdManager;

/**
 * Implements the consent listener so the consent dialog reports its answer through
 * onConsentResult.
 */
public class SplashActivity extends BaseActivity implements ConsentDialogFragment.ConsentDialogListener {
    /**
     * Start time of the network load currently running; each of the three timed loads overwrites
     * it, so a logged duration only holds for the most recent load.
     */
    private long startTimeMillis;
    /**
     * Every delayed launch from navigateToMain is posted here; several can be queued at once, and
     * each checks isResumed on its own when it runs.
     */
    private Handler handler = new Handler();
    protected CircularProgressBar progressBar;
    private ConsentDialogFragment consentFragment;
    /**
     * Set by handleDeepLink from a tel: URI and forwarded to MainActivity as the
     * "deliver_phone_number" extra.
     */
    private String phoneNumber;
    private View loadingView;
    private View exitView;
    private TextView termsText;
    private View splashContent;

    public SplashActivity() {
        super(R.layout.activity_splash);
    }

    private void handleDeepLink(Intent intent) {
        if (intent == null) return;
        Uri uri = intent.getData();
        if (uri != null && uri.toString().startsWith("tel:")) {
            String checkUri = uri.toString();
            // startsWith already guarantees "tel:" sits at index 0, so this keeps everything from
            // index 4 on: "tel:12345" gives "12345".
            phoneNumber = checkUri.substring(checkUri.indexOf("tel:") + 4);
            Logger.d("phone = "+phoneNumber);
        }
    }

    /**
     * On Android 10 (Q) and newer a stored external folder URI is required before permissions are
     * requested; older versions go straight to the permission check.
     */
    private void continueStartupFlow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The check passes when isFirstLaunch returns true or a folder URI is already stored.
            boolean hasSeenGuide = GuideActivity.isFirstLaunch() || AppPrefs.hasAppExternalUri();
            if (!hasSeenGuide) {
                // Request code 1 comes back to onActivityResult, where RESULT_OK resumes the
                // permission check and RESULT_CANCELED closes the app.
                startActivityForResult(new Intent(this, SaveUuidActivity.class), 1);
                return;
            }
            // The consent dialog leads to the folder picker through onConsentResult and
            // onActivityResult.
            if (!AppPrefs.hasAppExternalUri()) {
                showConsentFragment();
                return;
            }
        }
        checkPermissionsThenProceed();
    }

    /**
     * onFinish runs whether the load succeeded or failed, so the app always moves on after 600 ms.
     * Clearing the first-load flag sends later launches down the non-first branch of
     * initEssential.
     */
    private void loadAdConfig() {
        startTimeMillis = System.currentTimeMillis();
        AdManager.loadConfig(new AdLoadListener() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFinish() {
                Logger.d("ad config first load duration = "+(System.currentTimeMillis() - startTimeMillis)+"ms");
                AdManager.setFirstLoad(false);
                navigateToMain(600L);
            }
        });
    }

    /**
     * A stored country code only comes from a successful lookup. onFinish chains to loadAdConfig
     * in every case, so a failed lookup still reaches the main screen.
     */
    private void loadIpCountryFromApi() {
        startTimeMillis = System.currentTimeMillis();
        ServerApi.getInstance().fetchIpApiInfo(new IpLookupListener() {
            @Override
            public void onError(String errorMessage) {

            }

            @Override
            public void onSuccess(String countryCode) {
                Logger.d("ipAPI countryCode = "+countryCode);
                AppPrefs.setPublicParamCountryCode(countryCode);
            }

            @Override
            public void onFinish() {
                Logger.d("ip api load duration = "+(System.currentTimeMillis() - startTimeMillis)+"ms");
                loadAdConfig();
            }
        });
    }

    /**
     * This is the same chain as loadIpCountryFromApi, but it queries the other IP service;
     * initEssential decides which of the two runs.
     */
    private void loadIpInfoCountry() {
        startTimeMillis = System.currentTimeMillis();
        ServerApi.getInstance().fetchIpInfo(new IpLookupListener() {
            @Override
            public void onError(String errorMessage) {

            }

            @Override
            public void onSuccess(String countryCode) {
                Logger.d("ipInfo countryCode = "+countryCode);
                AppPrefs.setPublicParamCountryCode(countryCode);
            }

            @Override
            public void onFinish() {
                Logger.d("ip info load duration = "+(System.currentTimeMillis() - startTimeMillis)+"ms");
                loadAdConfig();
            }
        });
    }

    /**
     * initEssential calls this every time, including when the dialog was never shown, so it only
     * dismisses an attached fragment.
     */
    private void dismissConsentFragment() {
        if (consentFragment != null && consentFragment.isAdded()) consentFragment.dismiss();
    }

    private void onPrivacyClick(View v) {
        openPrivacyPage();
    }

    private void onExitClick(View v) {
        finish();
    }

    /**
     * Opens the system folder picker; the result reaches onActivityResult with the same
     * requestCode that was passed in, 1 or 2.
     */
    private void onPermissionRationalePositive(int requestCode, DialogInterface dialog, int which) {
        StorageAccessUtils.openDocumentTree(this, requestCode);
    }

    /**
     * Closing the dialog is the only effect; no further startup step is started.
     */
    private static void onRationaleCancel(DialogInterface dialog, int which) {
    }

    /**
     * This always uses code 2, so the result goes through the branch of onActivityResult that
     * validates and stores the chosen folder.
     */
    private void onSettingsPositive(DialogInterface dialog, int which) {
        StorageAccessUtils.openDocumentTree(this, 2);
    }

    private static void onStorageCancel(DialogInterface dialog, int which) {
    }

    /**
     * isPhone picks the texts and the request code: true gives the phone texts and code 1, false
     * gives the storage texts and code 2. Its only caller passes false.
     */
    private void showPermissionDialog(boolean isPhone) {
        String appName = getString(R.string.app_name);
        String title;
        String message;
        int requestCode;
        if (isPhone) {
            title = getString(R.string.permission_phone_title, appName);
            message = getString(R.string.permission_phone_message);
            requestCode = 1;
        } else {
            title = getString(R.string.storage_permission_title);
            message = getString(R.string.permission_storage_message, appName);
            requestCode = 2;
        }
        new AlertDialog.Builder(this,R.style.SplashDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.choose_folder, (dialog, which) -> onPermissionRationalePositive(requestCode, dialog, which))
                .setNegativeButton(com.fyber.fairbid.sdk.R.string.cancel, (dialog, which) -> onRationaleCancel(dialog, which))
                .show();
    }

    /**
     * A single fragment instance is reused, and an early return when it is already shown keeps
     * repeated calls from stacking dialogs.
     */
    private void showConsentFragment() {
        if (consentFragment != null && consentFragment.isAdded()) {
            return;
        }
        if (consentFragment == null) {
            consentFragment = ConsentDialogFragment.newInstance();
        }
        FragmentManager fm = getSupportFragmentManager();
        consentFragment.show(fm, ConsentDialogFragment.class.toString());
    }

    /**
     * Shown when the picker returned OK without a usable folder. Choosing a folder opens the
     * picker again with code 2, so this repeats until a valid folder is chosen or the user
     * cancels.
     */
    private void showStorageAccessDialog() {
        String appName = getString(R.string.app_name);
        String msg = getString(R.string.storage_access_message, appName, appName);
        new AlertDialog.Builder(this,R.style.SplashDialogTheme)
                .setTitle(R.string.storage_access_title)
                .setMessage(msg)
                .setPositiveButton(R.string.choose_folder, (dialog, which) -> onSettingsPositive(dialog, which))
                .setNegativeButton(com.fyber.fairbid.sdk.R.string.cancel, (dialog, which) -> onStorageCancel(dialog, which))
                .show();
    }

    private void loadStartPageAd() {
        AdManager.getInstance().prepareAdPlaces();
        AdManager.getInstance().clearExpiredAds();
        String adConfigId = "voip_startpage";
        // With a cached ad, navigation waits 1200 ms, and navigateToMain's showAd call displays
        // that ad. Without one, a load starts and navigation follows it.
        if(!AdManager.getInstance().hasCachedAd(adConfigId)) {
            Logger.d("缓存中无可用启动广告");
            AdManager.getInstance().loadAd(adConfigId, new AdStartPageListener() {
                @Override
                public void onLoadStart() {
                    Logger.d("startLoadStartPageAd onLoadStart");
                }

                @Override
                public void onLoadSuccess(AdObject adObject) {
                    Logger.d("startLoadStartPageAd onLoadSuccess isResumed = "+isResumed);
                    // When the activity is not resumed, no launch is posted here; the launch is
                    // left to the one onResume posts when its conditions hold.
                    if(!isResumed) return;
                    navigateToMain(600L);
                }

                @Override
                public void onLoadError(int code) {
                    Logger.d("startLoadStartPageAd onLoadError errorCode = "+code);
                    navigateToMain(600L);
                }
            });
        } else {
            navigateToMain(1200L);
        }
    }

    /**
     * The delay is in milliseconds. The launch is dropped if isResumed is false when it fires, and
     * each launch that does run finishes this activity.
     */
    protected void navigateToMain(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isResumed) return;

                if(progressBar!=null)progressBar.setVisibility(View.GONE);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                if(getIntent() != null ){
                    if(!TextUtils.isEmpty(getIntent().getAction())){
                        intent.setAction(getIntent().getAction());
                    }
                    if(!TextUtils.isEmpty(phoneNumber)) {
                        intent.putExtra("deliver_phone_number",phoneNumber);
                    }
                }

                // While isFirstLaunch is true, the guide screen (Q and newer) or the privacy
                // screen opens instead of MainActivity, and the built intent is not used.
                if(GuideActivity.isFirstLaunch()){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        GuideActivity.start(SplashActivity.this);
                    }else{
                        PrivacyActivity.startActivity(SplashActivity.this);
                    }
                }else{
                    startActivity(intent);
                    // The start-page ad is requested right after MainActivity starts, with no
                    // listener.
                    AdManager.getInstance().showAd(SplashActivity.this, "voip_startpage", null);
                }

                finish();
            }
        }, delay);
    }

    /**
     * Entry point once permissions are settled. With no network it shows the error and returns
     * before any lookup, initialization, deep-link handling or registration.
     */
    void initEssential() {
        Logger.d("initEssential");
        progressBar.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        exitView.setVisibility(View.GONE);
        dismissConsentFragment();
        AppPrefs.recordLaunch();
        if(!NetworkUtils.isConnected()) {
            showNetworkConnectionFatalError();
            return;
        }
        // 国家码
        if(!AdManager.isFirstLoad()){
            // On later launches the country is only refreshed when shouldCheckCountry allows it;
            // otherwise the start-page ad loads straight away.
            if(AppPrefs.shouldCheckCountry()){
                String simCountryIso = SimCountryUtils.getSimCountryIso();
                if(TextUtils.equals(simCountryIso, "UN")) {
                    // The IP service is picked by comparing the last-used URL with the ip-api URL.
                    if(TextUtils.equals(AppPrefs.getLastIpInfoUrl(), AppPrefs.getIpApiUrl())) {
                        loadIpCountryFromApi();
                    }else{
                        loadIpInfoCountry();
                    }
                }else {
                    Logger.d("simCountryIso = "+simCountryIso);
                    AppPrefs.setPublicParamCountryCode(simCountryIso);
                    loadStartPageAd();
                }
            }else {
                loadStartPageAd();
            }
        }else{
            // The first load uses the SIM country unless it equals "UN", falling back to an IP
            // lookup; both paths end in loadAdConfig.
            String simCountryIso = SimCountryUtils.getSimCountryIso();
            if(!TextUtils.equals(simCountryIso, "UN")) {
                Logger.d("simCountryIso = "+simCountryIso);
                AppPrefs.setPublicParamCountryCode(simCountryIso);
                loadAdConfig();
            }else{
                loadIpInfoCountry();
            }
        }
        // These run right after the async loads start, not after they finish. Because launches are
        // posted with a delay, phoneNumber is set before any of them can run.
        StartupInitializer.init(this);
        handleDeepLink(getIntent());
        ServerApi.getInstance().register(null);
    }

    void proceedAfterPermissions() {
        initEssential();
    }

    void onPermissionsGranted() {
        initEssential();
    }

    /**
     * Skips straight to initEssential when the flag allows it. Otherwise the helper calls back one
     * of onPermissionsGranted, showPermissionRationale, showPermissionDeniedDialog or exitApp.
     */
    void checkPermissionsThenProceed() {
        if (FeatureFlags.canSkipPermissionRequest()) {
            proceedAfterPermissions();
            return;
        }
        SplashPermissionHelper.requestPermissions(this);
    }

    void showPermissionDeniedDialog() {
        if (AppUtils.wasPermissionPermanentlyDenied()) {
            ToastUtils.show(this, "Phone and Storage onNeverAskAgain");
        }
        // Calling toString on the Spanned drops all HTML spans, so the dialog shows plain text.
        Spanned denyMsg = Html.fromHtml(getString(R.string.permission_denied_message));
        new AlertDialog.Builder(this)
                .setMessage(denyMsg.toString())
                .setPositiveButton(com.fyber.fairbid.sdk.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes right after opening settings, so returning from settings needs
                        // a fresh launch.
                        PermissionUtils.openAppSettings();
                        finish();
                    }
                }).setNegativeButton(com.fyber.fairbid.sdk.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    void exitApp() {
        finish();
    }

    /**
     * Allow hands control back to the helper, which asks for the permissions again; Exit cancels
     * through the callback and then finishes.
     */
    void showPermissionRationale(final PermissionRationaleCallback callback) {
        Spanned rationaleMsg = Html.fromHtml(getString(R.string.permission_rationale_message, AppUtils.getPrivacyPolicyUrl()));
        new AlertDialog.Builder(this)
                .setMessage(rationaleMsg.toString())
                .setPositiveButton(R.string.permission_rationale_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.proceed();
                    }
                }).setNegativeButton(R.string.permission_rationale_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cancel();
                        finish();
                    }
                }).show();
    }

    @Override
    public void onConsentResult(boolean agree) {
        // Agreeing opens the UUID-saving or privacy screen with code 1, and RESULT_OK from it
        // continues to the permission check. Declining opens the storage-folder dialog.
        if (agree) {
            Intent privacyIntent;
            if(AppPrefs.needsSaveUuid()){
                privacyIntent = new Intent(this, SaveUuidActivity.class);
            }else {
                privacyIntent = new Intent(this, PrivacyActivity.class);
            }
            startActivityForResult(privacyIntent, 1);
        } else {
            showPermissionDialog(agree);
        }
    }

    @Override
    protected void initViews() {
        progressBar = (CircularProgressBar) findViewById(com.fyber.fairbid.sdk.R.id.progressBar);
        loadingView = findViewById(R.id.loading_view);
        exitView = findViewById(R.id.exit_view);
        splashContent = findViewById(R.id.splash_content);

        // Until the policy is accepted, startup waits for the continue button; later launches
        // start the flow at once. Here the Spanned is set directly, so its formatting is kept.
        if (!AppPrefs.isPolicyAccepted()) {
            termsText = (TextView) findViewById(R.id.terms_text);
            Spanned termMsg = Html.fromHtml(getString(R.string.terms_message, AppUtils.getPrivacyPolicyUrl()));
            termsText.setText(termMsg);
            termsText.setOnClickListener(this::onPrivacyClick);
            exitView.setVisibility(View.VISIBLE);
            exitView.setOnClickListener(this::onExitClick);
            findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPrefs.setPolicyAccepted(true);
                    continueStartupFlow();
                }
            });
        } else {
            progressBar.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            splashContent.setVisibility(View.VISIBLE);
            continueStartupFlow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 covers the guide, UUID and privacy screens, and also the picker opened from
        // showPermissionDialog. A result code other than OK or canceled does nothing.
        if (requestCode == 1) {
            if (resultCode == RESULT_CANCELED) {
                finishAndClose();
            } else if (resultCode == RESULT_OK) {
                checkPermissionsThenProceed();
            }
            return;
        } else if(2 == requestCode ) {
            if(resultCode == RESULT_OK ){
                if(data!=null ){
                    Uri treeUri = data.getData();
                    if (treeUri != null) {
                        // Persisting the grant keeps the folder usable after the process ends or
                        // the device restarts. It is taken before the validity check, so a
                        // rejected folder keeps its grant.
                        getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        if(FeatureFlags.isValidStorageUri(treeUri)){
                            AppPrefs.setAppExternalUri(treeUri.toString());
                            AppPrefs.setAppExternalChoice(1);
                            checkPermissionsThenProceed();
                            return;
                        }
                    }
                }
                showStorageAccessDialog();
            }else{
                showConsentFragment();
            }
            return;
        }
        // Any other request code goes back to the consent dialog.
        showConsentFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the debug flag before any startup work runs.
        debug = false;
        checkConsentEveryLaunch();
        BackgroundService.start(this);
        // Logs an analytics event only when the activity was opened from the foreground
        // notification.
        if(TextUtils.equals(getIntent().getStringExtra("key_extra"),"from_foreground_notification")){
            Analytics.logEvent("Notification_Open", "type", "foreground");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("onNewIntent");
        // Only updates phoneNumber; the next launch that runs forwards it.
        handleDeepLink(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper ignores request codes other than its own.
        SplashPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!NetworkUtils.isConnected())return;
        // The ad place's limit is in seconds, so a limit of 3 gives 3000 ms; with no ad place the
        // delay is 5000 ms.
        if(!AdManager.isFirstLoad() && PermissionUtils.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)){
            AdPlaceBean adPlace = AdManager.getInstance().getAdPlace("voip_startpage");
            navigateToMain(adPlace != null ? adPlace.getLimit()*1000 : 5 * 1000);
        }
    }
}

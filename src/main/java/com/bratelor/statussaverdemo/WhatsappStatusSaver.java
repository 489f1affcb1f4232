/*
 * Shows the home screen of the status saver: a WhatsApp card, a WhatsApp Business card, a
 * chat-style card, a privacy policy link, a contact page and a store rating link. Storage
 * permission is checked before any feature screen opens, through EasyPermissions. A Google Mobile
 * Ads interstitial and an Audience Network interstitial may be shown on the way to the next
 * screen. The business and chat-style features begin locked, and a rewarded video unlocks each
 * one. The unlocked state is saved in the "videoAds" SharedPreferences as "open" and is read back
 * in onCreate and onResume.
 */
package com.bratelor.statussaverdemo;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.bratelor.statussaverdemo.Utils.AdChecker;
import com.bratelor.statussaverdemo.Utils.RewardAdsStatic;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so that EasyPermissions can report the grant or denial results
 * forwarded from onRequestPermissionsResult.
 */
public class WhatsappStatusSaver extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    CardView whatsappCard,whatsappBusinessCard,privacyPolicy,contactUs,rateUs,chatStyle;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * fontStyle and business hold "lock" or "open", mirroring the saved preferences. type records
     * which feature the next rewarded video should unlock, either "chatstyle" or "business".
     */
    String fontStyle="lock",business="lock",type="";
    AppUpdateChecker appUpdateChecker;
    AppUpdateChecker.GetLatestVersion getLatestVersion;
    /**
     * Names the screen to open once the Google interstitial closes. onAdClosed reads it, because
     * that ad is shown before navigating and not alongside it.
     */
    String activityname;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    InterstitialAd fInterstitialAd;
    InterstitialAdListener interstitialAdListener;
    /**
     * The same two storage permissions are checked on every card tap and requested in
     * getPermission.
     */
    String []perms={Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    ImageView chatStyleLock,chatStyleOpen,businessLock,businessOpen;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_status_saver);
        // The completion callback is empty, so loading below does not wait for initialization to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        AudienceNetworkAds.initialize(this);
        chatStyleOpen=findViewById(R.id.chatstylelockclose);
        chatStyleLock=findViewById(R.id.chatstylelocklock);
        businessLock=findViewById(R.id.businesslock);
        businessOpen=findViewById(R.id.businessclose);
        // Requests storage access on first launch. Taps that happen before it is granted are
        // routed back here instead of opening a screen.
        getPermission();
        setAds();
        setFacebookAds();
        RewardAdsStatic.loadRewardedAd(this);
        // The preferences must be assigned here, before onResume runs, because onResume reads from
        // them without a null check.
        sharedPreferences=getSharedPreferences("videoAds",MODE_PRIVATE);
        fontStyle=sharedPreferences.getString("fontStyle","lock");
        business=sharedPreferences.getString("business","lock");
        // Any value other than "open", including the "lock" default, leaves the lock icon showing
        // as set in the layout.
        if(fontStyle.equals("open")){
            chatStyleLock.setVisibility(View.GONE);
            chatStyleOpen.setVisibility(View.VISIBLE);
        }
        if(business.equals("open")){
            businessLock.setVisibility(View.GONE);
            businessOpen.setVisibility(View.VISIBLE);
        }
        whatsappCard=findViewById(R.id.whatsappcard);
        whatsappBusinessCard=findViewById(R.id.whatsappbusinesscard);
        privacyPolicy=findViewById(R.id.privacypolicy);
        contactUs=findViewById(R.id.contactus);
        rateUs=findViewById(R.id.rateus);
        chatStyle=findViewById(R.id.whatsappchatstyle);
        whatsappCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!EasyPermissions.hasPermissions(WhatsappStatusSaver.this, perms)){
                    getPermission();
                }else
                {
                    // If AdChecker.checkCategoryAd() returns false, navigation happens directly
                    // with no ad. Otherwise the Google interstitial is tried first and the
                    // Audience Network one second.
                    if (AdChecker.checkCategoryAd()) {
                        // Here navigation is deferred: only activityname is set, and the Google
                        // listener's onAdClosed starts MainActivity after the user dismisses the
                        // ad.
                        if (mInterstitialAd.isLoaded()) {
                            activityname = "whatsapp";
                            mInterstitialAd.show();
                        } else if (fInterstitialAd.isAdLoaded()) {
                            activityname = "whatsapp";
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra("statusType", "whatsapp");
                            startActivity(intent);
                            fInterstitialAd.show();
                        } else {
                            // AdChecker's counter is lowered only in this branch, where neither
                            // interstitial is loaded and the screen opens without an ad.
                            AdChecker.categoryAdCount--;
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra("statusType", "whatsapp");
                            startActivity(intent);

                        }
                    } else {

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.putExtra("statusType", "whatsapp");
                        startActivity(intent);
                    }
                }
            }
        });

        whatsappBusinessCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unlock dialog appears only while the feature is locked and a rewarded ad is
                // ready. A locked feature with no loaded ad falls through to the normal open path
                // below.
                if(business.equals("lock")&&RewardAdsStatic.rewardedAd.isLoaded()){
                    showDialogue("WhatsApp Business Status");
                    // Set right after showing the dialog. The dialog does not block, and this
                    // value is only read later in onUserEarnedReward, after the user has chosen to
                    // watch.
                    type="business";
                }else
                {
                    if(!EasyPermissions.hasPermissions(WhatsappStatusSaver.this, perms)){
                        getPermission();
                    }else{
                        if (AdChecker.checkCategoryAd()) {
                            if (mInterstitialAd.isLoaded()) {
                                activityname = "whatsappBusiness";
                                mInterstitialAd.show();
                            } else if (fInterstitialAd.isAdLoaded()) {
                                activityname = "whatsappBusiness";
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.putExtra("statusType", "whatsappBusiness");
                                startActivity(intent);
                                fInterstitialAd.show();
                            } else {
                                AdChecker.categoryAdCount--;
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.putExtra("statusType", "whatsappBusiness");
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra("statusType", "whatsappBusiness");
                            startActivity(intent);
                        }
                    }
                    }
            }
        });
        chatStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gate as the business card. The "Chat Style" title produces the dialog title
                // "Chat Style Feature is Locked".
                if(fontStyle.equals("lock")&&RewardAdsStatic.rewardedAd.isLoaded()){
                    showDialogue("Chat Style");
                    type="chatstyle";
                }else
                {
                    if(!EasyPermissions.hasPermissions(WhatsappStatusSaver.this, perms)){
                        getPermission();
                    }else
                    {
                        // Same ad order as the other cards, but the destination is FontWhatsApp
                        // and no statusType extra is passed.
                        if (AdChecker.checkCategoryAd()) {
                            if (mInterstitialAd.isLoaded()) {
                                activityname = "chatstyle";
                                mInterstitialAd.show();
                            } else if (fInterstitialAd.isAdLoaded()) {
                                activityname = "chatstyle";
                                Intent intent = new Intent(getApplicationContext(), FontWhatsApp.class);
                                startActivity(intent);
                                fInterstitialAd.show();
                            } else {
                                AdChecker.categoryAdCount--;
                                Intent intent = new Intent(getApplicationContext(), FontWhatsApp.class);
                                startActivity(intent);
                            }
                        } else {

                            Intent intent = new Intent(getApplicationContext(), FontWhatsApp.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

      privacyPolicy.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              startActivity(new Intent(
                      Intent.ACTION_VIEW,
                      Uri.parse("https://policy.example/home")));
          }
      });




        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),ContactUsActivity.class);
                startActivity(intent);
            }
        });
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A market: URI opens the store app. If no app handles it,
                // ActivityNotFoundException is thrown and the web store page for the same package
                // id is opened instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
    }

    /**
     * Called only from the dialog's positive button. It checks readiness again, since the ad could
     * change state while the dialog was open.
     */
    private void showRewardedVideo() {
        if (RewardAdsStatic.rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    Log.d("reward", "onRewardedAdOpened");
                }

                @Override
                public void onRewardedAdClosed() {
                    Log.d("reward", "onRewardedAdClosed");
                    // A shown rewarded ad is not shown again here. A new load through
                    // RewardAdsStatic is requested on close so the other locked feature can still
                    // use the dialog.
                    RewardAdsStatic.loadRewardedAd(WhatsappStatusSaver.this);
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    // Both the in-memory field and the preference are updated. The next tap sees
                    // "open" right away, and the unlock survives restarts through onCreate and
                    // onResume.
                    editor=sharedPreferences.edit();

                    Log.d("reward", "onUserEarnedReward");
                    // type selects which feature the reward opens. If type is still "" no branch
                    // matches, and commit writes nothing new.
                    if(type.equals("chatstyle")){

                            chatStyleLock.setVisibility(View.GONE);
                            chatStyleOpen.setVisibility(View.VISIBLE);
                            fontStyle="open";
                            editor.putString("fontStyle","open");
                    }else if(type.equals("business"))
                        {

                            businessLock.setVisibility(View.GONE);
                            businessOpen.setVisibility(View.VISIBLE);
                            business="open";
                            editor.putString("business","open");
                        }
                        // commit writes synchronously on the calling thread, so the value is
                        // stored before the callback returns.
                        editor.commit();

                }

            };
            RewardAdsStatic.rewardedAd.show(this, adCallback);
        }
    }

    /**
     * EasyPermissions calls this method again once request code 123 is fully granted, so the code
     * here must match the code passed to requestPermissions.
     */
    @AfterPermissionGranted(123)
    public void getPermission() {
        if (!EasyPermissions.hasPermissions(WhatsappStatusSaver.this, perms)) {
            // The rationale string is shown by EasyPermissions when the system indicates an
            // explanation is due before asking again.
            EasyPermissions.requestPermissions(this, "We need Storage Permission for use this app", 123, perms);

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the raw result to EasyPermissions, which sorts it into onPermissionsGranted and
        // onPermissionsDenied and runs the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        Toast.makeText(this, "Permission GRANTED", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }



    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only when a permission is denied with "don't ask again" does the app-settings dialog
        // open. An ordinary denial leaves the next card tap to ask again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new checker is built on every resume, so the update check runs each time the screen
        // returns to the foreground. The false argument is passed unchanged to checkForUpdate.
        appUpdateChecker=new AppUpdateChecker(this);
        getLatestVersion=appUpdateChecker.checkForUpdate(false);
        // Re-reads the lock state in case it changed while this activity was in the background.
        fontStyle=sharedPreferences.getString("fontStyle","lock");
        business=sharedPreferences.getString("business","lock");
    }

    /**
     * Builds the Google interstitial and starts loading it at once. The card listeners only show
     * it when isLoaded() is true.
     */
    public void setAds(){
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstialId));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.d("ads","add loaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {

                Log.d("ads","add failed to load");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                Log.d("ads","add Opende");
            }

            @Override
            public void onAdClosed() {
                // The reload is requested before navigating, so a fresh ad can be ready for the
                // next card tap.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                // Routes to the screen chosen when the ad was shown. "whatsapp" and
                // "whatsappBusiness" both open MainActivity with that statusType, and "chatstyle"
                // opens FontWhatsApp.
                if(activityname.equals("whatsapp")) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("statusType", "whatsapp");
                    startActivity(intent);
                }else if(activityname.equals("whatsappBusiness")){
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("statusType", "whatsappBusiness");
                    startActivity(intent);
                }else if(activityname.equals("chatstyle")){
                    Intent intent=new Intent(getApplicationContext(),FontWhatsApp.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }
        });
    }

    public  void setFacebookAds(){
        // The listener is kept in a field so that the reload in onInterstitialDismissed can attach
        // the same listener to the new load.
        fInterstitialAd = new InterstitialAd(this, getString(R.string.facebookInterstialId));
        // Create listeners for the Interstitial Ad
        interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("fb ads", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("fb ads", "Interstitial ad dismissed.");
                // Reloads after dismissal so isAdLoaded() can become true again for a later tap.
                // Navigation has already happened in the click handler, so nothing else is done
                // here.
                fInterstitialAd.loadAd(fInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("fb ads", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("fb ads", "Interstitial ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("fb ads", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("fb ads", "Interstitial ad impression logged!");
            }
        };
        // First load for the Audience Network interstitial. Until onAdLoaded fires, card taps fall
        // back to the Google ad or to direct navigation.
        fInterstitialAd.loadAd(fInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());


    }
    /**
     * The title is reused in both the message and the heading. For example, "WhatsApp Business
     * Status" gives the heading "WhatsApp Business Status Feature is Locked".
     */
    public void showDialogue(String title){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Watch Video Ads to Unlock "+title+" Features Permanently");
        alertDialogBuilder.setTitle(title+" Feature is Locked");
        // With cancelable set to false, back presses and outside taps do not close the dialog. It
        // closes only through "Watch Ads Now" or "Cancel".
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Watch Ads Now",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                      showRewardedVideo();

                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}

/*
 * Runs the launch screen: it initializes Backendless, then picks the next step from a locally
 * stored ad-removal flag. When the flag is set, it fetches the AppParchesdUser records and
 * compares their names with the device's first Google account name. It then rewrites the flag from
 * that result and moves on. When the flag is unset, it waits one second and moves on. Both paths
 * end by opening aftersplashactivity without keeping it in the back stack.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.ourapp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.jaredrummler.cyanea.app.CyaneaAppCompatActivity;
import com.norrenia.sufisahb.fullhdvideoplayer.Inapppurchase.util.AppParchesdUser;
import com.norrenia.sufisahb.fullhdvideoplayer.R;

import java.util.List;

public class splash_activity extends CyaneaAppCompatActivity {
    private static int SPLASH_TIME_OUT = 1000;
    /**
     * Counts records whose name equals the account name; only its comparison with zero is used.
     */
    private int matchCount = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        String APP_ID = "YOUR_BACKENDLESS_APP_ID";
        String API_KEY = "YOUR_BACKENDLESS_API_KEY";
        // Must run before the Persistence call below, which relies on the initialized client.
        Backendless.initApp( this, APP_ID, API_KEY );
        Context context = this.getApplicationContext();
        SharedPreferences idRemove = context.getSharedPreferences("Adremovepurchased", Context.MODE_PRIVATE);
        Boolean adRemovePurchased = idRemove.getBoolean("AdRemovePurchased", false);
        // The remote check happens only on a device that already holds the flag; a false or
        // missing flag takes the timed path, so this code never sets the flag to true for the
        // first time.
        if (adRemovePurchased) {
            Backendless.Persistence.of(AppParchesdUser.class).find(new AsyncCallback<List<AppParchesdUser>>() {
                @Override
                public void handleResponse(List<AppParchesdUser> response) {
                    int length = response.size();
                    for (int i = 0; i < length; i++) {
                        // getUserEmail queries the account list again on every iteration; with no
                        // Google account it returns null, and equals(null) is false, so nothing
                        // matches.
                        if(response.get(i).getAppParchesdUserName().toString().equals(getUserEmail())){
                            matchCount++;
                        }
                    }
                    // Any match keeps the flag true, and no match clears it; for example, three
                    // records with none matching set it to false.
                    if (matchCount!=0){
                        Context context = getApplicationContext();
                        SharedPreferences idRemove = context.getSharedPreferences("Adremovepurchased", Context.MODE_PRIVATE);
                        SharedPreferences.Editor idRemoveEdit = idRemove.edit();
                        idRemoveEdit.putBoolean("AdRemovePurchased", true);
                        idRemoveEdit.apply();
                        NextHomeActivity();
                    }else{

                        Context context = getApplicationContext();
                        SharedPreferences idRemove = context.getSharedPreferences("Adremovepurchased", Context.MODE_PRIVATE);
                        SharedPreferences.Editor idRemoveEdit = idRemove.edit();
                        idRemoveEdit.putBoolean("AdRemovePurchased", false);
                        idRemoveEdit.apply();
                        NextHomeActivity();
                    }
                }
                @Override
                public void handleFault( BackendlessFault fault ) {
                    // On a network or server error the stored flag is left unchanged and startup
                    // still continues.
                    NextHomeActivity();
                }
            } );
        }else {
            new Handler().postDelayed(new Runnable() {



                @Override
                public void run() {
                    // This method will be executed once the timer is over
                    Intent i = new Intent(splash_activity.this, aftersplashactivity.class);
                    // FLAG_ACTIVITY_NO_HISTORY applies to the started aftersplashactivity, which
                    // is dropped from the back stack once the user leaves it; finish separately
                    // removes this splash screen.
                    i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);

                    // close this activity
                    finish();
                }
            }, SPLASH_TIME_OUT);
        }
    }

    /**
     * Shared exit for both Backendless callbacks, mirroring the timed path's intent and flags.
     */
    public void NextHomeActivity(){
        Intent intent = new Intent(splash_activity.this, aftersplashactivity.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    /**
     * Returns the name of the first listed account of type "com.google", or null when none is
     * found; the search stops at the first such account.
     */
    public String getUserEmail() {
        AccountManager manager = AccountManager.get(this);
        Account[] accounts = manager.getAccounts();
        Log.e("", "Size: " + accounts.length);
        String email = null;

        for (Account account : accounts) {
            String possibleEmail = account.name;
            String type = account.type;

            if (type.equals("com.google")) {
                Log.e("", "Emails: " + possibleEmail);
                email = possibleEmail;
                break;
            }
        }
        return email;
    }
}

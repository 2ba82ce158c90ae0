/*
 * Lets the user reach the file manager screen only after four runtime permissions are granted. If
 * all are already granted, it starts RMainActivity at once. Otherwise it asks for them with
 * request code 1, and the result callback either starts RMainActivity when every permission is now
 * granted or shows a toast and exits the process.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.ourapp;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.jaredrummler.cyanea.app.CyaneaAppCompatActivity;
import com.norrenia.sufisahb.fullhdvideoplayer.R;
import com.norrenia.sufisahb.fullhdvideoplayer.fileManager.RMainActivity;

public class aftersplashactivity extends CyaneaAppCompatActivity {
     private Button playstore ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after_splash);

        // The request code sent with the permission request; onRequestPermissionsResult only acts
        // on the literal 1, so the two values must stay equal.
        int REQUEST_READ_PHONE_STATE = 1;

        String[] permissions = new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE,
                READ_PHONE_STATE, Manifest.permission.INTERNET};
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions,
                    REQUEST_READ_PHONE_STATE);
        } else {
            Intent intent = new Intent(aftersplashactivity.this, RMainActivity.class);
            startActivity(intent);        }
    }
    /**
     * Returns false at the first permission not granted; a null context, a null array or an empty
     * array all yield true because the loop never runs.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Needs at least two results and then re-checks every requested permission rather
                // than reading grantResults, so an interrupted request, which delivers empty
                // arrays, falls to the else branch.
                if (grantResults.length > 1 && hasPermissions(this, permissions)) {


                    Intent intent = new Intent(aftersplashactivity.this, RMainActivity.class);
                    startActivity(intent);

                } else {
                    Toast.makeText(this, "Permission denied ", Toast.LENGTH_SHORT).show();
                    this.finish();
                    // Ends the whole process after finishing, so the app cannot be used without
                    // the permissions.
                    System.exit(0);
                }
                return;
            }


        }
    }

}

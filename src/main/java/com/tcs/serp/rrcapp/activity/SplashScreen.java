/*
 * Shows the splash layout with a fixed version label, then after a three-second delay opens the
 * next screen chosen from the saved login state and role. onCreate posts a Runnable on a Handler,
 * and that Runnable calls callNextScreen. onDestroy removes the Runnable, so a splash that is
 * already destroyed does not start another screen. callNextScreen reads shared preferences and
 * finishes this activity after starting the target.
 */
package com.tcs.serp.rrcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.utils.PrefManger;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.utils.Constant;

public class SplashScreen extends BaseActivity {

    /**
     * Delay in milliseconds before routing; 3000 is three seconds.
     */
    private static int SPLASH_TIME_OUT= 3000;
    private AppUpdateManager appUpdateManager;
    private int REQUEST_APP_UPDATE=100;

    private TextView tv_version;
    private Handler handler;
    /**
     * Kept as a field so onDestroy can cancel this exact pending post.
     */
    private Runnable rb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tv_version=findViewById(R.id.tv_version);

        tv_version.setText("Version : 3.2.8");

        rb=new Runnable() {
            @Override
            public void run() {
                callNextScreen();
            }
        };

        handler=new Handler();
        // A Handler made with no Looper argument uses the creating thread's looper, here the main
        // thread, so navigation runs on the UI thread.
        handler.postDelayed(rb,SPLASH_TIME_OUT);

    }

    @Override
    protected void onDestroy() {
        // If the user leaves before the timeout, this cancels the delayed navigation.
        if (handler!=null && rb!=null) {
            handler.removeCallbacks(rb);
        }
        super.onDestroy();
    }


    // Logged-in CC/APM users go to registration with their role, other logged-in users to login,
    // everyone else to registration.
    private void callNextScreen(){

        // Role matching is exact and case-sensitive. For example, a logged-in user with role "apm"
        // fails this test and goes to LoginPage.
        if (PrefManger.getSharedPreferencesBoolean(this, Constant.KEY_IS_LOGGED_IN,false)
                && (PrefManger.getSharedPreferencesString(this, Constant.KEY_ROLE_NAME,"").equals("CC")
                || PrefManger.getSharedPreferencesString(this, Constant.KEY_ROLE_NAME,"").equals("APM"))){
            Intent intent=new Intent(SplashScreen.this,RegistrationActivity.class);
            intent.putExtra(Constant.KEY_ROLE_NAME,PrefManger.getSharedPreferencesString(this, Constant.KEY_ROLE_NAME,""));
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back does not return here.
            finish();
        }else if (PrefManger.getSharedPreferencesBoolean(this,Constant.KEY_IS_LOGGED_IN,false)){
            startActivity(new Intent(SplashScreen.this,LoginPage.class));
            finish();
        }else {
            startActivity(new Intent(SplashScreen.this, RegistrationActivity.class));
            finish();
        }

    }


}

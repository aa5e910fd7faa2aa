/*
 * Shows the splash layout full screen, records the boolean "key_name" as true in the "MyPref"
 * preferences, and starts a Timer that runs SplashTimerTask immediately and then every 1000 ms.
 * The task gets this activity, which exposes timer, handler and tickCount as public fields.
 */
package com.callarex.bgeraser;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import shared.app.ui.SplashTimerTask;

import java.util.Timer;

public class Splash extends Activity {

    public Timer timer;
    public Handler handler;
    public int tickCount = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPref", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("key_name", true);
        // commit writes synchronously, so the flag is stored before the timer starts.
        editor.commit();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.timer = new Timer();
        this.tickCount = 0;
        // Created in onCreate, so it is bound to the main thread while the timer task runs on the
        // Timer's own thread.
        this.handler = new Handler();
        this.timer.schedule(new SplashTimerTask(this), 0, 1000);

    }






}

/*
 * Timer task that moves each tick onto the splash's main-thread handler and, on the third tick,
 * stops the timer and replaces the splash with MainActivity.
 */
package shared.app.ui;

import android.content.Intent;

import com.callarex.bgeraser.MainActivity;
import com.callarex.bgeraser.Splash;

import java.util.TimerTask;

/**
 * Splash timer tick: each run is handed to the main thread, and the third one opens MainActivity.
 */
public class SplashTimerTask extends TimerTask {
    public final Splash splash;

    public SplashTimerTask(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        // run() executes on the Timer's thread; posting keeps tickCount changes and the activity
        // start on the main thread.
        splash.handler.post(new Runnable() {
            @Override
            public void run() {
                splash.tickCount++;
                if (splash.tickCount == 3) {
                    splash.timer.cancel();
                    splash.startActivity(new Intent(splash, MainActivity.class));
                    splash.finish();
                }
            }
        });
    }
}

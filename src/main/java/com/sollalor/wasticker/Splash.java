/*
 * Shows the splash layout with the action bar hidden, waits about 1.5 seconds on a background
 * thread, then opens HomeScreen and closes itself.
 */
package com.sollalor.wasticker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class Splash extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();
        // The wait runs on its own thread so the main thread keeps drawing the splash. An
        // interrupted or failed sleep is only printed, and navigation still follows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    System.out.println("splash error :" + e.getCause());
                }
                // A splash that was closed in the meantime opens nothing.
                if (!isFinishing()) {
                    Intent intent = new Intent(getApplicationContext(), HomeScreen.class);
                    startActivity(intent);
                    // finish removes the splash, so pressing back from HomeScreen does not return
                    // here.
                    finish();
                }
            }
        }).start();

    }
}

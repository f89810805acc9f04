/*
 * Main menu screen: it plays looping background music unless the saved sound flag is nonzero, runs
 * a spring frame animation, and offers three difficulty buttons and a settings button. A
 * difficulty click disables all four buttons, plays a jump sound, and when that sound completes it
 * opens SelectJumpingActivity with "type" 1, 2 or 3 and finishes. Settings opens a dialog of
 * outside links and a share chooser. The two MediaPlayer fields outlive single callbacks: onStop
 * pauses both, onRestart restarts the music, onDestroy releases both. Back must be pressed twice
 * within two seconds to leave.
 */
package com.elnedor.numberjumping.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.elnedor.numberjumping.AudioServiceContext;
import com.elnedor.numberjumping.BuildConfig;
import com.elnedor.numberjumping.Preferences;
import com.elnedor.numberjumping.R;

public class MainActivity extends Activity implements View.OnClickListener {
    ImageButton mEasy, mMedium, mHard, mSetting;
    Preferences preferences;
    AnimationDrawable animationDrawable;
    ImageView ivSpring;

    /**
     * mp_background loops the menu music; mp_object holds the current one-shot sound and is
     * released before any replacement.
     */
    MediaPlayer mp_background, mp_object;
    /**
     * Set by the first back press and cleared by a delayed runnable 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Installing the wrapper here makes this activity's getSystemService(AUDIO_SERVICE) return
        // the application context's audio service.
        super.attachBaseContext(AudioServiceContext.getContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        preferences = Preferences.getInstance(MainActivity.this);
        mEasy = findViewById(R.id.id_button_easy);
        mMedium = findViewById(R.id.id_button_medium);
        mHard = findViewById(R.id.id_button_hard);
        mSetting = findViewById(R.id.id_button_setting);
        ivSpring = findViewById(R.id.iv_spring);
        // The layout must give ivSpring an AnimationDrawable background, or this cast throws
        // ClassCastException.
        animationDrawable = (AnimationDrawable) ivSpring.getBackground();
        animationDrawable.start();
        mEasy.setOnClickListener(this);
        mMedium.setOnClickListener(this);
        mHard.setOnClickListener(this);
        mSetting.setOnClickListener(this);

        //start back ground music
        mp_background = MediaPlayer.create(MainActivity.this, R.raw.bg);
        mp_background.setLooping(true);
        mp_background.start();

        //Click Di chuyen
        mp_object = MediaPlayer.create(MainActivity.this, R.raw.number_jumping);

        //check sound background
        if (preferences.getSoundBG() == 0) {
            if (mp_background != null) {
                mp_background.release();
                mp_background = MediaPlayer.create(MainActivity.this, R.raw.bg);
                mp_background.setLooping(true);
                mp_background.start();
            } else {
                mp_background = MediaPlayer.create(MainActivity.this, R.raw.bg);
                mp_background.setLooping(true);
                mp_background.start();
            }
        } else if (preferences.getSoundBG() != 0) {

            if (mp_background != null) {
                mp_background.pause();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Releases the previous sound player before a button picks a new one.
        if (mp_object != null) {
            mp_object.release();
            mp_object = null;
        }
        // Each difficulty case differs only in its sound and its "type" extra: easy 1, medium 2,
        // hard 3.
        switch (v.getId()) {
            case R.id.id_button_easy:
                // Disabling all four buttons stops a second tap from creating another player while
                // this sound plays.
                clickButtonEvent(false);
                mp_object = MediaPlayer.create(MainActivity.this, R.raw.jump_easy);
                mp_object.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // SelectJumpingActivity reads this "type" extra as its modeType.
                        Intent intent = new Intent(MainActivity.this, SelectJumpingActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        // Finishing takes the menu off the back stack; SelectJumpingActivity
                        // starts a new MainActivity when the player goes back.
                        finish();
                        clickButtonEvent(true);
                    }
                });
                mp_object.start();
                break;
            case R.id.id_button_medium:
                clickButtonEvent(false);
                mp_object = MediaPlayer.create(MainActivity.this, R.raw.jump_medium);
                mp_object.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Intent intent = new Intent(MainActivity.this, SelectJumpingActivity.class);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        finish();
                        clickButtonEvent(true);
                    }
                });
                mp_object.start();
                break;
            case R.id.id_button_hard:
                clickButtonEvent(false);
                mp_object = MediaPlayer.create(MainActivity.this, R.raw.jump_hard);
                mp_object.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Intent intent = new Intent(MainActivity.this, SelectJumpingActivity.class);
                        intent.putExtra("type", 3);
                        startActivity(intent);
                        finish();
                        clickButtonEvent(true);
                    }
                });
                mp_object.start();
                break;
            case R.id.id_button_setting:
                // Dialog.show returns at once, so the buttons are enabled again right after the
                // dialog opens.
                clickButtonEvent(false);
                dialogForSetting();
                clickButtonEvent(true);
                break;
        }
    }

    /**
     * Sets clickable on all four menu buttons together: false blocks clicks, true restores them.
     */
    private void clickButtonEvent(boolean myClickProcess) {
        mEasy.setClickable(myClickProcess);
        mMedium.setClickable(myClickProcess);
        mHard.setClickable(myClickProcess);
        mSetting.setClickable(myClickProcess);
    }

    /**
     * Builds and shows an untitled dialog on a transparent window, which back or an outside touch
     * can dismiss. Each of its four options starts the same zoom animation and opens an outside
     * activity through an intent.
     */
    private void dialogForSetting() {
        if (mp_object != null) {
            mp_object.release();
            mp_object = null;
        }
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.setting_dialog);
        dialog.setCancelable(true);

        // The same loaded Animation instance is started on all four option views.
        Animation aniZoom = AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_zoom);
        dialog.findViewById(R.id.id_main_dialog_rateus).startAnimation(aniZoom);
        dialog.findViewById(R.id.id_main_dialog_rateus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store page address is built from the application id in BuildConfig.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        dialog.findViewById(R.id.id_main_dialog_meet).startAnimation(aniZoom);
        dialog.findViewById(R.id.id_main_dialog_meet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.facebook.com/ExampleStudio/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        dialog.findViewById(R.id.id_main_dialog_more_app).startAnimation(aniZoom);
        dialog.findViewById(R.id.id_main_dialog_more_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        dialog.findViewById(R.id.id_main_dialog_share).startAnimation(aniZoom);
        dialog.findViewById(R.id.id_main_dialog_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sharing sends plain text through a chooser, with the store link as the subject
                // and a short message as the body.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID);
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Downloading Number Jumping "
                                + "Application on Google Play   ");
                startActivity(Intent.createChooser(intent, "Share via"));
                // Only the share option dismisses the dialog; the other three leave it open behind
                // the activity they start.
                dialog.dismiss();
            }
        });

        dialog.show();


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses both players and keeps them: onRestart starts the music again and onDestroy
        // releases them.
        if (mp_background != null) {
            mp_background.pause();
        }
        if (mp_object != null) {
            mp_object.pause();
        }
    }

    /**
     * Only the music restarts, and only while the flag is 0; a paused jump sound stays paused.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mp_background != null && preferences.getSoundBG() == 0) {
            mp_background.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the spring animation started in onCreate before the players are released.
        animationDrawable.stop();
        if (mp_background != null) {
            mp_background.release();
            // Nulling each released player makes later null checks skip it.
            mp_background = null;
        }
        if (mp_object != null) {
            mp_object.release();
            mp_object = null;
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within the window calls the default back action, which finishes the menu.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler binds to the main thread's looper; 2000 ms later it clears the flag, so a
        // later single press shows the toast again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}

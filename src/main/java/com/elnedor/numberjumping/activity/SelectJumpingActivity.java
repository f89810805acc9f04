/*
 * Direction picker reached from the main menu: it reads the "type" extra (1 easy, 2 medium, 3
 * hard) and lets the player choose forward or backward. A choice plays a sound and, when that
 * sound completes, starts EasyActivity with "type" set to "forward" or "backward" and "screenType"
 * set to "easy", "medium" or "hard", then finishes. A sound button toggles the background-sound
 * flag in Preferences (0 on, 1 off), the same flag the main menu reads. The myClick flag blocks
 * further clicks in the shared listener once a direction is chosen, until onResume clears it.
 */
package com.elnedor.numberjumping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.elnedor.numberjumping.AudioServiceContext;
import com.elnedor.numberjumping.Preferences;
import com.elnedor.numberjumping.R;

public class SelectJumpingActivity extends Activity implements View.OnClickListener{
    ImageView mForward,mBackward;
    ImageButton mBack,mSound;
    /**
     * Looping music player; turning sound back on replaces it rather than resuming it.
     */
    private MediaPlayer mp_background;
    /**
     * Direction sound player, created only on the first direction click.
     */
    private MediaPlayer mp_object;
    /**
     * Comes from the "type" extra and is 0 when it is absent; only 1, 2 and 3 have direction
     * branches.
     */
    int modeType;
    Preferences preferences;
    Animation leftCenter,topDown;
    /**
     * Boxed Boolean guard: set true on the first direction click and reset in onResume.
     */
    Boolean myClick=false;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Routes this activity's audio service lookups to the application context.
        super.attachBaseContext(AudioServiceContext.getContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_jumping);

        preferences=Preferences.getInstance(SelectJumpingActivity.this);
        // MainActivity sets this extra to 1, 2 or 3 according to the difficulty button.
        modeType=getIntent().getIntExtra("type",0);
        mForward= findViewById(R.id.iv_forward);
        mBackward= findViewById(R.id.iv_backward);
        mBack= findViewById(R.id.id_button_back);
        mSound= findViewById(R.id.id_button_sound);
        topDown= AnimationUtils.loadAnimation(SelectJumpingActivity.this, R.anim.anim_top_down);
        leftCenter=AnimationUtils.loadAnimation(SelectJumpingActivity.this, R.anim.anim_left_center);
        mForward.setOnClickListener(this);
        mBackward.setOnClickListener(this);
        // mSound gets its own listener below, so the myClick guard never blocks the sound toggle.
        mBack.setOnClickListener(this);

        //start back ground music
        mp_background = MediaPlayer.create(SelectJumpingActivity.this, R.raw.bg);
        // The player is prepared but not started; the flag check below decides whether it plays.
        mp_background.setLooping(true);


           //check sound background
        if(preferences.getSoundBG()==0)
        {
            // Flag 0 means sound on. The icon is shown, the unstarted player is released and a new
            // looping player starts.
            mSound.setBackgroundResource(R.drawable.ic_sound);
            if (mp_background != null) {
                mp_background.release();
                mp_background = MediaPlayer.create(SelectJumpingActivity.this, R.raw.bg);
                mp_background.setLooping(true);
                mp_background.start();
            }
            else
            {
                mp_background = MediaPlayer.create(SelectJumpingActivity.this, R.raw.bg);
                mp_background.setLooping(true);
                mp_background.start();
            }
        } else if(preferences.getSoundBG()!=0){
            mSound.setBackgroundResource(R.drawable.ic_mute);
            if (mp_background != null) {
                mp_background.pause();
            }
        }
        // Toggles the flag between 0 and 1 and updates the icon and music to match. A stored value
        // other than 0 or 1 matches neither branch, so the click changes nothing.
        mSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(preferences.getSoundBG()==0)
                {
                    // The flag is written with commit before the icon changes, and the main menu
                    // reads the same flag on its next start.
                    preferences.setSoundBG(1);
                    mSound.setBackgroundResource(R.drawable.ic_mute);
                    if(mp_background!=null)
                    {
                        mp_background.pause();
                    }
                } else if(preferences.getSoundBG()==1){
                    preferences.setSoundBG(0);
                    mSound.setBackgroundResource(R.drawable.ic_sound);
                    if(mp_background!=null)
                    {
                        // Turning sound back on releases the paused player and starts a new one
                        // from the start of the track.
                        mp_background.release();
                        mp_background= MediaPlayer.create(SelectJumpingActivity.this,R.raw.bg);
                        mp_background.setLooping(true);
                        mp_background.start();
                    }else
                    {
                        mp_background= MediaPlayer.create(SelectJumpingActivity.this,R.raw.bg);
                        mp_background.setLooping(true);
                        mp_background.start();
                    }

                }
            }
        });


    }
    @Override
    public void onClick(View v) {
        // Once myClick is true, every click routed here is ignored, including the back button,
        // until onResume clears it.
        if(!myClick)
        {
            switch (v.getId())
            {
                case R.id.id_button_back:
                    // Goes through onBackPressed, so the back button also reopens the main menu.
                    onBackPressed();
                    break;
                // The three mode branches differ only in "screenType": 1 gives easy, 2 medium, 3
                // hard.
                case R.id.iv_forward:
                    // Set before the sound starts, so a second tap cannot create another player
                    // and overwrite mp_object.
                    myClick=true;
                    if(modeType==1)
                    {
                        mp_object= MediaPlayer.create(SelectJumpingActivity.this,R.raw.jump_forward);
                        mp_object.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // EasyActivity gets both the direction and the difficulty as
                                // string extras for every mode.
                                Intent i = new Intent(SelectJumpingActivity.this, EasyActivity.class);
                                i.putExtra("type", "forward");
                                i.putExtra("screenType", "easy");
                                startActivity(i);
                                // Finishing after starting the next screen takes this picker off
                                // the back stack.
                                finish();
                            }
                        });
                        mp_object.start();
                    }else if(modeType==2)
                    {
                        mp_object= MediaPlayer.create(SelectJumpingActivity.this,R.raw.jump_forward);
                        mp_object.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                Intent i = new Intent(SelectJumpingActivity.this, EasyActivity.class);
                                i.putExtra("type", "forward");
                                i.putExtra("screenType", "medium");
                                startActivity(i);
                                finish();
                            }
                        });
                        mp_object.start();
                    }else if(modeType==3)
                    {
                        mp_object= MediaPlayer.create(SelectJumpingActivity.this,R.raw.jump_forward);
                        mp_object.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                Intent i = new Intent(SelectJumpingActivity.this, EasyActivity.class);
                                i.putExtra("type", "forward");
                                i.putExtra("screenType", "hard");
                                startActivity(i);finish();
                            }
                        });
                        mp_object.start();
                    }
                    break;
                // Same as forward, but with the backward sound and "type" set to "backward".
                case R.id.iv_backward:
                    myClick=true;
                    if(modeType==1)
                    {
                        mp_object= MediaPlayer.create(SelectJumpingActivity.this,R.raw.jump_backward);
                        mp_object.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                Intent i = new Intent(SelectJumpingActivity.this, EasyActivity.class);
                                i.putExtra("type", "backward");
                                i.putExtra("screenType", "easy");
                                startActivity(i);
                                finish();
                            }
                        });
                        mp_object.start();
                    }else if(modeType==2)
                    {
                        mp_object= MediaPlayer.create(SelectJumpingActivity.this,R.raw.jump_backward);
                        mp_object.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                Intent i = new Intent(SelectJumpingActivity.this, EasyActivity.class);
                                i.putExtra("type", "backward");
                                i.putExtra("screenType", "medium");
                                startActivity(i);
                                finish();
                            }
                        });
                        mp_object.start();
                    }else if(modeType==3)
                    {
                        mp_object= MediaPlayer.create(SelectJumpingActivity.this,R.raw.jump_backward);
                        mp_object.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                Intent i = new Intent(SelectJumpingActivity.this, EasyActivity.class);
                                i.putExtra("type", "backward");
                                i.putExtra("screenType", "hard");
                                startActivity(i);finish();
                            }
                        });
                        mp_object.start();
                    }
                    break;
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Clears the click guard each time the screen comes to the foreground, including its first
        // start.
        myClick=false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses both players and keeps them: onRestart starts the music again and onDestroy
        // releases them.
        if (mp_background != null) {
            // Pauses both players and keeps them: onRestart starts the music again and onDestroy
            // releases them.
            mp_background.pause();
        }
        if (mp_object != null) {
            mp_object.pause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Music restarts only while the flag is 0, so a sound turned off here stays silent on
        // return.
        if(mp_background!=null && preferences.getSoundBG()==0)
        {
            mp_background.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both players and nulls the fields so later null checks skip them.
        if(mp_background!=null)
        {
            mp_background.release();
            mp_background=null;
        }
        if(mp_object!=null)
        {
            mp_object.release();
            mp_object=null;
        }
    }


    @Override
    public void onBackPressed() {

        // The default action finishes this picker; a new MainActivity is then started because the
        // menu finished itself when it opened this screen.
        super.onBackPressed();
        //Click Di chuyen
        startActivity(new Intent(SelectJumpingActivity.this,MainActivity.class));
        finish();
    }
}

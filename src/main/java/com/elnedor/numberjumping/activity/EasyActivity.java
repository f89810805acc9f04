/*
 * Runs one jumping round: it picks a target count from the difficulty in the "screenType" extra,
 * plays a spoken prompt for it, and waits for the player to tap the numbered button where the
 * jumps should end. A wrong tap briefly swaps that button for its w-variant, with a shake, a sound
 * and a vibration. A right tap locks input and starts a chain of arc jumps, each queued through
 * RefreshHandler, until the count is reached and a closing GIF and sound appear. The fields left,
 * backwardMargin and backwardCount carry the jump position between those calls, and wrongClick,
 * rightClick and the closing step of updateUI each release mp_object before giving it a new sound.
 * Background music follows the stored sound setting and the lifecycle callbacks, and leaving opens
 * the selection screen with the difficulty as an int extra.
 */
package com.elnedor.numberjumping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnedor.numberjumping.ArcTranslateAnimation;
import com.elnedor.numberjumping.AudioServiceContext;
import com.elnedor.numberjumping.Preferences;
import com.elnedor.numberjumping.R;

import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

/**
 * Also the click listener for the back and home buttons and all thirty number buttons; onClick
 * tells them apart by view id.
 */
public class EasyActivity extends Activity implements View.OnClickListener{
    /**
     * Holds the background sound setting: getSoundBG() 0 means music on and 1 means muted, as the
     * toggle below writes it.
     */
    Preferences preferences;
    /**
     * mp_background loops the music; mp_object holds the last one-shot sound (prompt, good job,
     * right or wrong click).
     */
    private MediaPlayer mp_background, mp_object;
    /**
     * left is the forward offset in px and grows by margin per jump; backwardMargin starts at
     * margin * 11 and shrinks by margin per jump; backwardCount counts the backward jumps still to
     * make. margin and marginLeft are already in px, marginBottom is in dp.
     */
    int minNumber = 1, maxNumber, number, backwardCount = 0, margin, backwardMargin, marginLeft , left, marginBottom;
    /**
     * Image size in dp, converted with pxFromDp each time the layout params are rebuilt; abs
     * caches Animation.ABSOLUTE for the jump animations.
     */
    int imHeight , imWidth , abs;
    ImageButton mBack, mHome, mSound, mMute;
    TextView mNumber, mTextType, mTextType1;
    /**
     * Its tag picks which size set onCreate uses.
     */
    View mView;
    /**
     * Paired by index with wNumber below: a wrong tap hides mNumberK, shows wNumberK, and
     * wrongClick swaps them back after the vibration.
     */
    ImageButton mNumber1, mNumber2, mNumber3, mNumber4, mNumber5, mNumber6, mNumber7, mNumber8, mNumber9, mNumber10, mNumber11, mNumber12, mNumber13, mNumber14, mNumber15;
    ImageButton wNumber1, wNumber2, wNumber3, wNumber4, wNumber5, wNumber6, wNumber7, wNumber8, wNumber9, wNumber10, wNumber11, wNumber12, wNumber13, wNumber14, wNumber15;
    FrameLayout rlLayout;
    FrameLayout.LayoutParams lp;
    RelativeLayout rlBackground;
    ImageView ivImage;
    Random rand = new Random();
    String screenType;
    /**
     * Frame animation taken from ivImage's background; each jump starts it.
     */
    AnimationDrawable frameAnimation;
    Animation clickAnim;
    /**
     * Set after a right answer; from then on onClick ignores every tap, which also keeps
     * startJumps from running a second time.
     */
    boolean myClick = false;
    String type;

    /**
     * Closing GIF, made visible when the jumps end; tapping it leaves the screen.
     */
    GifImageView imageview;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(AudioServiceContext.getContext(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy);
        preferences = Preferences.getInstance(this);
        // Loaded from assets on every create and applied to the three text views below.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/CARTOON.TTF");
        // Expected to be "easy", "medium" or "hard"; onBackPressed reads it again to choose the
        // return extra.
        screenType = getIntent().getStringExtra("screenType");

        mBack = findViewById(R.id.id_button_back);
        mHome = findViewById(R.id.id_button_home);
        mSound = findViewById(R.id.id_button_sound);
        mMute = findViewById(R.id.id_button_sound_mute);
        rlLayout = findViewById(R.id.rl_layout);
        ivImage = findViewById(R.id.iv_image);
            imageview = findViewById(R.id.image_view);
        rlBackground = findViewById(R.id.rl_bg);
        mView = findViewById(R.id.mainview);
        mNumber = findViewById(R.id.txt_number);
        mTextType = findViewById(R.id.txt_text_type);
        mTextType1 = findViewById(R.id.txt_text_type1);
        frameAnimation = (AnimationDrawable) ivImage.getBackground();

        mNumber.setTypeface(myTypeface);
        mTextType.setTypeface(myTypeface);
        mTextType1.setTypeface(myTypeface);

        // Tag "xNormal" selects the smaller size set; any other tag selects the larger one.
        if(mView.getTag().toString().equals("xNormal")){
            // Example: 42 dp at density 2.0 gives margin 84 px per jump, so backwardMargin is 924
            // px.
            margin = (int) pxFromDp(this,42);
            marginLeft = (int) pxFromDp(this,50);
            backwardMargin = margin * 11;
            // marginBottom, imHeight and imWidth stay in dp here; pxFromDp converts them when the
            // layout params are built.
            marginBottom = 50;
            imHeight = 120;
            imWidth = 40;
        }else{
            margin = (int) pxFromDp(this,66);
            marginLeft = (int) pxFromDp(this,78);
            backwardMargin = margin * 11;
            marginBottom = 76;
            imHeight = 160;
            imWidth = 60;
        }

        // Created before the setting is read, so with sound off the player exists but is only
        // paused without having started.
        mp_background = MediaPlayer.create(this, R.raw.bg);
        mp_background.setLooping(true);

        // 0 means sound on. The inner else rebuilds the player only if MediaPlayer.create returned
        // null above.
        if(preferences.getSoundBG() == 0){
            mSound.setBackgroundResource(R.drawable.ic_sound);
            if(mp_background != null){
                mp_background.start();
            } else {
                mp_background = MediaPlayer.create(this, R.raw.bg);
                mp_background.setLooping(true);
                mp_background.start();
            }
        } else {
            mSound.setBackgroundResource(R.drawable.ic_mute);

            if(mp_background != null){
                mp_background.pause();
            }
        }

        lp = new FrameLayout.LayoutParams((int) pxFromDp(this, imWidth), (int) pxFromDp(this, imHeight));

        if(screenType.equals("easy")){
            rlBackground.setBackgroundResource(R.drawable.easy_bg);
            maxNumber = 2;
        } else if(screenType.equals("medium")){
            rlBackground.setBackgroundResource(R.drawable.medium_bg);
            maxNumber = 5;
        } else if(screenType.equals("hard")){
            rlBackground.setBackgroundResource(R.drawable.hard_bg);
            maxNumber = 10;
        }

        abs = Animation.ABSOLUTE;

        // nextInt(maxNumber) yields 0 to maxNumber − 1, so after adding minNumber easy gives 1–2,
        // medium 1–5 and hard 1–10 before the shift below.
        number = rand.nextInt(maxNumber) + minNumber;
        // Shifts low picks upward: hard 1–5 become 6–10, so hard yields 6–10 with 2/10 each;
        // medium 1–2 become 3–4, so medium yields 3 or 4 with 2/5 each and 5 with 1/5.
        if(number < 6 && screenType.equals("hard")){
            number = number + 5;
        } else if(number < 3 && screenType.equals("medium")){
            number = number + 2;
        }

        // Any value other than "forward" takes the backward path here and in updateUI.
        type = getIntent().getStringExtra("type");

            // Sets mp_object to the prompt player for this type and number.
            mySound(type, number);

        // Forward starts the image at left, still 0, plus marginLeft, raised marginBottom dp above
        // the bottom.
        if(type.equals("forward")){
            mNumber.setText("" + number);
            mTextType1.setText("forward");
            lp = new FrameLayout.LayoutParams((int) pxFromDp(this, imWidth), (int) pxFromDp(this, imHeight));
            lp.setMargins(left + marginLeft, 0, 0, (int) pxFromDp(this, marginBottom));
            lp.gravity = Gravity.BOTTOM;
            ivImage.setLayoutParams(lp);
        } else {
            mNumber.setText("" + number);
            mTextType1.setText("backward");
            // Backward makes exactly number jumps, counted down in updateUI.
            backwardCount = number;
            lp = new FrameLayout.LayoutParams((int) pxFromDp(this, imWidth), (int) pxFromDp(this, imHeight));
            // Backward starts eleven jumps to the right, at backwardMargin + marginLeft; left is
            // still 0 here.
            lp.setMargins(left + backwardMargin + marginLeft, 0, 0, (int) pxFromDp(this, marginBottom));
            lp.gravity = Gravity.BOTTOM;
            ivImage.setLayoutParams(lp);
        }

        // The prompt keeps playing and releases its player when it ends.
        if(mp_object != null){
            mp_object.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        }
        // The field now holds a good_job player that is created but not started, and the prompt
        // player is no longer referenced by it; the first wrongClick or rightClick releases this
        // player before playing its own sound.
        mp_object = MediaPlayer.create(this, R.raw.good_job);

        mNumber1 = findViewById(R.id.number_1);
        mNumber2 = findViewById(R.id.number_2);
        mNumber3 = findViewById(R.id.number_3);
        mNumber4 = findViewById(R.id.number_4);
        mNumber5 = findViewById(R.id.number_5);
        mNumber6 = findViewById(R.id.number_6);
        mNumber7 = findViewById(R.id.number_7);
        mNumber8 = findViewById(R.id.number_8);
        mNumber9 = findViewById(R.id.number_9);
        mNumber10 = findViewById(R.id.number_10);
        mNumber11 = findViewById(R.id.number_11);
        mNumber12 = findViewById(R.id.number_12);
        mNumber13 = findViewById(R.id.number_13);
        mNumber14 = findViewById(R.id.number_14);
        mNumber15 = findViewById(R.id.number_15);

        wNumber1 = findViewById(R.id.w_number_1);
        wNumber2 = findViewById(R.id.w_number_2);
        wNumber3 = findViewById(R.id.w_number_3);
        wNumber4 = findViewById(R.id.w_number_4);
        wNumber5 = findViewById(R.id.w_number_5);
        wNumber6 = findViewById(R.id.w_number_6);
        wNumber7 = findViewById(R.id.w_number_7);
        wNumber8 = findViewById(R.id.w_number_8);
        wNumber9 = findViewById(R.id.w_number_9);
        wNumber10 = findViewById(R.id.w_number_10);
        wNumber11 = findViewById(R.id.w_number_11);
        wNumber12 = findViewById(R.id.w_number_12);
        wNumber13 = findViewById(R.id.w_number_13);
        wNumber14 = findViewById(R.id.w_number_14);
        wNumber15 = findViewById(R.id.w_number_15);

        mBack.setOnClickListener(this);
        mHome.setOnClickListener(this);

        // Has its own listener, so the myClick lock in onClick does not block it; it stops the
        // current one-shot sound and returns through onBackPressed.
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mp_object != null){
                    mp_object.release();
                }
                onBackPressed();
            }
        });

        mNumber1.setOnClickListener(this);
        mNumber2.setOnClickListener(this);
        mNumber3.setOnClickListener(this);
        mNumber4.setOnClickListener(this);
        mNumber5.setOnClickListener(this);
        mNumber6.setOnClickListener(this);
        mNumber7.setOnClickListener(this);
        mNumber8.setOnClickListener(this);
        mNumber9.setOnClickListener(this);
        mNumber10.setOnClickListener(this);
        mNumber11.setOnClickListener(this);
        mNumber12.setOnClickListener(this);
        mNumber13.setOnClickListener(this);
        mNumber14.setOnClickListener(this);
        mNumber15.setOnClickListener(this);

        wNumber1.setOnClickListener(this);
        wNumber2.setOnClickListener(this);
        wNumber3.setOnClickListener(this);
        wNumber4.setOnClickListener(this);
        wNumber5.setOnClickListener(this);
        wNumber6.setOnClickListener(this);
        wNumber7.setOnClickListener(this);
        wNumber8.setOnClickListener(this);
        wNumber9.setOnClickListener(this);
        wNumber10.setOnClickListener(this);
        wNumber11.setOnClickListener(this);
        wNumber12.setOnClickListener(this);
        wNumber13.setOnClickListener(this);
        wNumber14.setOnClickListener(this);
        wNumber15.setOnClickListener(this);

        // Toggles the stored setting between 0 (on) and 1 (muted) and updates the icon.
        mSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(preferences.getSoundBG() == 0){
                    preferences.setSoundBG(1);
                    mSound.setBackgroundResource(R.drawable.ic_mute);

                    if(mp_background != null){
                        mp_background.pause();
                    }
                } else if(preferences.getSoundBG() == 1){
                    // Turning sound back on releases the paused player and builds a fresh looping
                    // one, so the music restarts from its beginning.
                    preferences.setSoundBG(0);
                    mSound.setBackgroundResource(R.drawable.ic_sound);

                    if(mp_background != null){
                        mp_background.release();
                        mp_background = MediaPlayer.create(EasyActivity.this, R.raw.bg);
                        mp_background.setLooping(true);
                        mp_background.start();
                    } else {
                        mp_background = MediaPlayer.create(EasyActivity.this, R.raw.bg);
                        mp_background.setLooping(true);
                        mp_background.start();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Once a right answer sets myClick, every case here is skipped, back and home included;
        // only the GIF and sound buttons, which have their own listeners, still respond.
        if(!myClick){
            switch (v.getId()){
                case R.id.id_button_back:
                    onBackPressed();
                    break;
                case R.id.id_button_home:
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;

                // Tapping a w-button while it is briefly shown repeats the wrong-answer feedback
                // for that index.
                case R.id.w_number_1:
                    mNumber1.setVisibility(View.GONE);
                    wNumber1.setVisibility(View.VISIBLE);
                    wrongClick(wNumber1, mNumber1);
                    break;
                case R.id.w_number_2:
                    mNumber2.setVisibility(View.GONE);
                    wNumber2.setVisibility(View.VISIBLE);
                    wrongClick(wNumber2, mNumber2);
                    break;
                case R.id.w_number_3:
                    mNumber3.setVisibility(View.GONE);
                    wNumber3.setVisibility(View.VISIBLE);
                    wrongClick(wNumber3, mNumber3);
                    break;
                case R.id.w_number_4:
                    mNumber4.setVisibility(View.GONE);
                    wNumber4.setVisibility(View.VISIBLE);
                    wrongClick(wNumber4, mNumber4);
                    break;
                case R.id.w_number_5:
                    mNumber5.setVisibility(View.GONE);
                    wNumber5.setVisibility(View.VISIBLE);
                    wrongClick(wNumber5, mNumber5);
                    break;
                // In forward mode a tap on wNumber6 does nothing.
                case R.id.w_number_6:
                    if(type.equals("backward")) {
                        mNumber6.setVisibility(View.GONE);
                        wNumber6.setVisibility(View.VISIBLE);
                        wrongClick(wNumber6, mNumber6);
                    }
                    break;
                case R.id.w_number_7:
                    mNumber7.setVisibility(View.GONE);
                    wNumber7.setVisibility(View.VISIBLE);
                    wrongClick(wNumber7, mNumber7);
                    break;
                case R.id.w_number_8:
                    mNumber8.setVisibility(View.GONE);
                    wNumber8.setVisibility(View.VISIBLE);
                    wrongClick(wNumber8, mNumber8);
                    break;
                case R.id.w_number_9:
                    mNumber9.setVisibility(View.GONE);
                    wNumber9.setVisibility(View.VISIBLE);
                    wrongClick(wNumber9, mNumber9);
                    break;
                case R.id.w_number_10:
                    mNumber10.setVisibility(View.GONE);
                    wNumber10.setVisibility(View.VISIBLE);
                    wrongClick(wNumber10, mNumber10);
                    break;
                case R.id.w_number_11:
                    mNumber11.setVisibility(View.GONE);
                    wNumber11.setVisibility(View.VISIBLE);
                    wrongClick(wNumber11, mNumber11);
                    break;
                case R.id.w_number_12:
                    mNumber12.setVisibility(View.GONE);
                    wNumber12.setVisibility(View.VISIBLE);
                    wrongClick(wNumber12, mNumber12);
                    break;
                case R.id.w_number_13:
                    mNumber13.setVisibility(View.GONE);
                    wNumber13.setVisibility(View.VISIBLE);
                    wrongClick(wNumber13, mNumber13);
                    break;
                case R.id.w_number_14:
                    mNumber14.setVisibility(View.GONE);
                    wNumber14.setVisibility(View.VISIBLE);
                    wrongClick(wNumber14, mNumber14);
                    break;
                case R.id.w_number_15:
                    mNumber15.setVisibility(View.GONE);
                    wNumber15.setVisibility(View.VISIBLE);
                    wrongClick(wNumber15, mNumber15);
                    break;

                // Buttons 1, 2 and 13–15 are never right in either mode.
                case R.id.number_1:
                    mNumber1.setVisibility(View.GONE);
                    wNumber1.setVisibility(View.VISIBLE);
                    wrongClick(wNumber1, mNumber1);
                    break;
                case R.id.number_2:
                    mNumber2.setVisibility(View.GONE);
                    wNumber2.setVisibility(View.VISIBLE);
                    wrongClick(wNumber2, mNumber2);
                    break;
                // The right button index is number + 2 forward and 13 − number backward: forward 1
                // and backward 10 both map to number_3, backward 1 maps to number_12. In both
                // modes that is the landing step (n forward, 11 − n backward) plus two.
                case R.id.number_3:
                    if(type.equals("forward") && number == 1) {
                        // startJumps only posts the first updateUI, so rightClick's sound and fade
                        // and the myClick lock take effect before any jump runs.
                        startJumps();
                        rightClick(mNumber3);
                        myClick = true;
                    } else if(type.equals("backward") && number == 10){
                        startJumps();
                        rightClick(mNumber3);
                        myClick = true;
                    } else {
                        mNumber3.setVisibility(View.GONE);
                        wNumber3.setVisibility(View.VISIBLE);
                        wrongClick(wNumber3, mNumber3);
                    }
                    break;
                case R.id.number_4:
                    if(type.equals("forward") && number == 2){
                        startJumps();
                        rightClick(mNumber4);
                        myClick = true;
                    } else if(type.equals("backward") && number == 9){
                        startJumps();
                        rightClick(mNumber4);
                        myClick = true;
                    } else {
                        mNumber4.setVisibility(View.GONE);
                        wNumber4.setVisibility(View.VISIBLE);
                        wrongClick(wNumber4, mNumber4);
                    }
                    break;
                case R.id.number_5:
                    if(type.equals("forward") && number == 3){
                        startJumps();
                        rightClick(mNumber5);
                        myClick = true;
                    } else if(type.equals("backward") && number == 8){
                        startJumps();
                        rightClick(mNumber5);
                        myClick = true;
                    } else {
                        mNumber5.setVisibility(View.GONE);
                        wNumber5.setVisibility(View.VISIBLE);
                        wrongClick(wNumber5, mNumber5);
                    }
                    break;
                case R.id.number_6:
                    if(type.equals("forward") && number == 4){
                        startJumps();
                        rightClick(mNumber6);
                        myClick = true;
                    } else if(type.equals("backward") && number == 7){
                        startJumps();
                        rightClick(mNumber6);
                        myClick = true;
                    } else {
                        mNumber6.setVisibility(View.GONE);
                        wNumber6.setVisibility(View.VISIBLE);
                        wrongClick(wNumber6, mNumber6);
                    }
                    break;
                case R.id.number_7:
                    if(type.equals("forward") && number == 5){
                        startJumps();
                        rightClick(mNumber7);
                        myClick = true;
                    } else if(type.equals("backward") && number == 6){
                        startJumps();
                        rightClick(mNumber7);
                        myClick = true;
                    } else {
                        mNumber7.setVisibility(View.GONE);
                        wNumber7.setVisibility(View.VISIBLE);
                        wrongClick(wNumber7, mNumber7);
                    }
                    break;
                case R.id.number_8:
                    if(type.equals("forward") && number == 6){
                        startJumps();
                        rightClick(mNumber8);
                        myClick = true;
                    } else if(type.equals("backward") && number == 5){
                        startJumps();
                        rightClick(mNumber8);
                        myClick = true;
                    } else {
                        mNumber8.setVisibility(View.GONE);
                        wNumber8.setVisibility(View.VISIBLE);
                        wrongClick(wNumber8, mNumber8);
                    }
                    break;
                case R.id.number_9:
                    if(type.equals("forward") && number == 7){
                        startJumps();
                        rightClick(mNumber9);
                        myClick = true;
                    } else if(type.equals("backward") && number == 4){
                        startJumps();
                        rightClick(mNumber9);
                        myClick = true;
                    } else {
                        mNumber9.setVisibility(View.GONE);
                        wNumber9.setVisibility(View.VISIBLE);
                        wrongClick(wNumber9, mNumber9);
                    }
                    break;
                case R.id.number_10:
                    if(type.equals("forward") && number == 8){
                        startJumps();
                        rightClick(mNumber10);
                        myClick = true;
                    } else if(type.equals("backward") && number == 3){
                        startJumps();
                        rightClick(mNumber10);
                        myClick = true;
                    } else {
                        mNumber10.setVisibility(View.GONE);
                        wNumber10.setVisibility(View.VISIBLE);
                        wrongClick(wNumber10, mNumber10);
                    }
                    break;
                case R.id.number_11:
                    if(type.equals("forward") && number == 9){
                        startJumps();
                        rightClick(mNumber11);
                        myClick = true;
                    } else if(type.equals("backward") && number == 2){
                        startJumps();
                        rightClick(mNumber11);
                        myClick = true;
                    } else {
                        mNumber11.setVisibility(View.GONE);
                        wNumber11.setVisibility(View.VISIBLE);
                        wrongClick(wNumber11, mNumber11);
                    }
                    break;
                case R.id.number_12:
                    if(type.equals("forward") && number == 10){
                        startJumps();
                        rightClick(mNumber12);
                        myClick = true;
                    } else if(type.equals("backward") && number == 1){
                        startJumps();
                        rightClick(mNumber12);
                        myClick = true;
                    } else {
                        mNumber12.setVisibility(View.GONE);
                        wNumber12.setVisibility(View.VISIBLE);
                        wrongClick(wNumber12, mNumber12);
                    }
                    break;
                case R.id.number_13:
                    mNumber13.setVisibility(View.GONE);
                    wNumber13.setVisibility(View.VISIBLE);
                    wrongClick(wNumber13, mNumber13);
                    break;
                case R.id.number_14:
                    mNumber14.setVisibility(View.GONE);
                    wNumber14.setVisibility(View.VISIBLE);
                    wrongClick(wNumber14, mNumber14);
                    break;
                case R.id.number_15:
                    mNumber15.setVisibility(View.GONE);
                    wNumber15.setVisibility(View.VISIBLE);
                    wrongClick(wNumber15, mNumber15);
                    break;
            }
        }
    }

    /**
     * Wrong-answer feedback: replaces mp_object with the wrong-click sound, shakes wButton and
     * vibrates, then after the same delay hides wButton and shows mButton. The caller must already
     * have swapped the pair, since this only swaps it back.
     */
    private void wrongClick(final ImageButton wButton, final ImageButton mButton) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if(mp_object != null){
            mp_object.release();
        }
        mp_object = MediaPlayer.create(this, R.raw.wrong_click);
        mp_object.start();
        animVibration(wButton);
        // One value sets both the vibration length and the delay before the buttons swap back.
        final long vibeDuration = 500;
        if (vibrator != null) {
            // API 26 and later take a VibrationEffect; older versions use the long overload.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(vibeDuration, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(vibeDuration);
            }
        }
        // Created on the UI thread, so the restore runs on the main looper; repeated taps queue
        // several restores that each apply the same visibility.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                wButton.setVisibility(View.INVISIBLE);
                mButton.setVisibility(View.VISIBLE);
            }
        }, vibeDuration);
    }

    // Plays the right-answer sound and fades the chosen button in
    private void rightClick(final ImageButton challengeButton) {
        // The player released here may be the unstarted good_job player from onCreate or the
        // wrong-click sound.
        if(mp_object != null){
            mp_object.release();
        }
        mp_object = MediaPlayer.create(this, R.raw.right_click);
        mp_object.start();
        clickAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        challengeButton.startAnimation(clickAnim);
    }

    /**
     * One step of the jump chain: either starts one arc jump and queues the next call, or places
     * the image at its landing spot and plays the finish sound. Position state lives in fields
     * because each step runs as a separate message.
     */
    private void updateUI() {
        if(type.equals("forward")){
            // One jump per call while left is below margin * number. Example, number 3: calls at
            // left 0, m and 2m jump; at 3m the else branch ends the round, so exactly number jumps
            // run.
            if(left < margin * number){

                ArcTranslateAnimation animationUp = new ArcTranslateAnimation(abs, 0.0f, (left), margin, abs, 0.0f, abs, -50.0f);
                // Fill-after keeps the image at the animation's end transform until the next step
                // replaces the animation or clears it.
                animationUp.setFillAfter(true);
                animationUp.setDuration(800L);

                ivImage.startAnimation(animationUp);

                // Queues the next updateUI after the 800 ms the animation lasts; the else branch
                // queues nothing, which ends the chain.
                mRedrawHandler.sleep(800);
                frameAnimation.start();

                // The view is placed at the pre-jump offset left + marginLeft; left grows only at
                // the end of the method.
                lp = new FrameLayout.LayoutParams((int) pxFromDp(this, imWidth), (int) pxFromDp(this, imHeight));
                lp.setMargins(left + marginLeft, 0, 0, (int) pxFromDp(this, marginBottom));
                lp.gravity = Gravity.BOTTOM;
                ivImage.setLayoutParams(lp);

            } else {
                // Clears the last fill-after transform so the image rests at its laid-out
                // position, left + marginLeft, which is the landing offset.
                ivImage.clearAnimation();

                lp = new FrameLayout.LayoutParams((int) pxFromDp(this, imWidth), (int) pxFromDp(this, imHeight));
                lp.setMargins(left + marginLeft, 0, 0, (int) pxFromDp(this, marginBottom));
                lp.gravity = Gravity.BOTTOM;
                ivImage.setLayoutParams(lp);

                imageview.setVisibility(View.VISIBLE);
                frameAnimation.start();

                // The finish sound replaces the current one-shot, normally the right-click sound.
                if(mp_object != null){
                    mp_object.release();
                }
                mp_object = MediaPlayer.create(this, R.raw.good_job);
                mp_object.start();
            }
            // Runs in both branches, so after the final step left is one margin past the landing
            // offset.
            left = left + margin;
        } else {
            // Example, number 2: calls with backwardCount 2 and 1 jump from offsets 11m and 10m;
            // the call with 0 places the image at 9m and ends, leaving the count at −1.
            if(backwardCount > 0){
                ArcTranslateAnimation animationUp = new ArcTranslateAnimation(abs, 0.0f, backwardMargin, -margin, abs, 0.0f, abs, -50.0f);
                animationUp.setFillAfter(true);
                animationUp.setDuration(900L);

                ivImage.startAnimation(animationUp);
                // Queues the next step after the 900 ms backward animation.
                mRedrawHandler.sleep(900);

                lp = new FrameLayout.LayoutParams((int) pxFromDp(this, imWidth), (int) pxFromDp(this, imHeight));
                lp.setMargins(backwardMargin + marginLeft, 0, 0, (int) pxFromDp(this, marginBottom));
                lp.gravity = Gravity.BOTTOM;
                ivImage.setLayoutParams(lp);
                frameAnimation.start();
            } else {
                // Final backward step: the image is laid out at the shrunken backwardMargin, which
                // is margin * (11 − number).
                ivImage.clearAnimation();
                lp = new FrameLayout.LayoutParams((int) pxFromDp(this, imWidth), (int) pxFromDp(this, imHeight));
                lp.setMargins(backwardMargin + marginLeft, 0, 0, (int) pxFromDp(this, marginBottom));
                lp.gravity = Gravity.BOTTOM;
                ivImage.setLayoutParams(lp);

                imageview.setVisibility(View.VISIBLE);
                frameAnimation.stop();

                if(mp_object != null){
                    mp_object.release();
                }
                mp_object = MediaPlayer.create(this, R.raw.good_job);
                mp_object.start();
            }
            // Both updates run in every call, including the final one.
            backwardMargin = backwardMargin - margin;
            backwardCount--;
        }
    }

    /**
     * Built with the no-arg Handler constructor while the activity is constructed, so it uses that
     * thread's looper, the main one for an Activity; onDestroy clears its queue.
     */
    private RefreshHandler mRedrawHandler = new RefreshHandler();

    /**
     * Turns its one message into an updateUI call, so each sleep delay is the gap between two jump
     * steps.
     */
    class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            updateUI();
        }

        /**
         * Removes any queued message 0 before sending a new one, so at most one step is pending
         * even if sleep is called twice.
         */
        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    /**
     * Posts the first step instead of calling it, so it runs only after the current onClick,
     * including rightClick and setting myClick, has returned.
     */
    private void startJumps(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateUI();
            }
        }, 0);
    }

    /**
     * Plays the anim_vibration view animation on the button; wrongClick uses it for the shake.
     */
    public void animVibration(ImageButton v) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.anim_vibration);
        v.startAnimation(shake);
    }

    /**
     * Called from onCreate while mp_object is still null. It plays only when type is exactly
     * "backward" or "forward" and number is 1–10; otherwise mp_object is left unchanged.
     */
    public void mySound(String type, int number){
        if(type.equals("backward")){
            if(number == 1){
                mp_object = MediaPlayer.create(this, R.raw.jump_backward1);
                mp_object.start();
            } else if(number == 2){
                mp_object = MediaPlayer.create(this, R.raw.jump_backward2);
                mp_object.start();
            } else if(number == 3){
                mp_object = MediaPlayer.create(this, R.raw.jump_backward3);
                mp_object.start();
            } else if(number == 4){
                mp_object = MediaPlayer.create(this, R.raw.jump_backward4);
                mp_object.start();
            } else if(number == 5){
                mp_object = MediaPlayer.create(this, R.raw.jump_backward5);
                mp_object.start();
            } else if(number == 6){
                mp_object = MediaPlayer.create(this, R.raw.jump_backward6);
                mp_object.start();
            } else if(number == 7){
                mp_object = MediaPlayer.create(this, R.raw.jump_backward7);
                mp_object.start();
            } else if(number == 8){
                mp_object = MediaPlayer.create(this, R.raw.jump_backward8);
                mp_object.start();
            } else if(number == 9){
                mp_object = MediaPlayer.create(this, R.raw.jump_backward9);
                mp_object.start();
            } else if(number == 10){
                mp_object = MediaPlayer.create(this, R.raw.jump_backward10);
                mp_object.start();
            }
        } else if(type.equals("forward")){
            if(number == 1){
                mp_object = MediaPlayer.create(this, R.raw.jump_forward1);
                mp_object.start();
            } else if(number == 2){
                mp_object = MediaPlayer.create(this, R.raw.jump_forward2);
                mp_object.start();
            } else if(number == 3){
                mp_object = MediaPlayer.create(this, R.raw.jump_forward3);
                mp_object.start();
            } else if(number == 4){
                mp_object = MediaPlayer.create(this, R.raw.jump_forward4);
                mp_object.start();
            } else if(number == 5){
                mp_object = MediaPlayer.create(this, R.raw.jump_forward5);
                mp_object.start();
            } else if(number == 6){
                mp_object = MediaPlayer.create(this, R.raw.jump_forward6);
                mp_object.start();
            } else if(number == 7){
                mp_object = MediaPlayer.create(this, R.raw.jump_forward7);
                mp_object.start();
            } else if(number == 8){
                mp_object = MediaPlayer.create(this, R.raw.jump_forward8);
                mp_object.start();
            } else if(number == 9){
                mp_object = MediaPlayer.create(this, R.raw.jump_forward9);
                mp_object.start();
            } else if(number == 10){
                mp_object = MediaPlayer.create(this, R.raw.jump_forward10);
                mp_object.start();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the music and keeps both players: onRestart starts the music again and onDestroy
        // releases them.
        if(mp_background != null){
            mp_background.pause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(mp_background != null && preferences.getSoundBG() == 0){
            mp_background.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a queued jump step so updateUI does not run, and create new players, after the
        // activity is destroyed.
        mRedrawHandler.removeCallbacksAndMessages(null);
        if(mp_background != null){
            mp_background.release();
            mp_background = null;
        }
        if(mp_object != null){
            mp_object.release();
            mp_object = null;
        }
    }

    /**
     * Multiplies by display density with no rounding; callers cast to int, which truncates: 42 dp
     * at density 1.5 gives 63, and at 2.625 it gives 110.25, so 110 px.
     */
    public static float pxFromDp(final Context context, final int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, SelectJumpingActivity.class);
        if(screenType.equals("easy")){
            intent.putExtra("type", 1);
        } else if(screenType.equals("medium")){
            intent.putExtra("type", 2);
        } else{
            intent.putExtra("type", 3);
        }
        startActivity(intent);
        finish();
    }
}

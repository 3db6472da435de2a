/*
 * Runs a small audio screen around one MediaPlayer. onCreate prepares it from the intent's stream,
 * a self-reposting runnable refreshes the seek bar and elapsed time every 100 ms, and the speed
 * buttons change the rate and the shown length. The isPlaying flag, set by the play button, by
 * completion and by onStop, is the shared state that the updater and the play icon follow. The
 * player is prepared at 1.75x and stays paused until play is pressed; onDestroy stops the updates
 * and releases it.
 */
package com.dranotix.app.whatsappbulksms.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dranotix.app.whatsappbulksms.R;

/**
 * Plays the audio passed as EXTRA_STREAM, with a seek bar and six speeds. From API 23, where the
 * speed takes effect, shown times are divided by the speed.
 */
public class PlayerActivity extends AppCompatActivity {
    /**
     * Posts the position updater; onDestroy clears its queue so the runnable stops reposting.
     */
    private Handler handler = new Handler();
    Boolean isPlaying = false;
    ImageButton playButton;
    MediaPlayer mediaPlayer;
    SeekBar seekBar;
    /**
     * Current rate, used to scale the times shown but not the seek bar, which stays in media
     * milliseconds.
     */
    float playbackSpeed;
    TextView totalTimeText;
    TextView currentTimeText;
    RadioGroup speedGroup;
    RadioButton speed075Button;
    RadioButton speed100Button;
    RadioButton speed125Button;
    RadioButton speed150Button;
    RadioButton speed175Button;
    RadioButton speed200Button;


    /**
     * Formats the media length as mm:ss, e.g. 90000 ms at speed 1.5 becomes 60000 ms and shows
     * "01:00". Minutes are taken modulo 60, so an hour or more shows without its hours.
     */
    public void showDuration(float speed) {
        float duration = this.mediaPlayer.getDuration();

        duration = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? duration / speed : duration;

        String seconds = String.format("%02d",
                (int) (duration / 1000 % 60));
        String minutes = String.format("%02d",
                (int) (duration / 60000 % 60));
        this.totalTimeText.setText(minutes + ":" + seconds);
    }

    /**
     * Every radio child gets the accent text color; only the chosen one gets the colordf border
     * and the rest get the dul border, so only the chosen speed looks selected.
     */
    public void highlightSpeedButton(RadioButton selectButton) {
        for (int i = 0; i < this.speedGroup.getChildCount(); i++) {
            View view = this.speedGroup.getChildAt(i);

            if (view instanceof RadioButton) {
                RadioButton btn = (RadioButton) view;

                btn.setTextColor(getResources().getColor(R.color.colorAccent));
                if (btn == selectButton) {

                    btn.setBackgroundResource(R.drawable.rounded_border_colordf);
                } else {

                    btn.setBackgroundResource(R.drawable.rounded_border_dul);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        setFinishOnTouchOutside(true);
        this.playButton = (ImageButton) findViewById(R.id.play);
        this.seekBar = (SeekBar) findViewById(R.id.seekBar3);
        this.totalTimeText = (TextView) findViewById(R.id.duration);
        this.currentTimeText = (TextView) findViewById(R.id.duration2);

        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between start and pause, keeping isPlaying and the icon in step with the
                // player.
                if (!PlayerActivity.this.isPlaying) {
                    PlayerActivity.this.mediaPlayer.start();
                    PlayerActivity.this.isPlaying = true;
                    PlayerActivity.this.playButton.setImageResource(android.R.drawable.ic_media_pause);
                    return;
                }
                PlayerActivity.this.mediaPlayer.pause();
                PlayerActivity.this.isPlaying = false;
                PlayerActivity.this.playButton.setImageResource(android.R.drawable.ic_media_play);
            }
        });


        this.currentTimeText.setText("00:00");
        // Called from onCreate on the main thread, so the runnable runs at once and then reposts
        // itself through handler every 100 ms while the activity lives; it updates the views only
        // while isPlaying.
        PlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && isPlaying) {
                    int currentPosition = mediaPlayer.getCurrentPosition();

                    // The seek bar holds raw media milliseconds, matching its max from getDuration
                    // and the seekTo in the seek listener.
                    seekBar.setProgress(currentPosition);


                    // Elapsed time is scaled like showDuration, e.g. position 30000 ms at 1.5x
                    // shows "00:20".
                    float duration = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? currentPosition / playbackSpeed : currentPosition;
                    String seconds = String.format("%02d",
                            (int) (duration / 1000 % 60));
                    String minutes = String.format("%02d",
                            (int) (duration / 60000 % 60));
                    PlayerActivity.this.currentTimeText.setText(minutes + ":" + seconds);
                }
                PlayerActivity.this.handler.postDelayed(this, 100);
            }
        });

        speedGroup = (RadioGroup) findViewById(R.id.toggleGroup);
        this.speed075Button = (RadioButton) speedGroup.findViewById(R.id.x075);
        this.speed100Button = (RadioButton) speedGroup.findViewById(R.id.x100);
        this.speed125Button = (RadioButton) speedGroup.findViewById(R.id.x125);
        this.speed150Button = (RadioButton) speedGroup.findViewById(R.id.x150);
        this.speed175Button = (RadioButton) speedGroup.findViewById(R.id.x175);
        this.speed200Button = (RadioButton) speedGroup.findViewById(R.id.x200);

        View.OnClickListener speedChangeRadio = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each case sets the rate, applies it from API 23, then refreshes the total time
                // and the highlight.
                switch (v.getId()) {

                    case R.id.x075:
                        playbackSpeed = 0.75f;
                        // setPlaybackParams exists only from API 23. Below that, the speed stays
                        // normal.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playbackSpeed));
                        }
                        // setPlaybackParams with a nonzero speed starts a prepared player, so it
                        // is paused again when the user has not pressed play.
                        if (!isPlaying && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mediaPlayer.pause();
                        }

                        showDuration(playbackSpeed);
                        highlightSpeedButton(speed075Button);
                        break;

                    case R.id.x100:
                        playbackSpeed = 1f;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playbackSpeed));
                        }
                        if (!isPlaying && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mediaPlayer.pause();
                        }

                        showDuration(playbackSpeed);
                        highlightSpeedButton(speed100Button);
                        break;
                    case R.id.x125:
                        playbackSpeed = 1.25f;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playbackSpeed));
                        }
                        if (!isPlaying && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mediaPlayer.pause();
                        }

                        showDuration(playbackSpeed);
                        highlightSpeedButton(speed125Button);
                        break;
                    case R.id.x150:
                        playbackSpeed = 1.5f;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playbackSpeed));
                        }
                        if (!isPlaying && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mediaPlayer.pause();
                        }

                        showDuration(playbackSpeed);
                        highlightSpeedButton(speed150Button);
                        break;
                    case R.id.x175:

                        playbackSpeed = 1.75f;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playbackSpeed));
                        }
                        if (!isPlaying && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mediaPlayer.pause();
                        }
                        showDuration(playbackSpeed);
                        highlightSpeedButton(speed175Button);
                        break;
                    case R.id.x200:

                        playbackSpeed = 2f;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playbackSpeed));
                        }
                        if (!isPlaying && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mediaPlayer.pause();
                        }

                        showDuration(playbackSpeed);
                        highlightSpeedButton(speed200Button);
                        break;


                }

            }

        };


        this.speed075Button.setOnClickListener(speedChangeRadio);
        this.speed100Button.setOnClickListener(speedChangeRadio);
        this.speed125Button.setOnClickListener(speedChangeRadio);
        this.speed150Button.setOnClickListener(speedChangeRadio);
        this.speed175Button.setOnClickListener(speedChangeRadio);
        this.speed200Button.setOnClickListener(speedChangeRadio);

        this.mediaPlayer = new MediaPlayer();
        Intent intent = getIntent();

        // On completion the flag, icon and bar reset, so the updater stops and the next play press
        // starts again from the beginning.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                isPlaying = false;
                seekBar.setProgress(0);
                playButton.setImageResource(android.R.drawable.ic_media_play);


            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the updater's own setProgress calls arrive with fromUser
                // false and are ignored.
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The audio comes as the standard EXTRA_STREAM Uri; without one the screen opens with
        // nothing prepared.
        Uri audioUri = intent.getParcelableExtra("android.intent.extra.STREAM");

        if (audioUri != null) {


            try {
                this.mediaPlayer.setDataSource(this, audioUri);
                // prepare is synchronous, so getDuration is valid right after it and becomes the
                // seek bar range.
                this.mediaPlayer.prepare();
                this.seekBar.setMax(mediaPlayer.getDuration());

                this.playbackSpeed = 1.75f;
                highlightSpeedButton(speed175Button);

                // Applying the speed starts playback, so the player is paused straight away to
                // wait for the play button.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playbackSpeed));
                    this.mediaPlayer.pause();
                }

                showDuration(this.playbackSpeed);

            } catch (Exception e) {
                // Any failure to open or prepare the stream is shown to the user and the screen
                // closes.
                e.printStackTrace();
                Toast.makeText(this, "This audio cannot be played", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onStop() {
        // Pauses the player once the activity is no longer visible; play resumes it on return.
        if (this.isPlaying) {
            this.mediaPlayer.pause();
            this.playButton.setImageResource(android.R.drawable.ic_media_play);
        }
        this.isPlaying = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the position updates and releases the player once the activity is gone.
        this.handler.removeCallbacksAndMessages(null);
        this.mediaPlayer.release();
        super.onDestroy();
    }


}

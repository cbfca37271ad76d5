/*
 * Click wrapper that plays a zoom animation on the clicked view and passes the click on to the
 * wrapped listener once the animation ends. It can also play a short sound at the same time. The
 * sound plays only when a resource id was given, Global.mute is false and the ringer is in normal
 * mode. Each player it creates releases itself when playback completes.
 */
package lorlador.mobile.dani.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;

/**
 * Click listener that plays a zoom animation and optionally a sound, then forwards the click.
 */
public class MyOnClickListener implements View.OnClickListener {

    private View.OnClickListener listener;
    private int soundResource = 0;
    private AudioManager am;
    private MediaPlayer mp;

    public MyOnClickListener(Context context, View.OnClickListener listener) {
        this.listener = listener;
    }

    public MyOnClickListener(Context context, int soundResource, View.OnClickListener listener){
        this(context, listener);
        this.soundResource = soundResource;
        // The one-argument constructor leaves am null. This is safe only because soundResource
        // stays 0, and the check in onClick stops before am is used.
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }



    @Override
    public void onClick(final View view) {
        if (view.getContext() == null) return ;
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.zoom_in_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // The wrapped click runs only after the animation finishes, so its action is delayed
            // by the length of the animation.
            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null)
                    listener.onClick(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);

        if (soundResource != 0 && !Global.mute &&  am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL){
            mp = MediaPlayer.create(view.getContext(), soundResource);
            mp.start();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // The player is stopped, reset and released, and the field is cleared, so a
                    // finished sound does not keep a player open.
                    player.stop();
                    player.reset();
                    player.release();
                    mp = null;
                }
            });
        }
    }


}

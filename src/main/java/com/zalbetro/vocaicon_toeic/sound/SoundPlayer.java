/*
 * Plays the app's sounds through one shared instance that owns four MediaPlayers and one
 * SoundPool. Six short effect clips are loaded from raw resources into the pool at construction,
 * loaded again on demand when their id is zero, and fired with SoundPool.play. The data, alt and
 * loop players take turns: starting one sets its gain to 1, zeroes the other two, and pauses and
 * rewinds any that are sounding, while the loopPlaying flag keeps a non-forced playLoop from
 * cutting into a data or alt clip. A loop track repeats through its own completion callback, which
 * counts loopCount down and then tells the LoopListener. A player must be prepared before it is
 * played, and releaseAll frees everything and clears the instance so that getInstance builds a new
 * one.
 */
package com.zalbetro.vocaicon_toeic.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.zalbetro.vocaicon_toeic.config.Settings;
import com.zalbetro.vocaicon_toeic2.R;

import java.io.FileDescriptor;
import java.io.IOException;

public class SoundPlayer {

    /**
     * 안드로이드 오디오 소스에서 최대 스트림 수를 사용할 수 있는 설정 변수
     */
    private static final int MAX_STREAMS = 10;

    /**
     * 안드로이드 플레이어 소스를 초기화 할 수 있는 설정(사용자 Raw MediaPlayer 오디오 자원 처리)
     */
    private MediaPlayer mediaPlayer_raw;

    /**
     * 안드로이드 플레이어 소스를 초기화 할 수 있는 설정(사용자 Data MediaPlayer 오디오 자원 처리)
     */
    private MediaPlayer mediaPlayer_data;

    /**
     * 안드로이드 플레이어 소스를 초기화 할 수 있는 설정(사용자 Alt MediaPlayer 오디오 자원 처리)
     */
    private MediaPlayer mediaPlayer_alt;

    /**
     * 안드로이드 플레이어 소스를 초기화 할 수 있는 설정(사용자 Loop MediaPlayer 오디오 자원 처리)
     */
    private MediaPlayer mediaPlayer_loop;

    /**
     * 안드로이드 오디오 소스에서 최대 스트림 수를 사용할 수 있는 설정 변수(SoundPool)
     */
    private SoundPool soundPool;

    /**
     * Used only by volumeUp and volumeDown, which move the device's music stream volume rather
     * than the gain of any one player.
     */
    private AudioManager audioManager;

    /**
     * 하나의 인스턴스
     */
    private static SoundPlayer instance = null;

    /**
     * Every raw resource opened in this class, by playRaw and by the effect-clip loaders, is read
     * through this context's resources.
     */
    private Context context;

    /**
     * SoundPool sound ids
     */
    private int correctSoundId = 0;
    /**
     * Zero marks a clip as not loaded: the unload methods skip it, and each play method loads the
     * clip again before playing. The same holds for the other five sound ids.
     */
    private int finishSoundId = 0;
    private int incorrectSoundId = 0;
    private int readySoundId = 0;
    private int tenSecondsSoundId = 0;
    private int threeOutSoundId = 0;

    /**
     * SoundPool stream ids
     */
    private int correctStreamId = 0;
    /**
     * Stream ids hold what SoundPool.play returned for the latest play of each clip. stopFinish
     * and stopTenSeconds use theirs to cut a clip short, and zero means that clip has not been
     * played yet.
     */
    private int finishStreamId = 0;
    private int incorrectStreamId = 0;
    private int readyStreamId = 0;
    private int tenSecondsStreamId = 0;
    private int threeOutStreamId = 0;

    /**
     * 전체 소리 음소거 여부
     */
    public static boolean muted = false;

    /**
     * Settings
     */
    private int playRate = 1;
    /**
     * Set to true only in the prepared callback installed by prepareLoop. It goes back to false
     * when prepareLoop begins or when stopLoop stops the loop player. playLoop waits for it, and
     * stopLoop and releaseLoop call stop only while it is true.
     */
    private boolean loop_prepared = false;
    /**
     * Repeats the loop player still owes after the current pass. The completion callback in
     * prepareLoop restarts the track while this count is positive, so a count of 2 gives three
     * passes in all; isLoopPlaying also reads it.
     */
    private int loopCount = 0;
    /**
     * Counts the delayed playLoop retries made while the loop track is not yet prepared. It is
     * reset to zero when playLoop goes ahead or gives up.
     */
    private int retryCount = 0;

    /**
     * Log Tag Name
     */
    private final String TAG = "vocaicon_debug";

    /**
     * Told once, from the loop player's completion callback, after the last repeat has played or
     * after a playback error.
     */
    public interface LoopListener {
        void onFinished();
    }

    /**
     * Holds at most one listener; setLoopListener replaces it, and null means no one is told.
     */
    private LoopListener loopListener;

    public int streamId = 0;
    private boolean paused = false;
    /**
     * Tracks the data and alt players, not the loop player. It is true from playData or playAlt
     * until that clip completes, is paused or stopped, a new loop track is prepared, or playLoop
     * cuts it off.
     */
    private boolean loopPlaying = false;
    private boolean spareReady = false;

    /******************************************
     * Raw
     ******************************************/
    private int musicPausePosition = 0;

    /******************************************
     * Data
     ******************************************/

    private int dataPausePosition = 0;
    private int altPausePosition = 0;
    public int sessionId = 0;

    /******************************************
     * Loop
     ******************************************/
    private int loopPausePosition = 0;
    private boolean spareEnabled = false;
    private final int resetValue = 0;
    private float rawVolume = 1f;

    private float dataVolume = 1f;
    private float altVolume = 1f;
    private float loopVolume = 1f;

    private int defaultPlayCount = 1;
    private int defaultSpeed = 1;

    private int spareCount = 0;
    private int spareIndex = 0;
    private int spareLevel = 0;
    private int spareFlag = 0;
    private int spareState = 0;

    /**
     * Constructor
     */
    private SoundPlayer(Context context) {
        // Raw resources for playRaw and the effect clips are all opened through this context.
        this.context = context.getApplicationContext();

        audioManager =
                ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));

        // Each player starts in the Idle state and holds no source until playRaw or a prepare
        // method sets one. The release methods later set these fields to null, and every method
        // that uses a player checks for null first.
        mediaPlayer_raw = new MediaPlayer();
        mediaPlayer_data = new MediaPlayer();
        mediaPlayer_alt = new MediaPlayer();
        mediaPlayer_loop = new MediaPlayer();

        // SoundPool - set Stream
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the pool is built with music content attributes and MAX_STREAMS
            // simultaneous streams. When more clips sound at once, SoundPool stops one of the
            // running streams; every clip here uses priority 1.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setMaxStreams(MAX_STREAMS)
                    .setAudioAttributes(audioAttributes)
                    .build();

        } else {

            // Before API 21 only this constructor exists. It plays on the music stream, and its
            // last argument, the sample-rate quality, has no effect.
            soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        }

        // SoundPool - Load Resource
        loadAllSounds();
    }

    /* SoundPool correct raw resource - load & unload */
    private void loadCorrect() {

        // openRawResourceFd yields the APK file together with the offset and length of the clip,
        // and the pool reads just that range. SoundPool decodes in the background, so the id
        // exists before the clip is ready to sound.
        try {
            AssetFileDescriptor assetFileDescriptor = context.getResources().openRawResourceFd(R.raw.se_correct);
            correctSoundId = soundPool.load(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength(), 0);
            assetFileDescriptor.close();
        } catch (Resources.NotFoundException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once the pool is released or when the clip is not loaded.
     */
    private void unloadCorrect() {
        if (soundPool != null) {
            if (correctSoundId == 0)
                return;

            // The id goes back to zero only when the pool confirms the unload. If unload returns
            // false, the id is kept.
            if (soundPool.unload(correctSoundId))
                correctSoundId = 0;
        }
    }

    /* SoundPool incorrect raw resource - load & unload */
    private void loadIncorrect() {

        // Same steps as loadCorrect, applied to R.raw.se_incorrect.
        try {
            AssetFileDescriptor assetFileDescriptor = context.getResources().openRawResourceFd(R.raw.se_incorrect);
            incorrectSoundId = soundPool.load(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength(), 0);
            assetFileDescriptor.close();
        } catch (Resources.NotFoundException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as unloadCorrect: it is skipped for a released pool or a zero id, and the id is
     * cleared only on a confirmed unload.
     */
    private void unloadIncorrect() {
        if (soundPool != null) {
            if (incorrectSoundId == 0)
                return;

            if (soundPool.unload(incorrectSoundId))
                incorrectSoundId = 0;
        }
    }

    /* SoundPool finish raw resource - load & unload */
    private void loadFinish() {

        // Same steps as loadCorrect for R.raw.se_finish. A failure leaves finishSoundId at zero
        // for playFinish to retry.
        try {
            AssetFileDescriptor assetFileDescriptor = context.getResources().openRawResourceFd(R.raw.se_finish);
            finishSoundId = soundPool.load(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength(), 0);
            assetFileDescriptor.close();
        } catch (Resources.NotFoundException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as unloadCorrect, applied to the finish clip.
     */
    private void unloadFinish() {
        if (soundPool != null) {
            if (finishSoundId == 0)
                return;

            if (soundPool.unload(finishSoundId))
                finishSoundId = 0;
        }
    }

    /* SoundPool ready raw resource - load & unload */
    private void loadReady() {

        // Same steps as loadCorrect for R.raw.se_ready.
        try {
            AssetFileDescriptor assetFileDescriptor = context.getResources().openRawResourceFd(R.raw.se_ready);
            readySoundId = soundPool.load(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength(), 0);
            assetFileDescriptor.close();

        } catch (Resources.NotFoundException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as unloadCorrect, applied to the ready clip.
     */
    private void unloadReady() {
        if (soundPool != null) {
            if (readySoundId == 0)
                return;

            if (soundPool.unload(readySoundId))
                readySoundId = 0;
        }
    }

    /* SoundPool tenSeconds raw resource - load & unload */
    private void loadTenSeconds() {

        // Same steps as loadCorrect for R.raw.se_ten_seconds.
        try {
            AssetFileDescriptor assetFileDescriptor = context.getResources().openRawResourceFd(R.raw.se_ten_seconds);
            tenSecondsSoundId = soundPool.load(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength(), 0);
            assetFileDescriptor.close();

        } catch (Resources.NotFoundException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as unloadCorrect, applied to the ten-seconds clip.
     */
    private void unloadTenSeconds() {
        if (soundPool != null) {
            if (tenSecondsSoundId == 0)
                return;

            if (soundPool.unload(tenSecondsSoundId))
                tenSecondsSoundId = 0;
        }
    }

    /* SoundPool threeOut raw resource - load & unload */
    private void loadThreeOut() {

        // Same steps as loadCorrect for R.raw.se_three_out.
        try {
            AssetFileDescriptor assetFileDescriptor = context.getResources().openRawResourceFd(R.raw.se_three_out);
            threeOutSoundId = soundPool.load(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength(), 0);
            assetFileDescriptor.close();

        } catch (Resources.NotFoundException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as unloadCorrect, applied to the three-out clip.
     */
    private void unloadThreeOut() {
        if (soundPool != null) {
            if (threeOutSoundId == 0)
                return;

            if (soundPool.unload(threeOutSoundId))
                threeOutSoundId = 0;
        }
    }

    /* SoundPool all raw resources - unload */
    private void unloadAllSounds() {
        // Each unload is a no-op for a released pool or a zero id, so this can run more than once.
        // releaseAll calls it before releasing the pool, because unload still needs a live pool.
        unloadCorrect();
        unloadFinish();
        unloadIncorrect();
        unloadReady();
        unloadTenSeconds();
        unloadThreeOut();
    }

    /**
     * 하나의 인스턴스 함수 생성
     *
     * @param context - 안드로이드 Application 및 Activity 관련 정보를 전달받아 객체를 생성
     * @return 하나의 인스턴스 객체(instance) 리턴
     */
    public synchronized static SoundPlayer getInstance(Context context) {

        // The first caller's application context is kept for the life of the instance, so no
        // screen is held; later calls return the existing player and ignore their argument. The
        // method is synchronized so two threads cannot each build a player.
        if (instance == null) {

            // The constructor builds all four players and the pool and starts loading the six
            // effect clips, so the first call does the most work.
            instance = new SoundPlayer(context);
        }
        return instance;
    }

    /**
     * Called from the constructor right after the pool is created. Each loader prints its own
     * failure and the others still run, so one missing clip does not block the rest.
     */
    private void loadAllSounds() {

        if (soundPool == null)
            return;

        loadCorrect();
        loadFinish();
        loadIncorrect();
        loadReady();
        loadTenSeconds();
        loadThreeOut();
    }

    /**
     * Raw MediaPlayer(mediaPlayer_raw) - 재시작하기.
     */
    public void resume() {
        // While muted, the raw player stays paused even when a pause position has been saved.
        if (muted) return;

        Log.i(TAG, "onResume_mediaPlayer()");

        //현재 재생 중이지 않을 경우
        if (mediaPlayer_raw != null && !(mediaPlayer_raw.isPlaying())) {

            // Playback continues from the position that pause saved. That position is 0 if pause
            // never ran, and the track then starts from its beginning. Because the test above is
            // only !isPlaying, a track that has finished is also restarted here. The player needs
            // a source from playRaw first, or start throws IllegalStateException.
            Log.i(TAG, "onResume_mediaPlayer() = "+musicPausePosition);

            //재시작하기
            if (musicPausePosition >= 0) {

                //현재 이어서 재생하기
                mediaPlayer_raw.seekTo(musicPausePosition);
                mediaPlayer_raw.start();

                Log.i(TAG, "complete onResume_mediaPlayer()");
            }

        }else{

            Log.i(TAG, "return onResume_mediaPlayer()");
        }
    }

    /**
     * Data-Sound 좌우 volume(0.0 ~ 1.0)지정.
     */
    public void setDataVolume(float volumeLeft, float volumeRight){

        // Gains are scalars from 0.0 to 1.0 set on the player itself. playData, playAlt and
        // playLoop use them to silence a player without stopping it.
        if(mediaPlayer_data == null) return;
        mediaPlayer_data.setVolume(volumeLeft, volumeRight);
    }

    /**
     * Sets the repeats the loop completion callback still owes. prepareLoop and its prepared
     * callback overwrite it with Settings.repeatAudio, while playLoop(true) and stopLoop set it to
     * 0.
     */
    public void setLoopCount(int count) {
        this.loopCount = count;
    }

    /**
     * Raw MediaPlayer(mediaPlayer_raw) 재생하기.
     *
     * @param soundId - 재생할 음원 raw resource 인수를 전달받아 처리한다.
     * @param autoPlay - 음원을 재생할 것인지의 여부
     * @param loop - 음원의 반복재생 여부 설정 (반복하기:true, 반복하지 않기:false)
     */
    public void playRaw(int soundId, boolean loop, boolean autoPlay) {
        // The argument order is soundId, loop, autoPlay. A muted call leaves the current raw track
        // untouched.
        if (muted) return;

        if(mediaPlayer_raw == null)
            return;

        // reset returns the player to Idle from any state and stops a track in progress, so that a
        // new source can be set. A later failure leaves the player Idle with no source.
        mediaPlayer_raw.reset();

        AssetFileDescriptor assetFileDescriptor = null;
        FileDescriptor fileDescriptor;

        try {
            // The descriptor covers the clip's offset and length within the APK. A missing
            // resource returns here before the player is touched again.
            assetFileDescriptor = context.getResources().openRawResourceFd(soundId);
            fileDescriptor = assetFileDescriptor.getFileDescriptor();
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "playMediaPlayer_raw NotFoundException = " + e.getMessage());

            e.printStackTrace();
            return;
        }

        try {
            mediaPlayer_raw.setDataSource(fileDescriptor, assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            // prepare is synchronous and blocks the calling thread until the track is ready.
            // Looping is then set on the prepared player.
            mediaPlayer_raw.prepare();
            mediaPlayer_raw.setLooping(loop);

            // With autoPlay false the player stays Prepared, and resume can start it later.
            if (autoPlay)
                mediaPlayer_raw.start();
        } catch (IOException e) {
            Log.e(TAG, "playMediaPlayer_raw IOException = " + e.getMessage());

            e.printStackTrace();
        } finally {
            // Once opened, the descriptor is closed in every outcome. setDataSource lets the
            // caller close it as soon as the call returns, so playback continues after the close.
            try {
                if (assetFileDescriptor != null)
                    assetFileDescriptor.close();
            } catch (IOException e) {
                Log.e(TAG, "playMediaPlayer_raw IOException = " + e.getMessage());

                e.printStackTrace();
            }
        }
    }

    /**
     * Data MediaPlayer(mediaPlayer_data) raw resource 연결 및 설정하기.
     *
     * @param assetFileDescriptor
     */
    public void prepareData(AssetFileDescriptor assetFileDescriptor) {

        // The caller keeps ownership of the descriptor; this method never closes it.
        if (mediaPlayer_data == null)
            return;

        if (assetFileDescriptor == null)
            return;

        // Reset first so that a player in any state can take a new source. A clip that is already
        // playing stops here.
        mediaPlayer_data.reset();

        try {
            // The completion listener clears loopPlaying, so a later non-forced playLoop is no
            // longer held back.
            mediaPlayer_data.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    loopPlaying = false;
                }
            });

            // A failed setDataSource is only printed. prepare below then runs on an Idle player
            // and throws IllegalStateException, which the outer catch prints, and the player is
            // left without a source.
            try {
                mediaPlayer_data.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }// Go to the Initialized state

            // Synchronous prepare returns once the clip can start, so playData may follow at once.
            mediaPlayer_data.prepare(); // Go to the Prepared state

        } catch (IOException e) {
            Log.e(TAG, "setData_mediaPlayer IOException = " + e.getMessage());

            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "setData_mediaPlayer Exception = " + e.getMessage());

            e.printStackTrace();
        }
    }

    /**
     * Loop MediaPlayer(mediaPlayer_loop)의 반복 재생 종료 감지자 지정하기.
     *
     * @param loopListener
     */
    public void setLoopListener(LoopListener loopListener) {
        this.loopListener = loopListener;
    }

    /**
     * Mute Setting
     *
     * @param muted
     */
    public void setMuted(boolean muted) {
        // muted is static, so it applies to every instance and survives releaseAll. Setting it
        // stops nothing that is already sounding. It only makes later play calls and resume return
        // at once, while pause, stop and release still act.
        SoundPlayer.muted = muted;
    }

    /**
     * Raw MediaPlayer(mediaPlayer_raw) - 일시 중지하기.
     */
    public void pause() {
        Log.i(TAG, "onPause_mediaPlayer()");

        //재생 중일 경우
        if (mediaPlayer_raw != null && mediaPlayer_raw.isPlaying()) {
            // Saved before pausing so that resume can seek back to the same millisecond. A call
            // made when nothing is playing leaves the old value in place.
            musicPausePosition = mediaPlayer_raw.getCurrentPosition();
            mediaPlayer_raw.pause();

            Log.i(TAG, "pause onPause_mediaPlayer() = "+musicPausePosition);
        }
    }

    /**
     * Alt-Sound 좌우 volume(0.0 ~ 1.0)지정.
     */
    public void setAltVolume(float volumeLeft, float volumeRight){

        // Same gain rules as setDataVolume, applied to the alt player.
        if(mediaPlayer_alt == null) return;
        mediaPlayer_alt.setVolume(volumeLeft, volumeRight);
    }

    /**
     * Alt MediaPlayer(mediaPlayer_alt) raw resource 연결 및 설정하기.
     *
     * @param assetFileDescriptor
     */
    public void prepareAlt(AssetFileDescriptor assetFileDescriptor) {

        // Mirror of prepareData for the alt player: reset, a completion listener that clears
        // loopPlaying, and a synchronous prepare. The caller keeps the descriptor.
        if (mediaPlayer_alt == null)
            return;

        if (assetFileDescriptor == null)
            return;

        mediaPlayer_alt.reset();

        try {
            mediaPlayer_alt.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    loopPlaying = false;
                }
            });

            try {
                mediaPlayer_alt.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }// Go to the Initialized state

            mediaPlayer_alt.prepare(); // Go to the Prepared state

        } catch (IOException e) {
            Log.e(TAG, "setData_mediaPlayer IOException = " + e.getMessage());

            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "setData_mediaPlayer Exception = " + e.getMessage());

            e.printStackTrace();
        }
    }

    /**
     * Data MediaPlayer(mediaPlayer_data)를 재생하기.(Loop+Alt 배경음악 Pause)
     *
     * @param loop - 음원의 반복재생 여부 설정 (반복하기:true, 반복하지 않기:false)
     */
    public void playData(boolean loop) {
        // Sequence: set the three gains so that only data is audible, pause and rewind whichever
        // players are sounding, then start data and raise loopPlaying.
        if (muted) return;

        if (mediaPlayer_data == null)
            return;

        //bgm volume zero
        setLoopVolume(0f, 0f);

        //sound effect 정답 / 오답 volume
        setDataVolume(1.0f, 1.0f);

        //alt volume zero
        setAltVolume(0f, 0f);

        // The loop track is paused and rewound, so a later playLoop starts it from the beginning.
        // Its loopCount is left unchanged.
        if (mediaPlayer_loop != null && mediaPlayer_loop.isPlaying()) {
            try {
                mediaPlayer_loop.pause(); // pause the MediaPlayer
                mediaPlayer_loop.seekTo(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // A data clip that is already sounding is rewound here, so the start below replays it from
        // the beginning. A data clip paused by pauseData is not sounding, so it is not rewound and
        // resumes where it stopped.
        if (mediaPlayer_data != null && mediaPlayer_data.isPlaying()) {
            try {
                mediaPlayer_data.pause(); // pause the MediaPlayer
                mediaPlayer_data.seekTo(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        if (mediaPlayer_alt != null && mediaPlayer_alt.isPlaying()) {
            try {
                mediaPlayer_alt.pause(); // pause the MediaPlayer
                mediaPlayer_alt.seekTo(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        try {

            // With loop true the clip never completes, so loopPlaying stays true until pauseData,
            // stopData or a forced playLoop clears it.
            mediaPlayer_data.setLooping(loop);

            // start needs the player to be Prepared, Paused or PlaybackCompleted. After stopData
            // or a failed prepareData it throws IllegalStateException, which is only logged, and
            // loopPlaying is then not set.
            mediaPlayer_data.start();

            loopPlaying = true;

        } catch (IllegalStateException e) {
            Log.e(TAG, "playMediaPlayer IOException = " + e.getMessage());

            e.printStackTrace();
        }
    }

    /**
     * Raw MediaPlayer(mediaPlayer_raw) - 종료하기.
     */
    public void releaseRaw() {

        // After release the field is null, so later raw calls return at once. This instance has no
        // raw player until releaseAll clears the singleton and getInstance builds a new one.
        if (mediaPlayer_raw == null)
            return;

        //현재 재생중일 경우
        if (mediaPlayer_raw.isPlaying())
            mediaPlayer_raw.stop(); // stop the MediaPlayer

        try {

            // A released player cannot be used again, so the reference is dropped.
            mediaPlayer_raw.release(); // and release MediaPlayer resources.

            mediaPlayer_raw = null;

        } catch (Exception e) {
            Log.e(TAG, "releaseMediaPlayer IOException = " + e.getMessage());

            e.printStackTrace();
        }
    }

    /**
     * Loop-Sound 좌우 volume(0.0 ~ 1.0)지정.
     */
    public void setLoopVolume(float volumeLeft, float volumeRight){

        // These are the loop player's gains. playData and playAlt set them to zero, and playLoop
        // restores 1.0.
        if(mediaPlayer_loop == null) return;
        mediaPlayer_loop.setVolume(volumeLeft, volumeRight);
    }

    /**
     * Loop MediaPlayer(mediaPlayer_loop) raw resource 연결 및 설정하기.
     *
     * @param assetFileDescriptor
     */
    public void prepareLoop(AssetFileDescriptor assetFileDescriptor) {

        if (mediaPlayer_loop == null)
            return;

        if (assetFileDescriptor == null)
            return;

        // Any earlier loop track is torn down first. pause and stop are each wrapped separately
        // because which transitions are legal depends on the current state. reset works from any
        // state and brings the player back to Idle.
        try {
            mediaPlayer_loop.pause(); // pause the MediaPlayer
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        try {
            mediaPlayer_loop.stop(); // stop the MediaPlayer
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        try {
            mediaPlayer_loop.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared before the new source is set, so that playLoop waits, and stopLoop and
        // releaseLoop skip stop, until the prepared callback runs.
        loop_prepared = false;

        try {
            mediaPlayer_loop.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());

            // Preparing a loop track also releases the hold that a data or alt clip had on
            // playLoop.
            loopPlaying = false;

            try {
                mediaPlayer_loop.prepare(); // Go to the Prepared state
                // MediaPlayer looping stays off because, with it on, the completion callback never
                // fires. That callback counts the repeats instead.
                mediaPlayer_loop.setLooping(false);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            mediaPlayer_loop.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    loop_prepared = true;
                    // The count is read from Settings.repeatAudio again when the prepared callback
                    // runs, replacing any setLoopCount value set since prepareLoop returned.
                    loopCount = Settings.repeatAudio;
                    Log.i(TAG, "audioLoopCount = " + loopCount);
                }
            });

            mediaPlayer_loop.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.i(TAG, "setOnCompletionListener");

                    Log.i(TAG, "setOnCompletionListener audioLoopCount = " + loopCount);

                    // This is a post-decrement, so the test reads the old count. Example with
                    // loopCount 2: the first completion sees 2, the count becomes 1, and the track
                    // restarts. The second sees 1, the count becomes 0, and it restarts again. The
                    // third sees 0, the count becomes -1, and the listener is told. The track
                    // plays three times in all.
                    if (loopCount-- <= 0) {
                        if (loopListener != null) {
                            loopListener.onFinished();
                        }

                        try {
                            // The decrement left the count at -1. Setting it back to 0 keeps
                            // isLoopPlaying false. The player stays in PlaybackCompleted, from
                            // which playLoop can start it again.
                            loopCount = 0;
                            Log.i(TAG, "setOnCompletionListener stop");
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.i(TAG, "setOnCompletionListener Loop");
                        // Starting from PlaybackCompleted plays the track again from its
                        // beginning.
                        mp.start();
                    }
                }
            });

            mediaPlayer_loop.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "MediaPlaye Error " + what + " extra = " + extra);
                    // Zeroing the count and returning false makes MediaPlayer also call the
                    // completion callback. That callback then sees 0, tells the LoopListener and
                    // plays no repeat.
                    loopCount = 0;
                    return false;
                }
            });

            // The count is also set at once, so isLoopPlaying reports pending repeats as soon as
            // the track is prepared, before playLoop starts it, whenever Settings.repeatAudio is
            // positive.
            loopCount = Settings.repeatAudio;
        } catch (IOException e) {
            Log.e(TAG, "setData_mediaPlayer IOException = " + e.getMessage());

            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "setData_mediaPlayer Exception = " + e.getMessage());

            e.printStackTrace();
        }
    }

    /**
     * Alt MediaPlayer(mediaPlayer_alt)를 재생하기.(Loop+Data 배경음악 Pause)
     *
     * @param loop - 음원의 반복재생 여부 설정 (반복하기:true, 반복하지 않기:false)
     */
    public void playAlt(boolean loop) {
        // Same sequence as playData with the gains reversed: only the alt player is audible, and
        // the other two players are paused and rewound.
        if (muted) return;

        if (mediaPlayer_alt == null)
            return;

        //bgm volume zero
        setLoopVolume(0f, 0f);

        //sound effect 정답 / 오답 volume zero
        setDataVolume(0f, 0f);

        //alt volume
        setAltVolume(1.0f, 1.0f);

        if (mediaPlayer_loop != null && mediaPlayer_loop.isPlaying()) {
            try {
                mediaPlayer_loop.pause(); // pause the MediaPlayer
                mediaPlayer_loop.seekTo(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        if (mediaPlayer_data != null && mediaPlayer_data.isPlaying()) {
            try {
                mediaPlayer_data.pause(); // pause the MediaPlayer
                mediaPlayer_data.seekTo(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // As in playData, an alt clip that is already sounding is rewound, so start replays it. A
        // clip paused by pauseAlt resumes where it stopped.
        if (mediaPlayer_alt != null && mediaPlayer_alt.isPlaying()) {
            try {
                mediaPlayer_alt.pause(); // pause the MediaPlayer
                mediaPlayer_alt.seekTo(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        try {

            mediaPlayer_alt.setLooping(loop);

            mediaPlayer_alt.start();

            // This holds back non-forced playLoop calls until the alt clip completes, is paused or
            // is stopped. With looping on, completion never comes.
            loopPlaying = true;

        } catch (IllegalStateException e) {
            Log.e(TAG, "playMediaPlayer IOException = " + e.getMessage());

            e.printStackTrace();
        }
    }

    /**
     * Data MediaPlayer(mediaPlayer_data) - 일시 중지하기.
     */
    public void pauseData() {
        //재생 중일 경우
        if (mediaPlayer_data != null && mediaPlayer_data.isPlaying()) {
            // playData rewinds only a clip that is sounding, so after this pause its start
            // continues from this point. Clearing loopPlaying lets a non-forced playLoop go ahead.
            dataPausePosition = mediaPlayer_data.getCurrentPosition();
            mediaPlayer_data.pause();
            loopPlaying = false;
        }
    }

    /**
     * Loop MediaPlayer(mediaPlayer_loop)를 재생하기.(Data+Alt 배경음악 Pause)
     * 준비되지 않았으면 50ms 간격으로 몇 차례 다시 시도한다.
     */
    public void playLoop(final boolean force) {
        // A muted call returns before any retry is scheduled.
        if (muted) return;

        if (mediaPlayer_loop == null)
            return;

        // loopPlaying is set by playData and playAlt, and cleared when they complete, are paused,
        // stopped or cut off, or when a new loop track is prepared. A non-forced call therefore
        // never cuts into a data or alt sound.
        if (!force && loopPlaying)
            return;

        // The prepared callback from prepareLoop may not have run yet, so the call is retried
        // after a delay instead of starting an unprepared player.
        if (!loop_prepared) {

            // This is a post-increment: calls that see 0 through 5 schedule a retry, which gives
            // six retries about 50 ms apart, roughly 300 ms in all. The call that sees 6 resets
            // the counter and gives up without playing and without telling anyone.
            if (retryCount++ > 5) {
                retryCount = 0;
                return;
            }

            // The no-argument Handler posts to the calling thread's Looper, so playLoop must be
            // called from a thread that has one, such as the main thread. Each retry passes the
            // same force value.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playLoop(force);
                }
            }, 50);

            return;
        }

        // Reset on success so that the next wait gets its full six retries.
        retryCount = 0;

        //bgm volume
        setLoopVolume(1.0f, 1.0f);

        //sound effect 정답 / 오답 zero
        setDataVolume(0f, 0f);

        //alt volume zero
        setAltVolume(0f, 0f);

        //State
        if (mediaPlayer_data != null && mediaPlayer_data.isPlaying()) {
            try {
                mediaPlayer_data.pause(); // pause the MediaPlayer
                mediaPlayer_data.seekTo(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        if (mediaPlayer_alt != null && mediaPlayer_alt.isPlaying()) {
            try {
                mediaPlayer_alt.pause(); // pause the MediaPlayer
                mediaPlayer_alt.seekTo(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // If the loop track is sounding, it is rewound so that start plays it from the beginning.
        // After pauseLoop it is not sounding, so it resumes at the paused position.
        if (mediaPlayer_loop != null && mediaPlayer_loop.isPlaying()) {
            try {
                mediaPlayer_loop.pause(); // pause the MediaPlayer
                mediaPlayer_loop.seekTo(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // A forced start zeroes the repeat count and removes the completion callback. The track
        // then plays once, with no repeats and no LoopListener call, until prepareLoop installs
        // the callback again.
        if (force) {
            setLoopCount(0);

            if (mediaPlayer_loop.isPlaying()) {
                try {
                    mediaPlayer_loop.pause(); // pause the MediaPlayer
                    mediaPlayer_loop.seekTo(0);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                try {
                    mediaPlayer_loop.setOnCompletionListener(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mediaPlayer_loop.setOnCompletionListener(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The data and alt sounds were cut off above and will not complete.
        loopPlaying = false;

        try {
            // start needs the player to be Prepared, Paused or PlaybackCompleted. After stopLoop,
            // loop_prepared is false, so the call ends in the retry path and never reaches this
            // line.
            mediaPlayer_loop.start();
        } catch (IllegalStateException e) {
            Log.e(TAG, "playMediaPlayer IOException = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Data MediaPlayer(mediaPlayer_data) - 중지하기.
     */
    public void stopData() {
        // Data MediaPlayer(mediaPlayer_data) - 중지하기.
        if (mediaPlayer_data != null && mediaPlayer_data.isPlaying()) {
            // Stopping differs from pausing: no position is kept, and playData cannot start the
            // player again until prepareData sets a source and prepares it.
            mediaPlayer_data.stop();
            loopPlaying = false;
        }
    }

    /**
     * Data MediaPlayer(mediaPlayer_data) - 종료하기.
     */
    public void releaseData() {

        // Same steps as releaseRaw for the data player. Afterwards setDataVolume, playData,
        // pauseData and stopData all return at once.
        if (mediaPlayer_data == null)
            return;

        // Data MediaPlayer(mediaPlayer_data) - 현재 재생 중일 경우
        if (mediaPlayer_data.isPlaying())
            mediaPlayer_data.stop(); // stop the MediaPlayer

        try {

            mediaPlayer_data.release(); // and release MediaPlayer resources.

            mediaPlayer_data = null;

        } catch (Exception e) {
            Log.e(TAG, "releaseMediaPlayer IOException = " + e.getMessage());

            e.printStackTrace();
        }
    }

    /**
     * Alt MediaPlayer(mediaPlayer_alt) - 일시 중지하기.
     */
    public void pauseAlt() {
        // Alt MediaPlayer(mediaPlayer_alt) - 재생 중일 경우
        if (mediaPlayer_alt != null && mediaPlayer_alt.isPlaying()) {
            // As with pauseData, playAlt rewinds only a clip that is sounding, so its start
            // continues from here. loopPlaying is cleared so that playLoop can go ahead.
            altPausePosition = mediaPlayer_alt.getCurrentPosition();
            mediaPlayer_alt.pause();
            loopPlaying = false;
        }
    }

    /**
     * Alt MediaPlayer(mediaPlayer_alt) - 중지하기.
     */
    public void stopAlt() {
        // Alt MediaPlayer(mediaPlayer_alt) - 중지하기.
        if (mediaPlayer_alt != null && mediaPlayer_alt.isPlaying()) {
            // After stop, the alt player needs prepareAlt before playAlt can start it.
            mediaPlayer_alt.stop();
            loopPlaying = false;
        }
    }

    /**
     * Alt MediaPlayer(mediaPlayer_alt) - 종료하기.
     */
    public void releaseAlt() {

        // Same steps as releaseRaw, applied to the alt player.
        if (mediaPlayer_alt == null)
            return;

        // Alt MediaPlayer(mediaPlayer_alt) - 현재 재생 중일 경우
        if (mediaPlayer_alt.isPlaying())
            mediaPlayer_alt.stop(); // stop the MediaPlayer

        try {

            mediaPlayer_alt.release(); // and release MediaPlayer resources.

            mediaPlayer_alt = null;

        } catch (Exception e) {
            Log.e(TAG, "releaseMediaPlayer IOException = " + e.getMessage());

            e.printStackTrace();
        }
    }

    /**
     * Loop MediaPlayer(mediaPlayer_loop)가 재생 중이거나 반복 재생이 남아 있는지 여부 판단하기.
     */
    public boolean isLoopPlaying() {
        // Returns true while the loop track sounds or repeats remain. Example: right after
        // prepareLoop with a positive Settings.repeatAudio it is already true, though nothing
        // plays. After the last pass, or after stopLoop, the count is 0 and it returns false
        // unless the track is still sounding.
        if (mediaPlayer_loop == null)
            return false;
        else{
            if(mediaPlayer_loop.isPlaying()){
                return true;
            }else if(loopCount > 0){
                return true;
            }
        }

        return false;
    }

    /**
     * Loop MediaPlayer(mediaPlayer_loop) - 일시 중지하기.
     */
    public void pauseLoop() {
        // loopCount is left untouched, so isLoopPlaying stays true while repeats remain. playLoop
        // resumes from the paused point because it rewinds only a track that is sounding.
        try {
            //재생 중일 경우
            if (mediaPlayer_loop != null && mediaPlayer_loop.isPlaying()) {
                loopPausePosition = mediaPlayer_loop.getCurrentPosition();
                mediaPlayer_loop.pause();
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loop MediaPlayer(mediaPlayer_loop) - 중지하기.
     */
    public void stopLoop() {
        try {

            // The count is zeroed first so that isLoopPlaying turns false and no further repeat
            // starts, even when the player is paused and stop is skipped.
            setLoopCount(0);

            // stop is attempted only after the prepared callback has run. A stopped player needs
            // prepareLoop again before playLoop can start it.
            if (mediaPlayer_loop != null && loop_prepared && mediaPlayer_loop.isPlaying()) {
                mediaPlayer_loop.stop();
                loop_prepared = false;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loop MediaPlayer(mediaPlayer_loop) - 종료하기.
     */
    public void releaseLoop() {

        // stop is skipped unless the prepared callback has run and the track is sounding. release
        // is called either way, and the field is then null.
        if (mediaPlayer_loop == null)
            return;

        if (loop_prepared && mediaPlayer_loop.isPlaying())
            mediaPlayer_loop.stop(); // stop the MediaPlayer

        try {

            mediaPlayer_loop.release(); // and release MediaPlayer resources.

            mediaPlayer_loop = null;

        } catch (Exception e) {
            Log.e(TAG, "releaseMediaPlayer IOException = " + e.getMessage());

            e.printStackTrace();
        }
    }

    /**
     * SoundPool - 정답
     */
    public void playCorrect() {
        // The clip is loaded here only while its id is still zero, that is after a failed load or
        // an unload. It then plays at half gain on both sides, with priority 1, no loop, and rate
        // playRate.
        if (muted) return;

        if (correctSoundId == 0) {
            try {
                AssetFileDescriptor assetFileDescriptor =  context.getResources().openRawResourceFd(R.raw.se_correct);
                correctSoundId = soundPool.load(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength(), 0);
                assetFileDescriptor.close();
            } catch (Resources.NotFoundException | IOException e) {
                e.printStackTrace();
            }
        }

        // SoundPool.play returns 0 when it cannot start the stream, for example while a clip
        // loaded just above is still decoding. That 0 is stored as the stream id.
        correctStreamId = soundPool.play(correctSoundId, 0.5f, 0.5f, 1, 0, playRate);
    }

    /**
     * Same as playCorrect for R.raw.se_incorrect, also at half gain.
     */
    public void playIncorrect() {
        if (muted) return;

        if (incorrectSoundId == 0) {
            try {
                AssetFileDescriptor assetFileDescriptor =  context.getResources().openRawResourceFd(R.raw.se_incorrect);
                incorrectSoundId = soundPool.load(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength(), 0);
                assetFileDescriptor.close();
            } catch (Resources.NotFoundException | IOException e) {
                e.printStackTrace();
            }
        }

        incorrectStreamId = soundPool.play(incorrectSoundId, 0.5f, 0.5f, 1, 0, playRate);
    }

    /**
     * Same on-demand load as playCorrect, but played at full gain.
     */
    public void playFinish() {
        if (muted) return;

        if (finishSoundId == 0) {
            try {
                AssetFileDescriptor assetFileDescriptor =  context.getResources().openRawResourceFd(R.raw.se_finish);
                finishSoundId = soundPool.load(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength(), 0);
                assetFileDescriptor.close();
            } catch (Resources.NotFoundException | IOException e) {
                e.printStackTrace();
            }
        }

        finishStreamId = soundPool.play(finishSoundId, 1, 1, 1, 0, playRate);
    }

    /**
     * Stops only the latest finish stream. Zero means playFinish has not produced a stream, so
     * there is nothing to stop. Stopping a stream that has already ended has no effect.
     */
    public void stopFinish(){

        if(finishStreamId == 0) return;
        soundPool.stop(finishStreamId);
    }

    /**
     * Same pattern as playCorrect at full gain, for R.raw.se_ready.
     */
    public void playReady() {
        if (muted) return;

        if (readySoundId == 0) {
            try {
                AssetFileDescriptor assetFileDescriptor =  context.getResources().openRawResourceFd(R.raw.se_ready);
                readySoundId = soundPool.load(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength(), 0);
                assetFileDescriptor.close();
            } catch (Resources.NotFoundException | IOException e) {
                e.printStackTrace();
            }
        }

        readyStreamId = soundPool.play(readySoundId, 1, 1, 1, 0, playRate);
    }

    /**
     * Same pattern at 0.7 gain. Its stream id is kept for stopTenSeconds.
     */
    public void playTenSeconds() {
        if (muted) return;

        if (tenSecondsSoundId == 0) {
            try {
                AssetFileDescriptor assetFileDescriptor =  context.getResources().openRawResourceFd(R.raw.se_ten_seconds);
                tenSecondsSoundId = soundPool.load(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength(), 0);
                assetFileDescriptor.close();
            } catch (Resources.NotFoundException | IOException e) {
                e.printStackTrace();
            }
        }

        tenSecondsStreamId = soundPool.play(tenSecondsSoundId, 0.7f, 0.7f, 1, 0, playRate);
        // float leftVolume, float rightVolume, priority, loop, rate
    }


    /**
     * Same rule as stopFinish, applied to the ten-seconds stream.
     */
    public void stopTenSeconds(){

        if(tenSecondsStreamId == 0) return;
            soundPool.stop(tenSecondsStreamId);
    }


    /**
     * Same pattern as playCorrect at full gain, for R.raw.se_three_out.
     */
    public void playThreeOut() {
        if (muted) return;

        if (threeOutSoundId == 0) {
            try {
                AssetFileDescriptor assetFileDescriptor =  context.getResources().openRawResourceFd(R.raw.se_three_out);
                threeOutSoundId = soundPool.load(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength(), 0);
                assetFileDescriptor.close();
            } catch (Resources.NotFoundException | IOException e) {
                e.printStackTrace();
            }
        }

        threeOutStreamId = soundPool.play(threeOutSoundId, 1, 1, 1, 0, playRate);
    }

    /**
     * Sound-Pool 종료하기.
     */
    public void releaseSoundPool() {

        // After release the field is null, and the unload methods then do nothing.
        if (soundPool == null)
            return;

        try{
            soundPool.release(); // release SoundPool resources.
            soundPool = null;

            Log.i(TAG, "releaseSoundPool");

        } catch (Exception e) {
            Log.e(TAG, "releaseSoundPool Exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Raises the device music stream by one step and shows the system volume panel. Unlike the
     * per-player gains set elsewhere, this changes the stream for every app.
     */
    public void volumeUp() {
        if (audioManager == null)
            return;

        try {
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        } catch (Exception e) {
            Log.e(TAG, "getAdjustVolumeUp Exception = " + e.getMessage());

            e.printStackTrace();
        }
    }

    /**
     * Lowers the music stream by one step, in the same way as volumeUp.
     */
    public void volumeDown() {
        if (audioManager == null)
            return;

        try {
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        } catch (Exception e) {
            Log.e(TAG, "getAdjustVolumeDown Exception = " + e.getMessage());

            e.printStackTrace();
        }
    }

    /**
     * The clips are unloaded before the pool is released, since unload needs a live pool. Each
     * release is wrapped separately so that one failure does not stop the rest. The singleton is
     * cleared last, so the next getInstance builds fresh players. muted is static and is kept.
     */
    public void releaseAll() {
        try
        {
            unloadAllSounds();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            try
            {
                releaseSoundPool();
            } catch(Exception e) {
                e.printStackTrace();
            }

            try
            {
                releaseRaw();
            } catch(Exception e) {
                e.printStackTrace();
            }

            try
            {
                releaseData();
            } catch(Exception e) {
                e.printStackTrace();
            }

            try
            {
                releaseAlt();
            } catch(Exception e) {
                e.printStackTrace();
            }

            try
            {
                releaseLoop();
            } catch(Exception e) {
                e.printStackTrace();
            }

            try
            {
                instance = null;
            } catch(Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e(TAG, "clearSoundPlayer Exception = " + e.getMessage());
            e.printStackTrace();
        }
    }
}

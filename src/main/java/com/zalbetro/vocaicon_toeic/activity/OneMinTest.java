/*
 * Runs a one-minute, four-choice vocabulary quiz with lives, combos and a saved best score. A
 * section tap or the quiz_unit intent extra sends msgStartGame, whose ReadyThread shows a
 * countdown and then calls startGame. startGame starts TimerThread through msgStart and loads the
 * first question with QuizLoadTask. TimerThread ticks once a second and waits on pauseLock while
 * paused; EventHandler, on the main thread, sets running and paused for start, pause, resume,
 * lock, unlock and end. A tapped choice locks the timer, scores and animates, then queues the next
 * load, whose completion unlocks it; running out of lives or time sends msgEnd, which leads to the
 * finish frame.
 */
package com.zalbetro.vocaicon_toeic.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbetro.common.TypefaceManager;
import com.zalbetro.vocaicon_toeic.config.Settings;
import com.zalbetro.vocaicon_toeic.database.VocaDatabase;
import com.zalbetro.vocaicon_toeic.preference.AppPreferences;
import com.zalbetro.vocaicon_toeic.model.WordItem;
import com.zalbetro.vocaicon_toeic.sound.SoundPlayer;
import com.zalbetro.vocaicon_toeic2.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * timeLeft, chances, CHANCE_TIME and heartCounter are static, so their values are shared by every
 * instance of this activity. msgStart, startGame and retry re-initialise them at the start of each
 * game.
 */
public class OneMinTest extends BaseActivity {


    private Toolbar toolbar;

    private FrameLayout loadingFrame;
    private FrameLayout pauseFrame;
    private FrameLayout finishFrame;
    private FrameLayout selectFrame;
    private FrameLayout readyFrame;

    private TextView pauseTextView;

    private ImageView lifeImage;
    private MenuItem resumeMenuItem;

    /**
     * Holds the five overlay frames in the order bindFrames adds them. setFrameVisible walks this
     * list so that at most one overlay is visible at a time.
     */
    private ArrayList<View> frameList;

    private SoundPlayer soundPlayer;
    private VocaDatabase wordSource;
    private AppPreferences scoreStore;

    /**
     * Set when a section button is accepted, so a second tap cannot start another ReadyThread.
     * Only the section-mode retry path clears it.
     */
    private boolean isAnswering = false;
    /**
     * isUnitQuiz, unitIndex and isReviewQuiz are set once in onWindowFocusChanged. They choose
     * which query QuizLoadTask runs when it reloads the word list.
     */
    private boolean isUnitQuiz;
    private int unitIndex = 0;
    private boolean isReviewQuiz;

    /**
     * The values are set as view tags in bindFrames, and setFrameVisible compares against them to
     * pick the frame to show.
     */
    public enum FrameTag{
        oneminLoadingFrameLayout,
        oneminPauseFrameLayout,
        oneminfinishFrameLayout,
        oneminSelectSectionFrameLayout,
        oneminReadyFrameLayout
    }
    private EventHandler handler;
    /**
     * Seconds left in the game. TimerThread decrements it and the choice listener adds bonus time,
     * each inside pauseLock.
     */
    private static int timeLeft;

    /**
     * Monitor for the TimerThread wait loop and for updates to timeLeft. Any change to paused that
     * must wake the thread has to be made under this lock, followed by notifyAll.
     */
    private Object pauseLock = new Object();
    private Thread timerThread;
    private Thread readyThread;
    /**
     * Game length in seconds. It is also the progress bar maximum, so one bar step equals one
     * second.
     */
    private final int maxTime = 60;

    private static int initialChances = 3;
    /**
     * Lives left. loseLife decrements it, startGame resets it to 3, and TimerThread ends the game
     * when it equals 0.
     */
    private static int chances = initialChances;

    /**
     * Message codes passed to EventHandler.handleMessage through the what field.
     */
    public final int msgStart = 1001;
    public final int msgPause = 1002;
    public final int msgResume = 1003;
    public final int msgEnd = 1004;
    public final int msgProgress = 1005;

    public final int msgShowCount = 1007;

    public final int msgToggle = 1009;
    public final int msgReserved = 1011;

    public final int msgStartGame = 1012;
    public final int msgNoop = 1013;
    public final int msgLock = 1014;
    public final int msgUnlock = 1015;


    /**
     * True from msgStart until msgEnd. It is the TimerThread loop condition, and loadWordsRunnable
     * and the choice listener check it before acting.
     */
    private boolean running = false;
    /**
     * While true, TimerThread waits on pauseLock instead of counting down. It is set both by user
     * pauses and by the short lock taken during an answer.
     */
    private boolean paused = false;
    /**
     * Set while a ResumeThread is in flight, so repeated toggles do not start another one.
     */
    private boolean resumeIconPending = false;
    /**
     * Lets onWindowFocusChanged read the intent only on the first focus gain, not on every return
     * to the screen.
     */
    private boolean firstFocus = true;

    private ProgressBar progressBar;
    private ImageView readyCountImage;

    // Section UI
    private LinearLayout bottomLayout;
    private ImageView heartImage;
    private ImageView answerImage;
    private TextView scoreText;
    private TextView comboText;
    private LinearLayout scoreLayout;
    private LinearLayout comboLayout;
    private TranslateAnimation comboAnimation;
    private TranslateAnimation scoreAnimation;
    private TextView bonusText;
    private TranslateAnimation heartAnimation;

    // Quiz
    private Button choiceButton1;
    private Button choiceButton2;
    private Button choiceButton3;
    private Button choiceButton4;
    /**
     * Section passed to QuizLoadTask: 1 to 4 for section buttons 1 to 4 and 0 for button 5.
     */
    private int selectedMode = 1;
    private TextView englishText;
    private ArrayList<WordItem> words;
    /**
     * QuizLoadTask returns false once currentIndex reaches wordCount, which ends the game with the
     * last-quiz toast.
     */
    private int wordCount = 0;
    private int currentIndex = 0;
    /**
     * Text of the correct choice for the current question. A tap is judged by comparing the button
     * text to this string.
     */
    private String korAnswer = "";

    // Select UI
    private TextView selectTitleText;
    private Button selectButton1;
    private Button selectButton2;
    private Button selectButton3;
    private Button selectButton4;
    private Button selectButton5;

    /** True when only the fifth section button may be used. */
    private boolean liteLocked;

    // Finish UI
    private Button retryButton;
    private Button finishButton;
    private TextView finishScoreTitle;
    private TextView finishScore;
    private TextView finishNewBest;
    /**
     * When true, the next QuizLoadTask queries and reshuffles the word list before picking a
     * question.
     */
    private boolean needsLoad = true;
    /**
     * Marks a pause the user or backgrounding asked for. It stops onPostExecute from sending
     * msgUnlock and stops onPreExecute from hiding the pause frame.
     */
    private boolean pausedByUser = false;
    /**
     * Set by msgLock, meaning paused only because an answer is being revealed. msgToggle uses it
     * to tell an answer lock from a user pause.
     */
    private boolean pausePending = false;


    // Best score
    private int savedBestScore = 0;

    // Score counter
    private int score = 0;
    private int comboCount = 0;
    private boolean lastAnswerCorrect = false;
    private final int comboStep = 2;
    /**
     * Seconds at or below which a correct answer earns the +2 second bonus.
     */
    private final int bonusTimeLimit = 30;

    /**
     * Chooses between the finish sound and the three-out sound in playResultSound.
     */
    private boolean finishedByTime = false;
    /**
     * True between onPause and onResume. It silences sound calls and makes TimerThread request a
     * pause.
     */
    private boolean inBackground = false;

    /**
     * Pixel width available to the English word. onPostExecute shrinks the text size when the word
     * measures wider than this.
     */
    private int textWidth = 0;

    /**
     * Dims and locks section buttons 1 to 4 when the Lite check applies.
     */
    private void applyLiteLock() {
        // Returns early until bindSelectViews has run, because the Runnable below dims the select
        // buttons.
        if (selectButton1 == null) {
            return;
        }
        if (!Settings.isPhone) {
            return;
        }
        if (scoreStore == null) {
            return;
        }
        // Locks when a required purchase is not made, or when the stored app version is null or
        // the text "false". Only this method writes liteLocked, so once set it stays true for this
        // activity.
        String appVersion = scoreStore.getAppVersion();
        boolean isPromoted = Settings.purchaseRequired && !Settings.purchased;
        if (isPromoted || appVersion == null || appVersion.equals("false")) {
            liteLocked = true;
            runOnUiThread(new Runnable() {
                public void run() {
                    // Honeycomb and later use setAlpha. Older releases fake the half alpha with a
                    // 1 ms AlphaAnimation that keeps its end state through setFillAfter.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        selectButton1.setAlpha(0.5f);
                        selectButton2.setAlpha(0.5f);
                        selectButton3.setAlpha(0.5f);
                        selectButton4.setAlpha(0.5f);
                    } else {
                        AlphaAnimation a = new AlphaAnimation(1.0f, 0.5f);
                        a.setDuration(1);
                        a.setFillAfter(true);
                        selectButton1.startAnimation(a);
                        selectButton2.startAnimation(a);
                        selectButton3.startAnimation(a);
                        selectButton4.startAnimation(a);
                    }
                }
            });
        }
    }

    /**
     * Click listener for the five section buttons. It picks selectedMode and starts the ready
     * countdown.
     */
    View.OnClickListener answerListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = ((Button) v).getId();
            // When locked, only the fifth section button is allowed.
            if (liteLocked && id != R.id.onemin_select_button5) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(OneMinTest.this, getString(R.string.quiz_no_lite), Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            if (isAnswering) {
                return;
            } else {
                isAnswering = true;
            }
            // A new section needs a fresh word list, so the next QuizLoadTask queries and shuffles
            // again.
            needsLoad = true;
            switch (id) {
                case R.id.onemin_select_button1:
                    selectedMode = 1;
                    break;
                case R.id.onemin_select_button2:
                    selectedMode = 2;
                    break;
                case R.id.onemin_select_button3:
                    selectedMode = 3;
                    break;
                case R.id.onemin_select_button4:
                    selectedMode = 4;
                    break;
                case R.id.onemin_select_button5:
                    // Button 5 maps to section 0, which is the section allowed under the Lite
                    // lock.
                    selectedMode = 0;
                    break;
            }
            // Goes through EventHandler, which starts ReadyThread, and ReadyThread later calls
            // startGame.
            handler.sendEmptyMessage(msgStartGame);
        }
    };

    /**
     * Fetches and shuffles the word list when needsLoad is set, then builds one question. The
     * parameter is the section number, used only outside unit and review quizzes.
     */
    private class QuizLoadTask extends AsyncTask<Integer, Integer, Boolean> {
        private String englishWord = "";
        private ArrayList<String> choices;

        /**
         * Runs off the UI thread but writes the activity fields words, wordCount and korAnswer,
         * which onPostExecute and the choice listener read later.
         */
        protected Boolean doInBackground(Integer... mode) {

            Log.i("vocaicon_debug", "doInBackground");
            if (needsLoad) {
                needsLoad = false;
                // Load words by unit, bookmarks or section; then count and shuffle.
                if (isUnitQuiz) {
                    words = wordSource.getContentsByUnit2(unitIndex);
                } else if (isReviewQuiz) {
                    words = wordSource.getBookmarked();
                } else {
                    words = wordSource.getContentsBySection(mode[0]);
                }
                // An empty list gives wordCount 0, so the check below fails and the game ends at
                // once with the last-quiz toast.
                wordCount = words.size();
                Collections.shuffle(words);
            }
            // currentIndex advances only in onPostExecute. For example, with 40 words the 41st
            // load returns false.
            if (wordCount > currentIndex) {
                // Pick the next question.
                choices = new ArrayList<String>();
                englishWord = words.get(currentIndex).getWordEn1();

                // Four choices: one answer plus three distractors.
                korAnswer = words.get(currentIndex).getQCorrect().trim();
                choices.add(korAnswer);
                choices.add(words.get(currentIndex).getQWrong1().trim());
                choices.add(words.get(currentIndex).getQWrong2().trim());
                choices.add(words.get(currentIndex).getQWrong3().trim());
                // The correct answer is later found by text, so a distractor whose trimmed text
                // equals the answer also counts as correct and stays opaque in revealAnswer.
                Collections.shuffle(choices);
                return true;
            } else {
                return false;
            }
        }

        /**
         * Runs on the UI thread before the load, so runOnUiThread here executes at once. It clears
         * the previous question's dimming and hides the answer, combo, score and counter overlays.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("vocaicon_debug", "inPreExecute");
            resetChoices();
            // Reset state.
            runOnUiThread(new Runnable() {
                public void run() {
                    heartImage.setVisibility(View.INVISIBLE);
                    answerImage.setVisibility(View.INVISIBLE);
                    comboLayout.setVisibility(View.INVISIBLE);
                    scoreLayout.setVisibility(View.INVISIBLE);
                }
            });
            // Skipped during a user pause, so the pause frame stays up instead of being replaced
            // by the loading frame.
            if (!pausedByUser) {
                loadingFrame.setVisibility(View.INVISIBLE);
                pauseFrame.setVisibility(View.INVISIBLE);
                finishFrame.setVisibility(View.INVISIBLE);
                selectFrame.setVisibility(View.INVISIBLE);
                readyFrame.setVisibility(View.INVISIBLE);
                loadingFrame.setVisibility(View.VISIBLE);
            }
        }

        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            Log.i("vocaicon_debug", "onPostExecute");
            // Choices become clickable again only after a successful load; revealAnswer turned
            // them off.
            if (success) {
                setChoicesClickable(true);

                // Original text size (sp -> px).
                int maxSize = getResources().getDimensionPixelSize(R.dimen.quiz_middle_text_size);
                // Reset font size.
                englishText.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize);

                // Use TextView font size instead of TextPaint.
                float orgTextSize = englishText.getTextSize();

                // Display text.
                englishText.setText(englishWord);

                // Use TextPaint font size for measuring.
                englishText.getPaint().setTextSize(orgTextSize);

                float textLength = englishText.getPaint().measureText(englishWord);
                // Shrinks by the overflow ratio. For example, a 600 px word in a 400 px box gives
                // ratio 1.5, so 60 px text becomes 40 px and the word just fits.
                if (textLength > textWidth) {
                    float ratio = textLength / (float) textWidth;
                    float scaleSpSize = (float) orgTextSize / ratio;
                    englishText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSpSize);
                }
                // Apply choices.
                choiceButton1.setText(choices.get(0));
                choiceButton2.setText(choices.get(1));
                choiceButton3.setText(choices.get(2));
                choiceButton4.setText(choices.get(3));

                // Advances only after a question is shown, so a question whose load fails is not
                // counted.
                currentIndex++;

                setChoicesClickable(true);

                // Releases the timer lock taken by msgLock when the previous answer was tapped. A
                // user pause is left in place, and the user resumes it from the toolbar.
                if (!pausedByUser) {
                    handler.sendEmptyMessage(msgUnlock);
                }

            } else {
                // Running out of words ends the game the same way running out of time does.
                Toast.makeText(OneMinTest.this, getString(R.string.last_quiz), Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(msgEnd);
            }

            if (!pausedByUser) {
                loadingFrame.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Keeps the stored record unless the new score is lower. An equal score is written again,
     * which leaves the value unchanged.
     */
    private void saveScore(int score) {
        if (scoreStore == null) {
            return;
        }
        // Only save a higher score.
        int pastBestScore = loadBestScore();
        if (score < pastBestScore) {
            return;
        }
        savedBestScore = score;
        scoreStore.setQuizRecord(score);
    }

    /**
     * Also refreshes savedBestScore. With no AppPreferences it reports 0, so any positive score
     * counts as a new best.
     */
    private int loadBestScore() {
        savedBestScore = 0;
        if (scoreStore == null) {
            return savedBestScore;
        }
        savedBestScore = scoreStore.getQuizRecord();
        return savedBestScore;
    }

    /**
     * Strictly greater, so tying the record is not a new best. It must run before saveScore, or
     * the just-saved score would be compared with itself.
     */
    private boolean isNewBest() {
        int bestScore = loadBestScore();
        if (score > bestScore) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scores the last answer. A correct answer is worth 100, plus comboCount × 100 from the second
     * correct answer in a row. For example, three correct answers give 100, then 300, then 400, a
     * total of 800. A wrong answer adds 0 and resets the combo.
     */
    private void updateScore() {
        int amount = 0;
        if (lastAnswerCorrect) {
            comboCount++;
            amount = 100;
        } else {
            comboCount = 0;
        }

        if (comboCount > 1) {
            amount += comboCount * 100;
        }
        score += amount;

        // The combo badge animates only for a streak of two or more. The score text always slides
        // in with the new total.
        runOnUiThread(new Runnable() {
            public void run() {
                if (comboCount > 1) {
                    String comboString = String.valueOf(comboCount);
                    comboText.setText(comboString);
                    comboAnimation.setDuration(500);
                    comboAnimation.setStartTime(System.currentTimeMillis());
                    comboAnimation.setStartOffset(0);
                    comboAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                            comboLayout.setVisibility(View.VISIBLE);
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                        }
                    });
                    comboLayout.startAnimation(comboAnimation);
                } else {
                    comboLayout.setVisibility(View.INVISIBLE);
                }
                String scoreString = String.valueOf(score);
                scoreText.setText(scoreString);

                scoreAnimation.setDuration(500);
                scoreAnimation.setStartTime(System.currentTimeMillis());
                scoreAnimation.setStartOffset(0);
                scoreAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        scoreLayout.setVisibility(View.VISIBLE);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                    }
                });
                scoreLayout.startAnimation(scoreAnimation);

            }
        });
    }

    /**
     * Undoes the dimming left by revealAnswer. It casts every child of bottomLayout to Button, so
     * that layout must hold only the choice buttons.
     */
    private void resetChoices() {
        int count = bottomLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            Button choice = (Button) bottomLayout.getChildAt(i);
            choice.clearAnimation();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                choice.setAlpha(1.0f);
            } else {
                // Before Honeycomb, a 1.0 to 1.0 fill-after animation replaces the earlier
                // half-alpha fill-after animation, which restores full opacity.
                AlphaAnimation alpha = new AlphaAnimation(1.0f, 1.0f);
                alpha.setDuration(1);
                alpha.setFillAfter(true);
                choice.startAnimation(alpha);
            }
        }
    }

    /**
     * Handles the finish frame: retry starts a new game, and finish closes the activity.
     */
    View.OnClickListener finishListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = ((Button) v).getId();
            switch (id) {
                case R.id.onemin_finish_button_retry:
                    // Initialize state.
                    // Reset UI.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            englishText.setText("");
                            choiceButton1.setText("");
                            choiceButton2.setText("");
                            choiceButton3.setText("");
                            choiceButton4.setText("");

                            // The resets run on the UI thread. Setting the bar to maxTime shows a
                            // full minute until the new timer's first tick.
                            score = 0;
                            comboCount = 0;
                            heartCounter = CHANCE_TIME;
                            currentIndex = 0;
                            progressBar.setProgress(maxTime);
                        }
                    });
                    // Unit and review quizzes skip section selection, reshuffle the same source
                    // and go straight to the ready countdown. Section quizzes return to the select
                    // frame, where answerListener sets needsLoad.
                    if (isUnitQuiz || isReviewQuiz) {
                        needsLoad = true;
                        handler.sendEmptyMessage(msgStartGame);
                    } else {
                        // Clearing isAnswering lets answerListener accept the next section tap.
                        isAnswering = false;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                applyLiteLock();
                                setFrameVisible(FrameTag.oneminSelectSectionFrameLayout, true);
                            }
                        });
                    }
                    break;
                case R.id.onemin_finish_button_finish:
                    finish();
                    break;
            }
        }
    };

    /**
     * Binds the five section buttons to answerListener. applyLiteLock runs last because it needs
     * these buttons and scoreStore, which onCreate sets up earlier.
     */
    private void bindSelectViews() {
        selectTitleText = (TextView) findViewById(R.id.onemin_select_title_text);
        selectTitleText.setIncludeFontPadding(false);
        selectTitleText.setTypeface(TypefaceManager.getInstance(this).getDinBold());

        selectButton1 = (Button) findViewById(R.id.onemin_select_button1);
        selectButton1.setOnClickListener(answerListener);
        selectButton1.setIncludeFontPadding(false);
        selectButton1.setTypeface(TypefaceManager.getInstance(this).getNanumGothicBold());
        selectButton2 = (Button) findViewById(R.id.onemin_select_button2);
        selectButton2.setOnClickListener(answerListener);
        selectButton2.setIncludeFontPadding(false);
        selectButton2.setTypeface(TypefaceManager.getInstance(this).getNanumGothicBold());
        selectButton3 = (Button) findViewById(R.id.onemin_select_button3);
        selectButton3.setOnClickListener(answerListener);
        selectButton3.setIncludeFontPadding(false);
        selectButton3.setTypeface(TypefaceManager.getInstance(this).getNanumGothicBold());
        selectButton4 = (Button) findViewById(R.id.onemin_select_button4);
        selectButton4.setOnClickListener(answerListener);
        selectButton4.setIncludeFontPadding(false);
        selectButton4.setTypeface(TypefaceManager.getInstance(this).getNanumGothicBold());
        selectButton5 = (Button) findViewById(R.id.onemin_select_button5);
        selectButton5.setOnClickListener(answerListener);
        selectButton5.setIncludeFontPadding(false);
        selectButton5.setTypeface(TypefaceManager.getInstance(this).getNanumGothicBold());
        applyLiteLock();
    }

    /**
     * Binds the retry and finish buttons to finishListener.
     */
    private void bindFinishButtons() {
        retryButton = (Button) findViewById(R.id.onemin_finish_button_retry);
        retryButton.setOnClickListener(finishListener);
        retryButton.setIncludeFontPadding(false);
        retryButton.setTypeface(TypefaceManager.getInstance(this).getNanumGothicBold());

        finishButton = (Button) findViewById(R.id.onemin_finish_button_finish);
        finishButton.setOnClickListener(finishListener);
        finishButton.setIncludeFontPadding(false);
        finishButton.setTypeface(TypefaceManager.getInstance(this).getNanumGothicBold());
    }

    /**
     * Keeps the choice opaque when isOX is set, otherwise dims it to half alpha.
     */
    private void animateChoice(Button target, Animation.AnimationListener listener, boolean isOX) {
        // The AnimationSet with a shared duration is what the reveal listener waits on.
        // setFillAfter keeps the final alpha until resetChoices clears it for the next question.
        AnimationSet set = new AnimationSet(false);
        Animation alpha;
        if (isOX) {
            alpha = new AlphaAnimation(1.0f, 1.0f);
        } else {
            alpha = new AlphaAnimation(1.0f, 0.5f);
        }
        set.addAnimation(alpha);
        set.setAnimationListener(listener);
        set.setStartTime(System.currentTimeMillis());
        set.setDuration(Settings.choiceAnimationDuration);
        set.setFillAfter(true);
        target.startAnimation(set);
    }

    /**
     * Handles a tap on one of the four answer buttons.
     */
    View.OnClickListener choiceListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Ignores taps once time is up, before the game runs, or when no live TimerThread
            // exists, for example on the finish frame or after the thread has exited.
            if (timeLeft <= 0) {
                return;
            }
            if (!running) {
                return;
            }
            if (timerThread != null) {
                if (timerThread == null || timerThread.isAlive() == true) {
                    // continue
                } else {
                    return;
                }
            } else {
                return;
            }

            // Pause timer while answering.
            handler.sendEmptyMessage(msgLock);

            // Reset the heart counter when a choice is tapped.
            heartCounter = CHANCE_TIME;

            String userAnswer = ((Button) v).getText().toString();
            boolean isLost = false;
            if (userAnswer.equals(korAnswer)) {
                if (Settings.soundEnabled) {
                    if (!inBackground) {
                        soundPlayer.playCorrect();
                    }
                }
                lastAnswerCorrect = true;
            } else {
                if (Settings.soundEnabled) {
                    if (!inBackground) {
                        soundPlayer.playIncorrect();
                    }
                }
                lastAnswerCorrect = false;
                isLost = true;
            }

            // Show O/X and apply bonus time.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (lastAnswerCorrect) {
                        answerImage.setImageResource(R.drawable.one_1min_o);

                        // Correct answer adds +2 seconds.
                        if (timeLeft <= bonusTimeLimit) {
                            // TimerThread decrements timeLeft under the same lock, so the addition
                            // cannot be lost.
                            synchronized (pauseLock) {
                                timeLeft += 2;
                            }
                            bonusText.setText("+2");
                            bonusText.setVisibility(View.VISIBLE);
                            // A Handler made here belongs to the main looper, which hides the +2
                            // label half a second later.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    bonusText.setVisibility(View.INVISIBLE);
                                }
                            }, 500);
                        }
                    } else {
                        answerImage.setImageResource(R.drawable.one_1min_x);
                    }
                    answerImage.setVisibility(View.VISIBLE);
                }
            });

            // Update score.
            updateScore();

            // Change choice styling before loading the next word.
            revealAnswer(isLost);
        }
    };

    /**
     * Assumes, like resetChoices, that every child of bottomLayout is a Button.
     */
    protected void setChoicesClickable(boolean clickable) {
        int count = bottomLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            Button choice = (Button) bottomLayout.getChildAt(i);
            choice.setClickable(clickable);
        }
    }

    /**
     * Removing the pending callback first keeps at most one delayed load queued. The next question
     * arrives 500 ms after the reveal.
     */
    private void scheduleLoad() {
        handler.removeCallbacks(loadWordsRunnable);
        handler.postDelayed(loadWordsRunnable, 500);
    }

    /**
     * Dims every wrong choice and keeps the correct one opaque. Only the last child's listener
     * acts on animation end, so the life loss and the next load happen once per answer.
     */
    protected void revealAnswer(final boolean isLost) {
        int count = bottomLayout.getChildCount();
        final int visibleCount = count - 1;
        for (int i = 0; i < count; i++) {
            final int index = i;
            Button choice = (Button) bottomLayout.getChildAt(i);
            // Turning off clicks at once stops a second tap during the animation from being
            // scored.
            choice.setClickable(false);
            String word = choice.getText().toString();

            Animation.AnimationListener listener = new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // All four animations share one duration, so the last child ending means the
                    // reveal is finished.
                    if (index == visibleCount) {
                        if (isLost) {
                            loseLife();
                        }
                        scheduleLoad();
                    }
                }
            };
            if (word.equals(korAnswer)) {
                // The correct choice stays opaque.
                animateChoice(choice, listener, true);
            } else {
                // The other choices are dimmed.
                animateChoice(choice, listener, false);
            }
        }

    }

    /**
     * Loads the next word while the game is running.
     */
    Runnable loadWordsRunnable = new Runnable() {
        // The running check drops a load queued just before the game ended, so no question appears
        // over the finish frame.
        public void run() {
            if (running) {
                new QuizLoadTask().execute(selectedMode);
            }
        }
    };

    /**
     * Binds the question text, the four answer buttons, the status images and the score, combo and
     * bonus texts.
     */
    protected void bindGameViews() {
        bottomLayout = (LinearLayout) findViewById(R.id.onemin_bottomLinearLayout);

        englishText = (TextView) findViewById(R.id.onemin_eng_textView);
        englishText.setIncludeFontPadding(false);
        englishText.setTypeface(TypefaceManager.getInstance(this).getRobotoBold());

        choiceButton1 = (Button) findViewById(R.id.oneminButton1);
        choiceButton1.setOnClickListener(choiceListener);
        choiceButton1.setIncludeFontPadding(false);
        choiceButton1.setTypeface(TypefaceManager.getInstance(this).getNanumGothicBold());
        choiceButton2 = (Button) findViewById(R.id.oneminButton2);
        choiceButton2.setOnClickListener(choiceListener);
        choiceButton2.setIncludeFontPadding(false);
        choiceButton2.setTypeface(TypefaceManager.getInstance(this).getNanumGothicBold());
        choiceButton3 = (Button) findViewById(R.id.oneminButton3);
        choiceButton3.setOnClickListener(choiceListener);
        choiceButton3.setIncludeFontPadding(false);
        choiceButton3.setTypeface(TypefaceManager.getInstance(this).getNanumGothicBold());
        choiceButton4 = (Button) findViewById(R.id.oneminButton4);
        choiceButton4.setOnClickListener(choiceListener);
        choiceButton4.setIncludeFontPadding(false);
        choiceButton4.setTypeface(TypefaceManager.getInstance(this).getNanumGothicBold());

        pauseTextView = (TextView) findViewById(R.id.oneminPauseTextView);
        lifeImage = (ImageView) findViewById(R.id.onemin_life_imageView);

        // Choices stay unclickable until QuizLoadTask shows the first question.
        setChoicesClickable(false);
        readyCountImage = (ImageView) findViewById(R.id.oneminReadyCountImageView);

        heartImage = (ImageView) findViewById(R.id.omemin_heartcount_imageview);
        answerImage = (ImageView) findViewById(R.id.omemin_ox_imageview);
        scoreLayout = (LinearLayout) findViewById(R.id.onemin_eng_currentScore_layout);
        comboLayout = (LinearLayout) findViewById(R.id.onemin_eng_combo_layout);
        comboText = (TextView) findViewById(R.id.onemin_eng_combo);
        scoreText = (TextView) findViewById(R.id.onemin_eng_currentScore);
        scoreText.setIncludeFontPadding(false);
        scoreText.setTypeface(TypefaceManager.getInstance(this).getRobotoRegular());
        bonusText = (TextView) findViewById(R.id.onemin_bonus_textview);
        bonusText.setIncludeFontPadding(false);
        bonusText.setTypeface(TypefaceManager.getInstance(this).getRobotoRegular());

    }

    /**
     * Binds the five overlay frames and the finish texts, tagging each frame with its FrameTag for
     * setFrameVisible.
     */
    protected void bindFrames() {
        // A visible frame consumes touches.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getVisibility() == View.VISIBLE) {
                    return true;
                }
                return false;
            }
        };
        frameList = new ArrayList<View>();

        loadingFrame = (FrameLayout) findViewById(R.id.oneminLoadingFrameLayout);
        loadingFrame.setTag(FrameTag.oneminLoadingFrameLayout);
        loadingFrame.setOnTouchListener(touchListener);
        frameList.add(loadingFrame);

        pauseFrame = (FrameLayout) findViewById(R.id.oneminPauseFrameLayout);
        pauseFrame.setTag(FrameTag.oneminPauseFrameLayout);
        pauseFrame.setOnTouchListener(touchListener);
        frameList.add(pauseFrame);

        finishFrame = (FrameLayout) findViewById(R.id.oneminfinishFrameLayout);
        finishFrame.setTag(FrameTag.oneminfinishFrameLayout);
        finishFrame.setOnTouchListener(touchListener);
        frameList.add(finishFrame);

        selectFrame = (FrameLayout) findViewById(R.id.oneminSelectSectionFrameLayout);
        selectFrame.setTag(FrameTag.oneminSelectSectionFrameLayout);
        selectFrame.setOnTouchListener(touchListener);
        frameList.add(selectFrame);

        readyFrame = (FrameLayout) findViewById(R.id.oneminReadyFrameLayout);
        readyFrame.setTag(FrameTag.oneminReadyFrameLayout);
        readyFrame.setOnTouchListener(touchListener);
        frameList.add(readyFrame);

        // Finish
        finishScoreTitle = (TextView) findViewById(R.id.onemin_finish_textview_scoretitle_title);
        finishScoreTitle.setIncludeFontPadding(false);
        finishScoreTitle.setTypeface(TypefaceManager.getInstance(this).getRobotoBold());
        finishScore = (TextView) findViewById(R.id.onemin_finish_textview_score_title);
        finishScore.setIncludeFontPadding(false);
        finishScore.setTypeface(TypefaceManager.getInstance(this).getRobotoBold());
        finishNewBest = (TextView) findViewById(R.id.onemin_finish_textview_new);
        finishNewBest.setIncludeFontPadding(false);
        finishNewBest.setTypeface(TypefaceManager.getInstance(this).getRobotoBold());
    }

    /**
     * With show true, only the frame whose tag matches is made visible. With show false, every
     * frame is hidden, not only the named one; msgResume relies on this to clear all overlays.
     */
    protected void setFrameVisible(FrameTag visibleFrameTag, boolean show) {
        int max = frameList.size();
        for (int i = 0; i < max; i++) {
            View frame = frameList.get(i);
            if (show && ((FrameTag) frame.getTag()) == visibleFrameTag) {
                frame.setVisibility(View.VISIBLE);
            } else {
                frame.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Start game
     */
    protected void startGame() {
        // Resets the per-game flags and lives, then starts the timer through msgStart and loads
        // the first question in parallel. It must run on the UI thread, which ReadyThread ensures,
        // because QuizLoadTask must be executed there.
        finishedByTime = false;
        pausedByUser = false;
        chances = 3;
        showLives(3);
        handler.sendEmptyMessage(msgStart);
        new QuizLoadTask().execute(selectedMode);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Game clock. Each loop sleeps one second, waits while paused, advances the idle counter and
     * the game time, then checks the end conditions. After the loop it shows the result.
     */
    private class TimerThread extends Thread {
        @Override
        public void run() {
            while (running) {

                // Backgrounding is turned into a user pause, so after the sleep below the thread
                // parks until the user resumes from the toolbar.
                if (inBackground) {
                    pausedByUser = true;
                    handler.sendEmptyMessage(msgPause);
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Wait while paused from the toolbar or by leaving the screen.
                synchronized (pauseLock) {
                    // paused is re-checked under pauseLock after every wake-up, so a notify without
                    // paused being cleared keeps the thread waiting. Resuming needs paused cleared
                    // and notifyAll called under pauseLock, as msgResume, msgUnlock and msgEnd do.
                    while (paused) {
                        try {
                            pauseLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // msgEnd clears running and wakes a parked thread, so this check is what lets a
                // paused game finish without another tick.
                if (!running) {
                    break;
                }


                // Show the countdown for the last seconds of the current question.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Uses the counter before this tick's decrement, so the 3, 2 and 1 images
                        // appear on the last three seconds before a life is lost.
                        if (heartCounter < 4 && heartCounter > 0) {
                            if (heartCounter == 3) {
                                heartImage.setImageResource(R.drawable.one_counter3);
                                heartImage.setVisibility(View.VISIBLE);
                            } else if (heartCounter == 2) {
                                heartImage.setImageResource(R.drawable.one_counter2);
                                heartImage.setVisibility(View.VISIBLE);
                            } else {
                                heartImage.setImageResource(R.drawable.one_counter1);
                                heartImage.setVisibility(View.VISIBLE);
                            }
                        } else {
                            heartImage.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                // Tracing from a reset value of 10 with no taps: ticks 1 to 7 show nothing, ticks
                // 8 to 10 show 3, 2 and 1, and on tick 10 the counter hits 0, resets to 10 and one
                // life is lost.
                heartCounter--;
                if (heartCounter <= 0) {
                    heartCounter = CHANCE_TIME;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            loseLife();
                        }
                    });
                }

                Log.i("vocaicon_debug", "Thread ~ " + timeLeft);

                if (handler != null) {
                    Message m = new Message();
                    m.what = msgProgress;
                    synchronized (pauseLock) {
                        // The postfix decrement sends the value from before this tick. For
                        // example, the first tick sends 60 to the bar and leaves timeLeft at 59.
                        m.arg1 = timeLeft--;
                    }
                    handler.sendMessage(m);
                }

                // Play the ten-second warning for the final ten seconds.
                if (timeLeft == 9) {
                    if (Settings.soundEnabled && !inBackground) {
                        soundPlayer.stopTenSeconds();
                        soundPlayer.playTenSeconds();
                    }
                }

                // msgEnd only clears running on the main thread. The loop then exits at its next
                // check and falls through to the result code below.
                if (chances == 0 || timeLeft == 0) {
                    if (Settings.soundEnabled) {
                        if (!inBackground) {
                            soundPlayer.stopTenSeconds();
                        }
                    }
                    if (handler != null) {
                        // End the game.
                        handler.sendEmptyMessage(msgEnd);
                    }
                }
            }

            // Finish the game, including timer cleanup.

            try {
                // A one-second pause before the result screen lets the last tick and any life-loss
                // animation finish.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                if (!inBackground) {
                    soundPlayer.stopTenSeconds();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Formats and shows the score on the UI thread, comparing with the best before saving
            // so a new record is detected.
            runOnUiThread(new Runnable() {
                public void run() {
                    playResultSound();

                    String scoreString = String.valueOf(score);
                    int len = scoreString.length();
                    // Adds thousands separators once the score has more than three digits. For
                    // example, 12300 becomes "12,300", while 900 stays "900".
                    if (scoreString != null && len > 3) {
                        DecimalFormat df = new DecimalFormat("#,###");
                        scoreString = df.format(score);
                    }

                    finishScore.setText(scoreString);
                    if (isNewBest()) {
                        finishNewBest.setVisibility(View.VISIBLE);
                    } else {
                        finishNewBest.setVisibility(View.INVISIBLE);
                    }

                    saveScore(score);

                    setFrameVisible(FrameTag.oneminfinishFrameLayout, true);
                }
            });
        }
    }

    /**
     * Any lives left mean the game ended by time, by running out of words or by leaving, so the
     * finish sound plays. Zero lives plays the three-out sound.
     */
    private void playResultSound() {
        if (soundPlayer == null) {
            return;
        }
        if (chances > 0) {
            finishedByTime = true;
        }
        if (finishedByTime) {
            if (Settings.soundEnabled) {
                if (!inBackground) {
                    soundPlayer.stopTenSeconds();
                    soundPlayer.playFinish();
                }
            }
        } else {
            if (Settings.soundEnabled) {
                if (!inBackground) {
                    soundPlayer.stopTenSeconds();
                    soundPlayer.playThreeOut();
                }
            }
        }
    }

    /**
     * Sets the bar so one step equals one second of maxTime, starting full.
     */
    public void initProgressBar() {
        if (progressBar == null) {
            progressBar = (ProgressBar) findViewById(R.id.onemin_progressBar);
        }
        progressBar.setMax(maxTime);
        progressBar.setProgress(maxTime);
    }

    /**
     * Seconds a question may go unanswered before a life is lost.
     */
    private static int CHANCE_TIME = 10;

    /**
     * Seconds left on the current question. Each tap resets it to CHANCE_TIME, and TimerThread
     * decrements it once a second.
     */
    private static int heartCounter = CHANCE_TIME;

    /**
     * Callers run on the UI thread: the reveal listener and TimerThread, through runOnUiThread.
     * Reaching zero lives ends the game at once instead of waiting for the next tick.
     */
    protected synchronized void loseLife() {
        chances--;

        showLives(chances);

        if (chances == 0) {
            // Finish immediately.
            pausePending = false;
            handler.sendEmptyMessage(msgEnd);
        }
    }

    /**
     * A count of 3 swaps the image at once. Lower counts first shake the life image: 70 ms each
     * way, repeated twice in reverse, about 210 ms. The image changes on animation end, and any
     * count below 1 shows the empty one.
     */
    protected void showLives(final int count) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (count == 3) {
                    lifeImage.setImageResource(R.drawable.onemin_chance3);
                    return;
                }

                heartAnimation.setStartTime(System.currentTimeMillis());
                heartAnimation.setStartOffset(0);
                heartAnimation.setDuration(70);
                heartAnimation.setRepeatCount(2);
                heartAnimation.setRepeatMode(TranslateAnimation.REVERSE);
                heartAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }
                    public void onAnimationRepeat(Animation animation) {
                    }
                    public void onAnimationEnd(Animation animation) {
                        if (count == 2) {
                            lifeImage.setImageResource(R.drawable.onemin_chance2);
                        } else if (count == 1) {
                            lifeImage.setImageResource(R.drawable.onemin_chance1);
                        } else {
                            lifeImage.setImageResource(R.drawable.onemin_chance0);
                        }
                    }
                });
                lifeImage.startAnimation(heartAnimation);

            }
        });

    }

    @Override
    public void finish() {
        if (handler != null) {
            handler.sendEmptyMessage(msgEnd);
        }
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Setup order matters: handler, SoundPlayer, database and AppPreferences must exist before the
     * bind methods run, because bindSelectViews calls applyLiteLock and the listeners send through
     * the handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_one_min_test);

        toolbar = (Toolbar) findViewById(R.id.onemin_toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_background));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_prev);

        RelativeLayout layout = (RelativeLayout)getLayoutInflater().inflate(R.layout.actionbar_custom_title, null, false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Settings.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        TextView titleTextView = (TextView) layout.findViewById(R.id.actionbar_custom_title);
        titleTextView.setTextColor(Settings.subTextColor);
        String title = getString(R.string.activity_quiz_title);
        titleTextView.setText(title);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.settings_actionbar_textsize));
        titleTextView.setTypeface(TypefaceManager.getInstance(this).getRobotoBold());
        titleTextView.setIncludeFontPadding(false);
        getSupportActionBar().setCustomView(layout);

        // Box width minus both side margins. For example, 300 px with 20 px margins leaves 260 px
        // for the word.
        textWidth = getResources().getDimensionPixelOffset(R.dimen.quiz_middle_textview_width) - (2 * getResources().getDimensionPixelOffset(R.dimen.quiz_middle_textview_margin_side));

        handler = new EventHandler(this);

        soundPlayer = SoundPlayer.getInstance(this);
        wordSource = VocaDatabase.getInstance(this, null, false);
        scoreStore = new AppPreferences(this);

        // Animations.
        comboAnimation = new TranslateAnimation(0, 0,
                -(getResources().getDimensionPixelSize(R.dimen.quiz_middle_combo_animation_distanceY)), 0);
        scoreAnimation = new TranslateAnimation(-(getResources().getDimensionPixelSize(R.dimen.quiz_middle_total_animation_distanceX)), 0
                , (getResources().getDimensionPixelSize(R.dimen.quiz_middle_total_animation_distanceY)), 0);

        heartAnimation = new TranslateAnimation(0, 0,
                -(getResources().getDimensionPixelSize(R.dimen.quiz_middle_heart_animation_updown)),
                (getResources().getDimensionPixelSize(R.dimen.quiz_middle_heart_animation_updown)));

        // Best score
        loadBestScore();

        initProgressBar();
        bindFrames();
        bindGameViews();
        bindSelectViews();
        bindFinishButtons();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_one_min_test, menu);

        // Kept so that msgStart, msgPause, msgToggle and ResumeThread can switch its icon between
        // stop (running) and go (paused).
        resumeMenuItem = menu.findItem(R.id.action_resume_pause);
        resumeMenuItem.setIcon(R.drawable.btn_stop);

        return true;
    }

    @Override
    protected void onDestroy() {
        // Ends a game left running, so a timer thread parked by onPause wakes and stops.
        handler.sendEmptyMessage(msgEnd);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys adjust SoundPlayer and are consumed, so they do not reach the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && soundPlayer != null) {
            soundPlayer.volumeUp();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && soundPlayer != null) {
            soundPlayer.volumeDown();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar item toggles pause and resume.
        int id = item.getItemId();
        Log.i("vocaicon_debug", "onOptionsItemSelected id=" + id);
        // If the user had paused, clearing pausedByUser lets msgToggle take its resume branch.
        // Otherwise the go icon is set now, before msgToggle pauses.
        if (id == R.id.action_resume_pause) {
            if (pausedByUser) {
                pausedByUser = false;
            } else {
                resumeMenuItem.setIcon(R.drawable.btn_go);
            }
            handler.sendEmptyMessage(msgToggle);
            return true;
        }

        if (id == android.R.id.home) {
            Log.i("vocaicon_debug", "android.R.id.home");
            finish();
        } else if (id == R.id.home) {
            finish();
        } else if (id == R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Set before anything else, so sound calls made from now on are skipped.
        inBackground = true;
        super.onPause();

        try {
            if (soundPlayer != null) {
                soundPlayer.stopTenSeconds();
                soundPlayer.stopFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("vocaicon_debug", "onPause");

        // Only a live TimerThread is paused. On the select, ready or finish screens nothing is
        // running, so the method returns.
        if (timerThread != null) {
            if (timerThread == null || timerThread.isAlive() == true) {
                // continue
            } else {
                Log.i("vocaicon_debug", "onPause Return");
                return;
            }
        } else {
            Log.i("vocaicon_debug", "onPause Return");
            return;
        }

        if (handler != null) {
            // Marked as a user pause, so returning to the screen shows the pause frame and needs a
            // toolbar tap to continue.
            pausedByUser = true;
            handler.sendEmptyMessage(msgPause);
        }
    }

    @Override
    protected void onResume() {
        Log.i("vocaicon_debug", "onResume");
        // Leaves a paused game paused and re-applies the Lite lock in case the purchase or version
        // state changed while away.
        inBackground = false;
        super.onResume();
        applyLiteLock();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Acts only on the first focus gain, when the layout is ready, so later returns to the
        // screen do not start another game.
        if (hasFocus) {
            if (firstFocus) {
                firstFocus = false;
            } else {
                return;
            }
            // Read the unit passed in the intent extras, if any.

            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            int unit = -1;
            try {
                if (extras != null) {
                    // Bundle.getInt gives 0 when the key is missing, so extras without quiz_unit
                    // start a unit quiz for unit 0. Only a null extras bundle keeps -1.
                    unit = extras.getInt("quiz_unit");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // -1 opens section selection, -2 starts the bookmarked review quiz, and any other
            // value is used as the unit index.
            if (unit == -1) {
                applyLiteLock();
                setFrameVisible(FrameTag.oneminSelectSectionFrameLayout, true);
            } else if (unit == -2) {
                isUnitQuiz = false;
                isReviewQuiz = true;
                // Start the review quiz.
                handler.sendEmptyMessage(msgStartGame);
            } else {
                isReviewQuiz = false;
                isUnitQuiz = true;
                unitIndex = unit;
                // Start the unit quiz.
                handler.sendEmptyMessage(msgStartGame);
            }
        }
    }

    /**
     * Sends msgResume from its own thread and restores the stop icon on the UI thread. Clearing
     * resumeIconPending first allows the next toggle to start another resume.
     */
    private class ResumeThread extends Thread {
        @Override
        public void run() {
            resumeIconPending = false;
            handler.sendEmptyMessage(msgResume);
            runOnUiThread(new Runnable() {
                public void run() {
                    resumeMenuItem.setIcon(R.drawable.btn_stop);
                }
            });

        }
    }

    /**
     * Plays the ready sound and steps the countdown images at 1000, 500, 500 and 300 ms, about 2.3
     * seconds in all, before starting the game on the UI thread.
     */
    private class ReadyThread extends Thread {
        @Override
        public void run() {
            if (Settings.soundEnabled) {
                if (!inBackground) {
                    soundPlayer.playReady();
                }
            }

            runOnUiThread(new Runnable() {
                public void run() {
                    setFrameVisible(FrameTag.oneminReadyFrameLayout, true);
                    readyCountImage.setBackgroundResource(R.drawable.one_1min_tit_ready0);
                }
            });

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            runOnUiThread(new Runnable() {
                public void run() {
                    readyCountImage.setBackgroundResource(R.drawable.one_1min_tit_ready1);
                }
            });

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            runOnUiThread(new Runnable() {
                public void run() {
                    readyCountImage.setBackgroundResource(R.drawable.one_1min_tit_ready2);
                }
            });

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            runOnUiThread(new Runnable() {
                public void run() {
                    readyCountImage.setBackgroundResource(R.drawable.one_1min_tit_go);
                }
            });
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            runOnUiThread(new Runnable() {
                public void run() {
                    startGame();
                }
            });

        }
    }

    /**
     * Runs on the main looper, where onCreate creates it, and updates the shared flags running,
     * paused, pausedByUser and pausePending. Each branch returns without action when the state
     * does not fit the message.
     */
    private class EventHandler extends Handler {
        WeakReference<OneMinTest> activityRef;
        OneMinTest activity;

        public EventHandler(OneMinTest activity) {
            activityRef = new WeakReference<OneMinTest>(activity);
            this.activity = activityRef.get();
        }

        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case msgStart:
                    Log.i("vocaicon_debug", "progress start");
                    // A second start while running is ignored. Otherwise time and the idle counter
                    // are reset, any old timer thread is interrupted and dropped, and a fresh
                    // TimerThread is started.
                    if (!running) {
                        timeLeft = maxTime;
                        heartCounter = CHANCE_TIME;
                        running = true;
                        if (timerThread != null) {
                            try {
                                timerThread.interrupt();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            timerThread = null;
                        }
                        timerThread = new TimerThread();
                        timerThread.start();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                resumeMenuItem.setIcon(R.drawable.btn_stop);
                            }
                        });
                    } else {
                        return;
                    }
                    break;
                case msgPause:
                    Log.i("vocaicon_debug", "progress pause");
                    // The first branch pauses a running game. The second covers a game already
                    // held by an answer lock: it keeps paused set and only shows the pause frame.
                    if (running && !paused) {
                        synchronized (pauseLock) {
                            paused = true;
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                resumeMenuItem.setIcon(R.drawable.btn_go);
                                setFrameVisible(FrameTag.oneminPauseFrameLayout, true);
                            }
                        });
                    } else if (running && pausedByUser) {
                        synchronized (pauseLock) {
                            paused = true;
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                setFrameVisible(FrameTag.oneminPauseFrameLayout, true);
                            }
                        });
                    } else {
                        return;
                    }
                    break;
                case msgResume:
                    Log.i("vocaicon_debug", "progress resume");
                    // Clearing paused and calling notifyAll under pauseLock wakes the parked
                    // TimerThread. setFrameVisible with false hides every overlay.
                    if (running && paused) {
                        synchronized (pauseLock) {
                            paused = false;
                            pauseLock.notifyAll();
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                setFrameVisible(FrameTag.oneminPauseFrameLayout, false);
                            }
                        });
                    } else {
                        return;
                    }
                    break;
                case msgEnd:
                    Log.i("vocaicon_debug", "progress end");
                    // Repeated ends are ignored once running is false. A parked thread is woken so
                    // it sees running false and finishes; a ticking thread stops at its next loop
                    // check.
                    if (running) {
                        running = false;
                    } else {
                        return;
                    }
                    if (paused) {
                        synchronized (pauseLock) {
                            paused = false;
                            pauseLock.notifyAll();
                        }
                    } else {
                        return;
                    }
                    break;
                case msgProgress:
                    Log.i("vocaicon_debug", "progress");
                    if (progressBar != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Ticks queued just before the end are dropped, so the bar keeps
                                // its last value on the finish screen.
                                if (running) {
                                    progressBar.setProgress(msg.arg1);
                                }
                            }
                        });
                    }
                    break;
                case msgShowCount:
                    Log.i("vocaicon_debug", "progress show count");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Unused.
                            pauseTextView.setText(String.valueOf(msg.arg1));
                        }
                    });
                    break;
                case msgToggle:
                    Log.i("vocaicon_debug", "progress resume or pause");
                    // The three branches are: running, so pause by the user; paused by an answer
                    // lock, so turn it into a user pause and keep it after the next load; paused
                    // by the user, so resume through ResumeThread.
                    if (running && !paused) {
                        // Marked as the user's, so a question still loading does not unlock it.
                        pausedByUser = true;
                        synchronized (pauseLock) {
                            paused = true;
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                resumeMenuItem.setIcon(R.drawable.btn_go);
                                setFrameVisible(FrameTag.oneminPauseFrameLayout, true);
                            }
                        });
                    } else if (running && paused && pausePending) {
                        pausePending = false;
                        pausedByUser = true;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                setFrameVisible(FrameTag.oneminPauseFrameLayout, true);
                            }
                        });
                    } else if (running && paused && !pausePending && !resumeIconPending) {
                        resumeIconPending = true;
                        new ResumeThread().start();
                    } else {
                        return;
                    }
                    break;
                case msgStartGame:
                    Log.i("vocaicon_debug", "start game");
                    // Each start builds a new ReadyThread. answerListener's isAnswering flag is
                    // what stops a double tap from starting two.
                    readyThread = new ReadyThread();
                    readyThread.start();
                    break;
                case msgNoop:
                    runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });
                    break;
                case msgLock:
                    // Block timer decrement.
                    if (running && !paused) {
                        pausePending = true;
                        synchronized (pauseLock) {
                            paused = true;
                        }
                    } else {
                        return;
                    }
                    break;
                case msgUnlock:
                    // Unblock timer decrement.
                    if (running && paused) {
                        pausePending = false;
                        synchronized (pauseLock) {
                            paused = false;
                            pauseLock.notifyAll();
                        }
                    } else {
                        return;
                    }
                    break;
            }
        }
    }
}

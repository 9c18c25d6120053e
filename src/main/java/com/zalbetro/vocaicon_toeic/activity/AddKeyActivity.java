/*
 * Runs a registration screen where the user accepts an agreement, types a key into three
 * four-character boxes and sends it to the server to unlock the full tier. Input filters hold each
 * box to four letters or digits, text watchers move focus from box to box, and the register button
 * first checks the network, then the agreement, then the key length before calling ServerClient.
 * Server callbacks may run off the UI thread, so every dialog and toast they touch goes through
 * runOnUiThread. A "true" product code switches Settings.currentTier to lite_full, saves the
 * result in two stores and requests files. Any other non-null code sets the tier to lite.
 */
package com.zalbetro.vocaicon_toeic.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbetro.common.TypefaceManager;
import com.zalbetro.common.NetworkUtil;
import com.zalbetro.vocaicon_toeic.config.Settings;
import com.zalbetro.vocaicon_toeic.preference.AppPreferences;
import com.zalbetro.vocaicon_toeic.model.ServerInfo;
import com.zalbetro.vocaicon_toeic.network.ServerClient;
import com.zalbetro.vocaicon_toeic.support.EnvRepository;
import com.zalbetro.vocaicon_toeic2.R;

import java.util.regex.Pattern;

public class AddKeyActivity extends BaseActivity {

    /**
     * Static texts of the agreement panel; they are looked up once in onCreate and only styled
     * after that.
     */
    private TextView agreeTitle1Text, agreeMessageText, agreeTitle2Text;
    /**
     * Agreement checkbox state, flipped by agreeCheckButton; registration is refused while it is
     * false.
     */
    private boolean agreeChecked = false;
    /**
     * Makes onWindowFocusChanged focus the first box and open the keyboard only on the first gain
     * of focus, not every time the window gets focus back.
     */
    private boolean focusRequested = false;
    private Button agreeCheckButton;

    /**
     * Parent of the key boxes; the register handler reads the key from its children, not from the
     * three fields.
     */
    private LinearLayout keyBoxLayout;
    private EditText firstKeyField, secondKeyField, thirdKeyField;
    private Button registerButton;

    /**
     * Receives the unlocked state through setAppVersion after a successful check.
     */
    private AppPreferences keyStore;
    /**
     * Created lazily on the first register click and reused later, so it may still be null when
     * dismissProgressDialog runs.
     */
    private ProgressDialog progressDialog;

    /**
     * Shared by the parse, status and request error callbacks. It hides the spinner first so a
     * failed request does not leave the screen blocked, then shows the server's error text
     * followed by a generic suffix.
     */
    private void showServerError(final String error) {

        dismissProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AddKeyActivity.this, error + " " + getString(R.string.addkey_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Not cancelable, so the user must press the button. On success the button closes the
     * activity; on failure it only closes the dialog, leaving the typed key in place for another
     * try.
     */
    private void showCertResultDialog(final boolean certSuccess) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AddKeyActivity.this);
                dialogBuilder.setCancelable(false);
                String message = null;

                if (certSuccess) {

                    message = getString(R.string.common_cert_success);
                    dialogBuilder.setPositiveButton(getString(R.string.comm_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    });
                } else {
                    message = getString(R.string.common_cert_fail);
                    dialogBuilder.setNegativeButton(getString(R.string.comm_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }

                dialogBuilder.setMessage(message);
                AlertDialog resultDialog = dialogBuilder.create();
                resultDialog.show();
            }
        });
    }

    /**
     * The null check runs on the calling thread before posting, which covers callbacks that arrive
     * before any dialog was built; isShowing avoids dismissing a dialog that is already gone.
     */
    private void dismissProgressDialog() {

        if (progressDialog == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends an Enter key release from any focused view, the soft keyboard included, to the
     * register button, so Enter submits the key. The event is consumed; all other keys keep their
     * default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keycode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_UP)
        {
            if (keycode == KeyEvent.KEYCODE_ENTER)
            {
                registerButton.performClick();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The fade transition is set right after super.finish so it replaces the default exit
     * animation of this activity.
     */
    @Override
    public void finish() {

        super.finish();

        int active = android.R.anim.fade_in;
        int inactive = android.R.anim.fade_out;

        overridePendingTransition( active, inactive );
    }

    /**
     * Builds the custom toolbar title, styles the agreement texts, binds the key boxes with their
     * filters and focus chaining, and wires the register button that starts the server request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_key);

        Toolbar toolbar = (Toolbar) findViewById(R.id.addkey_toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_background));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout actionbar = (RelativeLayout) inflater.inflate(R.layout.actionbar_custom_title, null, false);
        // The custom title view is given the full screen width from Settings so the title layout
        // spans the whole bar.
        actionbar.setLayoutParams( new ViewGroup.LayoutParams( Settings.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT ) );

        TextView titleTv = (TextView) actionbar.findViewById( R.id.actionbar_custom_title );
        titleTv.setTextColor(Settings.subTextColor);
        titleTv.setText( getString(R.string.common_cert_title) + "\t\t" );
        titleTv.setTextSize( TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize( R.dimen.settings_actionbar_textsize ) );
        titleTv.setTypeface(TypefaceManager.getInstance(this).getYunGothic540());
        titleTv.setIncludeFontPadding(false);

        getSupportActionBar().setCustomView(actionbar);

        agreeTitle1Text = (TextView)findViewById(R.id.addkey_agree_text_title1);
        agreeTitle1Text.setIncludeFontPadding(false);
        agreeTitle1Text.setTypeface(TypefaceManager.getInstance(this).getYunGothic540());

        agreeMessageText = (TextView)findViewById(R.id.addkey_agree_text_msg);

        String message = null;

        // Only the middle and high editions get their own agreement message; any other edition
        // keeps the text set in the layout.
        if (Settings.currentEdition == Settings.Edition.middle) {

            message = getResources().getString(R.string.addkey_agree_text_msg_middle);
        } else if(Settings.currentEdition == Settings.Edition.high) {

            message = getResources().getString(R.string.addkey_agree_text_msg_high);
        }

        if (message != null)
            agreeMessageText.setText(message);

        agreeMessageText.setIncludeFontPadding(false);
        agreeMessageText.setTypeface(TypefaceManager.getInstance(this).getYunGothic540());

        agreeTitle2Text = (TextView)findViewById(R.id.addkey_agree_text_title2);
        agreeTitle2Text.setIncludeFontPadding(false);
        agreeTitle2Text.setTypeface(TypefaceManager.getInstance(this).getYunGothic540());

        agreeCheckButton = (Button)findViewById(R.id.addkey_agree_check_button);
        agreeCheckButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!agreeChecked) {

                    agreeChecked = true;
                    agreeCheckButton.setBackgroundResource(R.drawable.check_on);
                } else {

                    agreeChecked = false;
                    agreeCheckButton.setBackgroundResource(R.drawable.check);
                }
            }
        });

        // Created before the key boxes are bound because the success callback writes to it.
        keyStore = new AppPreferences(this);

        keyBoxLayout = (LinearLayout) findViewById(R.id.addkey_linearlayout_keybox);

        int keyBoxCount = keyBoxLayout.getChildCount();

        // Every child of keyBoxLayout must be an EditText or the cast fails. The first three
        // become the named fields, and the focus listeners below need all three, so the layout
        // must hold at least three boxes.
        for(int i = 0; i < keyBoxCount; i++){

            EditText key = (EditText) keyBoxLayout.getChildAt(i);
            key.setIncludeFontPadding(false);
            // The alphanumeric filter runs first and drops any insert holding a non-alphanumeric
            // character. The length filter then caps the box at four characters, which is the
            // count the focus watchers check for.
            key.setFilters(new InputFilter[]{alphanumericFilter, new InputFilter.LengthFilter(4)});
            key.setTypeface(TypefaceManager.getInstance(this).getRobotoBold());

            if (i == 0) {

                firstKeyField = key;
            } else if (i == 1) {

                secondKeyField = key;
            } else if (i == 2) {

                thirdKeyField = key;
            }
        }

        // Auto-advance: once the first box holds four characters, focus moves to the second box,
        // so a key can be typed in one go.
        firstKeyField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Log.i("vocaicon_debug", "afterTextChanged  Editable = " + s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("vocaicon_debug", "beforeTextChanged s = " + s + " start = " + start + " count =" + count + " after = " + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.i("vocaicon_debug", "onTextChanged  s = " + s + " start = " + start + " count =" + count);

                String string = s.toString();

                if (string == null) {
                    return;
                } else if (string.length() == 4) {

                    firstKeyField.clearFocus();
                    secondKeyField.requestFocus();
                }
            }
        });

        // Same chaining as the first box, moving focus on to the third box when four characters
        // are present.
        secondKeyField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Log.i("vocaicon_debug", "afterTextChanged  Editable = " + s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("vocaicon_debug", "beforeTextChanged s = " + s + " start = " + start + " count =" + count + " after = " + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.i("vocaicon_debug", "onTextChanged  s = " + s + " start = " + start + " count =" + count);

                String string = s.toString();

                if (string == null) {
                    return;
                } else if (string.length() == 4) {

                    secondKeyField.clearFocus();
                    thirdKeyField.requestFocus();
                }
            }
        });

        // The last box has no next box, so filling it only drops focus.
        thirdKeyField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Log.i("vocaicon_debug", "afterTextChanged  Editable = " + s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("vocaicon_debug", "beforeTextChanged s = " + s + " start = " + start + " count =" + count + " after = " + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.i("vocaicon_debug", "onTextChanged  s = " + s + " start = " + start + " count =" + count);

                String string = s.toString();

                if (string == null) {
                    return;
                } else if (string.length() == 4) {

                    thirdKeyField.clearFocus();
                }
            }
        });

        registerButton = (Button)findViewById(R.id.addkey_button_register);
        registerButton.setIncludeFontPadding(false);
        registerButton.setTypeface(TypefaceManager.getInstance(this).getNanumGothicBold());
        registerButton.setFocusable(true);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in a fixed order, and the first failure shows its own toast and
                // stops: network, then agreement, then key length.
                if (!NetworkUtil.isAnyNetworkConnected(AddKeyActivity.this)){
                    Toast.makeText(AddKeyActivity.this, getString(R.string.common_no_network_no_cert), Toast.LENGTH_SHORT).show();
                    return;
                }

                if(!agreeChecked){
                    Toast.makeText(AddKeyActivity.this, getString(R.string.addkey_agree_toast_msg), Toast.LENGTH_SHORT).show();
                    return;
                }

                String key = "";
                int keyCount = keyBoxLayout.getChildCount();

                // Joins the boxes in layout order, so "ABCD", "1234" and "EF56" make
                // "ABCD1234EF56".
                for(int i = 0; i < keyCount; i++){

                    EditText keyBox = (EditText) keyBoxLayout.getChildAt(i);
                    String keyPiece = keyBox.getText().toString();
                    key = key + keyPiece;
                }

                // Lets through only keys of twelve or more characters; with three four-character
                // boxes this means every box must be full. For example "ABCD" + "1234" + "EFG" is
                // 11 characters and is refused.
                if(key == null || (key != null && key.equals("")) || (key != null && key.length() <= 11)){

                    Toast.makeText(AddKeyActivity.this, getString(R.string.addkey_nokey_toast_msg), Toast.LENGTH_SHORT).show();
                    return;
                }

                AddKeyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Reuses one dialog across attempts; a dialog still showing is dismissed
                        // before it is shown again.
                        if (progressDialog == null) {

                            progressDialog = new ProgressDialog(AddKeyActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(getString(R.string.comm_progressdialog_msg_loading));
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        } else if (progressDialog.isShowing()) {

                            progressDialog.dismiss();
                        }

                        progressDialog.show();
                    }
                });

                // A fresh client is made per click, and its listener reports the outcome of this
                // single request.
                ServerClient client = new ServerClient(AddKeyActivity.this);

                client.setListener(new ServerClient.ResponseListener() {
                    @Override
                    public void onParseError(String error) {
                        showServerError(error);
                    }

                    @Override
                    public void onStatusError(String error) {
                        showServerError(error);
                    }

                    @Override
                    public void onRequestError(String error) {
                        showServerError(error);
                    }

                    // Update info is of no use on this screen and is ignored.
                    @Override
                    public void onUpdateInfo(ServerInfo info) {}

                    @Override
                    public void onVocaAdded(String productCode) {

                        // The spinner is hidden before the result is checked, so a null product
                        // code only ends the wait and shows no dialog and no tier change.
                        dismissProgressDialog();

                        if (productCode != null) {

                            // The server reports success as the literal string "true"; any other
                            // value counts as a failed check.
                            if (productCode.equals("true")) {

                                // The unlocked state is set in memory, in AppPreferences and in
                                // EnvRepository. A failure in the repository write is only logged,
                                // so the in-memory tier and the preference change stay in place.
                                Settings.currentTier = Settings.Tier.lite_full;
                                showCertResultDialog(true);
                                keyStore.setAppVersion("true");

                                try {

                                    EnvRepository repository = new EnvRepository(AddKeyActivity.this);
                                    repository.setValue(EnvRepository.EnvKey.APPVER, "true");
                                } catch(Exception e) {

                                    e.printStackTrace();
                                }

                                // The file request is posted to the UI thread with a client of its
                                // own, apart from the one that checked the key; its errors are
                                // only logged.
                                AddKeyActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        ServerClient fileRequestClient = new ServerClient(AddKeyActivity.this);

                                        try {

                                            fileRequestClient.requestFiles();
                                        } catch(Exception e) {

                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {

                                showCertResultDialog(false);
                                Settings.currentTier = Settings.Tier.lite;
                            }
                        }
                    }
                });

                // The key is uppercased before sending, so lowercase input matches too.
                client.requestVocaKey(key.toUpperCase());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_key, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Focus and the keyboard are forced once, when the window first has focus; asking earlier in
     * onCreate may not bring up the soft keyboard.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && !focusRequested) {

            focusRequested = true;
            firstKeyField.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(firstKeyField, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Checks each inserted chunk as a whole: if any character in it is not an ASCII letter or
     * digit, the whole chunk is replaced with an empty string, and returning null accepts the
     * chunk unchanged. Pasting "AB-1" therefore inserts nothing rather than "AB1".
     */
    private InputFilter alphanumericFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("^[a-zA-Z0-9]+$");
            if (!ps.matcher(source).matches()) {
                return "".trim();
            }
            return null;
        }
    };
}

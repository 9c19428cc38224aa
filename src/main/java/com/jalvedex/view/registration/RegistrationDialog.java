/*
 * Registration dialog that also serves as the blocking entry point of the flow. The constructor
 * picks a default account name and builds a greeting table keyed by scene number, and onCreate
 * inflates the layout and binds its views. A confirm goes through validate to register, which
 * sends a RegisterRequest to the register delegate; checkName sends a CheckNameRequest to the
 * check delegate. showAndWait keeps the caller inside a message loop until finishWithResult stores
 * a result code and signals the handler.
 */
package com.jalvedex.view.registration;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvedex.Core;
import com.jalvedex.base.ResourceIds;
import com.jalvedex.service.AccountReader;
import com.jalvedex.service.ServiceHost;
import com.jalvedex.social.internal.requests.CheckNameRequest;
import com.jalvedex.social.internal.requests.RegisterRequest;
import com.jalvedex.utils.JsonUtils;
import com.jalvedex.view.DynamicTextView;
import com.jalvedex.web.ImageRequestListener;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationDialog extends AccountDialog {
	/**
	 * Static, so it reflects the most recent dialog of any instance. It is set when showAndWait
	 * enters its loop, cleared by finishWithResult, and read by
	 * RegistrationController.isDialogShowing.
	 */
	public static boolean shown = false;

    /**
     * Stays 0 until finishWithResult runs. Callers in this package pass 2 for registration, 3 for
     * Facebook login, 4 for account login and 5 for the back key.
     */
    private int dialogResult;
	private View.OnClickListener awayListener;
	private Handler handler;
	/**
	 * ARGB color applied to the greeting and to the whole terms text.
	 */
	int textColor = -11645362;
	public int sceneNo;

	private boolean skippable = false;

	private HashMap helloMessages = new HashMap();
	/**
	 * Twelve entries, indices 0 to 11; the greeting table reads all of them.
	 */
	private String[] suffixes = { Core.getString("common_suffix1"),
			Core.getString("common_suffix2"), Core.getString("common_suffix3"),
			Core.getString("common_suffix4"), Core.getString("common_suffix5"),
			Core.getString("common_suffix6"), Core.getString("common_suffix7"),
			Core.getString("common_suffix8"), Core.getString("common_suffix9"),
			Core.getString("common_suffix10"), Core.getString("common_suffix11"),
			Core.getString("common_suffix12") };

	private ImageRequestListener checkDelegate;
	private ImageRequestListener registerDelegate;

	public RegistrationDialog(Context context, int sceneNo) {
		super(context);
		this.sceneNo = sceneNo;
		JSONArray jsonAccount = fetchAccounts();
		this.defaultAccount = Core.getString("default_account");
		// The loop keeps the name of the last "com.google" account. Without one, or when reading
		// fails, the resource default stays.
		if (jsonAccount != null) {
			for (int i = 0; i < jsonAccount.length(); i++) {
				JSONObject obj = jsonAccount.optJSONObject(i);
				if (JsonUtils.getString(obj, "type").equals("com.google")) {
					this.defaultAccount = JsonUtils.getString(obj, "name");
				}
			}
		}
		Random random = new Random();
		// nextInt(6) gives 0 to 5, so scene 1 uses one of the first six suffixes; for example, idx
		// 4 picks suffixes[4].
		int idx = random.nextInt(6);
		// common_prefix is a format pattern that takes a suffix; scenes 4 to 6 use a bare suffix
		// instead.
		helloMessages.put(Integer.valueOf(1), String.format(
				Core.getString("common_prefix"), suffixes[idx]));
		helloMessages.put(Integer.valueOf(2), String.format(
				Core.getString("common_prefix"), suffixes[6]));
		helloMessages.put(Integer.valueOf(3), String.format(
				Core.getString("common_prefix"), suffixes[10]));
		helloMessages.put(Integer.valueOf(4), suffixes[0]);
		helloMessages.put(Integer.valueOf(5), suffixes[2]);
		helloMessages.put(Integer.valueOf(6), suffixes[3]);
		helloMessages.put(Integer.valueOf(7), String.format(
				Core.getString("common_prefix"), suffixes[4]));
		helloMessages.put(Integer.valueOf(8), String.format(
				Core.getString("common_prefix"), suffixes[11]));
		helloMessages.put(Integer.valueOf(9), String.format(
				Core.getString("common_prefix"), suffixes[5]));
		helloMessages.put(Integer.valueOf(10), String.format(
				Core.getString("common_prefix"), suffixes[7]));
		helloMessages.put(Integer.valueOf(11), String.format(
				Core.getString("common_prefix"), suffixes[8]));
		helloMessages.put(Integer.valueOf(12), String.format(
				Core.getString("common_prefix"), suffixes[9]));
	}

	final void checkName(String name) {
		CheckNameRequest webRequest = new CheckNameRequest(
                    name);
		webRequest.setListener(this.checkDelegate);
		Log.d("OP", "Starting json_a");
		webRequest.start(true);
	}

    /**
     * Any exception from reading accounts is swallowed and null is returned, which the constructor
     * treats as no accounts.
     */
    private JSONArray fetchAccounts() {
		JSONArray jsonAccount = null;
        try
        {
          jsonAccount = AccountReader.readAccounts(ServiceHost.getInstance().getContext());
        } catch (Exception e) {
		}
		return jsonAccount;
	}

	private void setDialogResult(int result) {
		this.dialogResult = result;
	}

    @Override
    protected int validate(String account, String password)
    {
        // Registration starts only when super.validate returns 1; this method returns 1 in every
        // case.
        if (super.validate(account, password) == 1)
            register(account, password);
        return 1;
    }

	protected void bindViews() {
        ((DynamicTextView)findView("dialog_title")).setText(Core.getString("registration_title"));
        TextView helloView = (TextView)findView("helloView");
        // A sceneNo outside 1 to 12 has no entry, so get returns null.
        helloView.setText((String)helloMessages.get(Integer.valueOf(this.sceneNo)));
        helloView.setTextColor(this.textColor);
        validationView = ((TextView)findView("validationView"));
        validationView.setTextColor(Color.RED);
        validationView.setTextSize(10.0F);
        final AutoCompleteTextView accountBox = (AutoCompleteTextView)findView("accountBox");
        accountBox.addTextChangedListener(new RegistrationAccountWatcher(this, accountBox));
        accountBox.setOnFocusChangeListener(new AccountFocusListener(this));
        final EditText passwordBox = (EditText)findView("passwordBox");
        passwordBox.setOnFocusChangeListener(new PasswordFocusListener(this));
        Button confirmButton = (Button)findView("confirmButton");
        confirmButton.setText(Core.getString("confirm"));
        confirmButton.setOnClickListener(new ConfirmClickListener(this,
        		accountBox, passwordBox));
        Button awayButton = (Button)findView("awayButton");
        awayButton.setText(Core.getString("away"));
        awayButton.setOnClickListener(this.awayListener);
        TextView skipButton = (TextView)findView("skipButton");
        String skip = Core.getString("skip");
        SpannableString skipSpannable = new SpannableString(skip);
        skipSpannable.setSpan(new SkipClickSpan(this), 0, skip.length(), 0);
        skipButton.setText(skipSpannable);
        // LinkMovementMethod passes taps on the text to the clickable spans set on it.
        skipButton.setMovementMethod(LinkMovementMethod.getInstance());
        skipButton.setTextSize(10.0F);
        skipButton.setHighlightColor(Color.TRANSPARENT);
        // Only a skippable dialog makes the skip link visible here; otherwise its visibility comes
        // from the layout.
        if (this.skippable) {
          skipButton.setVisibility(View.VISIBLE);
        }
        TextView termsView = (TextView)findView("termsView");
        String term = Core.getString("terms");
        SpannableString spannable = new SpannableString(term);
        spannable.setSpan(new ForegroundColorSpan(this.textColor), 0, term
                .length(), 0);
        // The link covers the text from terms_start to the end. terms_start must occur in terms,
        // because indexOf would return -1 and setSpan rejects a negative start.
        spannable.setSpan(new TermsClickSpan(this), term
                .indexOf(Core.getString("terms_start")), term.length(), 0);
        termsView.setText(spannable);
        termsView.setMovementMethod(LinkMovementMethod.getInstance());
        termsView.setHighlightColor(Color.TRANSPARENT);
        bindInputBox(accountBox, 0);
        bindInputBox(passwordBox, 1);

        Button helpButton = (Button)findView("helpButton");
        helpButton.setFocusable(true);
        helpButton.setFocusableInTouchMode(true);
        helpButton.requestFocus();
	}

	public void finishWithResult(int resultCode) {
		// Must run after showAndWait, which creates the handler. The result is stored before the
		// message is sent, so showAndWait returns it once its loop ends.
		shown = false;
		dismiss();
		setDialogResult(resultCode);
		Message message = this.handler.obtainMessage();
		this.handler.sendMessage(message);
	}

	public void register(String name, String password) {
		RegisterRequest webRequest = new RegisterRequest(name, password);
		webRequest.setListener(registerDelegate);
		Log.d("OP", "Starting json_b");
		webRequest.start(true);
		showProgress();
	}

	public int showAndWait() {
		// The handler is created before show, so a finishWithResult triggered from the shown
		// dialog has one to signal.
		this.handler = new ResultHandler(this);
		super.show();
		// Blocks in a nested message loop; a RuntimeException ends it.
		try {
			shown = true;
			// loop() is static and runs the calling thread's looper, so dialog events keep
			// dispatching while this call blocks. On a thread with no looper it throws a
			// RuntimeException at once; the catch absorbs it and 0 is returned.
			Looper.getMainLooper().loop();
		} catch (RuntimeException e) {
		}
		return this.dialogResult;
	}

	@Override
	public void onBackPressed() {
		// Back closes the dialog through finishWithResult with code 5, which releases the caller
		// blocked in showAndWait.
		finishWithResult(5);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before bindViews, because bindViews finds its views in it.
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getLayoutId("regdialog"));
		bindViews();
	}

	public void setAwayListener(View.OnClickListener awayListener) {
		this.awayListener = awayListener;
	}

	public void setCheckDelegate(ImageRequestListener checkDelegate) {
		this.checkDelegate = checkDelegate;
	}

	public void setRegisterDelegate(ImageRequestListener registerDelegate) {
		this.registerDelegate = registerDelegate;
	}

	public void setSkippable(boolean skippable) {
		this.skippable = skippable;
	}
}

/*
 * Account-and-password login dialog opened from the away dialog. bindViews wires the input boxes
 * to focus listeners and a text watcher, the login button to LoginClickListener and the forget
 * button to ForgetPasswordClickListener. A login click goes through validate, which sends a
 * LoginRequest whose result goes to the listener stored by setPapayaDelegate. That listener must
 * be set before the first login, because login passes the field's current value to the request.
 */
package com.jalvedex.view.registration;

import android.view.View;
import android.graphics.Color;
import android.content.Context;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvedex.Core;
import com.jalvedex.base.ResourceIds;
import com.jalvedex.social.internal.requests.LoginRequest;
import com.jalvedex.view.DynamicTextView;
import com.jalvedex.web.ImageRequestListener;

public class AwayLoginDialog extends AccountDialog {
	EditText passwordBox;
	AutoCompleteTextView accountBox;
	private ImageRequestListener papayaDelegate;

	public AwayLoginDialog(Context context) {
		super(context);

        getWindow().setWindowAnimations(ResourceIds.getStyleId("dialogAnim"));
        // Replaces the inherited default account with the login-specific string.
        defaultAccount = Core.getString("default_login_account");
	}

    private void login(String name, String password) {
        LoginRequest webRequest = new LoginRequest(name, password);
        webRequest.setListener(papayaDelegate);
        // The request runs with start(true), and the progress indicator is shown right after; the
        // result listener hides it.
        webRequest.start(true);
        showProgress();
    }

    @Override
    protected int validate(String account, String password)
    {
        // The request is sent only when super.validate returns 1. This method returns 1 in every
        // case, so callers cannot tell whether a login started.
        if (super.validate(account, password) == 1)
            login(account, password);
        return 1;
    }

	protected void bindViews() {
        ((DynamicTextView)findView("dialog_title")).setText(Core.getString("awaylogin_title"));
        this.accountBox = ((AutoCompleteTextView)findView("unBox"));
        this.passwordBox = ((EditText)findView("pwBox"));
        validationView = ((TextView)findView("validationView"));
        validationView.setTextColor(Color.RED);
        validationView.setTextSize(10.0F);
        accountBox.addTextChangedListener(new LoginAccountWatcher(this));
        this.accountBox.setOnFocusChangeListener(new ClearOnFocusListener(this));
        this.passwordBox.setOnFocusChangeListener(new PlaceholderFocusListener(this));

        Button loginButton = (Button)findView("loginButton");
        loginButton.setText(Core.getString("login"));
        loginButton.setOnClickListener(new LoginClickListener(this));
        Button forgetButton = (Button)findView("forgetButton");
        forgetButton.setText(Core.getString("forget"));
        forgetButton.setOnClickListener(new ForgetPasswordClickListener(this));
        loginButton.setVisibility(View.VISIBLE);
        forgetButton.setVisibility(View.VISIBLE);

        bindInputBox(this.accountBox, 0);
        bindInputBox(this.passwordBox, 1);

        Button helpButton = (Button)findView("helpButton");
        helpButton.setFocusable(true);
        helpButton.setFocusableInTouchMode(true);
        // Gives initial focus to the help button, so neither input box starts focused and their
        // focus listeners first run when the user moves into them.
        helpButton.requestFocus();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before bindViews, because its findView lookups resolve against
		// that layout.
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.getLayoutId("awylgdialog"));

		bindViews();
	}

	public void setPapayaDelegate(ImageRequestListener papayaDelegate) {
		this.papayaDelegate = papayaDelegate;
	}
}

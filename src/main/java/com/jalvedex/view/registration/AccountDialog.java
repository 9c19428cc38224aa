/*
 * Subclasses look up their views by resource name, bind the account and password boxes, and call
 * validate on submit. validate writes its reason into validationView, so messages go unseen while
 * that field is null. One ProgressDialog field is checked, replaced and dismissed across
 * showProgress and hideProgress.
 */
package com.jalvedex.view.registration;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvedex.Core;
import com.jalvedex.base.ResourceIds;
import com.jalvedex.utils.Logger;

/**
 * The base of the account forms: finds views by name, checks the account and password, shows why
 * they are not acceptable, and shows progress while a request runs.
 */
public class AccountDialog extends Dialog {
  /** What the account box shows first: the device's account, or a placeholder text. */
  protected String defaultAccount;
  protected TextView validationView;
  /**
   * Counted by PasswordFocusListener; it lives on the dialog, so clearing happens once per dialog.
   */
  int passwordFocusCount;
  private ProgressDialog progressDialog;

  public AccountDialog(Context context) {
    super(context, ResourceIds.getStyleId("DialogTheme"));
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Created only so that isShowing can be asked before the first showProgress.
    progressDialog = new ProgressDialog(context);
  }

  /**
   * Returns Object, so callers cast it; a name with no view logs a warning and yields null.
   */
  protected Object findView(String name) {
    View v = findViewById(ResourceIds.getViewId(name));
    if (v == null)
      Logger.warn("can't find view with id %s", name);
    return v;
  }

  /** True for the placeholder texts, which are no name; a device's account is a real name. */
  static boolean isPlaceholder(String name) {
    // The name must not be null; validate checks for null before calling this.
    return name.equals(Core.getString("default_account")) || name.equals(Core.getString("default_login_account"));
  }

  /**
   * 1 when the account (3 to 50 characters, no spaces, not a placeholder) and the password (6 to
   * 20 characters) are acceptable; else 0, and validationView says why.
   */
  protected int validate(String account, String password) {
    String problem = null;
    // The checks run in order and the first one that fails is reported: "ab" fails the account, as
    // does "bob smith" for its space, while "bob" with "12345" fails only the password.
    if (account == null || account.length() < 3 || account.length() > 50 || account.indexOf(' ') >= 0
        || isPlaceholder(account)) {
      problem = Core.getString("invalid_account");
    } else if (password == null || password.length() < 6 || password.length() > 20) {
      problem = Core.getString("invalid_password");
    }
    // An empty message clears an earlier reason once both pass.
    showMessage(problem == null ? "" : problem);
    return problem == null ? 1 : 0;
  }

  /** Kind 0: the account box, showing the placeholder in grey; kind 1: the password box. */
  protected void bindInputBox(EditText box, int kind) {
    if (kind == 0) {
      box.setText(defaultAccount);
      box.setTextColor(Color.GRAY);
    } else {
      box.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
  }

  public void showMessage(String message) {
    if (validationView != null) {
      validationView.setText(message);
    }
  }

  public void showProgress() {
    if (!progressDialog.isShowing())
      progressDialog = ProgressDialog.show(getContext(), "", Core.getString("base_entry_wait"), true, true);
  }

  public void hideProgress() {
    if (progressDialog.isShowing())
      progressDialog.dismiss();
  }
}

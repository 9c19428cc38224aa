/*
 * Coordinates the registration flow and holds the state its callbacks share.
 * showRegistrationDialog counts the showing in SharedPreferences, builds the RegistrationDialog
 * with its listeners, and blocks until a result code comes back. The other-account button leads to
 * showAwayDialog, and the away dialog's account button leads to showLoginDialog; each stores its
 * dialog in a field that the result listeners later dismiss. parseResponse turns each server reply
 * into loginStatus and message, which the calling listener reads right afterwards.
 */
package com.jalvedex.view.registration;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jalvedex.social.internal.SocialSession;
import com.jalvedex.utils.JsonUtils;
import com.jalvedex.utils.ReflectUtils;

import org.json.JSONObject;

public class RegistrationController {
    /**
     * These hold the same values as the literals written inline in parseResponse and
     * showRegistrationDialog.
     */
    private final int defaultStatus = 9;
    int loginStatus;
    String message;
    Context context;
    Dialog registrationDialog;
    Dialog awayDialog;
    private Dialog loginDialog;
    private final String prefsName = "pop_count";
    private final String prefsKey = "pop_count_label";
    int popCount = 0;

    public RegistrationController(Context context) {
        this.context = context;
    }

    /**
     * The status key differs per caller ("ret" or "status"). An empty response, or a reply that
     * lacks the key, gives status 9 and the caller's error text. A negative status takes the
     * server's "msg" when present: {"ret":-2,"msg":"x"} gives -2 and "x", while {"ret":0} gives 0
     * and errorMessage. Status 1 leaves message unchanged.
     */
    final void parseResponse(String response, String errorMessage, String key) {
        if (!ReflectUtils.isEmpty(response)) {
            JSONObject jsonObject = JsonUtils.parseObject(response);
            this.loginStatus = JsonUtils.optInt(jsonObject, key, 9);
            if (this.loginStatus != 1) {
                if (this.loginStatus < 0)
                    this.message = JsonUtils.optString(jsonObject, "msg", errorMessage);
                else
                    this.message = errorMessage;
            }
        } else {
            this.loginStatus = 9;
            this.message = errorMessage;
        }
    }

    final void showLoginDialog() {
        this.loginDialog = new AwayLoginDialog(this.context);
        AwayLoginDialog dialog = (AwayLoginDialog) this.loginDialog;
        dialog.setPapayaDelegate(new LoginResultListener(this, dialog));
        this.loginDialog.show();
    }

    final void showAwayDialog() {
        this.awayDialog = new AwayDialog(this.context);
        AwayDialog dialog = (AwayDialog) this.awayDialog;
        dialog.setPapayaListener(new PapayaAccountClickListener(this));
        dialog.setFacebokListener(new FacebookClickListener(this, dialog));
        this.awayDialog.show();
    }

    public int showRegistrationDialog(int sceneNo, boolean skippable) {
        // Mode 0 is Context.MODE_PRIVATE. The stored count is raised and written back before the
        // dialog opens, so a stored 3 becomes 4; commit writes synchronously.
        SharedPreferences prefs = this.context.getSharedPreferences("pop_count", 0);
        this.popCount = prefs.getInt("pop_count_label", 0);
        this.popCount += 1;

        Log.d("OP", "Pop " + this.popCount + " times");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pop_count_label", this.popCount);
        editor.commit();
        this.registrationDialog = new RegistrationDialog(this.context, sceneNo);
        RegistrationDialog dialog = (RegistrationDialog) this.registrationDialog;
        // All setters run before showAndWait, because bindViews runs during show and reads the
        // away listener.
        dialog.setSkippable(skippable);
        dialog.setAwayListener(new AnotherAccountClickListener(this, dialog));
        dialog.setCheckDelegate(new NameCheckListener(this, dialog));
        dialog.setRegisterDelegate(new RegisterResultListener(this, dialog));

        return dialog.showAndWait();
    }

    public boolean isDialogShowing() {
        return RegistrationDialog.shown;
    }

    public boolean isSocialLoggedIn() {
        return SocialSession.getInstance().isLoggedIn();
    }
}

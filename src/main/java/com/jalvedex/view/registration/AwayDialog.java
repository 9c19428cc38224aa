/*
 * Shows the alternative sign-in choices: one button leads to account login and one to Facebook
 * login. Their click listeners come in through the setters, and bindViews attaches them during
 * onCreate, so the setters must run before show() or the buttons get null listeners. The Facebook
 * button and its hint are made visible only for the GLOBAL region. The login callbacks call
 * showProgress and hideProgress to show and hide a progress indicator.
 */
package com.jalvedex.view.registration;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvedex.Core;
import com.jalvedex.base.ResourceIds;
import com.jalvedex.social.Region;
import com.jalvedex.social.internal.SocialService;
import com.jalvedex.utils.Logger;
import com.jalvedex.view.DynamicTextView;

public class AwayDialog extends Dialog {
    private View.OnClickListener papayaListener;
    private View.OnClickListener facebookListener;
    /**
     * Never null: the constructor sets it and only showProgress replaces it, so hideProgress can
     * test it without a null check.
     */
    protected ProgressDialog progressDialog;

    public AwayDialog(Context context) {
        super(context, ResourceIds.getStyleId("DialogTheme"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setWindowAnimations(ResourceIds.getStyleId("dialogAnim"));
        progressDialog = new ProgressDialog(context);
    }

    private void bindViews() {
        ((DynamicTextView)findView("dialog_title")).setText(Core.getString("away_title"));

        TextView facebookHint = (TextView)findView("facebookHint");
        facebookHint.setText(Core.getString("away_facebook"));
        facebookHint.setTextSize(10.0F);
        facebookHint.setTextColor(Color.DKGRAY);
        ImageButton faceBook = (ImageButton)findView("faceBookButton");
        faceBook.setOnClickListener(this.facebookListener);

        TextView papayaHint = (TextView)findView("papayaHint");
        papayaHint.setText(Core.getString("away_papaya"));
        papayaHint.setTextSize(10.0F);
        papayaHint.setTextColor(Color.DKGRAY);
        ImageButton papaya = (ImageButton)findView("papayaButton");
        papaya.setOnClickListener(this.papayaListener);

        // This branch is the only visibility change; in other regions the two views keep whatever
        // visibility the layout gives them.
        if (SocialService.getInstance().getConfig().getRegion() == Region.GLOBAL) {
            faceBook.setVisibility(View.VISIBLE);
            facebookHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up a view by its resource name. A missing id is only logged, and null is returned,
     * which the casts in bindViews pass through.
     */
    protected Object findView(String name) {
        View v = findViewById(ResourceIds.getViewId(name));
        if (v == null)
            Logger.warn("can't find view with id %s", name);
        return v;
    }

    public void showProgress() {
        // Replaces the field with the dialog that ProgressDialog.show creates, indeterminate and
        // cancelable. A second call while it is showing does not stack another one.
        if (!progressDialog.isShowing())
            progressDialog = ProgressDialog.show(getContext(), "", Core.getString(ResourceIds.getStringId("base_entry_wait")), true, true);
    }

    public void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(ResourceIds.getLayoutId("awydialog"));
        bindViews();
    }

    public void setFacebokListener(View.OnClickListener facebookListener) {
        this.facebookListener = facebookListener;
    }

    public void setPapayaListener(View.OnClickListener papayaListener) {
        this.papayaListener = papayaListener;
    }
}

/*
 * Builds a dialog in code, without a layout file: a title bar with an icon and title, a message, a
 * custom panel, and three buttons. Every part starts hidden and becomes visible when it is given
 * content. All three buttons share one click listener, which finds the matching DialogInterface
 * listener, calls it, then dismisses. Builder wraps a single dialog made up front and forwards
 * each setter to it.
 */
package com.jalvedex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvedex.base.ResourceIds;

/**
 * The SDK's dialog: an icon and a title, a message, a panel for a custom view and up to three
 * buttons. A button calls its listener with DialogInterface.BUTTON_* and then closes the dialog.
 */
public class CustomDialog extends Dialog {
  /**
   * Protected so subclasses can reach the parts built in the constructor.
   */
  protected ImageView iconView;
  protected TextView titleView;
  protected DynamicTextView textView;
  protected FrameLayout customPanel;
  protected Button positiveButton;
  protected Button negativeButton;
  protected Button neutralButton;
  private DialogInterface.OnClickListener positiveListener;
  private DialogInterface.OnClickListener negativeListener;
  private DialogInterface.OnClickListener neutralListener;
  /**
   * A single listener serves all three buttons; clickButton works out which one was tapped.
   */
  private final View.OnClickListener buttonListener = new View.OnClickListener() {
    public void onClick(View v) {
      clickButton(v);
    }
  };

  public CustomDialog(Context context) {
    super(context);
    // Must come before setContentView. The window title is removed, and setTitle draws into
    // titleView instead.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    LinearLayout root = new LinearLayout(context);
    root.setOrientation(LinearLayout.VERTICAL);
    LinearLayout titleBar = new LinearLayout(context);
    iconView = new ImageView(context);
    // Hidden until setIcon is given a non-zero resource.
    iconView.setVisibility(View.GONE);
    titleView = new TextView(context);
    titleBar.addView(iconView);
    titleBar.addView(titleView);
    root.addView(titleBar);
    textView = new DynamicTextView(context);
    // Hidden until setMessage is called.
    textView.setVisibility(View.GONE);
    root.addView(textView);
    customPanel = new FrameLayout(context);
    // A height of 0 with weight 1 gives the panel the height left over after the other parts.
    root.addView(customPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    LinearLayout buttons = new LinearLayout(context);
    // Buttons are added positive, neutral, negative from left to right, and each gets an equal
    // share of the width.
    positiveButton = addButton(context, buttons);
    neutralButton = addButton(context, buttons);
    negativeButton = addButton(context, buttons);
    root.addView(buttons);
    setContentView(root);
  }

  private Button addButton(Context context, LinearLayout bar) {
    Button button = new Button(context);
    button.setVisibility(View.GONE);
    button.setOnClickListener(buttonListener);
    // Every button starts hidden; showButton makes it visible when it has text.
    bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    return button;
  }

  @Override
  public void setTitle(CharSequence title) {
    // Overrides Dialog's title, since the window title bar is turned off.
    titleView.setText(title);
  }

  @Override
  public void setTitle(int titleId) {
    setTitle(getContext().getText(titleId));
  }

  public void setIcon(int resId) {
    iconView.setImageResource(resId);
    // Resource 0 hides the icon again.
    iconView.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
  }

  public void setMessage(CharSequence message) {
    textView.setText(message);
    textView.setVisibility(View.VISIBLE);
  }

  public void setView(View view) {
    // Replaces any earlier custom view; setItems puts its list here.
    customPanel.removeAllViews();
    customPanel.addView(view);
  }

  public View findViewByName(String name) {
    // Searches the dialog's content views for the id that ResourceIds gives for the name.
    return findViewById(ResourceIds.getViewId(name));
  }

  public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
    // The listener is stored before the button is shown; a null listener makes the button only
    // close the dialog.
    positiveListener = listener;
    showButton(positiveButton, text);
  }

  public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
    negativeListener = listener;
    showButton(negativeButton, text);
  }

  public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
    neutralListener = listener;
    showButton(neutralButton, text);
  }

  private void showButton(Button button, CharSequence text) {
    button.setText(text);
    // Null or empty text hides the button, so a caller can remove a button again.
    button.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
  }

  private void clickButton(View v) {
    // Any view that is not the positive or negative button is treated as neutral.
    DialogInterface.OnClickListener listener = v == positiveButton ? positiveListener
        : v == negativeButton ? negativeListener : neutralListener;
    int which = v == positiveButton ? BUTTON_POSITIVE : v == negativeButton ? BUTTON_NEGATIVE : BUTTON_NEUTRAL;
    if (listener != null) {
      listener.onClick(this, which);
    }
    // Dismisses after the listener runs, so the listener still sees the dialog open. Every button
    // click closes it.
    dismiss();
  }

  public static class Builder {
    /**
     * The dialog exists from construction. create and show both return this same instance, and
     * later setter calls still change it.
     */
    private final CustomDialog dialog;

    public Builder(Context context) {
      dialog = new CustomDialog(context);
    }

    public Builder setTitle(int titleId) {
      dialog.setTitle(titleId);
      return this;
    }

    public Builder setTitle(CharSequence title) {
      dialog.setTitle(title);
      return this;
    }

    public Builder setMessage(int messageId) {
      // Reads the message text from resources through the dialog's context.
      return setMessage(dialog.getContext().getText(messageId));
    }

    public Builder setMessage(CharSequence message) {
      dialog.setMessage(message);
      return this;
    }

    public Builder setIcon(int resId) {
      dialog.setIcon(resId);
      return this;
    }

    public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
      dialog.setPositiveButton(dialog.getContext().getText(textId), listener);
      return this;
    }

    public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
      dialog.setNegativeButton(dialog.getContext().getText(textId), listener);
      return this;
    }

    /** The dialog's one button. */
    public Builder setButton(CharSequence text, DialogInterface.OnClickListener listener) {
      // Uses the positive slot, the leftmost button.
      dialog.setPositiveButton(text, listener);
      return this;
    }

    /** A list of items in place of a message; a tap closes the dialog and tells the listener. */
    public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
      // The list goes into the custom panel. A message set as well still shows above it.
      ListView list = new ListView(dialog.getContext());
      list.setAdapter(new ArrayAdapter<CharSequence>(dialog.getContext(), android.R.layout.simple_list_item_1, items));
      list.setOnItemClickListener(new DialogItemClickListener(dialog, listener));
      dialog.setView(list);
      return this;
    }

    public CustomDialog create() {
      return dialog;
    }

    public CustomDialog show() {
      // Shows the one dialog and returns it so the caller can dismiss it later.
      dialog.show();
      return dialog;
    }
  }
}

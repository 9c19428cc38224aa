/*
 * Collects a single-line text, a multi-line text and a limited number of photos, then hands all
 * three to a page callback. The constructor binds the layout views. onJsonReceived applies the
 * JSON settings and resets the photo selection, and show reapplies the stored settings so every
 * opening starts from them. The upload button and the hint open the source chooser, which passes
 * this dialog to PhotoPicker as its callback; addPhoto records and previews each path. Any dialog
 * button runs onClick, which calls the named JavaScript function with the input id, the button
 * index, both texts and the photo list.
 */
package com.jalvedex.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvedex.Core;
import com.jalvedex.base.AppConfig;
import com.jalvedex.base.ResourceIds;
import com.jalvedex.utils.Dispatcher;
import com.jalvedex.utils.JsonUtils;
import com.jalvedex.utils.Logger;
import com.jalvedex.utils.ReflectUtils;
import com.jalvedex.web.PPYWebView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MixedInputDialog extends CustomDialog
  implements DialogInterface.OnClickListener, PhotoPickerCallback, JsonCallback
{
  int maxPhotos;
  /**
   * maxWidth, maxHeight, pngFormat and quality are read by PhotoSourceClickListener to build
   * PhotoOptions.
   */
  int maxWidth;
  int maxHeight;
  boolean pngFormat;
  int quality;
  private int previewWidth;
  private int previewHeight;
  private JSONObject settings;
  private String inputId;
  private String callback;
  /**
   * Holds paths in the order they were added; its length is checked against maxPhotos and its JSON
   * text goes to the callback.
   */
  private JSONArray selectedPhotos = new JSONArray();
  /**
   * Shared by the upload button and the hint, so tapping either one opens the same chooser.
   */
  private PhotoPickerClickListener clickListener = new PhotoPickerClickListener(this);
  PPYWebView webView;
  EditText singleLineEdit;
  View separatorTop;
  EditText multiLineEdit;
  View separatorBottom;
  LinearLayout photosLayout;
  LinearLayout photosPreview;
  ImageButton photoUploadButton;
  TextView photoHint;

  public MixedInputDialog(Context context, String inputId, PPYWebView webView)
  {
    super(context);
    this.inputId = inputId;
    this.webView = webView;
    // No settings are applied here, so until onJsonReceived runs the fields keep the layout's
    // defaults and the photo limit is 0.
    setView(getLayoutInflater().inflate(ResourceIds.getLayoutId("mixed_input_view"), this.customPanel, false));
    this.singleLineEdit = ((EditText)findViewByName("singleedittext"));
    this.separatorTop = ((View)findViewByName("separator1"));
    this.multiLineEdit = ((EditText)findViewByName("edittext"));
    this.separatorBottom = ((View)findViewByName("separator2"));
    this.photosLayout = ((LinearLayout)findViewByName("photos_layout"));
    this.photosPreview = ((LinearLayout)findViewByName("photos_preview"));
    this.photoUploadButton = ((ImageButton)findViewByName("photo_upload"));
    this.photoHint = ((TextView)findViewByName("photo_hint"));
    this.photoUploadButton.setOnClickListener(this.clickListener);
    this.photoHint.setOnClickListener(this.clickListener);
  }

  @Override
  public void onJsonReceived(JSONObject json)
  {
    this.settings = json;
    setTitle(this.settings.optString("title", AppConfig.appLabel.toString()));
    // The default of 0 hides the field, a negative value shows it with no limit, and 20 caps it at
    // 20 characters; 8 and 0 below are View.GONE and View.VISIBLE.
    int singleMaxLength = this.settings.optInt("single_max_length", 0);
    if (singleMaxLength > 0)
      this.singleLineEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(singleMaxLength) });
    else {
      this.singleLineEdit.setFilters(new InputFilter[0]);
    }
    this.singleLineEdit.setVisibility(singleMaxLength == 0 ? 8 : 0);
    this.singleLineEdit.setInputType(this.settings.optInt("single_input_type", 1));
    this.singleLineEdit.setHint(this.settings.optString("single_hint"));
    this.singleLineEdit.setTextColor(Color.parseColor(this.settings.optString("single_text_color", "#000000")));
    this.singleLineEdit.setTextSize(this.settings.optInt("single_text_size", 16));
    String singleText = this.settings.optString("single_text", "");
    this.singleLineEdit.setText(singleText);
    // The cursor is capped at the text length: text "abc" with single_cursor 10 puts it at 3, and
    // an absent key puts it at the end.
    int singleCursor = Math.min(this.settings.optInt("single_cursor", singleText.length()), singleText.length());
    this.singleLineEdit.setSelection(singleCursor);

    // The default of -1 means no cap. Any visibility set in the else branch is replaced by the
    // min_lines rule below, which alone decides whether this field shows.
    int maxLength = this.settings.optInt("max_length", -1);
    if (maxLength > 0)
      this.multiLineEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    else {
      this.multiLineEdit.setFilters(new InputFilter[0]);
      this.multiLineEdit.setVisibility(maxLength == 0 ? 8 : 0);
    }
    this.multiLineEdit.setInputType(this.settings.optInt("input_type", 1));
    this.multiLineEdit.setHint(this.settings.optString("hint"));
    this.multiLineEdit.setTextColor(Color.parseColor(this.settings.optString("text_color", "#929292")));
    this.multiLineEdit.setTextSize(this.settings.optInt("text_size", 14));

    int minLines = this.settings.optInt("min_lines", 1);
    this.multiLineEdit.setVisibility(minLines <= 0 ? 8 : 0);
    this.multiLineEdit.setMinLines(minLines);

    // max_lines defaults to min_lines, and a value of 1 or less makes the field single-line; min 3
    // with no max gives a three-line box.
    int maxLines = this.settings.optInt("max_lines", minLines);
    this.multiLineEdit.setSingleLine(maxLines <= 1);
    this.multiLineEdit.setMaxLines(maxLines);
    String text = this.settings.optString("text", "");
    this.multiLineEdit.setText(text);
    int cursor = Math.min(this.settings.optInt("cursor", text.length()), text.length());
    this.multiLineEdit.setSelection(cursor);

    // A missing max_photos key gives 0, which hides the whole photo row.
    this.maxPhotos = this.settings.optInt("max_photos");
    this.photosLayout.setVisibility(this.maxPhotos > 0 ? 0 : 8);
    this.photoHint.setText(this.settings.optString("photo_hint", Core.getString("photo_input_hint")));
    // Both views are shown again because addPhoto may have hidden them during an earlier opening.
    this.photoHint.setVisibility(View.VISIBLE);
    this.photoUploadButton.setVisibility(View.VISIBLE);

    // The pixel limits and quality go to the picker; the preview sizes are in dp and are converted
    // in addPhoto.
    this.maxWidth = this.settings.optInt("max_width", 70);
    this.maxHeight = this.settings.optInt("max_height", 45);
    this.pngFormat = "png".equals(this.settings.optString("format"));
    this.quality = this.settings.optInt("quality", 35);
    this.previewWidth = this.settings.optInt("preview_width", 70);
    this.previewHeight = this.settings.optInt("preview_height", 45);

    setPositiveButton(this.settings.optString("positive_button", Core.getString("default_post_label")), this);
    setNegativeButton(this.settings.optString("negative_button", Core.getString("default_cancel_label")), this);
    setNeutralButton(this.settings.optString("neutral_button"), this);

    // The top separator shows only when the single-line field has something visible below it, and
    // the bottom one only when photos sit below a visible text field. With the single field hidden
    // and the multi-line field and photos visible, only the bottom one shows.
    this.separatorTop.setVisibility(View.GONE);
    this.separatorBottom.setVisibility(View.GONE);
    if ((this.singleLineEdit.getVisibility() == 0) && (
      (this.multiLineEdit.getVisibility() == 0) || (this.photosLayout.getVisibility() == 0))) {
      this.separatorTop.setVisibility(View.VISIBLE);
    }
    if ((this.photosLayout.getVisibility() == 0) && (
      (this.singleLineEdit.getVisibility() == 0) || (this.multiLineEdit.getVisibility() == 0))) {
      this.separatorBottom.setVisibility(View.VISIBLE);
    }

    this.callback = this.settings.optString("callback");
    // A fresh array and an empty preview strip mean reopening discards earlier picks.
    this.selectedPhotos = new JSONArray();
    this.photosPreview.removeAllViews();
  }

  @Override
  public void onPhotoLimitReached()
  {
    Dispatcher.showToast(Core.getString("photo_can"), 1);
  }

  @Override
  public void addPhoto(String photo)
  {
    // The path is stored before its preview is built. Once the count reaches maxPhotos the upload
    // button hides; with a limit of 3, that happens after the third photo.
    this.selectedPhotos.put(photo);
    LazyImageView view = new LazyImageView(getContext());
    view.setImageUrl(photo);
    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
      Dispatcher.dpToPx(this.previewWidth), 
      Dispatcher.dpToPx(this.previewHeight));
    params.leftMargin = Dispatcher.dpToPx(5);
    this.photosPreview.addView(view, params);
    this.photoHint.setVisibility(View.GONE);

    if (this.selectedPhotos.length() >= this.maxPhotos)
      this.photoUploadButton.setVisibility(View.GONE);
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    int clickedButton = JsonUtils.toButtonIndex(which);
    // Both texts and the photo JSON go through escapeJs before they are placed inside quotes. With
    // no web view, or an empty callback (optString gives "" for a missing key), nothing is sent
    // and a warning is logged.
    if ((this.webView != null) && (!ReflectUtils.isEmpty(this.callback)))
    {
      this.webView.callJsFormat(
        "%s('%s', %d, '%s', '%s', '%s')", new Object[] { this.callback, 
        this.inputId, 
        Integer.valueOf(clickedButton), 
        JsonUtils.escapeJs(this.singleLineEdit.getText()), 
        JsonUtils.escapeJs(this.multiLineEdit.getText()), 
        JsonUtils.escapeJs(this.selectedPhotos.toString()) });
    }
    else
      Logger.warn("empty callback : webView %s, callback %s", new Object[] { this.webView, this.callback });
  }

  @Override
  public void show()
  {
    // Reapplying the stored settings resets texts, cursors and the photo selection on each show.
    if (this.settings != null)
      onJsonReceived(this.settings);
    super.show();
  }
}

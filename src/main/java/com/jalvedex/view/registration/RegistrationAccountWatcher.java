/*
 * Reads the device's accounts once, at construction, and keeps their names. Each later change to
 * the box replaces its adapter with the names that extend the typed text.
 */
package com.jalvedex.view.registration;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.jalvedex.service.AccountReader;
import com.jalvedex.service.ServiceHost;
import com.jalvedex.utils.JsonUtils;

import org.json.JSONArray;

import java.util.ArrayList;

/** Suggests the device's account names that start with what was typed. */
class RegistrationAccountWatcher implements TextWatcher {
  final RegistrationDialog dialog;
  final AutoCompleteTextView accountBox;
  private final ArrayList<String> accountNames = new ArrayList<String>();

  RegistrationAccountWatcher(RegistrationDialog dialog, AutoCompleteTextView accountBox) {
    this.dialog = dialog;
    this.accountBox = accountBox;
    JSONArray accounts = AccountReader.readAccounts(ServiceHost.getInstance().getContext());
    for (int i = 0; i < accounts.length(); i++) {
      accountNames.add(JsonUtils.getString(accounts.optJSONObject(i), "name"));
    }
  }

  public void afterTextChanged(Editable s) {
    String typed = s.toString();
    ArrayList<String> names = new ArrayList<String>();
    for (String name : accountNames) {
      // A case-sensitive prefix match that leaves out the exact name: with "anna" and "annabel"
      // stored, typing "anna" suggests only "annabel", and empty text suggests nothing.
      if (typed.length() > 0 && name.startsWith(typed) && !name.equals(typed))
        names.add(name);
    }
    // The adapter is replaced even when the list is empty, which clears earlier suggestions.
    accountBox.setAdapter(new ArrayAdapter<String>(dialog.getContext(), android.R.layout.simple_dropdown_item_1line, names));
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}

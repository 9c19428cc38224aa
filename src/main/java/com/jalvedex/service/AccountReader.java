package com.jalvedex.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The device's accounts, as a JSON array of {"type", "name"}. */
public class AccountReader
{
  public static JSONArray readAccounts(Context context)
  {
    JSONArray accounts = new JSONArray();
    for (Account account : AccountManager.get(context).getAccounts())
    {
      try
      {
        accounts.put(new JSONObject().put("type", account.type).put("name", account.name));
      }
      catch (JSONException e)
      {
        // both values are plain strings
      }
    }
    return accounts;
  }
}

/*
 * Plain ArrayAdapter over a string array; the owner argument is not kept.
 */
package com.jalvedex.view.registration;

import android.content.Context;
import android.widget.ArrayAdapter;

class SuffixAdapter extends ArrayAdapter
{
  SuffixAdapter(LoginAccountWatcher owner, Context context, int resource, String[] objects)
  {
    super(context, resource, objects);
  }
}

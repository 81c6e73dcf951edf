/*
 * Binds the dialog_form layout to a LinearLayout root holding four EditText fields and one
 * Spinner. Callers get a binding from inflate, or from bind for an existing tree. Either way every
 * field is resolved by id up front, and a missing one stops construction with a
 * NullPointerException that names it.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class DialogFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editText2;

  @NonNull
  public final EditText editText3;

  @NonNull
  public final EditText editText4;

  @NonNull
  public final EditText editText5;

  @NonNull
  public final Spinner spinner1;

  /**
   * Private, so instances come only from bind after all five lookups succeed.
   */
  private DialogFormBinding(@NonNull LinearLayout rootView, @NonNull EditText editText2,
      @NonNull EditText editText3, @NonNull EditText editText4, @NonNull EditText editText5,
      @NonNull Spinner spinner1) {
    this.rootView = rootView;
    this.editText2 = editText2;
    this.editText3 = editText3;
    this.editText4 = editText4;
    this.editText5 = editText5;
    this.spinner1 = spinner1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFormBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size root for that parent while
    // still returning root itself for bind.
    View root = inflater.inflate(R.layout.dialog_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFormBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first one not found.
    int id;
    // Searched in order editText2, editText3, editText4, editText5, spinner1; the first absent one
    // stops the search.
    missingId: {
      id = R.id.editText2;
      EditText editText2 = ViewBindings.findChildViewById(rootView, id);
      if (editText2 == null) {
        break missingId;
      }

      id = R.id.editText3;
      EditText editText3 = ViewBindings.findChildViewById(rootView, id);
      if (editText3 == null) {
        break missingId;
      }

      id = R.id.editText4;
      EditText editText4 = ViewBindings.findChildViewById(rootView, id);
      if (editText4 == null) {
        break missingId;
      }

      id = R.id.editText5;
      EditText editText5 = ViewBindings.findChildViewById(rootView, id);
      if (editText5 == null) {
        break missingId;
      }

      id = R.id.spinner1;
      Spinner spinner1 = ViewBindings.findChildViewById(rootView, id);
      if (spinner1 == null) {
        break missingId;
      }

      // Casts to LinearLayout, so the layout root must be that type or a subclass.
      return new DialogFormBinding((LinearLayout) rootView, editText2, editText3, editText4,
          editText5, spinner1);
    }
    // Turns the saved numeric id into a resource name for the message. For example, a layout
    // lacking editText4 gets a message naming editText4 after editText2 and editText3 were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

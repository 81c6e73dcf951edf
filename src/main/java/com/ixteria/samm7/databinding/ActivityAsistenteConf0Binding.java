/*
 * Ties the activity_asistente_conf0 layout to typed fields for a button, a spinner and two text
 * views. inflate creates the tree and hands its root to bind. bind builds the binding only if all
 * four views are found under that root; otherwise it throws with the name of the missing ID.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityAsistenteConf0Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSiguiente;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextView textView115;

  @NonNull
  public final TextView textView116;

  /**
   * Private, so instances come only from bind once the four lookups have all succeeded.
   */
  private ActivityAsistenteConf0Binding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSiguiente, @NonNull Spinner spinner, @NonNull TextView textView115,
      @NonNull TextView textView116) {
    this.rootView = rootView;
    this.btnSiguiente = btnSiguiente;
    this.spinner = spinner;
    this.textView115 = textView115;
    this.textView116 = textView116;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAsistenteConf0Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAsistenteConf0Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and false keeps the returned view the layout root
    // that bind expects. Attaching happens in addView when attachToParent is true, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_asistente_conf0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAsistenteConf0Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so breaking out leaves it holding the first missing view,
    // checked in the order btnSiguiente, spinner, textView115, textView116.
    missingId: {
      id = R.id.btnSiguiente;
      Button btnSiguiente = ViewBindings.findChildViewById(rootView, id);
      if (btnSiguiente == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.textView115;
      TextView textView115 = ViewBindings.findChildViewById(rootView, id);
      if (textView115 == null) {
        break missingId;
      }

      id = R.id.textView116;
      TextView textView116 = ViewBindings.findChildViewById(rootView, id);
      if (textView116 == null) {
        break missingId;
      }

      // The cast requires the inflated layout's root to be a ConstraintLayout.
      return new ActivityAsistenteConf0Binding((ConstraintLayout) rootView, btnSiguiente, spinner,
          textView115, textView116);
    }
    // getResourceName turns the integer ID into package:id/name form; if only the spinner lookup
    // failed, the message ends in id/spinner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

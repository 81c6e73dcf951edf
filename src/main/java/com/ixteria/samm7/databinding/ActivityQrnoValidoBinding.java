/*
 * Gives typed access to the activity_qrno_valido layout: a button, an image view and a text view
 * found by id, plus the ConstraintLayout root itself exposed as main. inflate hands the inflated
 * tree to bind, which fills the fields only after all lookups succeed. Otherwise bind throws a
 * NullPointerException naming the absent id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityQrnoValidoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConexionQRNoValida;

  @NonNull
  public final ImageView imageView12;

  /**
   * Same object as rootView; bind casts the root into this field instead of searching for a child.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView textView18;

  /**
   * Private and called only from bind once every lookup has returned a view.
   */
  private ActivityQrnoValidoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConexionQRNoValida, @NonNull ImageView imageView12,
      @NonNull ConstraintLayout main, @NonNull TextView textView18) {
    this.rootView = rootView;
    this.btnConexionQRNoValida = btnConexionQRNoValida;
    this.imageView12 = imageView12;
    this.main = main;
    this.textView18 = textView18;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrnoValidoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrnoValidoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent only for LayoutParams; attaching is done by addView and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_qrno_valido, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrnoValidoBinding bind(@NonNull View rootView) {
    // Any missing child view jumps to the error below with its id.
    int id;
    // With imageView12 missing, the button lookup passes and id still holds R.id.imageView12 at
    // the break.
    missingId: {
      id = R.id.btn_ConexionQRNoValida;
      Button btnConexionQRNoValida = ViewBindings.findChildViewById(rootView, id);
      if (btnConexionQRNoValida == null) {
        break missingId;
      }

      id = R.id.imageView12;
      ImageView imageView12 = ViewBindings.findChildViewById(rootView, id);
      if (imageView12 == null) {
        break missingId;
      }

      // This cast sits between lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException before textView18 is searched; it needs no null check because it is the
      // root itself.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.textView18;
      TextView textView18 = ViewBindings.findChildViewById(rootView, id);
      if (textView18 == null) {
        break missingId;
      }

      return new ActivityQrnoValidoBinding((ConstraintLayout) rootView, btnConexionQRNoValida,
          imageView12, main, textView18);
    }
    // The message gives the full resource name of the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

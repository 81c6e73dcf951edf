/*
 * Connects the activity_apertura_caja layout to typed references for its ten child views. Both
 * inflate overloads build the view tree and pass its root to bind. bind finds each view by ID and
 * calls the private constructor only when all of them exist, so every instance holds non-null
 * views. Callers show getRoot and work through the public fields; bind alone serves a tree that
 * was inflated somewhere else.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityAperturaCajaBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as the ConstraintLayout that bind cast it
   * to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAbrirCaja;

  @NonNull
  public final Button btnAperturaCerrar;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final TextView lblAperturaCajaUsuario;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView58;

  @NonNull
  public final TextView textView59;

  @NonNull
  public final TextView textView61;

  @NonNull
  public final TextView txtAperturaMoneda;

  @NonNull
  public final EditText txtAperturaSaldoInicial;

  /**
   * Private, so the only path to an instance is bind after every lookup has succeeded; the
   * references are stored as given, without further checks.
   */
  private ActivityAperturaCajaBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAbrirCaja, @NonNull Button btnAperturaCerrar,
      @NonNull ImageView imageView7, @NonNull TextView lblAperturaCajaUsuario,
      @NonNull TextView textView5, @NonNull TextView textView58, @NonNull TextView textView59,
      @NonNull TextView textView61, @NonNull TextView txtAperturaMoneda,
      @NonNull EditText txtAperturaSaldoInicial) {
    this.rootView = rootView;
    this.btnAbrirCaja = btnAbrirCaja;
    this.btnAperturaCerrar = btnAperturaCerrar;
    this.imageView7 = imageView7;
    this.lblAperturaCajaUsuario = lblAperturaCajaUsuario;
    this.textView5 = textView5;
    this.textView58 = textView58;
    this.textView59 = textView59;
    this.textView61 = textView61;
    this.txtAperturaMoneda = txtAperturaMoneda;
    this.txtAperturaSaldoInicial = txtAperturaSaldoInicial;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers need no cast to use
   * layout-specific methods.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAperturaCajaBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false leave the tree unattached, and the root's layout_ attributes get no
    // parent to turn them into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAperturaCajaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. False keeps
    // the returned view the layout's own root, which bind needs; attaching is done by the explicit
    // addView below.
    View root = inflater.inflate(R.layout.activity_apertura_caja, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAperturaCajaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break out of this labeled block leaves id holding the
    // first view that was not found. Lookups run in this fixed order, and those after a failure
    // are skipped.
    missingId: {
      id = R.id.btn_AbrirCaja;
      // The result is cast to Button at this assignment, so a view with this ID of another type
      // throws ClassCastException rather than reaching the null check.
      Button btnAbrirCaja = ViewBindings.findChildViewById(rootView, id);
      if (btnAbrirCaja == null) {
        break missingId;
      }

      id = R.id.btn_AperturaCerrar;
      Button btnAperturaCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnAperturaCerrar == null) {
        break missingId;
      }

      id = R.id.imageView7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.lbl_AperturaCaja_usuario;
      TextView lblAperturaCajaUsuario = ViewBindings.findChildViewById(rootView, id);
      if (lblAperturaCajaUsuario == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView58;
      TextView textView58 = ViewBindings.findChildViewById(rootView, id);
      if (textView58 == null) {
        break missingId;
      }

      id = R.id.textView59;
      TextView textView59 = ViewBindings.findChildViewById(rootView, id);
      if (textView59 == null) {
        break missingId;
      }

      id = R.id.textView61;
      TextView textView61 = ViewBindings.findChildViewById(rootView, id);
      if (textView61 == null) {
        break missingId;
      }

      id = R.id.txt_AperturaMoneda;
      TextView txtAperturaMoneda = ViewBindings.findChildViewById(rootView, id);
      if (txtAperturaMoneda == null) {
        break missingId;
      }

      id = R.id.txt_Apertura_SaldoInicial;
      EditText txtAperturaSaldoInicial = ViewBindings.findChildViewById(rootView, id);
      if (txtAperturaSaldoInicial == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null; the cast requires the layout's root
      // to be a ConstraintLayout.
      return new ActivityAperturaCajaBinding((ConstraintLayout) rootView, btnAbrirCaja,
          btnAperturaCerrar, imageView7, lblAperturaCajaUsuario, textView5, textView58, textView59,
          textView61, txtAperturaMoneda, txtAperturaSaldoInicial);
    }
    // Example: if btn_AbrirCaja is found but btn_AperturaCerrar is not, id still holds
    // R.id.btn_AperturaCerrar, getResourceName gives its package:id/btn_AperturaCerrar name, and
    // the exception message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the activity_cobranzas2 layout to typed final fields. inflate inflates the
 * layout and passes the root to bind, and bind also accepts a tree the caller already holds. bind
 * looks up its thirteen child views in a fixed order, stops at the first one missing and throws a
 * NullPointerException naming its id. The root is cast to ConstraintLayout both for main and for
 * the constructor, so a root of any other type fails in bind.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * Each field is assigned once by the private constructor, so the binding cannot be pointed at
 * another tree.
 */
public final class ActivityCobranzas2Binding implements ViewBinding {
  /**
   * Is the same object as main, because bind passes the cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCerrarCobranzas2;

  @NonNull
  public final Button btnConsultarCobranzas2;

  @NonNull
  public final Button btnGastos2;

  @NonNull
  public final Button btnProcAperturaCAJACobranzas2;

  @NonNull
  public final Button btnProcCierreCAJACobranzas2;

  @NonNull
  public final Button btnProcCobranzas2;

  @NonNull
  public final Button btnProcCobranzasMultiple2;

  @NonNull
  public final LinearLayout headerCobranzas2;

  @NonNull
  public final TextView lblMensajeCajaHabilitadaCobranzas2;

  @NonNull
  public final TextView lblUsuarioCajaCobranzas2;

  @NonNull
  public final ImageView logoCobranzas2;

  /**
   * Is the root itself rather than a child found by id, so main and getRoot() are always the same
   * view.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ScrollView scrollCobranzas2;

  @NonNull
  public final TextView tituloCobranzas2;

  /**
   * Private, so bind is the only route in and no null view reaches these fields.
   */
  private ActivityCobranzas2Binding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCerrarCobranzas2, @NonNull Button btnConsultarCobranzas2,
      @NonNull Button btnGastos2, @NonNull Button btnProcAperturaCAJACobranzas2,
      @NonNull Button btnProcCierreCAJACobranzas2, @NonNull Button btnProcCobranzas2,
      @NonNull Button btnProcCobranzasMultiple2, @NonNull LinearLayout headerCobranzas2,
      @NonNull TextView lblMensajeCajaHabilitadaCobranzas2,
      @NonNull TextView lblUsuarioCajaCobranzas2, @NonNull ImageView logoCobranzas2,
      @NonNull ConstraintLayout main, @NonNull ScrollView scrollCobranzas2,
      @NonNull TextView tituloCobranzas2) {
    this.rootView = rootView;
    this.btnCerrarCobranzas2 = btnCerrarCobranzas2;
    this.btnConsultarCobranzas2 = btnConsultarCobranzas2;
    this.btnGastos2 = btnGastos2;
    this.btnProcAperturaCAJACobranzas2 = btnProcAperturaCAJACobranzas2;
    this.btnProcCierreCAJACobranzas2 = btnProcCierreCAJACobranzas2;
    this.btnProcCobranzas2 = btnProcCobranzas2;
    this.btnProcCobranzasMultiple2 = btnProcCobranzasMultiple2;
    this.headerCobranzas2 = headerCobranzas2;
    this.lblMensajeCajaHabilitadaCobranzas2 = lblMensajeCajaHabilitadaCobranzas2;
    this.lblUsuarioCajaCobranzas2 = lblUsuarioCajaCobranzas2;
    this.logoCobranzas2 = logoCobranzas2;
    this.main = main;
    this.scrollCobranzas2 = scrollCobranzas2;
    this.tituloCobranzas2 = tituloCobranzas2;
  }

  /**
   * Gives back the root that was checked and cast in bind, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's XML layout params are not applied and the caller must attach the
   * view.
   */
  @NonNull
  public static ActivityCobranzas2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCobranzas2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false with parent builds layout params from it but leaves attaching to the addView
    // below.
    View root = inflater.inflate(R.layout.activity_cobranzas2, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here, the root has already been added to parent and stays there.
    return bind(root);
  }

  /**
   * Accepts any tree holding these ids; lookups search the descendants of rootView, never rootView
   * itself.
   */
  @NonNull
  public static ActivityCobranzas2Binding bind(@NonNull View rootView) {
    // Each missing view breaks out to the shared error below with its id.
    int id;
    // The fixed order decides which missing id is reported; if headerCobranzas2 and
    // tituloCobranzas2 are both absent, only headerCobranzas2 is named.
    missingId: {
      id = R.id.btnCerrarCobranzas2;
      Button btnCerrarCobranzas2 = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarCobranzas2 == null) {
        break missingId;
      }

      id = R.id.btnConsultarCobranzas2;
      Button btnConsultarCobranzas2 = ViewBindings.findChildViewById(rootView, id);
      if (btnConsultarCobranzas2 == null) {
        break missingId;
      }

      id = R.id.btnGastos2;
      Button btnGastos2 = ViewBindings.findChildViewById(rootView, id);
      if (btnGastos2 == null) {
        break missingId;
      }

      id = R.id.btnProcAperturaCAJACobranzas2;
      Button btnProcAperturaCAJACobranzas2 = ViewBindings.findChildViewById(rootView, id);
      if (btnProcAperturaCAJACobranzas2 == null) {
        break missingId;
      }

      id = R.id.btnProcCierreCAJACobranzas2;
      Button btnProcCierreCAJACobranzas2 = ViewBindings.findChildViewById(rootView, id);
      if (btnProcCierreCAJACobranzas2 == null) {
        break missingId;
      }

      id = R.id.btnProcCobranzas2;
      Button btnProcCobranzas2 = ViewBindings.findChildViewById(rootView, id);
      if (btnProcCobranzas2 == null) {
        break missingId;
      }

      id = R.id.btnProcCobranzasMultiple2;
      Button btnProcCobranzasMultiple2 = ViewBindings.findChildViewById(rootView, id);
      if (btnProcCobranzasMultiple2 == null) {
        break missingId;
      }

      id = R.id.headerCobranzas2;
      LinearLayout headerCobranzas2 = ViewBindings.findChildViewById(rootView, id);
      if (headerCobranzas2 == null) {
        break missingId;
      }

      // This id keeps an underscore that the field name drops, so
      // lbl_mensajeCajaHabilitadaCobranzas2 binds to lblMensajeCajaHabilitadaCobranzas2.
      id = R.id.lbl_mensajeCajaHabilitadaCobranzas2;
      TextView lblMensajeCajaHabilitadaCobranzas2 = ViewBindings.findChildViewById(rootView, id);
      if (lblMensajeCajaHabilitadaCobranzas2 == null) {
        break missingId;
      }

      id = R.id.lblUsuarioCajaCobranzas2;
      TextView lblUsuarioCajaCobranzas2 = ViewBindings.findChildViewById(rootView, id);
      if (lblUsuarioCajaCobranzas2 == null) {
        break missingId;
      }

      id = R.id.logoCobranzas2;
      ImageView logoCobranzas2 = ViewBindings.findChildViewById(rootView, id);
      if (logoCobranzas2 == null) {
        break missingId;
      }

      // Checks no id and cannot break; it throws ClassCastException for a root of another type,
      // after the first eleven lookups have succeeded.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.scrollCobranzas2;
      ScrollView scrollCobranzas2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollCobranzas2 == null) {
        break missingId;
      }

      id = R.id.tituloCobranzas2;
      TextView tituloCobranzas2 = ViewBindings.findChildViewById(rootView, id);
      if (tituloCobranzas2 == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed. Arguments match constructor parameters by
      // position, and seven of them are Buttons, so an order slip would compile but bind the wrong
      // button.
      return new ActivityCobranzas2Binding((ConstraintLayout) rootView, btnCerrarCobranzas2,
          btnConsultarCobranzas2, btnGastos2, btnProcAperturaCAJACobranzas2,
          btnProcCierreCAJACobranzas2, btnProcCobranzas2, btnProcCobranzasMultiple2, headerCobranzas2,
          lblMensajeCajaHabilitadaCobranzas2, lblUsuarioCajaCobranzas2, logoCobranzas2, main,
          scrollCobranzas2, tituloCobranzas2);
    }
    // Turns the numeric id into its package:type/name form for the message; an id that is unknown
    // to rootView's resources raises Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so a layout without one of these views fails at bind time and callers need no try
    // block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed, non-null references to the views of the activity_rol_administrador_lavadero layout,
 * whose root is a ScrollView. The inflate overloads inflate that layout and pass the root to bind,
 * which finds one button, ten cards and one label by id. bind throws at the first view that is
 * missing, and otherwise builds the binding through the private constructor. The root is exposed
 * twice, through getRoot and through the public field main, and both refer to the same ScrollView.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

/**
 * Holds no state beyond the view references set in the constructor; nothing here attaches
 * listeners or changes the views.
 */
public final class ActivityRolAdministradorLavaderoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCerrarRolAdministradorLavadero;

  @NonNull
  public final MaterialCardView cardCentroReportesLavadero;

  @NonNull
  public final MaterialCardView cardCierreCajaAdminLavadero;

  @NonNull
  public final MaterialCardView cardCobranzasAdminLavadero;

  @NonNull
  public final MaterialCardView cardComprasInsumosLavadero;

  @NonNull
  public final MaterialCardView cardFacturacionAdminLavadero;

  @NonNull
  public final MaterialCardView cardHistorialComprasAdminLavadero;

  @NonNull
  public final MaterialCardView cardHistorialVentasAdminLavadero;

  @NonNull
  public final MaterialCardView cardInventarioInsumosLavadero;

  @NonNull
  public final MaterialCardView cardRecepcionVehiculosLavadero;

  @NonNull
  public final MaterialCardView cardReporteUtilidadesAdminLavadero;

  @NonNull
  public final TextView lblSesionAdministradorLavadero;

  /**
   * Not looked up by id: bind assigns it the cast root, so it is always the same object as
   * rootView and cannot trigger the missing-view error.
   */
  @NonNull
  public final ScrollView main;

  /**
   * Only bind calls this, with the root passed both as rootView and as main, and every other
   * argument already checked against null.
   */
  private ActivityRolAdministradorLavaderoBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCerrarRolAdministradorLavadero,
      @NonNull MaterialCardView cardCentroReportesLavadero,
      @NonNull MaterialCardView cardCierreCajaAdminLavadero,
      @NonNull MaterialCardView cardCobranzasAdminLavadero,
      @NonNull MaterialCardView cardComprasInsumosLavadero,
      @NonNull MaterialCardView cardFacturacionAdminLavadero,
      @NonNull MaterialCardView cardHistorialComprasAdminLavadero,
      @NonNull MaterialCardView cardHistorialVentasAdminLavadero,
      @NonNull MaterialCardView cardInventarioInsumosLavadero,
      @NonNull MaterialCardView cardRecepcionVehiculosLavadero,
      @NonNull MaterialCardView cardReporteUtilidadesAdminLavadero,
      @NonNull TextView lblSesionAdministradorLavadero, @NonNull ScrollView main) {
    // The two ScrollView parameters sit at opposite ends of the list. Swapping other arguments of
    // the same type, such as two cards, would compile but mislabel the fields.
    this.rootView = rootView;
    this.btnCerrarRolAdministradorLavadero = btnCerrarRolAdministradorLavadero;
    this.cardCentroReportesLavadero = cardCentroReportesLavadero;
    this.cardCierreCajaAdminLavadero = cardCierreCajaAdminLavadero;
    this.cardCobranzasAdminLavadero = cardCobranzasAdminLavadero;
    this.cardComprasInsumosLavadero = cardComprasInsumosLavadero;
    this.cardFacturacionAdminLavadero = cardFacturacionAdminLavadero;
    this.cardHistorialComprasAdminLavadero = cardHistorialComprasAdminLavadero;
    this.cardHistorialVentasAdminLavadero = cardHistorialVentasAdminLavadero;
    this.cardInventarioInsumosLavadero = cardInventarioInsumosLavadero;
    this.cardRecepcionVehiculosLavadero = cardRecepcionVehiculosLavadero;
    this.cardReporteUtilidadesAdminLavadero = cardReporteUtilidadesAdminLavadero;
    this.lblSesionAdministradorLavadero = lblSesionAdministradorLavadero;
    this.main = main;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Same ScrollView as main, so code may use either.
    return rootView;
  }

  @NonNull
  public static ActivityRolAdministradorLavaderoBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and not attaching; the caller adds getRoot to a
    // window or parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRolAdministradorLavaderoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so the inflater returns the layout root; a non-null
    // parent still supplies layout params for it.
    View root = inflater.inflate(R.layout.activity_rol_administrador_lavadero, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of this layout. Lookups search only below rootView, and the ScrollView casts
   * happen after all twelve lookups succeed.
   */
  @NonNull
  public static ActivityRolAdministradorLavaderoBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    // id holds the id of the lookup in progress, so a break leaves it naming the first view that
    // was not found. For example, it names cardCobranzasAdminLavadero when both that card and a
    // later card are absent.
    missingId: {
      id = R.id.btnCerrarRolAdministradorLavadero;
      // The assignment to MaterialButton casts the generic result, so a view with this id but
      // another class throws ClassCastException here.
      MaterialButton btnCerrarRolAdministradorLavadero = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarRolAdministradorLavadero == null) {
        break missingId;
      }

      id = R.id.cardCentroReportesLavadero;
      MaterialCardView cardCentroReportesLavadero = ViewBindings.findChildViewById(rootView, id);
      if (cardCentroReportesLavadero == null) {
        break missingId;
      }

      id = R.id.cardCierreCajaAdminLavadero;
      MaterialCardView cardCierreCajaAdminLavadero = ViewBindings.findChildViewById(rootView, id);
      if (cardCierreCajaAdminLavadero == null) {
        break missingId;
      }

      id = R.id.cardCobranzasAdminLavadero;
      MaterialCardView cardCobranzasAdminLavadero = ViewBindings.findChildViewById(rootView, id);
      if (cardCobranzasAdminLavadero == null) {
        break missingId;
      }

      id = R.id.cardComprasInsumosLavadero;
      MaterialCardView cardComprasInsumosLavadero = ViewBindings.findChildViewById(rootView, id);
      if (cardComprasInsumosLavadero == null) {
        break missingId;
      }

      id = R.id.cardFacturacionAdminLavadero;
      MaterialCardView cardFacturacionAdminLavadero = ViewBindings.findChildViewById(rootView, id);
      if (cardFacturacionAdminLavadero == null) {
        break missingId;
      }

      id = R.id.cardHistorialComprasAdminLavadero;
      MaterialCardView cardHistorialComprasAdminLavadero = ViewBindings.findChildViewById(rootView, id);
      if (cardHistorialComprasAdminLavadero == null) {
        break missingId;
      }

      id = R.id.cardHistorialVentasAdminLavadero;
      MaterialCardView cardHistorialVentasAdminLavadero = ViewBindings.findChildViewById(rootView, id);
      if (cardHistorialVentasAdminLavadero == null) {
        break missingId;
      }

      id = R.id.cardInventarioInsumosLavadero;
      MaterialCardView cardInventarioInsumosLavadero = ViewBindings.findChildViewById(rootView, id);
      if (cardInventarioInsumosLavadero == null) {
        break missingId;
      }

      id = R.id.cardRecepcionVehiculosLavadero;
      MaterialCardView cardRecepcionVehiculosLavadero = ViewBindings.findChildViewById(rootView, id);
      if (cardRecepcionVehiculosLavadero == null) {
        break missingId;
      }

      id = R.id.cardReporteUtilidadesAdminLavadero;
      MaterialCardView cardReporteUtilidadesAdminLavadero = ViewBindings.findChildViewById(rootView, id);
      if (cardReporteUtilidadesAdminLavadero == null) {
        break missingId;
      }

      id = R.id.lblSesionAdministradorLavadero;
      TextView lblSesionAdministradorLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblSesionAdministradorLavadero == null) {
        break missingId;
      }

      // Casts the root rather than searching for it; a root that is not a ScrollView throws
      // ClassCastException even though every child was found.
      ScrollView main = (ScrollView) rootView;

      // The constructor receives the same cast root twice, once as rootView and once as main.
      return new ActivityRolAdministradorLavaderoBinding((ScrollView) rootView,
          btnCerrarRolAdministradorLavadero, cardCentroReportesLavadero,
          cardCierreCajaAdminLavadero, cardCobranzasAdminLavadero, cardComprasInsumosLavadero,
          cardFacturacionAdminLavadero, cardHistorialComprasAdminLavadero,
          cardHistorialVentasAdminLavadero, cardInventarioInsumosLavadero,
          cardRecepcionVehiculosLavadero, cardReporteUtilidadesAdminLavadero,
          lblSesionAdministradorLavadero, main);
    }
    // getResourceName gives the package, type and entry, e.g.
    // com.ixteria.samm7:id/cardFacturacionAdminLavadero.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so no binding object is returned when any required view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

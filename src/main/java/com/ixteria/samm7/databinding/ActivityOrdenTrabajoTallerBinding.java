/*
 * Wraps one inflated screen layout and exposes its views as typed, final fields so callers can
 * reach them without repeated id lookups. Construction runs inflate, then bind, then the private
 * constructor. inflate builds the view tree from R.layout.activity_orden_trabajo_taller, and bind
 * looks up each required child by id in a fixed order. The object is created only once every
 * lookup has succeeded, and a missing view stops bind with a NullPointerException naming the
 * resource, so no half-filled instance exists. The fields are set once and never reassigned, and
 * getRoot returns the same root view that bind received.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

/**
 * Holds view references only and does no work on the views itself, so listeners, text and
 * visibility are set by whoever keeps the binding.
 */
public final class ActivityOrdenTrabajoTallerBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot to meet the ViewBinding contract; it is the same
   * object as the public main field because bind passes rootView for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnCompartir;

  @NonNull
  public final MaterialButton btnDetalles;

  @NonNull
  public final MaterialButton btnFirmaCliente;

  @NonNull
  public final MaterialButton btnGuardar;

  @NonNull
  public final MaterialButton btnPresupuesto;

  @NonNull
  public final MaterialButton btnSalir;

  @NonNull
  public final MaterialCardView cardFotoPrincipal;

  @NonNull
  public final MaterialCardView cardHeader;

  @NonNull
  public final GridLayout gridFotos;

  /**
   * The twenty imgFoto fields run in string order (1, 10 to 19, 2, 20, 3 to 9), and the
   * constructor's parameters and the call at the end of bind follow that same order; since all are
   * ImageView, swapping two arguments would still compile and silently put the wrong view in a
   * field.
   */
  @NonNull
  public final ImageView imgFoto1;

  @NonNull
  public final ImageView imgFoto10;

  @NonNull
  public final ImageView imgFoto11;

  @NonNull
  public final ImageView imgFoto12;

  @NonNull
  public final ImageView imgFoto13;

  @NonNull
  public final ImageView imgFoto14;

  @NonNull
  public final ImageView imgFoto15;

  @NonNull
  public final ImageView imgFoto16;

  @NonNull
  public final ImageView imgFoto17;

  @NonNull
  public final ImageView imgFoto18;

  @NonNull
  public final ImageView imgFoto19;

  @NonNull
  public final ImageView imgFoto2;

  @NonNull
  public final ImageView imgFoto20;

  @NonNull
  public final ImageView imgFoto3;

  @NonNull
  public final ImageView imgFoto4;

  @NonNull
  public final ImageView imgFoto5;

  @NonNull
  public final ImageView imgFoto6;

  @NonNull
  public final ImageView imgFoto7;

  @NonNull
  public final ImageView imgFoto8;

  @NonNull
  public final ImageView imgFoto9;

  @NonNull
  public final ImageView imgFotoPrincipal;

  @NonNull
  public final TextInputLayout layoutEstado;

  @NonNull
  public final TextInputLayout layoutObservaciones;

  @NonNull
  public final TextView lblFotoPrincipal;

  /**
   * Not found by id like the others: bind casts the root view itself into this field, so main and
   * getRoot() refer to one view.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final FrameLayout overlayLoadingIA;

  @NonNull
  public final CircularProgressIndicator pbCircularIA;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final TextInputEditText txtChasis;

  @NonNull
  public final TextInputEditText txtColor;

  @NonNull
  public final TextInputEditText txtDescripcion;

  @NonNull
  public final TextInputEditText txtDireccion;

  /**
   * The only txt field typed AutoCompleteTextView rather than TextInputEditText; this type must
   * match the view class in the layout, or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AutoCompleteTextView txtEstado;

  @NonNull
  public final TextInputEditText txtKilometros;

  @NonNull
  public final TextInputEditText txtMatricula;

  @NonNull
  public final TextInputEditText txtModelo;

  @NonNull
  public final TextInputEditText txtNivelCombustible;

  @NonNull
  public final TextInputEditText txtNombreCliente;

  @NonNull
  public final TextInputEditText txtObservaciones;

  @NonNull
  public final TextInputEditText txtRuc;

  @NonNull
  public final TextInputEditText txtTelefono;

  @NonNull
  public final TextInputEditText txtTipoVehiculo;

  /**
   * Private so instances come only from bind, which has already checked every argument for null;
   * the parameters are positional, so their order must stay in step with the call at the end of
   * bind.
   */
  private ActivityOrdenTrabajoTallerBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnCompartir, @NonNull MaterialButton btnDetalles,
      @NonNull MaterialButton btnFirmaCliente, @NonNull MaterialButton btnGuardar,
      @NonNull MaterialButton btnPresupuesto, @NonNull MaterialButton btnSalir,
      @NonNull MaterialCardView cardFotoPrincipal, @NonNull MaterialCardView cardHeader,
      @NonNull GridLayout gridFotos, @NonNull ImageView imgFoto1, @NonNull ImageView imgFoto10,
      @NonNull ImageView imgFoto11, @NonNull ImageView imgFoto12, @NonNull ImageView imgFoto13,
      @NonNull ImageView imgFoto14, @NonNull ImageView imgFoto15, @NonNull ImageView imgFoto16,
      @NonNull ImageView imgFoto17, @NonNull ImageView imgFoto18, @NonNull ImageView imgFoto19,
      @NonNull ImageView imgFoto2, @NonNull ImageView imgFoto20, @NonNull ImageView imgFoto3,
      @NonNull ImageView imgFoto4, @NonNull ImageView imgFoto5, @NonNull ImageView imgFoto6,
      @NonNull ImageView imgFoto7, @NonNull ImageView imgFoto8, @NonNull ImageView imgFoto9,
      @NonNull ImageView imgFotoPrincipal, @NonNull TextInputLayout layoutEstado,
      @NonNull TextInputLayout layoutObservaciones, @NonNull TextView lblFotoPrincipal,
      @NonNull ConstraintLayout main, @NonNull FrameLayout overlayLoadingIA,
      @NonNull CircularProgressIndicator pbCircularIA, @NonNull ScrollView scrollContent,
      @NonNull TextInputEditText txtChasis, @NonNull TextInputEditText txtColor,
      @NonNull TextInputEditText txtDescripcion, @NonNull TextInputEditText txtDireccion,
      @NonNull AutoCompleteTextView txtEstado, @NonNull TextInputEditText txtKilometros,
      @NonNull TextInputEditText txtMatricula, @NonNull TextInputEditText txtModelo,
      @NonNull TextInputEditText txtNivelCombustible, @NonNull TextInputEditText txtNombreCliente,
      @NonNull TextInputEditText txtObservaciones, @NonNull TextInputEditText txtRuc,
      @NonNull TextInputEditText txtTelefono, @NonNull TextInputEditText txtTipoVehiculo) {
    // Plain assignments with no checks of their own; the non-null guarantee rests entirely on
    // bind, the constructor's only caller.
    this.rootView = rootView;
    this.btnCompartir = btnCompartir;
    this.btnDetalles = btnDetalles;
    this.btnFirmaCliente = btnFirmaCliente;
    this.btnGuardar = btnGuardar;
    this.btnPresupuesto = btnPresupuesto;
    this.btnSalir = btnSalir;
    this.cardFotoPrincipal = cardFotoPrincipal;
    this.cardHeader = cardHeader;
    this.gridFotos = gridFotos;
    this.imgFoto1 = imgFoto1;
    this.imgFoto10 = imgFoto10;
    this.imgFoto11 = imgFoto11;
    this.imgFoto12 = imgFoto12;
    this.imgFoto13 = imgFoto13;
    this.imgFoto14 = imgFoto14;
    this.imgFoto15 = imgFoto15;
    this.imgFoto16 = imgFoto16;
    this.imgFoto17 = imgFoto17;
    this.imgFoto18 = imgFoto18;
    this.imgFoto19 = imgFoto19;
    this.imgFoto2 = imgFoto2;
    this.imgFoto20 = imgFoto20;
    this.imgFoto3 = imgFoto3;
    this.imgFoto4 = imgFoto4;
    this.imgFoto5 = imgFoto5;
    this.imgFoto6 = imgFoto6;
    this.imgFoto7 = imgFoto7;
    this.imgFoto8 = imgFoto8;
    this.imgFoto9 = imgFoto9;
    this.imgFotoPrincipal = imgFotoPrincipal;
    this.layoutEstado = layoutEstado;
    this.layoutObservaciones = layoutObservaciones;
    this.lblFotoPrincipal = lblFotoPrincipal;
    this.main = main;
    this.overlayLoadingIA = overlayLoadingIA;
    this.pbCircularIA = pbCircularIA;
    this.scrollContent = scrollContent;
    this.txtChasis = txtChasis;
    this.txtColor = txtColor;
    this.txtDescripcion = txtDescripcion;
    this.txtDireccion = txtDireccion;
    this.txtEstado = txtEstado;
    this.txtKilometros = txtKilometros;
    this.txtMatricula = txtMatricula;
    this.txtModelo = txtModelo;
    this.txtNivelCombustible = txtNivelCombustible;
    this.txtNombreCliente = txtNombreCliente;
    this.txtObservaciones = txtObservaciones;
    this.txtRuc = txtRuc;
    this.txtTelefono = txtTelefono;
    this.txtTipoVehiculo = txtTipoVehiculo;
  }

  /**
   * Returns the root handed to bind, typed as ConstraintLayout so callers get the concrete layout
   * class without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the layout's own root layout params are not applied and the root
   * stays detached until the caller adds it somewhere, for example by passing getRoot() to an
   * activity's setContentView.
   */
  @NonNull
  public static ActivityOrdenTrabajoTallerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because parent.addView is
   * called on it directly.
   */
  @NonNull
  public static ActivityOrdenTrabajoTallerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false while still supplying parent lets the inflater build layout params for parent
    // from the layout's attributes without attaching. The returned view is then the layout's own
    // root rather than parent, which is what bind needs to cast to ConstraintLayout; attaching is
    // left to the explicit branch below.
    View root = inflater.inflate(R.layout.activity_orden_trabajo_taller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view throws here even though the root may
    // already have been added to parent.
    return bind(root);
  }

  /**
   * Each required view is fetched with ViewBindings.findChildViewById, which searches the children
   * below rootView rather than matching rootView itself. The id variable is overwritten before
   * each lookup, so when one fails it still holds that view's id for the error message.
   */
  @NonNull
  public static ActivityOrdenTrabajoTallerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // A labeled block is used instead of a separate exit per failure: any break jumps to the error
    // code after the block, while success leaves through the return inside it. Example: if
    // btnCompartir and btnDetalles are found but btnFirmaCliente is not, id equals
    // R.id.btnFirmaCliente at the break, and the exception names that resource.
    missingId: {
      // Lookups follow the alphabetical order of the field names, and that order decides which id
      // is reported when more than one view is absent.
      id = R.id.btnCompartir;
      // The generic result is cast to MaterialButton at this assignment, so a view with this id
      // but a different class raises ClassCastException here instead of yielding null.
      MaterialButton btnCompartir = ViewBindings.findChildViewById(rootView, id);
      if (btnCompartir == null) {
        break missingId;
      }

      id = R.id.btnDetalles;
      MaterialButton btnDetalles = ViewBindings.findChildViewById(rootView, id);
      if (btnDetalles == null) {
        break missingId;
      }

      id = R.id.btnFirmaCliente;
      MaterialButton btnFirmaCliente = ViewBindings.findChildViewById(rootView, id);
      if (btnFirmaCliente == null) {
        break missingId;
      }

      id = R.id.btnGuardar;
      MaterialButton btnGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardar == null) {
        break missingId;
      }

      id = R.id.btnPresupuesto;
      MaterialButton btnPresupuesto = ViewBindings.findChildViewById(rootView, id);
      if (btnPresupuesto == null) {
        break missingId;
      }

      id = R.id.btnSalir;
      MaterialButton btnSalir = ViewBindings.findChildViewById(rootView, id);
      if (btnSalir == null) {
        break missingId;
      }

      id = R.id.cardFotoPrincipal;
      MaterialCardView cardFotoPrincipal = ViewBindings.findChildViewById(rootView, id);
      if (cardFotoPrincipal == null) {
        break missingId;
      }

      id = R.id.cardHeader;
      MaterialCardView cardHeader = ViewBindings.findChildViewById(rootView, id);
      if (cardHeader == null) {
        break missingId;
      }

      id = R.id.gridFotos;
      GridLayout gridFotos = ViewBindings.findChildViewById(rootView, id);
      if (gridFotos == null) {
        break missingId;
      }

      // imgFoto1 through imgFoto20 are each required, so a layout that drops any one of them makes
      // bind fail even if nothing else uses that view.
      id = R.id.imgFoto1;
      ImageView imgFoto1 = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto1 == null) {
        break missingId;
      }

      id = R.id.imgFoto10;
      ImageView imgFoto10 = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto10 == null) {
        break missingId;
      }

      id = R.id.imgFoto11;
      ImageView imgFoto11 = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto11 == null) {
        break missingId;
      }

      id = R.id.imgFoto12;
      ImageView imgFoto12 = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto12 == null) {
        break missingId;
      }

      id = R.id.imgFoto13;
      ImageView imgFoto13 = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto13 == null) {
        break missingId;
      }

      id = R.id.imgFoto14;
      ImageView imgFoto14 = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto14 == null) {
        break missingId;
      }

      id = R.id.imgFoto15;
      ImageView imgFoto15 = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto15 == null) {
        break missingId;
      }

      id = R.id.imgFoto16;
      ImageView imgFoto16 = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto16 == null) {
        break missingId;
      }

      id = R.id.imgFoto17;
      ImageView imgFoto17 = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto17 == null) {
        break missingId;
      }

      id = R.id.imgFoto18;
      ImageView imgFoto18 = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto18 == null) {
        break missingId;
      }

      id = R.id.imgFoto19;
      ImageView imgFoto19 = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto19 == null) {
        break missingId;
      }

      id = R.id.imgFoto2;
      ImageView imgFoto2 = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto2 == null) {
        break missingId;
      }

      id = R.id.imgFoto20;
      ImageView imgFoto20 = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto20 == null) {
        break missingId;
      }

      id = R.id.imgFoto3;
      ImageView imgFoto3 = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto3 == null) {
        break missingId;
      }

      id = R.id.imgFoto4;
      ImageView imgFoto4 = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto4 == null) {
        break missingId;
      }

      id = R.id.imgFoto5;
      ImageView imgFoto5 = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto5 == null) {
        break missingId;
      }

      id = R.id.imgFoto6;
      ImageView imgFoto6 = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto6 == null) {
        break missingId;
      }

      id = R.id.imgFoto7;
      ImageView imgFoto7 = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto7 == null) {
        break missingId;
      }

      id = R.id.imgFoto8;
      ImageView imgFoto8 = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto8 == null) {
        break missingId;
      }

      id = R.id.imgFoto9;
      ImageView imgFoto9 = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto9 == null) {
        break missingId;
      }

      id = R.id.imgFotoPrincipal;
      ImageView imgFotoPrincipal = ViewBindings.findChildViewById(rootView, id);
      if (imgFotoPrincipal == null) {
        break missingId;
      }

      id = R.id.layoutEstado;
      TextInputLayout layoutEstado = ViewBindings.findChildViewById(rootView, id);
      if (layoutEstado == null) {
        break missingId;
      }

      id = R.id.layoutObservaciones;
      TextInputLayout layoutObservaciones = ViewBindings.findChildViewById(rootView, id);
      if (layoutObservaciones == null) {
        break missingId;
      }

      id = R.id.lblFotoPrincipal;
      TextView lblFotoPrincipal = ViewBindings.findChildViewById(rootView, id);
      if (lblFotoPrincipal == null) {
        break missingId;
      }

      // There is no lookup or null check for main: rootView is already non-null and is the view
      // itself, and findChildViewById would not match it. The cast throws ClassCastException if
      // the layout's root is not a ConstraintLayout, before any later lookup runs.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.overlayLoadingIA;
      FrameLayout overlayLoadingIA = ViewBindings.findChildViewById(rootView, id);
      if (overlayLoadingIA == null) {
        break missingId;
      }

      id = R.id.pbCircularIA;
      CircularProgressIndicator pbCircularIA = ViewBindings.findChildViewById(rootView, id);
      if (pbCircularIA == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.txtChasis;
      TextInputEditText txtChasis = ViewBindings.findChildViewById(rootView, id);
      if (txtChasis == null) {
        break missingId;
      }

      id = R.id.txtColor;
      TextInputEditText txtColor = ViewBindings.findChildViewById(rootView, id);
      if (txtColor == null) {
        break missingId;
      }

      id = R.id.txtDescripcion;
      TextInputEditText txtDescripcion = ViewBindings.findChildViewById(rootView, id);
      if (txtDescripcion == null) {
        break missingId;
      }

      id = R.id.txtDireccion;
      TextInputEditText txtDireccion = ViewBindings.findChildViewById(rootView, id);
      if (txtDireccion == null) {
        break missingId;
      }

      id = R.id.txtEstado;
      AutoCompleteTextView txtEstado = ViewBindings.findChildViewById(rootView, id);
      if (txtEstado == null) {
        break missingId;
      }

      id = R.id.txtKilometros;
      TextInputEditText txtKilometros = ViewBindings.findChildViewById(rootView, id);
      if (txtKilometros == null) {
        break missingId;
      }

      id = R.id.txtMatricula;
      TextInputEditText txtMatricula = ViewBindings.findChildViewById(rootView, id);
      if (txtMatricula == null) {
        break missingId;
      }

      id = R.id.txtModelo;
      TextInputEditText txtModelo = ViewBindings.findChildViewById(rootView, id);
      if (txtModelo == null) {
        break missingId;
      }

      id = R.id.txtNivelCombustible;
      TextInputEditText txtNivelCombustible = ViewBindings.findChildViewById(rootView, id);
      if (txtNivelCombustible == null) {
        break missingId;
      }

      id = R.id.txtNombreCliente;
      TextInputEditText txtNombreCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreCliente == null) {
        break missingId;
      }

      id = R.id.txtObservaciones;
      TextInputEditText txtObservaciones = ViewBindings.findChildViewById(rootView, id);
      if (txtObservaciones == null) {
        break missingId;
      }

      id = R.id.txtRuc;
      TextInputEditText txtRuc = ViewBindings.findChildViewById(rootView, id);
      if (txtRuc == null) {
        break missingId;
      }

      id = R.id.txtTelefono;
      TextInputEditText txtTelefono = ViewBindings.findChildViewById(rootView, id);
      if (txtTelefono == null) {
        break missingId;
      }

      id = R.id.txtTipoVehiculo;
      TextInputEditText txtTipoVehiculo = ViewBindings.findChildViewById(rootView, id);
      if (txtTipoVehiculo == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded; rootView is cast again for the private root
      // field, so rootView and main hold the same object.
      return new ActivityOrdenTrabajoTallerBinding((ConstraintLayout) rootView, btnCompartir,
          btnDetalles, btnFirmaCliente, btnGuardar, btnPresupuesto, btnSalir, cardFotoPrincipal,
          cardHeader, gridFotos, imgFoto1, imgFoto10, imgFoto11, imgFoto12, imgFoto13, imgFoto14,
          imgFoto15, imgFoto16, imgFoto17, imgFoto18, imgFoto19, imgFoto2, imgFoto20, imgFoto3,
          imgFoto4, imgFoto5, imgFoto6, imgFoto7, imgFoto8, imgFoto9, imgFotoPrincipal,
          layoutEstado, layoutObservaciones, lblFotoPrincipal, main, overlayLoadingIA,
          pbCircularIA, scrollContent, txtChasis, txtColor, txtDescripcion, txtDireccion,
          txtEstado, txtKilometros, txtMatricula, txtModelo, txtNivelCombustible,
          txtNombreCliente, txtObservaciones, txtRuc, txtTelefono, txtTipoVehiculo);
    }
    // getResourceName turns the numeric id into its package:type/name form for a readable message,
    // and it runs only on the failure path, so a successful bind never calls it.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull promise on bind and on both inflate
    // methods, which return bind's result directly.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

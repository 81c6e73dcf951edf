/*
 * Gives typed access to the views of the activity_imagenes_maestro_materiales layout: an
 * ImageView, six Buttons, two EditTexts and five TextViews under a ConstraintLayout root. inflate
 * builds the view tree and passes its root to bind. bind searches for the fourteen children by id
 * in a fixed order and hands them to the private constructor. Because the constructor is only
 * reached after every lookup succeeds, each public field is non-null for the life of the holder.
 * If any child is absent, bind throws and the caller gets no holder.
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

/**
 * A final class with a private constructor: inflate and bind are the only ways to obtain an
 * instance.
 */
public final class ActivityImagenesMaestroMaterialesBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * ImageView found under R.id.VisorImagenMAESTRO_IMAGENES. As for every field here, the field
   * name is the resource id with underscores removed and the following letter upper-cased.
   */
  @NonNull
  public final ImageView VisorImagenMAESTROIMAGENES;

  @NonNull
  public final Button btnAgregarMAESTROIMAGENES;

  @NonNull
  public final Button btnCERRARMAESTROIMAGENES2;

  @NonNull
  public final Button btnEscanearMAESTROIMAGENES;

  @NonNull
  public final Button btnMAESTROIMAGENESBUSCARENGOOGLE;

  @NonNull
  public final Button btnMAESTROIMAGENESBUSCARFOTO;

  @NonNull
  public final Button btnMAESTROIMAGENESVERIFICAR;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView26;

  /**
   * Declared as EditText, so the view at R.id.txt_codigoMAESTRO_IMAGENES must be one. If it were
   * another type, the assignment from findChildViewById in bind would throw ClassCastException.
   */
  @NonNull
  public final EditText txtCodigoMAESTROIMAGENES;

  @NonNull
  public final EditText txtNombreArticuloMAESTROIMAGENES;

  @NonNull
  public final TextView txtTitulo3MAESTROIMAGENES;

  @NonNull
  public final TextView txtTitulo4;

  @NonNull
  public final TextView txtTituloPrincipal;

  private ActivityImagenesMaestroMaterialesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView VisorImagenMAESTROIMAGENES, @NonNull Button btnAgregarMAESTROIMAGENES,
      @NonNull Button btnCERRARMAESTROIMAGENES2, @NonNull Button btnEscanearMAESTROIMAGENES,
      @NonNull Button btnMAESTROIMAGENESBUSCARENGOOGLE,
      @NonNull Button btnMAESTROIMAGENESBUSCARFOTO, @NonNull Button btnMAESTROIMAGENESVERIFICAR,
      @NonNull TextView textView10, @NonNull TextView textView26,
      @NonNull EditText txtCodigoMAESTROIMAGENES, @NonNull EditText txtNombreArticuloMAESTROIMAGENES,
      @NonNull TextView txtTitulo3MAESTROIMAGENES, @NonNull TextView txtTitulo4,
      @NonNull TextView txtTituloPrincipal) {
    // Stores each reference once. All fields are final, so a holder always points at the views
    // found during its own bind call.
    this.rootView = rootView;
    this.VisorImagenMAESTROIMAGENES = VisorImagenMAESTROIMAGENES;
    this.btnAgregarMAESTROIMAGENES = btnAgregarMAESTROIMAGENES;
    this.btnCERRARMAESTROIMAGENES2 = btnCERRARMAESTROIMAGENES2;
    this.btnEscanearMAESTROIMAGENES = btnEscanearMAESTROIMAGENES;
    this.btnMAESTROIMAGENESBUSCARENGOOGLE = btnMAESTROIMAGENESBUSCARENGOOGLE;
    this.btnMAESTROIMAGENESBUSCARFOTO = btnMAESTROIMAGENESBUSCARFOTO;
    this.btnMAESTROIMAGENESVERIFICAR = btnMAESTROIMAGENESVERIFICAR;
    this.textView10 = textView10;
    this.textView26 = textView26;
    this.txtCodigoMAESTROIMAGENES = txtCodigoMAESTROIMAGENES;
    this.txtNombreArticuloMAESTROIMAGENES = txtNombreArticuloMAESTROIMAGENES;
    this.txtTitulo3MAESTROIMAGENES = txtTitulo3MAESTROIMAGENES;
    this.txtTitulo4 = txtTitulo4;
    this.txtTituloPrincipal = txtTituloPrincipal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view bind was called with, the same tree the fields were found in.
    return rootView;
  }

  @NonNull
  public static ActivityImagenesMaestroMaterialesBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImagenesMaestroMaterialesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is fixed to false so the call returns the inflated root itself; with true it would
    // return the parent instead. The parent, if non-null, still supplies layout params.
    View root = inflater.inflate(R.layout.activity_imagenes_maestro_materiales, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise a NullPointerException
      // is thrown here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImagenesMaestroMaterialesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is reassigned before every lookup, so when a null result breaks out of the block it
      // still identifies the missing view.
      id = R.id.VisorImagenMAESTRO_IMAGENES;
      ImageView VisorImagenMAESTROIMAGENES = ViewBindings.findChildViewById(rootView, id);
      if (VisorImagenMAESTROIMAGENES == null) {
        break missingId;
      }

      id = R.id.btn_agregarMAESTRO_IMAGENES;
      Button btnAgregarMAESTROIMAGENES = ViewBindings.findChildViewById(rootView, id);
      if (btnAgregarMAESTROIMAGENES == null) {
        break missingId;
      }

      id = R.id.btn_CERRAR_MAESTRO_IMAGENES2;
      Button btnCERRARMAESTROIMAGENES2 = ViewBindings.findChildViewById(rootView, id);
      if (btnCERRARMAESTROIMAGENES2 == null) {
        break missingId;
      }

      id = R.id.btn_escanearMAESTRO_IMAGENES;
      Button btnEscanearMAESTROIMAGENES = ViewBindings.findChildViewById(rootView, id);
      if (btnEscanearMAESTROIMAGENES == null) {
        break missingId;
      }

      id = R.id.btn_MAESTRO_IMAGENES_BUSCAR_EN_GOOGLE;
      Button btnMAESTROIMAGENESBUSCARENGOOGLE = ViewBindings.findChildViewById(rootView, id);
      if (btnMAESTROIMAGENESBUSCARENGOOGLE == null) {
        break missingId;
      }

      id = R.id.btn_MAESTRO_IMAGENES_BUSCAR_FOTO;
      Button btnMAESTROIMAGENESBUSCARFOTO = ViewBindings.findChildViewById(rootView, id);
      if (btnMAESTROIMAGENESBUSCARFOTO == null) {
        break missingId;
      }

      id = R.id.btn_MAESTRO_IMAGENES_VERIFICAR;
      Button btnMAESTROIMAGENESVERIFICAR = ViewBindings.findChildViewById(rootView, id);
      if (btnMAESTROIMAGENESVERIFICAR == null) {
        break missingId;
      }

      // Lookups run in this fixed order and stop at the first null, so later views are never
      // searched once one is missing.
      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView26;
      TextView textView26 = ViewBindings.findChildViewById(rootView, id);
      if (textView26 == null) {
        break missingId;
      }

      id = R.id.txt_codigoMAESTRO_IMAGENES;
      EditText txtCodigoMAESTROIMAGENES = ViewBindings.findChildViewById(rootView, id);
      if (txtCodigoMAESTROIMAGENES == null) {
        break missingId;
      }

      id = R.id.txt_nombre_articuloMAESTRO_IMAGENES;
      EditText txtNombreArticuloMAESTROIMAGENES = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreArticuloMAESTROIMAGENES == null) {
        break missingId;
      }

      id = R.id.txt_titulo3MAESTRO_IMAGENES;
      TextView txtTitulo3MAESTROIMAGENES = ViewBindings.findChildViewById(rootView, id);
      if (txtTitulo3MAESTROIMAGENES == null) {
        break missingId;
      }

      id = R.id.txt_titulo4;
      TextView txtTitulo4 = ViewBindings.findChildViewById(rootView, id);
      if (txtTitulo4 == null) {
        break missingId;
      }

      id = R.id.txt_titulo_principal;
      TextView txtTituloPrincipal = ViewBindings.findChildViewById(rootView, id);
      if (txtTituloPrincipal == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups returned non-null; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ActivityImagenesMaestroMaterialesBinding((ConstraintLayout) rootView,
          VisorImagenMAESTROIMAGENES, btnAgregarMAESTROIMAGENES, btnCERRARMAESTROIMAGENES2,
          btnEscanearMAESTROIMAGENES, btnMAESTROIMAGENESBUSCARENGOOGLE,
          btnMAESTROIMAGENESBUSCARFOTO, btnMAESTROIMAGENESVERIFICAR, textView10, textView26,
          txtCodigoMAESTROIMAGENES, txtNombreArticuloMAESTROIMAGENES, txtTitulo3MAESTROIMAGENES,
          txtTitulo4, txtTituloPrincipal);
    }
    // getResourceName turns the numeric id back into its resource name for the message. If
    // textView10 and txt_titulo4 were both absent, only textView10 would be reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

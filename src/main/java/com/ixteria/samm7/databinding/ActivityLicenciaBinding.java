/*
 * Binds the activity_licencia layout, a ScrollView root, to fourteen required views: buttons, a
 * check box, labels, edit fields and an inner ConstraintLayout named main. inflate always
 * delegates to bind, which resolves each id under the root in field order and builds the binding
 * only when none is missing. The private constructor is reached only from bind, so every field
 * holds a non-null view for the binding's whole life.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityLicenciaBinding implements ViewBinding {
  /**
   * The ScrollView passed to bind; getRoot returns it, while main refers to a layout found inside
   * it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnActivar;

  /**
   * Typed as ImageView despite its name. The lookup result is cast to ImageView, so the layout's
   * view under this id must be an ImageView or a subclass.
   */
  @NonNull
  public final ImageView btnBuscarCliente;

  @NonNull
  public final Button btnLeerQR;

  @NonNull
  public final Button btnPegarCodigo;

  @NonNull
  public final AppCompatCheckBox chkSoporteTecnico;

  @NonNull
  public final TextView lblCliente;

  @NonNull
  public final TextView lblEquipo;

  @NonNull
  public final TextView lblInfo;

  /**
   * Found by id under the ScrollView root. Since a ScrollView is not a ConstraintLayout, a
   * successful bind means this is a different object from getRoot().
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView subtitulo;

  @NonNull
  public final TextView titulo;

  @NonNull
  public final EditText txtCodigoCliente;

  @NonNull
  public final EditText txtCodigoEquipo;

  @NonNull
  public final EditText txtNombreEquipo;

  /**
   * Only bind calls this, after all fourteen lookups succeeded; the assignments keep each view for
   * the lifetime of the binding.
   */
  private ActivityLicenciaBinding(@NonNull ScrollView rootView, @NonNull Button btnActivar,
      @NonNull ImageView btnBuscarCliente, @NonNull Button btnLeerQR,
      @NonNull Button btnPegarCodigo, @NonNull AppCompatCheckBox chkSoporteTecnico,
      @NonNull TextView lblCliente, @NonNull TextView lblEquipo, @NonNull TextView lblInfo,
      @NonNull ConstraintLayout main, @NonNull TextView subtitulo, @NonNull TextView titulo,
      @NonNull EditText txtCodigoCliente, @NonNull EditText txtCodigoEquipo,
      @NonNull EditText txtNombreEquipo) {
    this.rootView = rootView;
    this.btnActivar = btnActivar;
    this.btnBuscarCliente = btnBuscarCliente;
    this.btnLeerQR = btnLeerQR;
    this.btnPegarCodigo = btnPegarCodigo;
    this.chkSoporteTecnico = chkSoporteTecnico;
    this.lblCliente = lblCliente;
    this.lblEquipo = lblEquipo;
    this.lblInfo = lblInfo;
    this.main = main;
    this.subtitulo = subtitulo;
    this.titulo = titulo;
    this.txtCodigoCliente = txtCodigoCliente;
    this.txtCodigoEquipo = txtCodigoEquipo;
    this.txtNombreEquipo = txtNombreEquipo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no parent, so the root gets no LayoutParams and the
   * caller is responsible for attaching it.
   */
  @NonNull
  public static ActivityLicenciaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLicenciaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a non-null parent only shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_licencia, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks each id in declaration order and throws on the first one not found; the final cast
   * requires the root to be a ScrollView.
   */
  @NonNull
  public static ActivityLicenciaBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // id always holds the id currently being searched for, so the error after a break names
      // exactly that view; with several absent, only the earliest in this order is reported.
      id = R.id.btnActivar;
      Button btnActivar = ViewBindings.findChildViewById(rootView, id);
      if (btnActivar == null) {
        break missingId;
      }

      id = R.id.btnBuscarCliente;
      ImageView btnBuscarCliente = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarCliente == null) {
        break missingId;
      }

      id = R.id.btnLeerQR;
      Button btnLeerQR = ViewBindings.findChildViewById(rootView, id);
      if (btnLeerQR == null) {
        break missingId;
      }

      id = R.id.btnPegarCodigo;
      Button btnPegarCodigo = ViewBindings.findChildViewById(rootView, id);
      if (btnPegarCodigo == null) {
        break missingId;
      }

      id = R.id.chkSoporteTecnico;
      AppCompatCheckBox chkSoporteTecnico = ViewBindings.findChildViewById(rootView, id);
      if (chkSoporteTecnico == null) {
        break missingId;
      }

      id = R.id.lblCliente;
      TextView lblCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblCliente == null) {
        break missingId;
      }

      id = R.id.lblEquipo;
      TextView lblEquipo = ViewBindings.findChildViewById(rootView, id);
      if (lblEquipo == null) {
        break missingId;
      }

      id = R.id.lblInfo;
      TextView lblInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblInfo == null) {
        break missingId;
      }

      // main is resolved like any other child, so a layout whose ConstraintLayout lacks the id
      // main fails here even though it sits directly inside the root.
      id = R.id.main;
      ConstraintLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.subtitulo;
      TextView subtitulo = ViewBindings.findChildViewById(rootView, id);
      if (subtitulo == null) {
        break missingId;
      }

      id = R.id.titulo;
      TextView titulo = ViewBindings.findChildViewById(rootView, id);
      if (titulo == null) {
        break missingId;
      }

      id = R.id.txtCodigoCliente;
      EditText txtCodigoCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtCodigoCliente == null) {
        break missingId;
      }

      id = R.id.txtCodigoEquipo;
      EditText txtCodigoEquipo = ViewBindings.findChildViewById(rootView, id);
      if (txtCodigoEquipo == null) {
        break missingId;
      }

      id = R.id.txtNombreEquipo;
      EditText txtNombreEquipo = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreEquipo == null) {
        break missingId;
      }

      // All locals are known non-null here, so the constructor never receives a null view.
      return new ActivityLicenciaBinding((ScrollView) rootView, btnActivar, btnBuscarCliente,
          btnLeerQR, btnPegarCodigo, chkSoporteTecnico, lblCliente, lblEquipo, lblInfo, main,
          subtitulo, titulo, txtCodigoCliente, txtCodigoEquipo, txtNombreEquipo);
    }
    // Produces the full resource name, package:id/entry; a missing txtNombreEquipo, for example,
    // gives a message ending in id/txtNombreEquipo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the activity_funcionario_form layout, whose root is a
 * LinearLayout. The inflate methods build the tree and hand its root to bind, which finds seven
 * required children by id. If all seven are found it returns an instance holding them; otherwise
 * it throws, naming the first missing id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityFuncionarioFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancelar;

  @NonNull
  public final Button btnGuardar;

  @NonNull
  public final LinearLayout contenedorCampos;

  @NonNull
  public final ImageView imgRostro;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView txtDetalleRostro;

  @NonNull
  public final TextView txtEstadoRostro;

  /**
   * Private, so bind, directly or through inflate, is the only way to build an instance, and it
   * does so only once every view has been found.
   */
  private ActivityFuncionarioFormBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancelar, @NonNull Button btnGuardar,
      @NonNull LinearLayout contenedorCampos, @NonNull ImageView imgRostro,
      @NonNull ProgressBar progressBar, @NonNull TextView txtDetalleRostro,
      @NonNull TextView txtEstadoRostro) {
    this.rootView = rootView;
    this.btnCancelar = btnCancelar;
    this.btnGuardar = btnGuardar;
    this.contenedorCampos = contenedorCampos;
    this.imgRostro = imgRostro;
    this.progressBar = progressBar;
    this.txtDetalleRostro = txtDetalleRostro;
    this.txtEstadoRostro = txtEstadoRostro;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFuncionarioFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFuncionarioFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching and makes it return this layout's root,
    // which bind needs; the parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_funcionario_form, parent, false);
    // attachToParent set to true with a null parent fails here, since addView is called on the
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFuncionarioFormBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id of the current lookup, so breaking out of this block leaves it naming
    // the first view that was not found, in the order btnCancelar down to txtEstadoRostro.
    missingId: {
      id = R.id.btnCancelar;
      Button btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnGuardar;
      Button btnGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardar == null) {
        break missingId;
      }

      id = R.id.contenedorCampos;
      LinearLayout contenedorCampos = ViewBindings.findChildViewById(rootView, id);
      if (contenedorCampos == null) {
        break missingId;
      }

      id = R.id.imgRostro;
      ImageView imgRostro = ViewBindings.findChildViewById(rootView, id);
      if (imgRostro == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txtDetalleRostro;
      TextView txtDetalleRostro = ViewBindings.findChildViewById(rootView, id);
      if (txtDetalleRostro == null) {
        break missingId;
      }

      id = R.id.txtEstadoRostro;
      TextView txtEstadoRostro = ViewBindings.findChildViewById(rootView, id);
      if (txtEstadoRostro == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a missing view is reported before a root
      // of the wrong type would be.
      return new ActivityFuncionarioFormBinding((LinearLayout) rootView, btnCancelar, btnGuardar,
          contenedorCampos, imgRostro, progressBar, txtDetalleRostro, txtEstadoRostro);
    }
    // Turns the numeric id into its full resource name, so the message shows a readable name such
    // as package:id/imgRostro instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
